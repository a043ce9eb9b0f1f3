/*
 * Wraps the camera settings service's share, grant and location endpoints in static calls that
 * never throw. Each call sends an endpoint name, device id, access token and optional fields, then
 * parses the returned string into a typed response. On any exception it logs a warning and returns
 * the parse-error form of that same response type. Calls that need only a generic Response go
 * through the private post helper; the calls with their own response type repeat that try/catch
 * inline. Every method reads the one injected static service field.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.CamSettingService;
import com.fenvavel.client.business.api.response.CamMetaResponse;
import com.fenvavel.client.business.api.response.GetGrantCodeResponse;
import com.fenvavel.client.business.api.response.GrantInfoResponse;
import com.fenvavel.client.business.api.response.GrantUserListResponse;
import com.fenvavel.client.business.api.response.LocationResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.util.Logger;

import java.util.Map;

import javax.inject.Inject;

/**
 * @类名<br> CamShareApi.java
 * @描述<br> 分享, 授权, 位置
 */
public class CamShareApi extends BaseHttpApi {

	/**
	 * Static injection target shared by all methods; if it is still null, each call throws
	 * NullPointerException inside its try, so callers get a parse-error response rather than a
	 * crash.
	 */
	@Inject
	static CamSettingService mApiService;

	/**
	 * 分享, shareType 1:公开 2:私密
	 */
	public static Response apiCreateShare(String accessToken, String deviceId, String intro, int shareType,
			String location, int expiresIn, String password, long endTime) {
		// All seven fields are sent on every call, including password and end_time, whatever the
		// share type; the endpoint name is the first argument of post.
		return post("createshare", deviceId, accessToken, params("share", shareType, "intro", intro, "location", location,
				"expires_in", expiresIn, "password", password, "end_time", endTime));
	}

	public static Response apiCancelShare(String accessToken, String deviceId) {
		// A null field map sends only the device id and token.
		return post("cancelshare", deviceId, accessToken, null);
	}

	/**
	 * 授权码
	 */
	public static GetGrantCodeResponse apiGetGrantCode(String accessToken, String deviceId, int type) {
		try {
			// The requested code type is sent as the single "type" field and the reply is parsed
			// as a grant-code response.
			return GetGrantCodeResponse.parseResponse(mApiService.post("grantcode", deviceId, accessToken, params("type", type)));
		} catch (Exception e) {
			Logger.warn("apiGetGrantCode:" + e);
			return GetGrantCodeResponse.parseResponseError(e);
		}
	}

	/**
	 * 授权码信息
	 */
	public static GrantInfoResponse apiGetGrantInfo(String accessToken, String code) {
		try {
			// The device id is null here, so the lookup is keyed by the grant code alone.
			return GrantInfoResponse.parseResponse(mApiService.get("grantinfo", null, accessToken, params("code", code)));
		} catch (Exception e) {
			Logger.warn("apiGetGrantInfo:" + e);
			return GrantInfoResponse.parseResponseError(e);
		}
	}

	/**
	 * 被授权的用户
	 */
	public static GrantUserListResponse apiListGrantUser(String accessToken, String deviceId) {
		try {
			return GrantUserListResponse.parseResponse(mApiService.get("listgrantuser", deviceId, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiListGrantUser:" + e);
			return GrantUserListResponse.parseResponseError(e);
		}
	}

	/**
	 * 接受授权码, 返回被授权的摄像机
	 */
	public static CamMetaResponse apiGrantShare(String accessToken, String code) {
		try {
			// This goes as a post with no device id; the service answers with metadata for the
			// newly granted camera, hence the CamMetaResponse.
			return CamMetaResponse.parseResponse(mApiService.post("grant", null, accessToken, params("code", code)));
		} catch (Exception e) {
			Logger.warn("apiGrantShare:" + e);
			return CamMetaResponse.parseResponseError(e);
		}
	}

	/**
	 * 被授权用户的备注名
	 */
	public static Response apiUpdateGrantUser(String accessToken, String deviceId, String uk, String remark) {
		// The uk value is passed through unchanged and identifies which granted user's remark is
		// changed.
		return post("updategrantuser", deviceId, accessToken, params("uk", uk, "remark", remark));
	}

	public static Response apiDropGrantUser(String accessToken, String deviceId, String uk) {
		return post("dropgrantuser", deviceId, accessToken, params("uk", uk));
	}

	/**
	 * 放弃被授权的设备
	 */
	public static Response apiDropGrantDevice(String accessToken, String deviceId) {
		return post("dropgrantdevice", deviceId, accessToken, null);
	}

	public static LocationResponse apiGetLocation(String accessToken, String deviceId) {
		try {
			// Location is read with a get, while updatelocation and droplocation below use post.
			return LocationResponse.parseResponse(mApiService.get("location", deviceId, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiGetLocation:" + e);
			return LocationResponse.parseResponseError(e);
		}
	}

	public static LocationResponse apiUpdateLocation(String accessToken, String deviceId, String locationJson) {
		try {
			// The location JSON is sent as one string field, unparsed on this side.
			return LocationResponse.parseResponse(mApiService.post("updatelocation", deviceId, accessToken,
					params("location", locationJson)));
		} catch (Exception e) {
			Logger.warn("apiUpdateLocation:" + e);
			return LocationResponse.parseResponseError(e);
		}
	}

	public static Response apiDropLocation(String accessToken, String deviceId) {
		return post("droplocation", deviceId, accessToken, null);
	}

	/**
	 * The endpoint name also serves as the log prefix, so a failed cancel logs as "cancelshare:"
	 * followed by the exception text.
	 */
	private static Response post(String method, String deviceId, String accessToken, Map<String, Object> fields) {
		try {
			return Response.parseResponse(mApiService.post(method, deviceId, accessToken, fields));
		} catch (Exception e) {
			Logger.warn(method + ":" + e);
			return Response.parseResponseError(e);
		}
	}
}
