/*
 * Stream URLs and recording edits via one injected StreamMediaService: live-play address, playback
 * seek, clip creation and clip info. Each call parses the returned string into its own response
 * type and turns any exception into that type's error response after logging it. The live-play
 * call passes deviceId to both parsers so the result stays tied to its camera. The clip-info call
 * passes deviceType only to the parser, not to the service.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.StreamMediaService;
import com.fenvavel.client.business.api.response.ClipRecordInfoResponse;
import com.fenvavel.client.business.api.response.ClipRecordResponse;
import com.fenvavel.client.business.api.response.LiveMediaResponse;
import com.fenvavel.client.business.api.response.VodSeekResponse;
import com.fenvavel.client.util.Logger;

import javax.inject.Inject;

/**
 * @类名<br> StreamMediaApi.java
 * @描述<br> 直播地址, 回放拖动, 云录像剪辑
 */
public class StreamMediaApi extends BaseHttpApi {

	/**
	 * Static injected service; when null, calls return error responses.
	 */
	@Inject
	static StreamMediaService mApiService;

	/**
	 * 直播地址; 公开摄像机带shareid, uk和密码
	 */
	public static LiveMediaResponse apiLivePlay(String deviceId, String accessToken, String shareId, String uk,
			String password) {
		LiveMediaResponse response;
		try {
			// Share id, uk and password are sent as given; for own cameras they may be null.
			String strResponse = mApiService.getLivePlay("liveplay", deviceId, accessToken, shareId, uk, password);
			response = LiveMediaResponse.parseResponse(deviceId, strResponse);
		} catch (Exception e) {
			Logger.warn("apiLivePlay:" + e);
			response = LiveMediaResponse.parseResponseError(deviceId, e);
		}
		return response;
	}

	/**
	 * 录像回放拖动
	 */
	public static VodSeekResponse vodSeek(String deviceId, String accessToken, long time) {
		VodSeekResponse response;
		try {
			// The seek time is sent as a long with no range check on this side.
			response = VodSeekResponse.parseResponse(mApiService.recordVodSeek("vodseek", deviceId, accessToken, time));
		} catch (Exception e) {
			Logger.warn("vodSeek:" + e);
			response = VodSeekResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 录像剪辑
	 */
	public static ClipRecordResponse apiClipRecord(String accessToken, String deviceId, long st, long et, String name) {
		ClipRecordResponse response;
		try {
			// A clip covers st to et and is saved under the given name; the result is later
			// queried by clip id through apiGetClipRecordInfo.
			response = ClipRecordResponse.parseResponse(mApiService.clipRecord("clip", accessToken, deviceId, st, et, name));
		} catch (Exception e) {
			Logger.warn("apiClipRecord:" + e);
			response = ClipRecordResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 剪辑信息
	 */
	public static ClipRecordInfoResponse apiGetClipRecordInfo(String clipId, String accessToken, int deviceType) {
		ClipRecordInfoResponse response;
		try {
			// Only the clip id and token go to the service.
			String strResponse = mApiService.getRecordClipInfo("infoclip", clipId, accessToken);
			// deviceType is not sent and only steers how the reply is parsed.
			response = ClipRecordInfoResponse.parseResponse(deviceType, strResponse);
		} catch (Exception e) {
			Logger.warn("apiGetClipRecordInfo:" + e);
			response = ClipRecordInfoResponse.parseResponseError(e);
		}
		return response;
	}
}
