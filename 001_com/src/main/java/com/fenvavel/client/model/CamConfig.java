/*
 * Stores two serialized JSON strings per camera row and leaves parsing to callers; nothing here
 * reads or checks the JSON. id is a boxed Long, so it can be null, and each has method reports
 * whether its field is non-null. The Builder gathers column values and writes them into a fresh
 * object, and its generic build(T) lets a subclass builder fill its own subtype.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A camera's cached settings (infoJson) and alarm settings (alarmJson) as JSON, kept in the CAM_CONFIG table.
 */
public class CamConfig implements Serializable {

    private Long id;
    private String uniqueId;
    private String uid;
    private String deviceId;
    private String infoJson;
    private String alarmJson;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean hasId() {
        return id != null;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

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

    public String getInfoJson() {
        return infoJson;
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public boolean hasInfoJson() {
        return infoJson != null;
    }

    public String getAlarmJson() {
        return alarmJson;
    }

    public void setAlarmJson(String alarmJson) {
        this.alarmJson = alarmJson;
    }

    public boolean hasAlarmJson() {
        return alarmJson != null;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new CamConfig.
     */
    public static class Builder {

        /**
         * Boxed like the entity's id, so an unset id stays null rather than 0.
         */
        private Long id;
        private String uniqueId;
        private String uid;
        private String deviceId;
        private String infoJson;
        private String alarmJson;

        public void setId(Long id) {
            this.id = id;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setInfoJson(String infoJson) {
            this.infoJson = infoJson;
        }

        public void setAlarmJson(String alarmJson) {
            this.alarmJson = alarmJson;
        }

        /**
         * Fills any CamConfig subtype passed in and returns it typed as that subtype, so a derived
         * builder can reuse the copy; all six fields are written, nulls included, overwriting
         * whatever result held.
         */
        protected <T extends CamConfig> T build(T result) {
            result.setId(id);
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setDeviceId(deviceId);
            result.setInfoJson(infoJson);
            result.setAlarmJson(alarmJson);
            return result;
        }

        public CamConfig build() {
            // Delegates to the generic overload with a plain CamConfig.
            return build(new CamConfig());
        }
    }
}
