package com.fenvavel.opensdk.lan.model;

/**
 * Result of binding a camera on the LAN.
 */
public class NasPlayListResult {

    private ErrorCode errorCode;

    public NasPlayListResult(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
