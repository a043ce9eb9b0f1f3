/*
 * One callback passes a PanoramaInfo model object to the implementer.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.PanoramaInfo;

/**
 * 全景信息变更 接口
 *
 */
public interface OnPanoramaInfoListener {

	public void onPanoramaInfo(PanoramaInfo panoramaInfo);

}
