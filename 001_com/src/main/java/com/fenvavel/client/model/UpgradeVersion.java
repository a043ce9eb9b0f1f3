/*
 * Serializable bean for an offered firmware upgrade: version string, description and two int
 * flags, each with a getter and a setter.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A camera firmware upgrade the server offers.
 */
public class UpgradeVersion implements Serializable {

    private String version;
    private String desc;
    /**
     * Kept as ints rather than booleans. Any int is accepted, and both read 0 until their setters
     * run.
     */
    private int needUpgrade;
    private int forceUpgrade;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public int getNeedUpgrade() {
        return needUpgrade;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
