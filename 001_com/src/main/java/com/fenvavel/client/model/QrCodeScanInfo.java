/*
 * Holds the fields read from a scanned QR code as a serializable bean. Only hardware and code have
 * getters; client_id, title, platform, hardwareId and scope can be set but no method of this class
 * reads them back.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * What a scanned login / binding QR code carries.
 */
public class QrCodeScanInfo implements Serializable {

    private int hardware;
    private String code;
    private String client_id;
    private String title;
    private int platform;
    private String hardwareId;
    private String scope;

    /**
     * Returns 0 when setHardware was never called.
     */
    public int getHardware() {
        return hardware;
    }

    public String getCode() {
        return code;
    }

    public void setHardware(int hardware) {
        this.hardware = hardware;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
