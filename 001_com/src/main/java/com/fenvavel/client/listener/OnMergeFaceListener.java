package com.fenvavel.client.listener;

import com.fenvavel.client.model.FaceInfo;

/**
 * 合并脸接口回调
 *
 */
public interface OnMergeFaceListener {

	/**
	 * 主脸信息变更回调
	 *
	 * @param face     人脸信息
	 */
	void onMergeFaceSuccess(FaceInfo face);

	/**
	 * 请求错误回调
	 *
	 * @param errorCode 错误码
	 */
	void onMergeFaceError(int errorCode);


}
