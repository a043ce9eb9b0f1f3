package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;

import java.util.List;

/**
 * 获取我的摄像机列表观察者接口回调
 *
 */
public interface OnGetCategoryMyCamListListener {

	/**
	 * Called with the Business result, the int next page, a CamLive list and a separate list of uid
	 * strings.
	 */
	abstract public void onCategoryMyCamList(Business business, int nextPage, List<CamLive> camLives, List<String> uids);

}
