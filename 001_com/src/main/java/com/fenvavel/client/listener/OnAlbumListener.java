package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 相册
 */
public interface OnAlbumListener {
	/**
	 * albumId is passed as a String beside the Business.
	 */
	public void onAlbum(Business business, String albumId);
}
