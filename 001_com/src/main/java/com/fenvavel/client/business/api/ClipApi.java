/*
 * Clip calls that mostly report their outcome through a StatusInfo the caller passes in, rather
 * than through a response object. On success each call writes its own success code: 200 for the
 * progress query and 0 for the others. On failure setError writes an HTTP status or -1, and the
 * method returns an empty string or false. The clip listing alone follows the
 * parseResponse/parseResponseError pattern.
 */
package com.fenvavel.client.business.api;

import com.cms.fenvavel.net.StatusInfo;
import com.fenvavel.apiservice.service.ClipService;
import com.fenvavel.client.business.api.response.BaiduClipRecordsResponse;
import com.fenvavel.client.util.Logger;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * @类名<br> ClipApi.java
 * @描述<br> 百度云录像剪辑: 结果码写入StatusInfo (getClipStatus: HTTP码, 成功200; 其它: 成功0)
 */
public class ClipApi extends BaseHttpApi {

	/** 剪辑文件所在的网盘目录 */
	private static final String CLIP_DIR = "/apps/clip";

	/**
	 * Injected statically; a null service surfaces as status -1 through setError.
	 */
	@Inject
	static ClipService mApiService;

	/**
	 * 剪辑进度 {status, progress}; flag is kept for the callers' signature and not sent
	 */
	public static String getClipStatus(String accessToken, String deviceId, boolean flag, StatusInfo statusInfo) {
		try {
			String result = mApiService.getClipStatus("infoclip", accessToken, deviceId);
			// The status is set only after the call returns, so a thrown call never leaves 200
			// behind.
			statusInfo.set(200, "");
			return result;
		} catch (Exception e) {
			setError(statusInfo, e);
			return "";
		}
	}

	/**
	 * 网盘文件是否存在
	 */
	public static boolean isExistFile(String accessToken, String path, StatusInfo statusInfo) {
		try {
			// The metadata reply is discarded; existence is inferred only from the call not
			// throwing, so a network failure also returns false.
			mApiService.getFile("meta", accessToken, path);
			statusInfo.set(0, "");
			return true;
		} catch (Exception e) {
			setError(statusInfo, e);
			return false;
		}
	}

	/**
	 * 开始剪辑, 结果存为path
	 */
	public static boolean startClip(String accessToken, String deviceId, long st, long et, String path,
			StatusInfo statusInfo) {
		try {
			mApiService.startClip("clip", accessToken, deviceId, st, et, path);
			statusInfo.set(0, "");
			return true;
		} catch (Exception e) {
			setError(statusInfo, e);
			return false;
		}
	}

	/**
	 * 网盘中的剪辑文件
	 */
	public static BaiduClipRecordsResponse apiGetBaiduClipRecords(String accessToken) {
		BaiduClipRecordsResponse response;
		try {
			// Always lists the fixed CLIP_DIR folder, never a caller-chosen path.
			response = BaiduClipRecordsResponse.parseResponse(mApiService.getFile("list", accessToken, CLIP_DIR));
		} catch (Exception e) {
			Logger.warn("apiGetBaiduClipRecords:" + e);
			response = BaiduClipRecordsResponse.parseResponseError(e);
		}
		return response;
	}

	private static void setError(StatusInfo statusInfo, Exception e) {
		Logger.warn("ClipApi:" + e);
		// A RetrofitError with no response, such as one from a connection failure, falls to -1. A
		// 404 reply records 404; any other exception type also records -1.
		boolean http = e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null;
		// String.valueOf turns a null message into the text "null" instead of storing null.
		statusInfo.set(http ? ((RetrofitError) e).getResponse().getStatus() : -1, String.valueOf(e.getMessage()));
	}
}
