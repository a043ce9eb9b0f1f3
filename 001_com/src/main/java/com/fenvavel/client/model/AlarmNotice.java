/*
 * Keeps one alarm-centre entry per camera and merges data into it from three sources: camera lists
 * (buildInit, build), pushed alarms (buildUnread) and stored rows (the Builder, fromCopyByDB). The
 * alarm list lasteds is kept newest first, so index 0 is the latest alarm. The two fromCopy
 * overloads and fromCopyByDB each copy a different set of fields, so which one runs decides
 * whether unread, status or the alarms survive a refresh. getLastedDatas and getLastedDatasSize
 * cope with a null list, while getLastedData returns null when there is no alarm.
 */
package com.fenvavel.client.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One camera's entry in the alarm message centre: its newest alarms, their count, the unread mark
 * and the camera's alarm settings. Stored in the ALARM_NOTICE table.
 */
public class AlarmNotice implements Serializable {

    private String uniqueId;
    private String uid;
    private String deviceId;
    private String deviceName;
    private long dataCount;
    /**
     * isUnread tests for exactly 1, so any other value reads as read.
     */
    private int unread;
    private String title;
    private String description;
    /**
     * Copied from the camera; isOffline treats 0 as offline.
     */
    private int status;
    private CamAlarm camAlarm;
    private int statusAlarm;
    /**
     * Newest first; null until a list is copied or an alarm is added.
     */
    private List<AlarmData> lasteds;

    /**
     * A fresh notice for a listed camera: device name from the description, status from the camera.
     */
    public static AlarmNotice buildInit(String uid, CamLive camLive) {
        AlarmNotice notice = new AlarmNotice();
        notice.setUid(uid);
        // Sets device id, name and status only; dataCount, unread and the alarms keep their
        // defaults.
        notice.fromCopy(camLive);
        return notice;
    }

    /**
     * The camera's newest alarms and the count the server reports for it.
     */
    public static AlarmNotice build(String uid, int alarmNum, CamLive camLive, List<AlarmData> list) {
        AlarmNotice notice = buildInit(uid, camLive);
        // Taken from alarmNum rather than list.size(), so the count and the held alarms can
        // differ.
        notice.setDataCount(alarmNum);
        // A null list leaves lasteds null, and the getters then report no alarms.
        notice.fromCopyOfLasteds(list);
        return notice;
    }

    /**
     * A pushed alarm: the notice is unread and holds that alarm.
     */
    public static AlarmNotice buildUnread(String uid, String deviceId, String title, String description, AlarmData data) {
        AlarmNotice notice = new AlarmNotice();
        notice.setUid(uid);
        notice.setDeviceId(deviceId);
        notice.setTitle(title);
        notice.setDescription(description);
        notice.setUnread(1);
        // lasteds is still null here, so this call creates the list; a null data leaves it empty.
        notice.addLastedData(data);
        return notice;
    }

    public void fromCopy(CamLive camLive) {
        setDeviceId(camLive.getDeviceId());
        // The camera's description becomes the device name; uid, counts, unread and alarms are
        // untouched.
        setDeviceName(camLive.getDescription());
        setStatus(camLive.getStatus());
    }

    /**
     * Takes a freshly loaded notice; the unread mark and the alarm settings stay.
     */
    public void fromCopy(AlarmNotice source) {
        // uid, deviceId, deviceName, status and dataCount are overwritten even with null or 0;
        // uniqueId, title and description are not copied, so this object keeps its own.
        uid = source.uid;
        deviceId = source.deviceId;
        deviceName = source.deviceName;
        status = source.status;
        dataCount = source.dataCount;
        fromCopyOfLasteds(source.lasteds);
    }

    /**
     * Takes a stored row; empty names keep the current values.
     */
    public void fromCopyByDB(AlarmNotice source) {
        // TextUtils.isEmpty treats null and "" alike, so a blank column never wipes a known value;
        // e.g. a stored deviceName of "" keeps "Hall".
        if (!TextUtils.isEmpty(source.uid)) uid = source.uid;
        if (!TextUtils.isEmpty(source.deviceId)) deviceId = source.deviceId;
        if (!TextUtils.isEmpty(source.deviceName)) deviceName = source.deviceName;
        // dataCount and unread are always taken, even when 0, while status and the alarms are not
        // read from the row.
        dataCount = source.dataCount;
        // Normalises the mark: 1 stays 1, and any other stored value, such as 2, becomes 0.
        unread = source.isUnread() ? 1 : 0;
    }

    /**
     * A null list keeps the current alarms.
     */
    public void fromCopyOfLasteds(List<AlarmData> list) {
        // The copy is a new list, so later adds or removes on the caller's list do not reach this
        // notice; the AlarmData objects themselves are shared.
        if (list != null) lasteds = new ArrayList<AlarmData>(list);
    }

    /**
     * Puts the alarm first (newest at index 0) unless it is already held.
     */
    public void addLastedData(AlarmData data) {
        if (lasteds == null) lasteds = new ArrayList<AlarmData>();
        // contains uses AlarmData.equals to spot duplicates; e.g. with [B, A], adding C gives [C,
        // B, A], and adding B again changes nothing.
        if (data != null && !lasteds.contains(data)) lasteds.add(0, data);
    }

    public void setLastedData(AlarmData data) {
        // Replaces the list instead of prepending; a null data leaves it empty, not null.
        lasteds = new ArrayList<AlarmData>();
        if (data != null) lasteds.add(data);
    }

    public AlarmData getLastedData() {
        // Index 0 holds the newest alarm; null when the list is missing or empty.
        return lasteds != null && lasteds.size() > 0 ? lasteds.get(0) : null;
    }

    public List<AlarmData> getLastedDatas() {
        // Returns the held list itself, so a caller's edits change this notice; the empty list
        // used when lasteds is null is new on each call and is not stored.
        return lasteds == null ? new ArrayList<AlarmData>() : lasteds;
    }

    public int getLastedDatasSize() {
        return lasteds != null ? lasteds.size() : 0;
    }

    public boolean isUnread() {
        return unread == 1;
    }

    public boolean isOffline() {
        return status == 0;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean hasDeviceName() {
        return deviceName != null;
    }

    public long getDataCount() {
        return dataCount;
    }

    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    public boolean hasDataCount() {
        // A primitive cannot be null, so this and hasUnread always report true.
        return true;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean hasUnread() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CamAlarm getCamAlarm() {
        return camAlarm;
    }

    public void setCamAlarm(CamAlarm camAlarm) {
        this.camAlarm = camAlarm;
    }

    public int getStatusAlarm() {
        return statusAlarm;
    }

    public void setStatusAlarm(int statusAlarm) {
        this.statusAlarm = statusAlarm;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new AlarmNotice.
     */
    public static class Builder {

        private String uniqueId;
        private String uid;
        private String deviceId;
        private String deviceName;
        private long dataCount;
        private int unread;

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDataCount(long dataCount) {
            this.dataCount = dataCount;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public AlarmNotice build() {
            // Only the six stored columns are set; status, title, description, camAlarm,
            // statusAlarm and the alarms keep their defaults.
            AlarmNotice result = new AlarmNotice();
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setDeviceId(deviceId);
            result.setDeviceName(deviceName);
            result.setDataCount(dataCount);
            result.setUnread(unread);
            return result;
        }
    }
}
