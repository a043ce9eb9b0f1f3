/*
 * Plain holder of one comment, filled through setters and read through getters, with no logic of
 * its own. The link fields parentId, parentName and replyId and the count replyNum are stored as
 * given, and nothing here checks that they agree.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A comment on a public camera, or a reply to one.
 */
public class CamComment implements Serializable {

    private String cId;
    private String uid;
    private String ownerName;
    private String avator;
    private String content;
    /**
     * Kept as the text received; nothing here parses or checks it.
     */
    private String date;
    private String parentId;
    private String parentName;
    private String replyId;
    /**
     * An int, so it reads 0 when the source gives no count.
     */
    private int replyNum;

    public String getcId() {
        return cId;
    }

    public String getUid() {
        return uid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getAvator() {
        return avator;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getReplyId() {
        return replyId;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setCId(String cId) {
        this.cId = cId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }
}
