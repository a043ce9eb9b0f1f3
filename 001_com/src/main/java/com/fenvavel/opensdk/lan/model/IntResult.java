package com.fenvavel.opensdk.lan.model;

/**
 * Result of a LAN query that answers a number (e.g. the record type) and an on/off flag.
 */
public class IntResult {

    private ErrorCode errorCode;
    private int value;
    private boolean success;

    public IntResult(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
