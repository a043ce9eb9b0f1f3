/*
 * Serializable holder for one emergency contact of a camera: an id, a display name and a phone
 * number, all strings stored as given with no format checks.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * An emergency contact of a camera.
 */
public class ContactPhone implements Serializable {

    private String id;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
