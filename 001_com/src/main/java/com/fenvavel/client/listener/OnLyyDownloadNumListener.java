package com.fenvavel.client.listener;

/**
 * downloading and total are int counts, passed with the device uid.
 */
public interface OnLyyDownloadNumListener {

	/**
	 * 转换录像下载剩余个数
	 * @param uid
	 * @param downloading
	 * @param total
	 */
	public void OnLyyDownloadNumListener(String uid, int downloading,int total);
}
