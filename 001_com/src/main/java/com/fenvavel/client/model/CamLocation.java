/*
 * Serializable holder for where a camera sits on the map: two double coordinates, an address and a
 * name, each read and written through its own accessor with no checks on the values.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A camera's place on the map.
 */
public class CamLocation implements Serializable {

    /**
     * Both coordinates start at 0.0 until set, so an unset location reads as the point 0,0 and not
     * as missing.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String name;
    private String type;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
