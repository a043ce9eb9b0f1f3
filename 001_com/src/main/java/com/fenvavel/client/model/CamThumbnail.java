package com.fenvavel.client.model;

import com.fenvavel.client.util.TimeFormatter;

import java.io.Serializable;

/**
 * A thumbnail of a camera's cloud record; time in milliseconds.
 */
public class CamThumbnail implements Serializable {

    private long time;
    private String timeZone;
    private String url;

    public long getThumbTimeOfLocal() {
        return time;
    }

    /**
     * The time in the camera's time zone (yyyy-MM-dd HH:mm:ss).
     */
    public String getThumbTimeYMDHMSStr() {
        return TimeFormatter.format(time, "yyyy-MM-dd HH:mm:ss", timeZone);
    }

    public String getUrl() {
        return url;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
