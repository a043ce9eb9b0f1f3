/*
 * Keeps one device's AI face notice for one user. It holds device id, name and status, a FaceEvent
 * list kept newest first, an unread flag stored as an int, a total count and two AI status ints.
 * buildInit fills a record from a CamLive, and buildUnread creates an unread record seeded with
 * events. fromCopyByDB merges a stored record, and the two fromCopy overloads refresh device
 * fields or swap in a new event list. The event list is shared by reference: fromCopy(List) keeps
 * the caller's list and getLastedDatas hands it straight back, so changes made through either side
 * show on the other.
 */
package com.fenvavel.client.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 *
 */

public class AIFaceNotice implements Serializable {

    private String uniqueId;
    private String uid;
    private String title;
    private String description;
    private String deviceId;
    private String deviceName;
    /**
     * Read by isOffline, which treats 0 as offline; set from CamLive.getStatus in buildInit and
     * fromCopy(CamLive).
     */
    private int status;
    /**
     * Index 0 is the newest entry, because addLastedData inserts at the front and getLastedData
     * reads index 0. Stays null until set; each accessor here handles null.
     */
    private List<FaceEvent> events;
    /**
     * 1 means unread. isUnread tests for exactly 1, so any other value, such as 2, counts as read.
     */
    private int unread;
    private long dataCount;
    /**
     * Nested AIFaceData payload, exposed through getCustom_content.
     */
    private AIFaceData custom_content;

    /**
     * Both AI status ints default to 0 and are read and written only through their matching
     * accessors.
     */
    private  int statusAISetInfo;
    private  int statusAlarmFaceInfo;


    /**
     * camLive must be non-null or the first getter call throws. The record's name comes from the
     * camera description; unread stays 0 and events stays null.
     */
    public static AIFaceNotice buildInit(String uid, CamLive camLive) {
        AIFaceNotice camNotice = new AIFaceNotice();
        camNotice.setUid(uid);
        camNotice.setDeviceId(camLive.getDeviceId());
        camNotice.setDeviceName(camLive.getDescription());
        camNotice.setStatus(camLive.getStatus());
        return camNotice;
    }

    /**
     * events must be non-null, since addAll(0, null) throws NullPointerException. An empty list
     * still gives a notice marked unread, with an empty event list.
     */
    public static AIFaceNotice buildUnread(String uid, String deviceId,String deviceName, List<FaceEvent> events) {
        AIFaceNotice notice = new AIFaceNotice();
        notice.setUid(uid);
        notice.setDeviceId(deviceId);
        notice.setDeviceName(deviceName);
        notice.setUnread(1);
        notice.addLastedData(events);
        return notice;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AIFaceNotice (notice.new
     * AIFaceData(...)), and serializing one also writes that outer notice. event_count is stored
     * as passed and is not derived from event_list.size().
     */
    public class AIFaceData implements Serializable{
        public AIFaceData (int msgtype,String deviceid,int event_count,ArrayList<AiSocketMessage> event_list){
            this.msgtype = msgtype;
            this.deviceid = deviceid;
            this.event_count = event_count;
            this.event_list = event_list;
        }

        private int msgtype;
        private String deviceid;
        private int event_count;
        private ArrayList<AiSocketMessage> event_list;

        public int getMsgtype() {
            return msgtype;
        }

        public void setMsgtype(int msgtype) {
            this.msgtype = msgtype;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public int getEvent_count() {
            return event_count;
        }

        public void setEvent_count(int event_count) {
            this.event_count = event_count;
        }

        public ArrayList<AiSocketMessage> getEvent_list() {
            return event_list;
        }

        public void setEvent_list(ArrayList<AiSocketMessage> event_list) {
            this.event_list = event_list;
        }

        @Override
        public String toString() {
            // msgtype is wrapped in quotes in the output even though it is an int.
            return "AIFaceData{" +
                    "msgtype='" + msgtype + '\'' +
                    ", deviceid='" + deviceid + '\'' +
                    ", event_count=" + event_count +
                    ", event_list=" + event_list +
                    '}';
        }
    }

    /**
     * Ignores null and any source whose class is not exactly AIFaceNotice, subclasses included.
     * The three strings overwrite only when the source value is non-empty, while dataCount and
     * unread are always overwritten. unread is normalised through isUnread, so a source value of 2
     * becomes 0. Status, events, title and description are left unchanged.
     */
    public void fromCopyByDB(Object source) {
        if (source != null && source.getClass() == AIFaceNotice.class) {
            AIFaceNotice camNotice = (AIFaceNotice) source;
            String uid = camNotice.getUid();
            String deviceId = camNotice.getDeviceId();
            String deviceName = camNotice.getDeviceName();
            boolean unread = camNotice.isUnread();
            long dataCount = camNotice.getDataCount();
            if (!TextUtils.isEmpty(uid)) {
                this.uid = uid;
            }
            if (!TextUtils.isEmpty(deviceId)) {
                this.deviceId = deviceId;
            }
            if (!TextUtils.isEmpty(deviceName)) {
                this.deviceName = deviceName;
            }
            this.dataCount = dataCount;
            this.unread = unread ? 1 : 0;
        }

    }

    /**
     * Refreshes only the device id, name and status from the live camera; uid, unread and events
     * keep their values.
     */
    public void fromCopy(CamLive camLive) {
        setDeviceId(camLive.getDeviceId());
        setDeviceName(camLive.getDescription());
        setStatus(camLive.getStatus());

    }

    /**
     * A null argument keeps the current list. A non-null one replaces it outright, by reference,
     * with no merging.
     */
    public void fromCopy(List<FaceEvent> lastedDatas) {
        if (lastedDatas != null) {
            this.events = lastedDatas;
        }
    }

    /**
     * 设置数据总数
     */
    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * 返回消息列表
     */
    public List<FaceEvent> getLastedDatas() {
        // When no list is set, a fresh empty list is returned, so adding to it does not attach
        // anything to this notice; otherwise the stored list itself is returned.
        return events == null ? new ArrayList<FaceEvent>() : events;
    }

    /**
     * 返回最新一条消息
     */
    public FaceEvent getLastedData() {

        // Returns the newest event, or null when the list is null or empty.
        if (events != null && events.size() > 0) {
            return events.get(0);
        }

        return null;
    }

    /**
     * 添加消息
     */
    private void addLastedData(List<FaceEvent> events) {
        // Creates the list on first use.
        if (this.events == null) this.events = new ArrayList<FaceEvent>();
        // Inserting at index 0 puts the whole batch ahead of older entries and keeps its order:
        // existing [c] plus [a, b] gives [a, b, c].
        this.events.addAll(0, events);
    }

    /**
     * 返回消息列表中消息数量
     */
    public int getLastedDatasSize() {
        // Counts 0 when no list is set, without creating one.
        return this.events != null ? this.events.size() : 0;
    }


    /**
     * 保存ai设置的状态
     */
    public void setStatusAiSetInfo(int statusAISetInfo) {
        this.statusAISetInfo = statusAISetInfo;
    }

    public void setStatusAlarmFaceInfo(int statusAlarmFaceInfo) {
        this.statusAlarmFaceInfo = statusAlarmFaceInfo;
    }

    public int getStatusAlarmFaceInfo() {
        return statusAlarmFaceInfo;
    }

    public int getStatusAiSetInfo() {
        return statusAISetInfo;
    }

    public long getDataCount() {
        return dataCount;
    }

    /**
     * 获取消息是否未读
     */
    public boolean isUnread() {
        return unread == 1;
    }

    public int getUnread() {
        return unread;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isOffline() {
        // Any status other than 0 counts as online.
        return this.status == 0;
    }


    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public AIFaceData getCustom_content() {
        return custom_content;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

}
