package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * Result of one business call: code 1 is success, 2 a local or network failure, any other value
 * the server's error_code.
 */
public class Business implements Serializable {

    private int code;
    private String errorMsg;
    // what a successful call hands back, e.g. the zone that was applied
    private String message;
    // seconds until a new try is allowed (error 40044)
    private int retryIn;

    public static Business build(int code) {
        Business business = new Business();
        business.setCode(code);
        return business;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetryIn(int retryIn) {
        this.retryIn = retryIn;
    }

    public int getRetryInAsMinute() {
        return (retryIn + 59) / 60;
    }

    @Override
    public String toString() {
        return "Business{code=" + code + ", errorMsg='" + errorMsg + "'}";
    }
}
