package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnSnapShotListener {
	
	/**
	 * updateBased is an int, while snaptime and snapurl arrive as strings.
	 */
	abstract void onSnapShot(Business business, int updateBased, String snaptime, String snapurl);

}
