package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A camera's alarm switch and settings JSON, kept in the CAM_SETTING_DATA table.
 */
public class CamSettingData implements Serializable {

    private Long id;
    private String uniqueId;
    private String uid;
    private String deviceId;
    private int isAlarmOpen;
    private String infoJson;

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

    public int getIsAlarmOpen() {
        return isAlarmOpen;
    }

    public void setIsAlarmOpen(int isAlarmOpen) {
        this.isAlarmOpen = isAlarmOpen;
    }

    public boolean hasIsAlarmOpen() {
        return true;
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

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new CamSettingData.
     */
    public static class Builder {

        private Long id;
        private String uniqueId;
        private String uid;
        private String deviceId;
        private int isAlarmOpen;
        private String infoJson;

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

        public void setIsAlarmOpen(int isAlarmOpen) {
            this.isAlarmOpen = isAlarmOpen;
        }

        public void setInfoJson(String infoJson) {
            this.infoJson = infoJson;
        }

        public CamSettingData build() {
            CamSettingData result = new CamSettingData();
            result.setId(id);
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setDeviceId(deviceId);
            result.setIsAlarmOpen(isAlarmOpen);
            result.setInfoJson(infoJson);
            return result;
        }
    }
}
