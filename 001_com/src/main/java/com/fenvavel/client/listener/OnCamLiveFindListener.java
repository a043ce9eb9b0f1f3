/*
 * Callback whose single method receives one CamLive object from the client model package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.CamLive;

/**
 * 查询modle
 */
public interface OnCamLiveFindListener {
	public void onFindCamLive(CamLive camLive);
}
