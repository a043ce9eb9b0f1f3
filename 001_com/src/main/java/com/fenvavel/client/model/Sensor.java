/*
 * Serializable bean for a sensor paired with a camera: camera id, sensor id, name, type code and
 * status code, each with a getter and a setter.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A 433 MHz sensor paired with a camera (type 1 door, 2 infrared, 3 SOS; status 1 = alarm on).
 */
public class Sensor implements Serializable {

    private String deviceId;
    private String sensorId;
    private String name;
    private int type;
    private int status;

    public String getDeviceId() {
        return deviceId;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores any int; no check limits it to the known type codes.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores any int; no check limits it to known status codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
