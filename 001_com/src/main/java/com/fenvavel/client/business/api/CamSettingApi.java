/*
 * Wraps camera setting endpoints as static calls over two injected services. Reads go through
 * CamDeviceService.getFaceAiInfo with method setting and a type string such as info, alarm or cvr,
 * and the power and zone writes through its updateFaceAiInfo with a JSON fields string; contacts,
 * NAS, upgrade, push, relay and apiUpdateSetting go through CamSettingService get or post with a
 * parameter map built by params. Failures inside a service call are logged with Logger.warn and
 * come back as responses built by parseResponseError.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.CamDeviceService;
import com.fenvavel.apiservice.service.CamSettingService;
import com.fenvavel.client.business.api.response.BitLevelResponse;
import com.fenvavel.client.business.api.response.CamAlarmResponse;
import com.fenvavel.client.business.api.response.CamCvrResponse;
import com.fenvavel.client.business.api.response.CamEmailResponse;
import com.fenvavel.client.business.api.response.CamInfoResponse;
import com.fenvavel.client.business.api.response.CamPowerCronResponse;
import com.fenvavel.client.business.api.response.CamStatusResponse;
import com.fenvavel.client.business.api.response.CamUpdateStatusResponse;
import com.fenvavel.client.business.api.response.CamVolumeResponse;
import com.fenvavel.client.business.api.response.CapsuleResponse;
import com.fenvavel.client.business.api.response.ContactListResponse;
import com.fenvavel.client.business.api.response.CvrRecordResponse;
import com.fenvavel.client.business.api.response.RelayServerResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SettingResponse;
import com.fenvavel.client.business.api.response.StorageResponse;
import com.fenvavel.client.business.api.response.UpgradeVersionResponse;
import com.fenvavel.client.model.ContactPhone;
import com.fenvavel.client.util.Logger;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * @类名<br> CamSettingApi.java
 * @描述<br> 摄像机设置: method=setting 读取, method=updatesetting 写入(fileds)
 */
public class CamSettingApi extends BaseHttpApi {

	/**
	 * Serves the setting reads and the updatesetting writes that pass a JSON fields string.
	 */
	@Inject
	static CamDeviceService mApiService;

	/**
	 * Serves the remaining methods, each taking a method name, deviceId, token and an optional
	 * parameter map.
	 */
	@Inject
	static CamSettingService mSettingService;

	/**
	 * 摄像机信息设置
	 */
	public static CamInfoResponse apiGetCamInfo(String deviceId, String accessToken) {
		CamInfoResponse response;
		try {
			response = CamInfoResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "info", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetCamInfo:" + e);
			// On failure the error response is built from the exception itself, so the caller
			// still gets a CamInfoResponse to inspect.
			response = CamInfoResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 报警设置
	 */
	public static CamAlarmResponse apiGetCamAlarm(String deviceId, String accessToken) {
		CamAlarmResponse response;
		try {
			response = CamAlarmResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "alarm", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetCamAlarm:" + e);
			response = CamAlarmResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 开关机
	 */
	public static Response apiPowerCam(String deviceId, String accessToken, boolean power) {
		Response response;
		try {
			// JSONObject.put declares JSONException, which the catch below also turns into an
			// error response.
			JSONObject fields = new JSONObject();
			// Power goes to the server as a number: true sends {"power":1}, false {"power":0}.
			fields.put("power", power ? 1 : 0);
			// This write uses method updatesetting through CamDeviceService, while
			// apiUpdateSetting reaches updatesetting through CamSettingService with a type.
			response = Response.parseResponse(mApiService.updateFaceAiInfo("updatesetting", deviceId, fields.toString(), accessToken));
		} catch (Exception e) {
			Logger.warn("apiPowerCam:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 设置检测区域, key如 ai_face_detect_zone
	 */
	public static Response setAlarmZone(String accessToken, String key, String deviceId, String zone) {
		Response response;
		try {
			JSONObject fields = new JSONObject();
			// The zone string is stored under the caller's key, so fields becomes one pair such as
			// {"<key>":"<zone>"}; with a null zone JSONObject.put drops the key and "{}" is sent.
			fields.put(key, zone);
			response = Response.parseResponse(mApiService.updateFaceAiInfo("updatesetting", deviceId, fields.toString(), accessToken));
		} catch (Exception e) {
			Logger.warn("setAlarmZone:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 状态
	 */
	public static CamStatusResponse apiGetCamStatus(String deviceId, String accessToken) {
		try {
			// Status, cvr, email, volume, storage, bitlevel, capsule and upgrade follow the same
			// read pattern, each with its own type string and response class.
			return CamStatusResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "status", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetCamStatus:" + e);
			return CamStatusResponse.parseResponseError(e);
		}
	}

	/**
	 * 云录制
	 */
	public static CamCvrResponse apiGetCamCvr(String deviceId, String accessToken) {
		try {
			return CamCvrResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "cvr", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetCamCvr:" + e);
			return CamCvrResponse.parseResponseError(e);
		}
	}

	/**
	 * 邮件报警
	 */
	public static CamEmailResponse apiGetCamEmail(String deviceId, String accessToken) {
		try {
			return CamEmailResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "email", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetCamEmail:" + e);
			return CamEmailResponse.parseResponseError(e);
		}
	}

	/**
	 * 定时开关机
	 */
	public static CamPowerCronResponse apiGetPowerCron(String deviceId, String accessToken) {
		try {
			// Reads type power, the same key apiPowerCam writes, but parses it as
			// CamPowerCronResponse.
			return CamPowerCronResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "power", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetPowerCron:" + e);
			return CamPowerCronResponse.parseResponseError(e);
		}
	}

	/**
	 * 音量
	 */
	public static CamVolumeResponse apiGetVolume(String deviceId, String accessToken) {
		try {
			return CamVolumeResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "volume", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetVolume:" + e);
			return CamVolumeResponse.parseResponseError(e);
		}
	}

	/**
	 * 存储
	 */
	public static StorageResponse apiGetStorage(String deviceId, String accessToken) {
		try {
			return StorageResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "storage", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetStorage:" + e);
			return StorageResponse.parseResponseError(e);
		}
	}

	/**
	 * 码率
	 */
	public static BitLevelResponse apiGetBitLevel(String deviceId, String accessToken) {
		try {
			return BitLevelResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "bitlevel", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetBitLevel:" + e);
			return BitLevelResponse.parseResponseError(e);
		}
	}

	/**
	 * 胶囊
	 */
	public static CapsuleResponse apiGetCapsule(String deviceId, String accessToken) {
		try {
			return CapsuleResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "capsule", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetCapsule:" + e);
			return CapsuleResponse.parseResponseError(e);
		}
	}

	/**
	 * 固件升级状态
	 */
	public static CamUpdateStatusResponse apiGetUpdateStatus(String deviceId, String accessToken) {
		try {
			// The upgrade type is read as CamUpdateStatusResponse here; apiCheckUpgrade and
			// apiUpgradeCam use the other service.
			return CamUpdateStatusResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, "upgrade", accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetUpdateStatus:" + e);
			return CamUpdateStatusResponse.parseResponseError(e);
		}
	}

	/**
	 * 任一类设置, 原样返回
	 */
	public static SettingResponse apiGetSetting(String deviceId, String accessToken, String type) {
		try {
			// The type is passed through unchecked, so any setting block can be read without a
			// dedicated response class.
			return SettingResponse.parseResponse(mApiService.getFaceAiInfo("setting", deviceId, type, accessToken));
		} catch (Exception e) {
			Logger.warn("apiGetSetting:" + e);
			return SettingResponse.parseResponseError(e);
		}
	}

	/**
	 * 更新设置
	 */
	public static Response apiUpdateSetting(String deviceId, String accessToken, String type, JSONObject fields) {
		// fields is turned into a string here, before post's try, so a null fields throws to the
		// caller instead of returning an error response; the JSON goes out under the key fileds
		// next to type.
		return post("updatesetting", deviceId, accessToken, params("type", type, "fileds", fields.toString()));
	}

	/**
	 * NAS目录
	 */
	public static SettingResponse apiListNasDir(String deviceId, String accessToken, String ip, String userName,
			String password) {
		try {
			// The NAS address and credentials travel as post parameters ip, username and password.
			return SettingResponse.parseResponse(mSettingService.post("listnasdir", deviceId, accessToken,
					params("ip", ip, "username", userName, "password", password)));
		} catch (Exception e) {
			Logger.warn("apiListNasDir:" + e);
			return SettingResponse.parseResponseError(e);
		}
	}

	/**
	 * 检查固件版本
	 */
	public static UpgradeVersionResponse apiCheckUpgrade(String deviceId, String accessToken) {
		try {
			// These get calls pass a null parameter map; only the method name and deviceId select
			// the data.
			return UpgradeVersionResponse.parseResponse(mSettingService.get("checkupgrade", deviceId, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiCheckUpgrade:" + e);
			return UpgradeVersionResponse.parseResponseError(e);
		}
	}

	/**
	 * 云录制记录
	 */
	public static CvrRecordResponse apiListCvrRecord(String deviceId, String accessToken) {
		try {
			// listcvrrecord reads records by deviceId into CvrRecordResponse; compare
			// apiGetCamCvr, which reads the cvr setting block.
			return CvrRecordResponse.parseResponse(mSettingService.get("listcvrrecord", deviceId, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiListCvrRecord:" + e);
			return CvrRecordResponse.parseResponseError(e);
		}
	}

	/**
	 * 报警联系人
	 */
	public static ContactListResponse apiListContact(String deviceId, String accessToken) {
		try {
			return ContactListResponse.parseResponse(mSettingService.get("listcontact", deviceId, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiListContact:" + e);
			return ContactListResponse.parseResponseError(e);
		}
	}

	public static Response apiAddContact(String deviceId, String accessToken, ContactPhone phone) {
		// phone is read before post's try, so a null phone throws to the caller; only name and
		// phone are sent when adding.
		return post("addcontact", deviceId, accessToken, params("name", phone.getName(), "phone", phone.getPhone()));
	}

	public static Response apiUpdateContact(String accessToken, ContactPhone phone) {
		// Updating and dropping a contact pass a null deviceId; the contact is addressed by its id
		// parameter.
		return post("updatecontact", null, accessToken,
				params("id", phone.getId(), "name", phone.getName(), "phone", phone.getPhone()));
	}

	public static Response apiDropContact(String accessToken, String contactId) {
		// contactId goes out as id, the same key apiUpdateContact takes from ContactPhone.getId.
		return post("dropcontact", null, accessToken, params("id", contactId));
	}

	/**
	 * 开始固件升级
	 */
	public static Response apiUpgradeCam(String deviceId, String accessToken) {
		// Upgrade, restart and drop send no parameters beyond deviceId and token.
		return post("upgrade", deviceId, accessToken, null);
	}

	public static Response apiRestartCam(String deviceId, String accessToken) {
		return post("restart", deviceId, accessToken, null);
	}

	/**
	 * 删除(解绑)设备
	 */
	public static Response apiDropCam(String deviceId, String accessToken) {
		return post("drop", deviceId, accessToken, null);
	}

	/**
	 * 注册推送, pushType = baidu | getui
	 */
	public static Response apiRegisterPush(String accessToken, String pushType, String id, String userId) {
		// The id argument travels as channel_id and userId as user_id.
		return post("registerpush", null, accessToken, params("push_type", pushType, "channel_id", id, "user_id", userId));
	}

	/**
	 * 中转服务器
	 */
	public static RelayServerResponse apiGetRelayServer(String accessToken) {
		try {
			// Asks for the relay server with neither deviceId nor parameters, only the token.
			return RelayServerResponse.parseResponse(mSettingService.get("relayserver", null, accessToken, null));
		} catch (Exception e) {
			Logger.warn("apiGetRelayServer:" + e);
			return RelayServerResponse.parseResponseError(e);
		}
	}

	/**
	 * Shared by every post-style call here; the method name is also the log prefix, so a failed
	 * restart logs "restart:" and the exception.
	 */
	private static Response post(String method, String deviceId, String accessToken, Map<String, Object> fields) {
		try {
			return Response.parseResponse(mSettingService.post(method, deviceId, accessToken, fields));
		} catch (Exception e) {
			Logger.warn(method + ":" + e);
			return Response.parseResponseError(e);
		}
	}
}
