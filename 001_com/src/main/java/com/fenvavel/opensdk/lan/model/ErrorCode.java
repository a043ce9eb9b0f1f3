package com.fenvavel.opensdk.lan.model;

/**
 * Outcome of a LAN command to a camera.
 */
public enum ErrorCode {
    SUCCESS, NETEXCEPT, EXECUTEFAILED, NAS_IP_ERROR;

    public int getIndex() {
        return ordinal();
    }
}
