/*
 * The callback passes a CronType enum value first, then the Business result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.constant.CronType;

public interface OnSetDevAlarmCronListener {

    void onSetDevAlarmCron(CronType cronType, Business business);
}
