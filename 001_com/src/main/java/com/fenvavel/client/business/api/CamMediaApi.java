/*
 * Wraps a camera cloud-album media server in static calls. Each method passes a fixed action name
 * and its arguments to the injected server and parses the returned string into a typed response.
 * On any exception it logs the exception and returns an error response built from it, so callers
 * get a response object instead of an exception. The static server field is shared by all calls
 * and must be set by the static injection before use.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.CamMediaServer;
import com.fenvavel.client.business.api.response.AlbumInfoResponse;
import com.fenvavel.client.business.api.response.ListAlbumResponse;
import com.fenvavel.client.business.api.response.PlayStatusResponse;
import com.fenvavel.client.util.Logger;

import javax.inject.Inject;

/**
 * @类名<br> CamMediaApi.java
 * @描述<br> 摄像机云相册操作
 */
public class CamMediaApi extends BaseHttpApi {

	/**
	 * Static rather than per instance, so it is filled by the static injection class and not by
	 * the instance adapter; while it is still null, calls throw a NullPointerException that the
	 * catch blocks turn into error responses.
	 */
	@Inject
	static CamMediaServer mApiServer;

	/**
	 * 获取云相册播放状态
	 */
	public static PlayStatusResponse getMediaPlayStatus(String did, String accessToken) {
		PlayStatusResponse response = null;
		try {
			// The raw reply is logged only after parsing succeeds; a parse exception skips this
			// log and goes to the catch.
			String strResponse = mApiServer.getMediaPlayStatus("mediastatus", did, accessToken);
			response = PlayStatusResponse.parseResponse(strResponse);
			Logger.info("mediaPlayStatus", strResponse);
		} catch (Exception e) {
			Logger.error("mediaPlayStatus", e);
			response = PlayStatusResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 设置云相册播放状态 (playMode 参数未被使用)
	 */
	public static PlayStatusResponse setMediaPlay(String did, String action, String albumId, String trackId,
				int playMode, String accessToken) {
		PlayStatusResponse response = null;
		try {
			// The type is always "audio".
			String strResponse = mApiServer.setMediaPlay("mediaplay", did, "audio", action, albumId, trackId, accessToken);
			response = PlayStatusResponse.parseResponse(strResponse);
			Logger.debug("setMediaPlay:" + strResponse);
		} catch (Exception e) {
			Logger.warn("setMediaPlay:" + e);
			response = PlayStatusResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 设置音频模式
	 */
	public static PlayStatusResponse setAudioMode(String did, int audioMode, String accessToken) {
		PlayStatusResponse response = null;
		try {
			// Uses the same mediaplay action as setMediaPlay, with type audio and action fixed to
			// set, and passes audioMode where setMediaPlay passes album and track ids.
			String strResponse = mApiServer.setAudioMode("mediaplay", did, "audio",
					"set", audioMode, accessToken);
			response = PlayStatusResponse.parseResponse(strResponse);
		} catch (Exception e) {
			Logger.warn("setAudioMode:" + e);
			response = PlayStatusResponse.parseResponseError(e);
		}
		return response;
	}


	/**
	 * 获取专辑列表
	 */
	public static ListAlbumResponse getListAlbum(int page, String cid, String accessToken) {
		ListAlbumResponse response = null;
		try {
			// The page size is fixed at 12, so callers choose only the page number.
			String strResponse = mApiServer.getListAlbum("listalbum", page, 12, cid, accessToken);
			response = ListAlbumResponse.parseResponse(strResponse);
			Logger.debug("getListAlbum:" + strResponse);
		} catch (Exception e) {
			Logger.warn("getListAlbum:" + e);
			response = ListAlbumResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 获取专辑信息
	 */
	public static AlbumInfoResponse getAlbumInfo(String albumId, String accessToken) {
		AlbumInfoResponse response = null;
		try {
			String strResponse = mApiServer.getAlbumInfo("album", albumId, accessToken);
			response = AlbumInfoResponse.parseResponse(strResponse);
			Logger.debug("getAlbumInfo:" + strResponse);
		} catch (Exception e) {
			Logger.warn("getAlbumInfo:" + e);
			response = AlbumInfoResponse.parseResponseError(e);
		}
		return response;
	}


	/**
	 * 获取专辑中的track信息
	 */
	public static TrackInfoResponse getTrackInfo(String trackId, String accessToken) {
		TrackInfoResponse response = null;
		try {
			String strResponse = mApiServer.getTrackInfo("track", trackId, accessToken);
			response = TrackInfoResponse.parseResponse(strResponse);
			Logger.debug("getTrackInfo:" + strResponse);
		} catch (Exception e) {
			Logger.warn("getTrackInfo:" + e);
			response = TrackInfoResponse.parseResponseError(e);
		}
		return response;
	}


}
