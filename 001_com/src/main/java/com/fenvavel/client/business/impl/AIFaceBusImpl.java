/*
 * Runs face-recognition and AI-service requests against the server and reports each result through
 * sendListener to the named listener interface. Every request waits for its API response before
 * notifying, and uses the access token read at construction and replaced by onTokenChanged. The
 * full face list fetched by getFaceList(type) is kept as a cache, and updateFaceEvent looks up the
 * FaceInfo it hands to SocketManager there. The faceId last passed to getFaceEventList is reused
 * when deleteFaceEvent reports a deleted face. AI services are stored per uid under a lock on the
 * class object.
 */
package com.fenvavel.client.business.impl;

import android.text.TextUtils;

import com.fenvavel.client.AiFaceBus;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.AIFaceApi;
import com.fenvavel.client.business.api.CamSettingApi;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.AiServiceResponse;
import com.fenvavel.client.business.api.response.AiSocketHostResponse;
import com.fenvavel.client.business.api.response.CamRecordListResponse;
import com.fenvavel.client.business.api.response.CommonResponse;
import com.fenvavel.client.business.api.response.FaceRecordResponse;
import com.fenvavel.client.business.api.response.PageListResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.listener.OnAddAiServiceListener;
import com.fenvavel.client.listener.OnAddFaceRecordListener;
import com.fenvavel.client.listener.OnAiDeviceListListener;
import com.fenvavel.client.listener.OnAiServiceListener;
import com.fenvavel.client.listener.OnAiSocketHostListener;
import com.fenvavel.client.listener.OnCancelMergeFaceListener;
import com.fenvavel.client.listener.OnChangeFacePushListener;
import com.fenvavel.client.listener.OnConfigAlarmZoneListener;
import com.fenvavel.client.listener.OnDeleteFaceEventListener;
import com.fenvavel.client.listener.OnDeleteFaceListener;
import com.fenvavel.client.listener.OnFaceAlarmDataListener;
import com.fenvavel.client.listener.OnFaceEventListListener;
import com.fenvavel.client.listener.OnFacePageListListener;
import com.fenvavel.client.listener.OnGetMergeFaceListListener;
import com.fenvavel.client.listener.OnGetMergeFaceNoticeListener;
import com.fenvavel.client.listener.OnMergeFaceListener;
import com.fenvavel.client.listener.OnUpdateFaceEventListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AiService;
import com.fenvavel.client.model.constant.AifaceType;
import com.fenvavel.client.socket.SocketManager;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AIFaceBusImpl extends BaseBusiness implements OnAccountTokenEvent, OnLogoutEvent, AiFaceBus {

	/**
	 * Holds at most one entry, keyed by the uid that was current when the list was stored.
	 */
	private Map<String, List<AiService>> mServiceMap = new HashMap<>();
	/**
	 * Replaced by each unfiltered getFaceList(type) call; empty until the first one.
	 */
	private List<FaceInfo> _facedata = new ArrayList<>();

	private String accessToken;
	private String uid;
	/**
	 * Last non-null faceId given to getFaceEventList.
	 */
	private String mfaceId;

	/**
	 * The token and uid are read before subscribing, so later token events overwrite these
	 * starting values.
	 */
	public AIFaceBusImpl() {
		accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		uid = BusinessManager.getAccountAuthStrategy().getUid();
		subscribeEvent(OnAccountTokenEvent.class, this);
		subscribeEvent(OnLogoutEvent.class, this);
	}

	@Override
	public void updateFace(String faceId, String faceName, String remark, String confirm, File file, File smallFile) {
		// A null confirm selects the "update" action, and any other value selects "register".
		FaceRecordResponse res = AIFaceApi.updateFace(confirm == null ? "update" : "register", accessToken, faceId,
				faceName, remark, confirm, file, smallFile);
		// An empty or null error message counts as success.
		if (!TextUtils.isEmpty(res.getErrorMsg())) {
			sendListener("onAddFaceError", OnAddFaceRecordListener.class, res.getErrorCode(),
					res.getDataList());
		} else {
			sendListener("onAddFaceSuccess", OnAddFaceRecordListener.class, res.getData());
		}
	}

	@Override
	public void updateFaceEvent(String deviceId, String eventId, String faceId) {
		Response res = AIFaceApi.updateFaceEvent(accessToken, deviceId, eventId, faceId);
		// Only a successful update is pushed to the socket layer. The FaceInfo is null when the id
		// is not in the cached list.
		if (res.getBusiness().isSuccess()) {
			SocketManager.getInstance().updateFaceInfo(deviceId, eventId, getFaceItem(faceId));
		}
		// The listener fires whether or not the update succeeded.
		sendListener(OnUpdateFaceEventListener.class, faceId, eventId, res.getBusiness());
	}

	/**
	 * Returns the first cached face with a matching id by linear scan, or null.
	 */
	private FaceInfo getFaceItem(String faceId) {
		if(_facedata!=null){
			for (int i = 0; i < _facedata.size(); i++) {
				FaceInfo item = _facedata.get(i);
				if (item.getFaceId().equals(faceId)) {
					return item;
				}
			}
		}

		return null;
	}

	@Override
	public void getFaceList(AifaceType type, String page, String count, String eventPush, int strangerTag) {
		PageListResponse res = AIFaceApi.getFaceList(accessToken, page, count, eventPush, strangerTag);
		// Paged results go only to the listener and do not touch the cache.
		sendListener(OnFacePageListListener.class, type, res.getDataList(), String.valueOf(res.getNextPage()), strangerTag);
	}

	@Override
	public void getFaceList(AifaceType type) {
		PageListResponse res = AIFaceApi.getFaceList(accessToken, "-1", "-1", null, 0);
		// This unfiltered list (page and count "-1") is the cache that getFaceItem searches.
		_facedata = res.getDataList();
		sendListener(OnFacePageListListener.class, type, _facedata, String.valueOf(res.getNextPage()), 0);
	}

	@Override
	public void getFaceEventList(String faceId, String page, String count) {
		// A null faceId keeps the previously remembered id.
		if (faceId != null) {
			mfaceId = faceId;
		}
		PageListResponse res = AIFaceApi.getFaceEventList(accessToken, faceId, null, page, count);
		// Code 1 delivers the event list; code 401416 is reported as a deleted face through a
		// FaceInfo carrying only the requested id; any other code goes to the error callback.
		if (res.getErrorCode() == 1) {
			sendListener(OnFaceEventListListener.class, res.getDataList(), faceId, String.valueOf(res.getNextPage()));
		} else if (res.getErrorCode() == 401416) {
			FaceInfo faceInfo=new FaceInfo();
			faceInfo.setFaceId(faceId);
			sendListener(OnDeleteFaceListener.class, faceInfo, res.getErrorCode());
		} else {
			sendListener(OnFaceEventListListener.class, faceId, res.getErrorCode());
		}
	}

	@Override
	public void deleteFaceInfo(String faceId) {
		CommonResponse res = AIFaceApi.deleteFaceInfo(accessToken, faceId);
		int resCode = res.getErrorCode();

		// Codes 1 and any other code other than 401416 both forward the response data; 401416
		// forwards a FaceInfo holding only the id.
		if (resCode == 1) {
			sendListener(OnDeleteFaceListener.class, res.getData(), resCode);
		} else if (resCode == 401416) {
			FaceInfo faceInfo=new FaceInfo();
			faceInfo.setFaceId(faceId);
			sendListener(OnDeleteFaceListener.class, faceInfo, res.getErrorCode());
		} else {
			sendListener(OnDeleteFaceListener.class, res.getData(), resCode);
		}
	}

	@Override
	public void changeFacePush(int eventPush, String faceId) {
		CommonResponse res = AIFaceApi.changeFacePush(accessToken, eventPush, faceId);
		sendListener(OnChangeFacePushListener.class, res.getData(), res.getErrorCode());
	}

	@Override
	public void deleteFaceEvent(String eventId, String deviceId) {
		CommonResponse res = AIFaceApi.deleteFaceEvent(accessToken, eventId, deviceId);
		if (res.getErrorCode() == 401416) {
			FaceInfo faceInfo=new FaceInfo();
			// This uses the faceId remembered by getFaceEventList, and it is null if no event list
			// was loaded yet.
			faceInfo.setFaceId(mfaceId);
			sendListener(OnDeleteFaceListener.class, faceInfo, res.getErrorCode());
		} else {
			sendListener(OnDeleteFaceEventListener.class, res);
		}
	}

	@Override
	public void getAiSocketHost() {
		AiSocketHostResponse res = AIFaceApi.getAiSocketHost(accessToken);
		sendListener(OnAiSocketHostListener.class, res.getBusiness(), res.getList(), res.getToken());
	}

	@Override
	public void OnLogoutEvent() {

	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.uid = uid;
		this.accessToken = accessToken;
	}

	@Override
	public void findFaceAlarmRecord(String deviceId, long time) {
		CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		// Nothing is sent to the listener when the camera is unknown or its data type is not 0.
		if (camLive != null && camLive.getDataType() == 0) {
			int bcsType = camLive.getConnectType();
			CamRecordListResponse res = null;
			long start = time;
			// Searches the window [time, time+30]; for example time 1000 asks for 1000 to 1030.
			long end = time + 30;

			// Connect type 2 selects apiGetLyyRecordList, and every other type selects the other
			// list call.
			if (bcsType != 2) {
				// Integer.parseInt of the decimal text throws NumberFormatException when the value
				// exceeds the int range.
				res = MimeCamApi.apiGetBaiduRecordList(deviceId, accessToken, Integer.parseInt(String.valueOf(start)),
						Integer.parseInt(String.valueOf(end)));
			} else {
				res = MimeCamApi.apiGetLyyRecordList(deviceId, accessToken, Integer.parseInt(String.valueOf(start)),
						Integer.parseInt(String.valueOf(end)));
			}

			boolean havevideo = haveVideo(res.getRecords(), time);
			sendListener(OnFaceAlarmDataListener.class, havevideo);
		}
	}

	@Override
	public void getMergeFaceList(String mergeId) {
		PageListResponse<FaceInfo> res = AIFaceApi.getMergeFaceList(accessToken, mergeId);
		// A null mergeId asks for the notice list and reads getList; otherwise the merge list is
		// read from getDataList.
		if (mergeId == null) {
			sendListener("onGetMergeFaceNoticeSuccess", OnGetMergeFaceNoticeListener.class, res.getList());
		} else {
			sendListener("onGetMergeFaceListSuccess", OnGetMergeFaceListListener.class, res.getDataList());
		}

	}

	@Override
	public void mergeFace(String faceId, List<FaceInfo> mlist) {
		CommonResponse res = AIFaceApi.mergeFace(accessToken, faceId);
		// Here any non-null error message counts as failure. Both the add-record listener and the
		// merge listener are notified, on failure and on success.
		if (res.getErrorMsg() != null) {
			sendListener(OnAddFaceRecordListener.class, res.getErrorCode(),mlist);
			sendListener("onMergeFaceError", OnMergeFaceListener.class, res.getErrorCode());
		} else {
			sendListener("onMergeFaceSuccess", OnMergeFaceListener.class, res.getData());
			sendListener(OnAddFaceRecordListener.class, res.getData());
		}

	}

	@Override
	public void updateFaceEvent(String faceId) {
		AIFaceApi.updateFaceEvent(accessToken, faceId);
	}

	@Override
	public void cancelMergeFace(String mergeId, List<FaceInfo> list) {
		AIFaceApi.cancelMergeFace(accessToken, mergeId);
		// The listener gets the caller's list only when it is non-null, whatever the response was.
		if (list != null) {
			sendListener(OnCancelMergeFaceListener.class, list);
		}

	}

	/**
	 * 是否有录像
	 *
	 * @param data
	 * @param starTime
	 * @return
	 */
	private boolean haveVideo(List<RecordItem> data, long starTime) {
		// Returns true when starTime lies before the start of any record or inside any record's
		// [start, end) range. For records [100,130), time 90 or 120 gives true, and time 130 gives
		// false.
		boolean to = false;
		if (data == null || data.size() == 0) {
			return to;
		}
		for (int i = 0; i < data.size(); i++) {
			RecordItem item = data.get(i);
			if (starTime < item.getStartSeconds()) {
				return true;
			}

			if (starTime >= item.getStartSeconds() && starTime < item.getEndSeconds()) {
				return true;
			}
		}
		return to;
	}

	@Override
	public void updateFaceDetectZone(String deviceId, String zone) {
		Response res = CamSettingApi.setAlarmZone(accessToken, "ai_face_detect_zone", deviceId, zone);
		// On success the applied zone is placed in the business error-message field, so the
		// listener receives it.
		if (res.isSuccess()) {
			res.getBusiness().setErrorMsg(zone);
		}
		sendListener(OnConfigAlarmZoneListener.class, deviceId, res.getBusiness());
	}

	@Override
	public void getAiServiceList() {
		AiServiceResponse res = AIFaceApi.getAiServiceList(accessToken);
		Business business = res.getBusiness();
		// The stored service list changes only on success, and the listener always fires.
		if (business.isSuccess()) {
			addAiServiceMap(res.getList());
		}
		sendListener(OnAiServiceListener.class, business);
	}

	@Override
	public void addAiService(String serviceName, String serviceUrl, String appKey, String secret, String remark) {
		Business business = AIFaceApi.addAiService(serviceName, serviceUrl, appKey, secret, remark).getBusiness();
		sendListener(OnAddAiServiceListener.class, business);
	}

	@Override
	public void getAiDeviceList(String listType, int page, int count, String keyword) {
		Business business = AIFaceApi.getAiDeviceList(listType, page, count, keyword, accessToken).getBusiness();
		sendListener(OnAiDeviceListListener.class, business);
	}

	@Override
	public List<AiService> getServiceList() {
		// Returns null if no list was stored for the current uid, for example after the uid
		// changed.
		synchronized (AIFaceBusImpl.class) {
			return mServiceMap.get(uid);
		}
	}

	private void addAiServiceMap(List<AiService> list) {
		// A null list or an empty uid leaves the map untouched.
		if (list == null || TextUtils.isEmpty(uid)) {
			return;
		}
		synchronized (AIFaceBusImpl.class) {
			// Clearing first keeps only the current uid's list.
			getServiceMap().clear();
			getServiceMap().put(uid, list);
		}
	}

	/**
	 * Recreates the map if it was ever set to null.
	 */
	private Map<String, List<AiService>> getServiceMap() {
		if (mServiceMap == null) {
			mServiceMap = new HashMap<>();
		}
		return mServiceMap;
	}
}
