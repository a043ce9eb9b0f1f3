/*
 * Plain holder of two readings as doubles; both start at 0.0, so an unset reading cannot be told
 * apart from a real zero.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * Temperature and humidity a camera reports.
 */
public class CamCapsule implements Serializable {

    private double temperature;
    private double humidity;

    public double getTemperature() {
        return temperature;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }
}
