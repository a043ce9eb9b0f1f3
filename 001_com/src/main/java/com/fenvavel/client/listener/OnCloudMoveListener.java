package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 移动
 */
public interface OnCloudMoveListener {
	
	/**
	 * 云台移动
	 * 
	 * @param business
	 * @param direction CamMove.KEY_MOVE_DIRECTION_[UP]
	 */
	public void onCloudMove(Business business, int direction);
}
