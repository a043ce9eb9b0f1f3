package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.PlayHistory;

import java.util.List;

/**
 * 获取最近播放观察者接口回调
 *
 */
public interface OnPubsPlayHistoryCamListener {

	/**
	 * nextPage (-1 after the last page) is an int, delivered with the PlayHistory list and the Business result.
	 */
	abstract void onPubsPlayHistoryCam(Business business, int nextPage,List<PlayHistory> histories);
}
