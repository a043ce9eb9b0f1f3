/*
 * Plain holder filled through setters; callers read the version name, its description and the
 * download url.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * The newest app version the server offers.
 */
public class AppVersion implements Serializable {

    /**
     * Kept as text, so nothing here compares versions numerically.
     */
    private String version;
    private String description;
    private String build;
    /**
     * Held as the int the server sends; nothing here turns it into a yes or no.
     */
    private int forceUpdate;
    private String type;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
