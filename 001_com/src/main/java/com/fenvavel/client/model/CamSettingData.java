package com.fenvavel.client.model;

/**
 * A camera's alarm switch with its settings JSON, kept in the CAM_SETTING_DATA table; the rest
 * of the row is that of CamConfig.
 */
public class CamSettingData extends CamConfig {

    private int isAlarmOpen;

    public int getIsAlarmOpen() {
        return isAlarmOpen;
    }

    public void setIsAlarmOpen(int isAlarmOpen) {
        this.isAlarmOpen = isAlarmOpen;
    }

    public boolean hasIsAlarmOpen() {
        return true;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends CamConfig.Builder {

        private int isAlarmOpen;

        public void setIsAlarmOpen(int isAlarmOpen) {
            this.isAlarmOpen = isAlarmOpen;
        }

        @Override
        public CamSettingData build() {
            CamSettingData result = build(new CamSettingData());
            result.setIsAlarmOpen(isAlarmOpen);
            return result;
        }
    }
}
