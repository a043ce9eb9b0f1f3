package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

import java.util.List;

/**
 * 获取合并脸消息接口回调
 *
 */
public interface OnGetMergeFaceNoticeListener {

	/**
	 * 获取合并脸消息成功回调
	 *
	 * @param faceGroups 人脸组列表
	 */
	void onGetMergeFaceNoticeSuccess(List<List<FaceInfo>> faceGroups);

	/**
	 * 获取合并脸消息失败回调
	 *
	 * @param errorCode 错误码
	 */
	void onGetMergeFaceNoticeError(int errorCode);

}
