/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 报警数据变化
 */
public interface OnAlarmDataChangeListener {
    public void onAlarmDataChange(Business business);
}
