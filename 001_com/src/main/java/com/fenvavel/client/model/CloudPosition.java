/*
 * Serializable row for one saved PTZ preset of a camera: three string keys, the preset number, a
 * title, a snapshot path and an add time. Each field has a getter, a setter and a has-method. For
 * the string fields the has-method tests for null. For the primitive preset and addDate it returns
 * true. Builder gathers the same seven values, and build() copies them into a fresh instance
 * through the setters, so a built object holds the same state as one filled by hand.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A PTZ preset position of a camera with its title and snapshot, kept in the CLOUD_POSITION table.
 */
public class CloudPosition implements Serializable {

    /**
     * uniqueId, uid and deviceId may each be null; nothing here checks them or keeps them
     * consistent with one another.
     */
    private String uniqueId;
    private String uid;
    private String deviceId;
    private int preset;
    private String title;
    private String imagePath;
    private long addDate;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Only a null test: an empty string still counts as present, and the other string has-methods
     * follow the same rule.
     */
    public boolean hasUniqueId() {
        return uniqueId != null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean hasUid() {
        return uid != null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean hasDeviceId() {
        return deviceId != null;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    /**
     * An int always holds a value, so this returns true even when preset was never set and reads
     * 0.
     */
    public boolean hasPreset() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasTitle() {
        return title != null;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean hasImagePath() {
        return imagePath != null;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    /**
     * A long is never absent, so an unset addDate of 0 still reports as present, just as hasPreset
     * does.
     */
    public boolean hasAddDate() {
        return true;
    }

    /**
     * Returns a new, empty builder on each call, so no values are shared between builders.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new CloudPosition.
     */
    public static class Builder {

        private String uniqueId;
        private String uid;
        private String deviceId;
        private int preset;
        private String title;
        private String imagePath;
        private long addDate;

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPreset(int preset) {
            this.preset = preset;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setAddDate(long addDate) {
            this.addDate = addDate;
        }

        /**
         * Creates a new CloudPosition on every call, so one builder can produce several
         * independent objects; any value never set on the builder arrives as null or 0.
         */
        public CloudPosition build() {
            CloudPosition result = new CloudPosition();
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setDeviceId(deviceId);
            result.setPreset(preset);
            result.setTitle(title);
            result.setImagePath(imagePath);
            result.setAddDate(addDate);
            return result;
        }
    }
}
