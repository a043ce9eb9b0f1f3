/*
 * Serializable holder for one user a camera is shared with: names, an avatar, view history, a uk
 * value, an auth code and a time string, each set through its own setter.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A user a camera is granted to.
 */
public class GrantUser implements Serializable {

    private String name;
    private String remarkName;
    private String avatar;
    /**
     * lastView is a long and viewNum an int; both read 0 until set.
     */
    private long lastView;
    private int viewNum;
    private String uk;
    private String authCode;
    /**
     * time is kept as text, unlike lastView, so no parsing or time zone is applied to it.
     */
    private String time;

    public String getName() {
        return name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLastView() {
        return lastView;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getUk() {
        return uk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastView(long lastView) {
        this.lastView = lastView;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public void setUk(String uk) {
        this.uk = uk;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
