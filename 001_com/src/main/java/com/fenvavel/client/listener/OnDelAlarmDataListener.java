package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 删除报警数据
 */
public interface OnDelAlarmDataListener {
	/**
	 * total is final in the signature, which implementations need not keep.
	 */
	public void onDelAlarmData(Business business,final int total);
}
