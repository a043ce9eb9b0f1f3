/*
 * Holds two device strings and serialises itself to JSON through Gson.
 */
package com.fenvavel.client.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Device information of a camera (firmware version, LAN address).
 */
public class CamInfo implements Serializable {

    private String firmware;
    private String ip;

    public String toJsonString() {
        // A new Gson is made per call; with Gson's default settings, null fields are left out of
        // the output.
        return new Gson().toJson(this);
    }

    public String getFirmware() {
        return firmware;
    }

    public String getIp() {
        return ip;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
