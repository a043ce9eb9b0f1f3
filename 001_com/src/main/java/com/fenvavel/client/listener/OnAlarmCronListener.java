/*
 * Single-method callback that receives a CamSettingType, a uid String and then the Business, in
 * that order.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CamSettingType;

/**
 * 动检 定时布防
 */
public interface OnAlarmCronListener {
    public void onAlarmCron(CamSettingType type, String uid, Business business);
}
