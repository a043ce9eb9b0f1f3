/*
 * Callback interface whose single method receives a Business value, a uid string and an avatar
 * string.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取用户头像
 */
public interface OnUserInfoAvatarListener {
    public void onUserInfoAvatar(Business business, final String uid, String avatar);

}
