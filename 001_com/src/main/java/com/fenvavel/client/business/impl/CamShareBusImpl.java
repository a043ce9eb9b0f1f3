/*
 * Handles sharing work for own and granted cameras. Each remote operation calls CamShareApi, or
 * PubCamApi for camera meta, with the current accessToken. On success it updates local state or
 * publishes an event, and it then calls sendListener with the response's business result whether
 * or not the call succeeded. Two caches live here, grant users and locations, both keyed by device
 * id and each guarded by synchronizing on the map itself. Share and intro data are read from the
 * CamLive held by the mine-camera strategy instead. The token starts from the account auth
 * strategy and is replaced whenever an OnAccountTokenEvent arrives.
 */
package com.fenvavel.client.business.impl;

import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.BusinessService;
import com.fenvavel.client.business.api.CamShareApi;
import com.fenvavel.client.business.api.PubCamApi;
import com.fenvavel.client.business.api.response.CamMetaResponse;
import com.fenvavel.client.business.api.response.GetGrantCodeResponse;
import com.fenvavel.client.business.api.response.GrantInfoResponse;
import com.fenvavel.client.business.api.response.GrantUserListResponse;
import com.fenvavel.client.business.api.response.LocationResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnCancleSharedEvent;
import com.fenvavel.client.business.impl.event.OnCreateSharedEvent;
import com.fenvavel.client.business.impl.event.OnDropGrantCamEvent;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.listener.OnCamShareChangedListener;
import com.fenvavel.client.listener.OnUpdateUserRemarkName;
import com.fenvavel.client.listener.onGrantShareListener;
import com.fenvavel.client.business.impl.event.OnGrantShareEvent;
import com.fenvavel.client.listener.OnCancleShareListener;
import com.fenvavel.client.listener.OnDropGrantDeviceListener;
import com.fenvavel.client.listener.OnDropGrantUserListener;
import com.fenvavel.client.listener.OnDropLocationListener;
import com.fenvavel.client.listener.OnGetDevIntroListener;
import com.fenvavel.client.listener.OnGetGrantCodeListener;
import com.fenvavel.client.listener.OnGetGrantInfoListener;
import com.fenvavel.client.listener.OnGetLocationListener;
import com.fenvavel.client.listener.OnGrantUserListener;
import com.fenvavel.client.listener.OnUpdateLocationListener;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.model.GrantUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares of own cameras (shareType 1 public, 2 private), grant codes and granted users, and the
 * camera's location. A created or cancelled share is published as OnCreateSharedEvent /
 * OnCancleSharedEvent, which updates the camera in MineCamBusImpl.
 */
public class CamShareBusImpl extends BaseBusiness implements BusinessService, OnAccountTokenEvent {

	/**
	 * Read at the moment each API call is made. A token change therefore takes effect for the next
	 * call, not for one already in progress.
	 */
	private String accessToken;
	/**
	 * Per device id, holds the list from the last successful syncGrantUsers, later filtered by
	 * dropGrantUser or edited by updateGrantUserRemark. Every access holds this map's lock.
	 */
	private final Map<String, List<GrantUser>> grantUserMap = new HashMap<String, List<GrantUser>>();
	private final Map<String, CamLocation> locationMap = new HashMap<String, CamLocation>();

	/**
	 * Needs the account auth strategy from BusinessManager to exist already, because its token is
	 * read here before the event subscription is made.
	 */
	public CamShareBusImpl() {
		this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		subscribeEvent(OnAccountTokenEvent.class, this);
	}

	/**
	 * Only the access token is kept; uid and refreshToken are ignored here.
	 */
	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.accessToken = accessToken;
	}

	/**
	 * After the share is made, the camera is read again for its new shareid and uk.
	 */
	@Override
	public void createShare(String deviceId, String intro, int shareType, String location, int expiresIn, String password,
			long endTime) {
		// On success, the camera meta is read again with an empty shareId and uk. The event then
		// carries the new shareId and uk plus a password flag: a null or empty password gives 0,
		// and "abc" gives 1. No event is published when either call fails or the meta has no
		// CamLive, but the listener is sent in every case with the create call's business result.
		Response response = CamShareApi.apiCreateShare(accessToken, deviceId, intro, shareType, location, expiresIn, password,
				endTime);
		if (response.isSuccess()) {
			CamMetaResponse meta = PubCamApi.apiCamMeta(deviceId, accessToken, "", "");
			if (meta.isSuccess() && meta.getCamLive() != null) {
				CamLive live = meta.getCamLive();
				publishEvent(OnCreateSharedEvent.class, deviceId, shareType, live.getShareId(), live.getUk(),
						TextUtils.isEmpty(password) ? 0 : 1, endTime, expiresIn);
			}
		}
		sendListener(OnCamShareChangedListener.class, deviceId, response.getBusiness());
	}

	@Override
	public void cancleShare(String deviceId) {
		Response response = CamShareApi.apiCancelShare(accessToken, deviceId);
		if (response.isSuccess()) {
			publishEvent(OnCancleSharedEvent.class, deviceId);
		}
		// The listener's argument order puts the business result before deviceId, which differs
		// from OnCamShareChangedListener in createShare.
		sendListener(OnCancleShareListener.class, response.getBusiness(), deviceId);
	}

	@Override
	public String getPubShareLiveLink(String deviceId) {
		CamLive live = getCamLive(deviceId);
		// Returns an empty string when the mine-camera strategy has no CamLive for the device. The
		// last argument, 1 here and 2 in getPriShareLiveLink, matches the public and private
		// shareType values.
		return live == null ? "" : ServerUrls.getShareVideoUrl(live.getUk(), live.getShareId(), 1);
	}

	@Override
	public String getPriShareLiveLink(String deviceId) {
		CamLive live = getCamLive(deviceId);
		return live == null ? "" : ServerUrls.getShareVideoUrl(live.getUk(), live.getShareId(), 2);
	}

	@Override
	public CamLive getCamLive(String deviceId) {
		return BusinessManager.getMineCamStrategy().getCamLive(deviceId);
	}

	/**
	 * Reads the shared camera's intro into the own camera.
	 */
	@Override
	public void syncGetIntro(String deviceId, String shareId, String uk) {
		// The intro is copied only when the meta call succeeds with a CamLive and the device also
		// has a CamLive locally; otherwise nothing changes. The listener still gets the meta's
		// business result.
		CamMetaResponse meta = PubCamApi.apiCamMeta(deviceId, accessToken, shareId, uk);
		CamLive live = getCamLive(deviceId);
		if (meta.isSuccess() && meta.getCamLive() != null && live != null) {
			live.setIntro(meta.getCamLive().getIntro());
		}
		sendListener(OnGetDevIntroListener.class, meta.getBusiness());
	}

	@Override
	public void getGrantCode(String deviceId, int type) {
		GetGrantCodeResponse response = CamShareApi.apiGetGrantCode(accessToken, deviceId, type);
		// Nothing is cached: the code and its expiry go straight to the listener, along with the
		// device id.
		sendListener(OnGetGrantCodeListener.class, response.getBusiness(), deviceId, response.getCode(), response.getExpires());
	}

	/**
	 * The listener gets the granting user's name (empty when the code is not valid), the
	 * description of the granted cameras and their count.
	 */
	@Override
	public void getGrantInfo(String code) {
		GrantInfoResponse response = CamShareApi.apiGetGrantInfo(accessToken, code);
		sendListener(OnGetGrantInfoListener.class, response.getBusiness(), response.getUserName(), response.getDesc(),
				response.getCount());
	}

	@Override
	public void syncGrantUsers(String deviceId) {
		// A failed call leaves any earlier list in place. The listener's last argument is always 0
		// here.
		GrantUserListResponse response = CamShareApi.apiListGrantUser(accessToken, deviceId);
		if (response.isSuccess()) {
			synchronized (grantUserMap) {
				grantUserMap.put(deviceId, response.getList());
			}
		}
		sendListener(OnGrantUserListener.class, response.getBusiness(), deviceId, 0);
	}

	@Override
	public List<GrantUser> getGrantUser(String deviceId) {
		// Returns the cached list object itself. When the device has never been synced, it returns
		// a fresh empty list, which is not stored.
		synchronized (grantUserMap) {
			List<GrantUser> users = grantUserMap.get(deviceId);
			return users == null ? new ArrayList<GrantUser>() : users;
		}
	}

	@Override
	public void dropGrantUser(String deviceId, String uk) {
		// Builds a new list without every entry whose uk matches, instead of removing in place, so
		// lists already handed out by getGrantUser keep their old contents. For example, [A, B, A]
		// with uk A becomes [B]. uk must not be null, since uk.equals is called, and when there is
		// no cached list nothing changes.
		Response response = CamShareApi.apiDropGrantUser(accessToken, deviceId, uk);
		if (response.isSuccess()) {
			synchronized (grantUserMap) {
				List<GrantUser> users = grantUserMap.get(deviceId);
				if (users != null) {
					List<GrantUser> kept = new ArrayList<GrantUser>();
					for (int i = 0; i < users.size(); i++) {
						if (!uk.equals(users.get(i).getUk())) {
							kept.add(users.get(i));
						}
					}
					grantUserMap.put(deviceId, kept);
				}
			}
		}
		sendListener(OnDropGrantUserListener.class, response.getBusiness());
	}

	@Override
	public void updateGrantUserRemark(String deviceId, String uk, String remark) {
		// Unlike dropGrantUser, this edits the cached GrantUser objects in place, so lists already
		// returned by getGrantUser show the new remark. Every entry with the matching uk is
		// updated.
		Response response = CamShareApi.apiUpdateGrantUser(accessToken, deviceId, uk, remark);
		if (response.isSuccess()) {
			synchronized (grantUserMap) {
				List<GrantUser> users = grantUserMap.get(deviceId);
				for (int i = 0; users != null && i < users.size(); i++) {
					if (uk.equals(users.get(i).getUk())) {
						users.get(i).setRemarkName(remark);
					}
				}
			}
		}
		sendListener(OnUpdateUserRemarkName.class, response.getBusiness());
	}

	/**
	 * Accepts a received grant code; the granted camera list is then read again.
	 */
	@Override
	public void grantShare(String code) {
		// The CamLive is taken before the success check so the listener can get its deviceId and
		// uk, or empty strings when there is none. The event itself carries no data.
		CamMetaResponse response = CamShareApi.apiGrantShare(accessToken, code);
		CamLive live = response.getCamLive();
		if (response.isSuccess()) {
			publishEvent(OnGrantShareEvent.class);
		}
		sendListener(onGrantShareListener.class, response.getBusiness(), live == null ? "" : live.getDeviceId(),
				live == null ? "" : live.getUk());
	}

	/**
	 * Gives back a camera granted to this account.
	 */
	@Override
	public void dropGrantDevice(String deviceId) {
		Response response = CamShareApi.apiDropGrantDevice(accessToken, deviceId);
		if (response.isSuccess()) {
			// The event carries the business result as well as the device id.
			publishEvent(OnDropGrantCamEvent.class, deviceId, response.getBusiness());
		}
		sendListener(OnDropGrantDeviceListener.class, response.getBusiness());
	}

	@Override
	public void getLocation(String deviceId) {
		// Stores the returned location on success. Callers read it afterwards with
		// getCurrentLocation, which gives null for a device never fetched or after dropLocation.
		LocationResponse response = CamShareApi.apiGetLocation(accessToken, deviceId);
		if (response.isSuccess()) {
			synchronized (locationMap) {
				locationMap.put(deviceId, response.getCamLocation());
			}
		}
		sendListener(OnGetLocationListener.class, response.getBusiness());
	}

	@Override
	public CamLocation getCurrentLocation(String deviceId) {
		synchronized (locationMap) {
			return locationMap.get(deviceId);
		}
	}

	@Override
	public void updateLocation(String deviceId, String location) {
		LocationResponse response = CamShareApi.apiUpdateLocation(accessToken, deviceId, location);
		if (response.isSuccess()) {
			synchronized (locationMap) {
				locationMap.put(deviceId, response.getCamLocation());
			}
		}
		// The listener receives response.getCamLocation() even when the update failed, so it has
		// to check the business result before using that location.
		sendListener(OnUpdateLocationListener.class, response.getBusiness(), response.getCamLocation());
	}

	@Override
	public void dropLocation(String deviceId) {
		Response response = CamShareApi.apiDropLocation(accessToken, deviceId);
		if (response.isSuccess()) {
			synchronized (locationMap) {
				locationMap.remove(deviceId);
			}
		}
		sendListener(OnDropLocationListener.class, response.getBusiness());
	}

	/**
	 * The location as the server keeps it (CamLocationConverter keys).
	 */
	@Override
	public String getJsonLocation(double latitude, double longitude, String address, String name) {
		// JSONObject.put throws JSONException for a NaN or infinite double. For example, a NaN
		// latitude skips every later put, and "{}" is returned after the stack trace is printed.
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("address", address);
			json.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
