package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnSnapShotListener {
	
	/**
	 * requestId is an int, while deviceId and imageUrl arrive as strings.
	 */
	abstract void onSnapShot(Business business, int requestId, String deviceId, String imageUrl);

}
