/*
 * Serializable bean for a system message sender and its newest message, with has-checks, a Builder
 * and fromCopy for merging. The Builder covers the nine stored columns but not msgType or
 * lastData, so a built instance has msgType 0 and lastData null until they are set. fromCopy
 * overwrites id, name, avatar, type and lastData from another entry. This instance keeps its own
 * uniqueId, uid, title, description, unread and msgType.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A system message sender (contact) with its newest message, kept in the SYSTEM_NOTICE table.
 */
public class SystemNotice implements Serializable {

    private String uniqueId;
    private String uid;
    private String id;
    private String title;
    private String description;
    private String name;
    private int unread;
    private String avatar;
    private int type;
    private int msgType;
    private SystemData lastData;

    /**
     * Takes the contact fields and newest message of a freshly loaded entry.
     */
    public void fromCopy(SystemNotice source) {
        // unread is not copied, so a count kept on this entry survives the refresh. A null source
        // throws NullPointerException on this first read.
        id = source.id;
        name = source.name;
        avatar = source.avatar;
        type = source.type;
        // Shares the same SystemData reference as source rather than a copy.
        lastData = source.lastData;
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean hasId() {
        return id != null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasDescription() {
        return description != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasName() {
        return name != null;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    /**
     * Always true; unread is an int, so 0 and never set look the same.
     */
    public boolean hasUnread() {
        return true;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean hasAvatar() {
        return avatar != null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Always true; type is an int and has no unset state.
     */
    public boolean hasType() {
        return true;
    }

    /**
     * msgType and lastData have no has-check.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Null until setLastData or fromCopy assigns it; build() never sets it.
     */
    public SystemData getLastData() {
        return lastData;
    }

    public void setLastData(SystemData lastData) {
        this.lastData = lastData;
    }

    /**
     * Each call returns a fresh Builder with all fields null or 0.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new SystemNotice.
     */
    public static class Builder {

        private String uniqueId;
        private String uid;
        private String id;
        private String title;
        private String description;
        private String name;
        private int unread;
        private String avatar;
        private int type;

        /**
         * Builder setters return void, so calls cannot be chained; set each on the builder
         * variable, then call build().
         */
        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnread(int unread) {
            this.unread = unread;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Copies all nine builder fields, while msgType stays 0 and lastData stays null. Changing
         * the builder afterwards does not alter this instance.
         */
        public SystemNotice build() {
            SystemNotice result = new SystemNotice();
            result.setUniqueId(uniqueId);
            result.setUid(uid);
            result.setId(id);
            result.setTitle(title);
            result.setDescription(description);
            result.setName(name);
            result.setUnread(unread);
            result.setAvatar(avatar);
            result.setType(type);
            return result;
        }
    }
}
