package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * stime and etime arrive as longs, together with the url string and Business.
 */
public interface OnGetLocalRecordPlayListener {

	/**
	 * 获取本地录像片段地址
	 * @param business
	 * @param stime
	 * @param etime
	 * @param url
	 */
	abstract public void onGetLocalRecordPlay(Business business, long stime,
			long etime, String url);

}
