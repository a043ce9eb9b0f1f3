/*
 * Serializable bean for one system message, with a has-check per field and a Builder. For String
 * fields hasX() reports whether the value is non-null. For the int and long fields it always
 * returns true, because a primitive cannot be absent. The Builder collects every stored field
 * except alert, and build() copies each through the setters into a fresh SystemData. A built
 * instance therefore has alert 0 until setAlert is called. alert has a setter but no getter.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * One system message (time in milliseconds), kept in the SYSTEM_DATA table.
 */
public class SystemData implements Serializable {

    private String uniqueId;
    private String uid;
    private String msgId;
    private int msgType;
    private long time;
    private String fromId;
    private String fromName;
    private int fromType;
    private String toId;
    private String toName;
    private int toType;
    private String title;
    private String intro;
    private String image;
    private String url;
    /**
     * Not carried by the Builder and without a getter; setAlert is its only writer in this class.
     */
    private int alert;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * A null check only; an empty string counts as present.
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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean hasMsgId() {
        return msgId != null;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Always true: msgType is an int, so a value of 0 cannot be told apart from one never set.
     */
    public boolean hasMsgType() {
        return true;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Always true; a time of 0 looks the same as a time never set.
     */
    public boolean hasTime() {
        return true;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean hasFromId() {
        return fromId != null;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public boolean hasFromName() {
        return fromName != null;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Always true for the same reason as the other primitive fields.
     */
    public boolean hasFromType() {
        return true;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public boolean hasToId() {
        return toId != null;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean hasToName() {
        return toName != null;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    /**
     * Always true; toType is an int and has no unset state.
     */
    public boolean hasToType() {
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean hasIntro() {
        return intro != null;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean hasImage() {
        return image != null;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean hasUrl() {
        return url != null;
    }


    public void setAlert(int alert) {
        this.alert = alert;
    }

    /**
     * Each call returns a fresh Builder with all fields null or 0.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new SystemData.
     */
    public static class Builder {

        /**
         * Mirrors the outer fields except alert, which the Builder cannot set.
         */
        private String uniqueId;
        private String uid;
        private String msgId;
        private int msgType;
        private long time;
        private String fromId;
        private String fromName;
        private int fromType;
        private String toId;
        private String toName;
        private int toType;
        private String title;
        private String intro;
        private String image;
        private String url;

        /**
         * Builder setters return void, so calls cannot be chained; call each on the builder
         * variable, then build().
         */
        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public void setFromType(int fromType) {
            this.fromType = fromType;
        }

        public void setToId(String toId) {
            this.toId = toId;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        public void setToType(int toType) {
            this.toType = toType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Copies all fifteen builder fields and leaves alert at 0. The new instance holds its own
         * copies of the values, so changing the builder after build() does not alter an instance
         * already returned.
         */
        public SystemData build() {
            SystemData result = new SystemData();
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setMsgId(msgId);
            result.setMsgType(msgType);
            result.setTime(time);
            result.setFromId(fromId);
            result.setFromName(fromName);
            result.setFromType(fromType);
            result.setToId(toId);
            result.setToName(toName);
            result.setToType(toType);
            result.setTitle(title);
            result.setIntro(intro);
            result.setImage(image);
            result.setUrl(url);
            return result;
        }
    }
}
