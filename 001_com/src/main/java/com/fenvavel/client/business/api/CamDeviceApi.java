/*
 * Static wrappers over the injected CamDeviceService for camera viewing, alarm lists and deletion,
 * system notices, 433 sensors, face AI settings and panorama settings. Each method passes a fixed
 * action string and its arguments to a service call that returns a raw string, then gives that
 * string to a response type's parser. Any exception thrown inside the try, by the call or by
 * parsing, is logged and passed to the error parser of the same response type. Callers therefore
 * receive an error response rather than an exception.
 */
package com.fenvavel.client.business.api;

import android.util.Log;

import com.fenvavel.apiservice.service.CamDeviceService;
import com.fenvavel.client.business.api.response.AiSetInfoResponse;
import com.fenvavel.client.business.api.response.AlarmDataListResponse;
import com.fenvavel.client.business.api.response.AlarmFaceResponse;
import com.fenvavel.client.business.api.response.AlarmNoticeListResponse;
import com.fenvavel.client.business.api.response.AlarmSpaceResponse;
import com.fenvavel.client.business.api.response.CommonResponse;
import com.fenvavel.client.business.api.response.Dev433Response;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SensorListResponse;
import com.fenvavel.client.business.api.response.SensorResponse;
import com.fenvavel.client.business.api.response.SystemDataListResponse;
import com.fenvavel.client.business.api.response.SystemNoticeListResponse;
import com.fenvavel.client.business.api.response.ViewCamResponse;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.PanoramaInfo;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备相关接口
 * 
 */
public class CamDeviceApi extends BaseHttpApi {
	/**
	 * Static, so static injection sets it once for all callers; until then it is null, and each
	 * method's call fails with a NullPointerException that its catch block turns into an error
	 * response.
	 */
	@Inject
	static CamDeviceService mApiService;

	/**
	 * Requests the "view" action for one device and logs the raw reply before parsing it, so an
	 * unparsable reply still shows up in the log.
	 */
	@SuppressWarnings("rawtypes")
	public static ViewCamResponse viewCam(String deviceId, String access_token) {

		ViewCamResponse viewCamResponse;
		try {
			String viewStr = mApiService.viewCam("view", deviceId, access_token);
			Logger.log("apiAddLiveNum2", viewStr);
			viewCamResponse = ViewCamResponse.parseResponse(viewStr);
		} catch (Exception e) {
			Logger.logError("viewCam", e);
			viewCamResponse = ViewCamResponse.parseResponseError(e);
		}
		return viewCamResponse;
	}

	/***************************** 告警 **********************************************/
	public static AlarmDataListResponse getAlarmData(String uid, final String access_token, String timezone, int page, long startTime, long endTime,
			int alramType, int sensortype) {
		AlarmDataListResponse responseData;
		// Negative filter values are sent as null
		String alarmType = alramType < 0 ? null : alramType + "";
		String sensortyp = sensortype < 0 ? null : sensortype + "";
		try {
			// The page size is fixed at 30, and the time range is passed through unchanged. The
			// parser also receives uid and timezone along with the raw reply.
			String alarmListStr = mApiService.alarmPic("listalarm", access_token, uid, page, 30, startTime, endTime, alarmType, sensortyp);
			responseData = AlarmDataListResponse.parseResponse(uid, timezone, alarmListStr);
		} catch (Exception e) {
			Logger.logError("getAlarmPic", e);
			responseData = AlarmDataListResponse.parseResponseError(e);
		}
		return responseData;
	}

	public static AlarmDataListResponse getLastedAlarmData(String uid, String access_token, String timezone) {
		AlarmDataListResponse responseData;
		try {
			// Uses the shorter alarmPic overload: page 1 with three entries, and no time range or
			// type filters.
			String alarmListStr = mApiService.alarmPic("listalarm", access_token, uid, 1, 3);
			responseData = AlarmDataListResponse.parseResponse(uid, timezone, alarmListStr);
		} catch (Exception e) {
			Logger.logError("getAlarmPic", e);
			responseData = AlarmDataListResponse.parseResponseError(e);
		}
		return responseData;
	}

	/**
	 * Sends all deletions in a single "dropalarm" request whose body has the form {"list":[...]},
	 * with one entry for each AlarmData.
	 */
	public static Response delAlarmData(String uid, String access_token, List<AlarmData> dlist) {
		Response response;
		try {
			JSONObject list = new JSONObject();
			JSONArray array = new JSONArray();
			// An empty dlist still sends a request, with "list" as an empty array. A null dlist
			// throws inside the try and becomes an error response.
			for (AlarmData data : dlist) {
				int alramType = data.getAlarmType();
				JSONObject obj = new JSONObject();
				// Type 0 entries carry sensor and action fields besides the time, while every
				// other type is identified by type and server time alone. For example, type 2 at
				// time 1000 becomes {"type":2,"time":1000}.
				if (alramType == 0) {
					obj.put("type", alramType);
					obj.put("time", data.getAlarmTimeOfServer());
					obj.put("sensorid", data.getSensorId());
					obj.put("sensortype", data.getSensorType());
					obj.put("actionid", data.getActionId());
					obj.put("actiontype", data.getActionType());
				} else {
					long time = data.getAlarmTimeOfServer();
					obj.put("type", alramType);
					obj.put("time", time);
				}
				array.put(obj);
			}
			list.put("list", array);
			String delStr = mApiService.delAlarm("dropalarm", access_token, uid, list.toString());
			response = Response.parseResponse(delStr);
		} catch (Exception e) {
			Logger.logError("delAlarmData", e);
			response = Response.parseResponseError(e);
		}

		return response;
	}

	public static AlarmSpaceResponse getAlarmSpace(String deviceId, String access_token) {
		AlarmSpaceResponse response;
		try {
			// Reads the "alarmspace" action for one device and logs the raw reply before parsing
			// it.
			String spaceStr = mApiService.getAlarmSpace("alarmspace", deviceId, access_token);
			Logger.log("getAlarmSpace", spaceStr);
			response = AlarmSpaceResponse.parseResponse(spaceStr);
		} catch (Exception e) {
			Logger.log("getAlarmSpace", e);
			response = AlarmSpaceResponse.parseResponseError(e);
		}

		return response;
	}

	/******************* 系统通知 *******************/
	public static SystemNoticeListResponse getSystemNotice(String access_token) {
		SystemNoticeListResponse noticeResponse;
		try {
			// The "listcontact" action takes only the token, with no device or paging arguments.
			String noticeStr = mApiService.systemNotice("listcontact", access_token);
			Logger.log("getSystemNotice", noticeStr);
			noticeResponse = SystemNoticeListResponse.parseResponse(noticeStr);
		} catch (Exception e) {
			Logger.logError("getSystemNotice", e);
			noticeResponse = SystemNoticeListResponse.parseResponseError(e);
		}
		return noticeResponse;
	}

	/**
	 * Fetches one page of "history" entries for an alertId and type, passing page and pageSize
	 * exactly as given.
	 */
	public static SystemDataListResponse getSystemData(String alertId, int type, int page, int pageSize, String access_token) {
		SystemDataListResponse dataListResponse;
		try {
			// The literal "page" goes between type and the page number. The arguments are
			// positional, so their order must match the service method.
			String dataListStr = mApiService.systemData("history", alertId, type, "page", page, pageSize, access_token);
			Logger.log("getSystemData", dataListStr);
			dataListResponse = SystemDataListResponse.parseResponse(dataListStr);
		} catch (Exception e) {
			Logger.logError("getSystemData", e);
			dataListResponse = SystemDataListResponse.parseResponseError(e);
		}

		return dataListResponse;
	}

	/**
	 * Lists the alarm devices page by page, with a fixed count of 30.
	 */
	public static AlarmNoticeListResponse getAlarmDevice(String access_token, int page) {
		AlarmNoticeListResponse noticeResponse;
		try {
			String noticeStr = mApiService.alarmDevice("listalarmdevice", access_token, page, 30);
			noticeResponse = AlarmNoticeListResponse.parseResponse(noticeStr);
		} catch (Exception e) {
			Logger.logError("getAlarmDevice", e);
			noticeResponse = AlarmNoticeListResponse.parseResponseError(e);
		}
		return noticeResponse;
	}

	/************************* 433 ***************************************/
	public static SensorListResponse list433alarm(String deviceId, String access_token) {
		SensorListResponse response;
		try {
			// Lists the 433 sensors of deviceId. Errors are logged under the action name, as in
			// the other 433 methods.
			String noticeStr = mApiService.list433alarm("listsensor", deviceId, access_token);
			response = SensorListResponse.parseResponse(noticeStr);
		} catch (Exception e) {
			Logger.logError("listsensor", e);
			response = SensorListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * Removes one sensor from the device with the "dropsensor" action and parses the reply as a
	 * plain Response.
	 */
	public static Response delete433Dev(String deviceId, String access_token, String sensorId) {
		Response response;
		try {
			String resultStr = mApiService.delete433Dev("dropsensor", deviceId, access_token, sensorId);
			response = Response.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("dropsensor", e);
			response = Response.parseResponseError(e);
		}

		return response;
	}
	
	public static SensorResponse add433alarm(String deviceId, String name,String access_token,String sensorId){
		SensorResponse response;
		try {
			// The app's current language from LanguageUtil is sent along with the name and sensor
			// id.
			String lang = LanguageUtil.getLanguage();
			String resultStr = mApiService.add433alarm("addsensor", deviceId, name,access_token,sensorId,lang);
			response = SensorResponse.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("addsensor", e);
			response = SensorResponse.parseResponseError(e);
		}

		return response;
		
	}

	public static Dev433Response check433Name(String code, String access_token) {
		// This call sits before the try block, so an exception from getLanguage is not turned into
		// an error response and reaches the caller instead.
		String lang = LanguageUtil.getLanguage();
		Dev433Response response;
		try {
			String resultStr = mApiService.check433Name("sensorinfo", code,access_token,lang);
			Log.i("response.getUid",resultStr);
			response = Dev433Response.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("sensorinfo", e);
			response = Dev433Response.parseResponseError(e);
		}

		return response;
	}

	public static SensorResponse update433DevStatus(String deviceId, String sensorId,int status,String access_token){
		SensorResponse response;
		try {
			// status is sent as its decimal string.
			String resultStr = mApiService.update433DevStatus("updatesensor", deviceId,sensorId,status+"",access_token);
			// Parsed as a SensorResponse, the same type that add433alarm and update433DevName
			// return.
			response = SensorResponse.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("updatesensor", e);
			response = SensorResponse.parseResponseError(e);
		}

		return response;
		
	}

	/**
	 * Uses the same "updatesensor" action as update433DevStatus but sends the name in place of the
	 * status.
	 */
	public static SensorResponse update433DevName(String deviceId, String sensorId,String name,String access_token){
		SensorResponse response;
		try {
			String resultStr = mApiService.update433DevName("updatesensor", deviceId,sensorId,name,access_token);
			response = SensorResponse.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("updatesensor", e);
			response = SensorResponse.parseResponseError(e);
		}

		return response;
		
	}

	public static Response clear433Alarm(String deviceId, String access_token){
		Response response;
		try {
			
			// The body is {"clearalarm":1}, sent through the general "updatesetting" action that
			// the face AI update also uses with a different JSON body.
			JSONObject requestInfo = new JSONObject();
			requestInfo.put("clearalarm", 1);
			String resultStr = mApiService.clear433Alarm("updatesetting", deviceId, access_token, requestInfo.toString());
			response = Response.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("apiRestartCamDev", e);
			response = Response.parseResponseError(e);
		}

		return response;
		
	}

	public static AlarmFaceResponse getCamFaceAiInfo(String deviceId, String access_token){
		AlarmFaceResponse response;
		try {	
			// Reads the "ai" section of the device settings. getCamPanoramaInfo calls the same
			// service method with "pano" instead.
			String resultStr = mApiService.getFaceAiInfo("setting", deviceId, "ai", access_token);
			response = AlarmFaceResponse.parseResponse(resultStr);
			// The reply is logged only after parsing succeeds; if parsing fails, the catch logs
			// the exception instead.
			Logger.log("getCamFaceAiInfo", resultStr);
		} catch (Exception e) {
			Logger.logError("getCamFaceAiInfo", e);
			response = AlarmFaceResponse.parseResponseError(e);
		}

		return response;
		
	}
	
	public static Response updateCamFaceAiInfo(String deviceId, String face_detect,
			String face_blur, String body_count, String access_token) {
		Response response;
		try {
			JSONObject requestInfo = new JSONObject();
			// The three flags are sent as strings exactly as passed. A null flag leaves its key
			// out of the body, because org.json removes a key when it is put with null.
			requestInfo.put("ai_face_detect", face_detect);
			requestInfo.put("ai_face_blur", face_blur);
			requestInfo.put("ai_body_count", body_count);
			// The JSON body goes between the device id and the access token.
			String resultStr = mApiService.updateFaceAiInfo("updatesetting", deviceId,
					requestInfo.toString(), access_token);
			response = Response.parseResponse(resultStr);
			 Logger.log("updateCamFaceAiInfo",resultStr);
		} catch (Exception e) {
			Logger.logError("updateCamFaceAiInfo", e);
			response = Response.parseResponseError(e);
		}
		return response;

	}
	
	public static AiSetInfoResponse aiSetInfo(String deviceId, String access_token) {
		AiSetInfoResponse response;
		try {
			// Reads the "ai_set" settings section through a separate service method from
			// getCamFaceAiInfo.
			String resultStr = mApiService.getAiSetInfo("setting", deviceId,
					"ai_set", access_token);
			response = AiSetInfoResponse.parseResponse(resultStr);
		} catch (Exception e) {
			Logger.logError("aiSetInfo", e);
			response = AiSetInfoResponse.parseResponseError( e);
		}

		return response;

	}
	
	public static Response updateFaceAiSetInfo(String deviceId, String ai_set_id, String access_token) {
		Response response;
		try {
			// Passes ai_set_id to the "updatesetting" call as given, without the JSON wrapping
			// that the other "updatesetting" calls here build.
			String resultStr = mApiService.updateAiSetInfo("updatesetting", deviceId,
					ai_set_id, access_token);
			response = Response.parseResponse(resultStr);
			Logger.log("aiSetInfo:"+resultStr);
		} catch (Exception e) {
			Logger.logError("aiSetInfo:"+e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	public static CommonResponse<PanoramaInfo> getCamPanoramaInfo(String deviceId, String access_token) {
		// Created before the try so the catch can call parseErrResponse on it. On failure,
		// response is replaced by what that call returns; on success, this same object is filled
		// in place.
		CommonResponse<PanoramaInfo> response = new CommonResponse<PanoramaInfo>();
		try {
			String resultStr = mApiService.getFaceAiInfo("setting", deviceId, "pano", access_token);
			// Fills this object from the reply, with PanoramaInfo as the target class.
			response.parseSuccessResponse(resultStr,PanoramaInfo.class);
			Logger.log("getCamFaceAiInfo",resultStr);
		} catch (Exception e) {
			Logger.logError("getCamFaceAiInfo", e);
			response = response.parseErrResponse(e);
		}
		return response;

	}

	/**
	 * Follows the same flow as getCamPanoramaInfo, but through getSharePanoramaInfo, with share_id
	 * and uk in place of a device id.
	 */
	public static CommonResponse<PanoramaInfo> getShareCamPanoramaInfo(String share_id, String uk, String access_token) {
		CommonResponse<PanoramaInfo> response = new CommonResponse<PanoramaInfo>();
		try {
			// share_id and uk let a shared camera's panorama setting be read under the caller's token.
			String resultStr = mApiService.getSharePanoramaInfo("setting", share_id, uk, "pano", access_token);
			response.parseSuccessResponse(resultStr,PanoramaInfo.class);
			Logger.log("getCamFaceAiInfo",resultStr);
		} catch (Exception e) {
			Logger.logError("getCamFaceAiInfo", e);
			response = response.parseErrResponse(e);
		}
		return response;

	}

}
