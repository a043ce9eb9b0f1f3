package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 相册
 */
public interface OnAlbumListener {
	/**
	 * preferImg is passed as a String beside the Business.
	 */
	public void onAlbum(Business business, String preferImg);
}
