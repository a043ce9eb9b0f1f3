/*
 * Pairs the error code with the parameter map. The map reference is stored and returned as is, so
 * a change made by either side is seen by both.
 */
package com.fenvavel.opensdk.lan.model;

import java.util.HashMap;

/**
 * NAS storage parameters of a camera, by name.
 */
public class NasParamResult {

    private ErrorCode errorCode;
    private HashMap<String, Object> params;

    public NasParamResult(ErrorCode errorCode, HashMap<String, Object> params) {
        this.errorCode = errorCode;
        this.params = params;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
