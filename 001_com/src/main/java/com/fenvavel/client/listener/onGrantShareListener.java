package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 生成分享信息回调接口
 * 
 * @param uids 分享人列表
 * @param shareId 分享ID
 *
 */
public interface onGrantShareListener {
	/**
	 * uids arrives as a single String, not a list, even though it names several recipients.
	 */
	public void onGrantShare(Business business, String uids, String shareId);
}
