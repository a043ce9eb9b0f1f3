/*
 * Serializable bean for the signed-in user's name and avatar, each with a getter and a setter;
 * both stay null until set.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * Name and avatar of the signed-in user.
 */
public class UserInfo implements Serializable {

    private String userName;
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
