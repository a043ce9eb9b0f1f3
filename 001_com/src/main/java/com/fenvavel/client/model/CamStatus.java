/*
 * Serializable holder for a camera's stream and picture settings: three integer values and two
 * boolean switches, each with a plain getter and setter.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * Stream and picture state of a camera.
 */
public class CamStatus implements Serializable {

    /**
     * The integers start at 0 and are stored exactly as given; no range is enforced here, so any
     * int passes through setBitlevel, setEncrypt and setNc.
     */
    private int bitlevel;
    private int encrypt;
    private int nc;
    /**
     * Both flags read as false until their setters are called.
     */
    private boolean audio;
    private boolean invert;

    public int getBitlevel() {
        return bitlevel;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getNc() {
        return nc;
    }

    public void setBitlevel(int bitlevel) {
        this.bitlevel = bitlevel;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setNc(int nc) {
        this.nc = nc;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isInvert() {
        return invert;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }
}
