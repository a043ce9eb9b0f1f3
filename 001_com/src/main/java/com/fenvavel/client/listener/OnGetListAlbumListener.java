/*
 * Implementers receive the Business result through the single onGetListAlbum callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取相册列表观察者接口回调
 *
 */
public interface OnGetListAlbumListener {

	abstract public void onGetListAlbum(Business business);

}
