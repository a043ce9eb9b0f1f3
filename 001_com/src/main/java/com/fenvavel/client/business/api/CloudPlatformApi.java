/*
 * Pan-tilt control and presets over the camera settings service. The three positional moves differ
 * only in the fields they send to the shared "move" endpoint and all parse into CloudMoveResponse
 * through the private move helper. Cruise start/stop also posts to "move" but is parsed as a plain
 * Response through post. Pan-tilt info comes from the generic "setting" endpoint filtered by type.
 * Preset add, drop and update go through post, while listing uses a get with its own response
 * type.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.CamSettingService;
import com.fenvavel.client.business.api.response.CloudMoveResponse;
import com.fenvavel.client.business.api.response.CloudPlatResponse;
import com.fenvavel.client.business.api.response.ListPresetResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.util.Logger;

import java.util.Map;

import javax.inject.Inject;

/**
 * @类名<br> CloudPlatformApi.java
 * @描述<br> 云台: 转动, 预置位
 */
public class CloudPlatformApi extends BaseHttpApi {

	/**
	 * Shared injected service; a null value yields error responses rather than exceptions.
	 */
	@Inject
	static CamSettingService mApiService;

	/**
	 * 按偏移转动; result为到达的边界(left|right|"")
	 */
	public static CloudMoveResponse apiMove(String accessToken, String deviceId, int dx, int dy) {
		// Sends relative offsets as x and y, e.g. dx=10, dy=0 posts x=10, y=0.
		return move(deviceId, accessToken, params("x", dx, "y", dy));
	}

	/**
	 * 按方向转动, direction = left|right|up|down
	 */
	public static CloudMoveResponse apiMoveDirection(String accessToken, String deviceId, String direction, int step,
			int time) {
		// Step and time are sent alongside the direction string, with no range check on this side.
		return move(deviceId, accessToken, params("direction", direction, "step", step, "time", time));
	}

	/**
	 * 转到预置位
	 */
	public static CloudMoveResponse apiMovePreset(String accessToken, String deviceId, int preset) {
		// The preset number is sent as the only field.
		return move(deviceId, accessToken, params("preset", preset));
	}

	/**
	 * One catch block covers all three move variants, so their failures all log under the "move:"
	 * prefix.
	 */
	private static CloudMoveResponse move(String deviceId, String accessToken, Map<String, Object> fields) {
		try {
			return CloudMoveResponse.parseResponse(mApiService.post("move", deviceId, accessToken, fields));
		} catch (Exception e) {
			Logger.warn("move:" + e);
			return CloudMoveResponse.parseResponseError(e);
		}
	}

	/**
	 * 开始/停止巡航
	 */
	public static Response apiRotate(String accessToken, String deviceId, boolean start) {
		// The boolean maps to rotate=1 for start and rotate=0 for stop on the same move endpoint.
		return post("move", deviceId, accessToken, params("rotate", start ? 1 : 0));
	}

	/**
	 * 云台信息
	 */
	public static CloudPlatResponse apiGetPlatInfo(String accessToken, String deviceId) {
		try {
			// Uses the generic setting query with type=plat rather than a dedicated endpoint.
			return CloudPlatResponse.parseResponse(mApiService.get("setting", deviceId, accessToken, params("type", "plat")));
		} catch (Exception e) {
			Logger.warn("apiGetPlatInfo:" + e);
			return CloudPlatResponse.parseResponseError(e);
		}
	}

	public static Response apiAddPreset(String accessToken, String deviceId, int preset, String title) {
		return post("addpreset", deviceId, accessToken, params("preset", preset, "title", title));
	}

	public static Response apiDropPreset(String accessToken, String deviceId, int preset) {
		return post("droppreset", deviceId, accessToken, params("preset", preset));
	}

	public static Response apiUpdatePreset(String accessToken, String deviceId, int preset, String title) {
		return post("updatepreset", deviceId, accessToken, params("preset", preset, "title", title));
	}

	public static ListPresetResponse apiListPreset(String accessToken, String deviceId) {
		try {
			// The preset list is fetched with a get and no extra fields.
			return ListPresetResponse.parseResponse(mApiService.get("listpreset", deviceId, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiListPreset:" + e);
			return ListPresetResponse.parseResponseError(e);
		}
	}

	/**
	 * The endpoint name doubles as the log prefix, e.g. "addpreset:" plus the exception.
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
