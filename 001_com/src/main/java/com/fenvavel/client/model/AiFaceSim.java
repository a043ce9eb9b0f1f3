/*
 * Holds an AI face SIM record in public fields. getDeviceId returns deviceid and getSimid returns
 * hardwareId.
 */
package com.fenvavel.client.model;

public class AiFaceSim {
    public String deviceDesc;
    public String deviceid;
    public String hardwareId;

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public String getDeviceId() {
        return deviceid;
    }

    public String getSimid() {
        return hardwareId;
    }
}
