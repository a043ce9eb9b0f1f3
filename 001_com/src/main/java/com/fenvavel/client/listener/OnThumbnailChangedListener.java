/*
 * Callback interface whose single method, onThumbnailChange, takes no arguments.
 */
package com.fenvavel.client.listener;

public interface OnThumbnailChangedListener {
	/**
	 * 通知客户端缓存文件有变化
	 */
	public void onThumbnailChange();
}
