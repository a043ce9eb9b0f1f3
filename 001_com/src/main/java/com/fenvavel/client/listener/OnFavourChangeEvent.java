/*
 * Callback that receives a cid String and an int num that goes with that cid.
 */
package com.fenvavel.client.listener;

/**
 * 点赞数变化
 */
public interface OnFavourChangeEvent {
	public void onFavourChang(String cid, int num);
}
