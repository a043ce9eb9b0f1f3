package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

import java.util.List;

/**
 * 获取合并脸列表接口回调
 *
 */
public interface OnGetMergeFaceListListener {

	/**
	 * 获取合并脸列表请求成功回调
	 *
	 * @param faces 人脸组列表
	 */
	void onGetMergeFaceListSuccess(List<FaceInfo> faces);

	/**
	 * 获取合并脸列表请求错误回调
	 *
	 * @param errorCode 错误码
	 */
	void onGetMergeFaceListError(int errorCode);
}
