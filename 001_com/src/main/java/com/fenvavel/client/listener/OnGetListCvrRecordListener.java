/*
 * Implementers receive one Business result through the onGetListCvrRecord callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取云录像列表观察者接口回调
 *
 */
public interface OnGetListCvrRecordListener {

	void onGetListCvrRecord(Business business);

}
