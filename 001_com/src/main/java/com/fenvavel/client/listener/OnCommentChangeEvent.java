/*
 * Callback that receives a cid String and an int num that goes with that cid.
 */
package com.fenvavel.client.listener;

/**
 * 评论数变化
 */
public interface OnCommentChangeEvent {
	public void onCommentChange(String cid, int num);
}
