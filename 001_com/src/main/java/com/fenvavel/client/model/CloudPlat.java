/*
 * Serializable holder for a camera's PTZ platform: an integer type and a rotation flag, both
 * stored as given through plain accessors.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * PTZ (cloud platform) state of a camera.
 */
public class CloudPlat implements Serializable {

    /**
     * Starts at 0, and the rotation flag at false, until set.
     */
    private int platType;
    private boolean platRotateStatus;

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public boolean isPlatRotateStatus() {
        return platRotateStatus;
    }

    public void setPlatRotateStatus(boolean platRotateStatus) {
        this.platRotateStatus = platRotateStatus;
    }
}
