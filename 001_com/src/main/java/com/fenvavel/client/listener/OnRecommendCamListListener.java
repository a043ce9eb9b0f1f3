/*
 * Implementers receive a Business result through the onRecommendCamList callback.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 返回推荐摄像头 观察者接口回调
 *
 */
public interface OnRecommendCamListListener {

	abstract void onRecommendCamList(Business business);

}
