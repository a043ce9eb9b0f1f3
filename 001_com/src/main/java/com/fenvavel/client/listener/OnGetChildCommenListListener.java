/*
 * One callback delivers the Business result of a request to whoever implements this interface.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

/**
 * 获取二级回复列表观察者接口回调
 *
 */
public interface OnGetChildCommenListListener {

	void onGetCommentChildList(Business business);

}
