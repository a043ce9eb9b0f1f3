package com.fenvavel.opensdk.lan.model;

/**
 * Result of a LAN command: error code, the camera's code and success flag, and its text reply
 * (e.g. a play url); playTime is the first playable time (seconds) of a card record.
 */
public class GenericResult {

    private ErrorCode errorCode;
    private int code;
    private boolean success;
    private String text;
    private int playTime;

    public GenericResult(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }
}
