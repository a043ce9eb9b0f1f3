/*
 * Callback whose single method receives only one boolean, the isEmpty flag.
 */
package com.fenvavel.client.listener;

/**
 * 显示空信息
 */
public interface OnEmptyShowListener {
	public void onEmptyShow(boolean isEmpty);
}
