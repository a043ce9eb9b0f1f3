/*
 * Holds one alarm record as a serializable bean: device and sensor identity, alarm and action
 * types, a media url and size, the alarm and expiry times, and a time zone name. The time getters
 * format alarmTime in that zone through TimeFormatter or TimeZoneConverter. equals and hashCode
 * use the same seven fields (deviceId, alarmTime, alarmType, sensorId, sensorType, actionId,
 * actionType), so two records that differ only in id, uniqueId, url or size count as the same
 * alarm. The nested Builder gathers values, and build() copies them into a fresh instance.
 */
package com.fenvavel.client.model;

import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;

import java.io.Serializable;

/**
 * 报警数据模型
 */
public class AlarmData implements Serializable {

    /**
     * Zero means no id; hasId tests for exactly that.
     */
    private long id;
    private String uniqueId;
    private String uid;
    private String deviceId;
    /**
     * Zone name passed to every formatting getter; Builder.build does not set it, so it stays null
     * until setTimezone is called.
     */
    private String timezone;

    private int  alarmType;
    private String url;
    private long size;
    private long alarmTime;
    /**
     * Read only by getExpireDay; unlike alarmTime, it plays no part in equals or hashCode.
     */
    private long expiretime;

    private String sensorId;
    private int sensorType;
    private String sensorName;

    private String actionId;
    private int actionType;

    /**
     * Assigned only through setHasRecord; neither the Builder nor equals touches it.
     */
    private boolean hasRecord;

    private int msgType;

    public boolean hasAlarmRecord() {
        return hasRecord;
    }
    /**
     * 获取报警发生日期
     */
    public String getAlarmTimeSTDStr() {
        return TimeFormatter.formatStdTime(alarmTime, timezone);
    }
    /**
     * 获取报警发生时间（yyyy-MM-dd HH:mm:ss）
     */
    public String getAlarmTimeYMDHMSStr() {
        // Uses TimeZoneConverter with an explicit pattern rather than TimeFormatter, giving a
        // zero-padded year-month-day, a space, then hours:minutes:seconds on a 24-hour clock.
        return TimeZoneConverter.format(alarmTime, timezone, "yyyy-MM-dd HH:mm:ss");
    }
    /**
     * 获取报警发生时间
     */
    public String getAlarmTimeYMDHMSStr2() {
        return TimeFormatter.formatDateTime(alarmTime, timezone);
    }
    /**
     * 获取报警信息失效倒计时
     */
    public int getExpireDay() {
        // Negates TimeFormatter.dayDiff(expiretime); if dayDiff returns -3, this returns 3.
        return -TimeFormatter.dayDiff(expiretime);
    }

    public long getAlarmTimeOfServer() {
        // 超过10位的时间戳按毫秒处理，转换为秒
        if (String.valueOf(alarmTime).length() > 10) {
            return alarmTime / 1000;
        } else {
            return alarmTime;
        }
    }

    @Override
    public String toString() {
        // Lists only identity, type, media and time fields; timezone, sensor type and name, the
        // action fields, expiry, hasRecord and msgType are left out.
        return "AlarmData{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", alarmType=" + alarmType +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", sensorId='" + sensorId + '\'' +
                ", alarmTime=" + alarmTime +
                '}';
    }

    @Override
    public int hashCode() {
        // Mixes exactly the fields compared in equals, multiplying by 31 at each step, so equal
        // records always get equal hashes; a null string adds 0.
        int hash = 1;
        hash = hash * 31 + (getDeviceId() == null ? 0 : getDeviceId().hashCode());
        // The cast keeps only the low 32 bits of alarmTime, so times that differ only in the
        // higher bits collide.
        hash = hash * 31 + (int) getAlarmTime();
        hash = hash * 31 + getAlarmType();
        hash = hash * 31 + (getSensorId() == null ? 0 : getSensorId().hashCode());
        hash = hash * 31 + getSensorType();
        hash = hash * 31 + (getActionId() == null ? 0 : getActionId().hashCode());
        hash = hash * 31 + getActionType();

        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        // Requires an exact class match rather than instanceof, so an instance of a subclass is
        // never equal to a plain AlarmData.
        if (getClass() != object.getClass())
            return false;

        String deviceId = ((AlarmData) object).getDeviceId();
        long alarmTime = ((AlarmData) object).getAlarmTime();
        int alarmType = ((AlarmData) object).getAlarmType();
        int sensorType = ((AlarmData) object).getSensorType();
        String sensorId = ((AlarmData) object).getSensorId();

        String actionId = ((AlarmData) object).getActionId();
        int actionType = ((AlarmData) object).getActionType();

        // Null-tolerant comparison: two null deviceIds count as equal, and null against non-null
        // does not. The same pattern follows for sensorId and actionId.
        if (this.deviceId == null ? deviceId != null : !this.deviceId.equals(deviceId)) {
            return false;
        }
        if (this.alarmTime != alarmTime) {
            return false;
        }
        if (this.alarmType != alarmType) {
            return false;
        }
        if (this.sensorId == null ? sensorId != null : !this.sensorId.equals(sensorId)) {
            return false;
        }
        if (this.sensorType != sensorType) {
            return false;
        }
        if (this.actionId == null ? actionId != null : !this.actionId.equals(actionId)) {
            return false;
        }
        if (this.actionType != actionType) {
            return false;
        }
        return true;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }


    /**
     * Boxes the primitive id, so the result is never null; 0 still means unset.
     */
    public Long getId() {
        return id;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getSensorId() {
        return sensorId;
    }

    public void setSensorId(String sensorId) {
        this.sensorId = sensorId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reference fields count as present when non-null; an empty string still counts as present.
     */
    public boolean hasUniqueId() {
        return uniqueId != null;
    }

    public boolean hasUid() {
        return uid != null;
    }

    public boolean hasDeviceId() {
        return deviceId != null;
    }

    public boolean hasSensorId() {
        return sensorId != null;
    }

    public boolean hasUrl() {
        return url != null;
    }

    /**
     * Primitive fields cannot be absent, so this method and the other has-methods for int and long
     * fields return true unconditionally.
     */
    public boolean hasAlarmType() {
        return true;
    }

    public boolean hasSize() {
        return true;
    }

    public boolean hasAlarmTime() {
        return true;
    }

    public boolean hasSensorType() {
        return true;
    }

    public boolean hasActionId() {
        return actionId != null;
    }

    public boolean hasActionType() {
        return true;
    }

    public boolean hasSensorName() {
        return sensorName != null;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    /**
     * Mutable holder whose setters return void, so calls cannot be chained; any field left unset
     * keeps its Java default of 0 or null.
     */
    public static class Builder {

        private long id;
        private String uniqueId;
        private String uid;
        private String deviceId;
        private int  alarmType;
        private String url;
        private long size;
        private long alarmTime;
        private String sensorId;
        private int sensorType;
        private String sensorName;
        private String actionId;
        private int actionType;
        private long expiretime;


        public Builder() {
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getSensorId() {
            return sensorId;
        }

        public void setSensorId(String sensorId) {
            this.sensorId = sensorId;
        }

        public int getSensorType() {
            return sensorType;
        }

        public void setSensorType(int sensorType) {
            this.sensorType = sensorType;
        }

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getSensorName() {
            return sensorName;
        }

        public void setSensorName(String sensorName) {
            this.sensorName = sensorName;
        }

        public long getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(long expiretime) {
            this.expiretime = expiretime;
        }

        /**
         * Copies each builder field into a new AlarmData through its setters. timezone, hasRecord
         * and msgType are not in the builder and stay at their defaults. Each call creates a
         * separate instance, so one builder can produce several records.
         */
        public AlarmData build() {
            AlarmData result = new AlarmData();
            result.setId(id);
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setDeviceId(deviceId);
            result.setSensorId(sensorId);
            result.setAlarmType(alarmType);
            result.setUrl(url);
            result.setExpiretime(expiretime);
            result.setSize(size);
            result.setAlarmTime(alarmTime);
            result.setSensorId(sensorId);
            result.setSensorType(sensorType);
            result.setActionId(actionId);
            result.setActionType(actionType);
            result.setSensorName(sensorName);
            return result;
        }
    }

    /**
     * A record built without setId, or with id 0, reports no id.
     */
    public boolean hasId() {
        return id != 0;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public boolean hasExpiretime() {
        return true;
    }

}
