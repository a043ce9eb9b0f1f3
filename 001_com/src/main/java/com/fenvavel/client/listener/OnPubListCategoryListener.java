package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 返回所有分类观察者接口回调
 *
 */
public interface OnPubListCategoryListener {

	/**
	 * 请求数据回调
	 *
	 * @param business 返回数据
	 */
	void onPubListCategory(Business business);

}
