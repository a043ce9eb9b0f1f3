/*
 * Turns each camera control call into one blocking server request that carries the current access
 * token, then reports the outcome through sendListener; no call returns a result to its caller.
 * The token is read at construction and replaced on every OnAccountTokenEvent. Every kind of move
 * ends in sendMove, which maps the server's result to a direction code. Preset lists are cached in
 * presetMap: getListPreset replaces a device's list, drop and rename edit the cached list once the
 * server accepts them, and getCamPreset hands out copies. Every access to presetMap holds the
 * map's own lock.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CloudBusiness;
import com.fenvavel.client.business.api.CloudPlatformApi;
import com.fenvavel.client.business.api.response.CloudMoveResponse;
import com.fenvavel.client.business.api.response.CloudPlatResponse;
import com.fenvavel.client.business.api.response.ListPresetResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.listener.OnAddPresetListener;
import com.fenvavel.client.listener.OnCheckIsRotateListener;
import com.fenvavel.client.listener.OnCloudMoveListener;
import com.fenvavel.client.listener.OnDropPresetListener;
import com.fenvavel.client.listener.OnListPresetListener;
import com.fenvavel.client.listener.OnUpdatePresetTitleListener;
import com.fenvavel.client.model.CloudPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pan/tilt of a camera through the server. A move answers with the edge the camera has reached:
 * OnCloudMoveListener gets 2 at the left end, 1 at the right end, 0 otherwise. Presets are kept
 * per camera as last listed.
 */
public class CloudPlatformBusImpl extends BaseBusiness implements CloudBusiness, OnAccountTokenEvent {

	private String accessToken;
	/**
	 * Keyed by device id. Holds the list from the last successful getListPreset, or an empty list
	 * that livePreset creates on first touch. Lock the map itself before reading or changing any
	 * list in it.
	 */
	private final Map<String, List<CloudPosition>> presetMap = new HashMap<String, List<CloudPosition>>();

	public CloudPlatformBusImpl() {
		this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		// Once registered, each token refresh changes accessToken for later requests; a request
		// already built keeps the token it was given.
		subscribeEvent(OnAccountTokenEvent.class, this);
	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Moves the view centre (xCenter, yCenter) towards the tapped point (targetX, targetY).
	 */
	@Override
	public void cloudMove(String deviceId, int targetX, int targetY, int xCenter, int yCenter, boolean isAuth) {
		// The server gets only the offset from the centre: target (400, 300) with centre (320,
		// 240) sends dx 80, dy 60.
		sendMove(CloudPlatformApi.apiMove(accessToken, deviceId, targetX - xCenter, targetY - yCenter));
	}

	@Override
	public void outSideCloudMove(String deviceId, String direction, int step) {
		// Sends a delay of 0; outSideCloudMoveFirst sends the same request with the caller's
		// delay.
		sendMove(CloudPlatformApi.apiMoveDirection(accessToken, deviceId, direction, step, 0));
	}

	@Override
	public void outSideCloudMoveFirst(String deviceId, int delay, String direction, int step) {
		sendMove(CloudPlatformApi.apiMoveDirection(accessToken, deviceId, direction, step, delay));
	}

	@Override
	public void startCloudRotate(String deviceId, boolean isAuth) {
		rotate(deviceId, true, isAuth);
	}

	@Override
	public void stopCloudRotate(String deviceId, boolean isAuth) {
		rotate(deviceId, false, isAuth);
	}

	/**
	 * Shared by start and stop. On success the listener gets the platform state that checkIsRotate
	 * reads back, not an assumed one. On failure it gets the error with a null state.
	 */
	private void rotate(String deviceId, boolean start, boolean isAuth) {
		Response response = CloudPlatformApi.apiRotate(accessToken, deviceId, start);
		if (response.isSuccess()) {
			checkIsRotate(deviceId, isAuth);
		} else {
			sendListener(OnCheckIsRotateListener.class, response.getBusiness(), null);
		}
	}

	@Override
	public void checkIsRotate(String deviceId, boolean isAuth) {
		CloudPlatResponse response = CloudPlatformApi.apiGetPlatInfo(accessToken, deviceId);
		sendListener(OnCheckIsRotateListener.class, response.getBusiness(), response.getCloudPlat());
	}

	@Override
	public void addPreset(String deviceId, int preset, String title) {
		Response response = CloudPlatformApi.apiAddPreset(accessToken, deviceId, preset, title);
		// The cache is not touched, so the new preset appears in getCamPreset only after a later
		// getListPreset succeeds.
		sendListener(OnAddPresetListener.class, response.getBusiness(), preset);
	}

	@Override
	public void dropPreset(String deviceId, int preset) {
		Response response = CloudPlatformApi.apiDropPreset(accessToken, deviceId, preset);
		if (response.isSuccess()) {
			// Removes only the first cached entry with that preset number. The listener is called
			// whether or not the server accepted the drop.
			synchronized (presetMap) {
				List<CloudPosition> positions = livePreset(deviceId);
				for (int i = 0; i < positions.size(); i++) {
					if (positions.get(i).getPreset() == preset) {
						positions.remove(i);
						break;
					}
				}
			}
		}
		sendListener(OnDropPresetListener.class, response.getBusiness());
	}

	@Override
	public void updatePresetTitle(String deviceId, int preset, String title) {
		Response response = CloudPlatformApi.apiUpdatePreset(accessToken, deviceId, preset, title);
		if (response.isSuccess()) {
			synchronized (presetMap) {
				// Renames every cached entry with that number. The CloudPosition objects are
				// shared with copies taken by getCamPreset since the last refresh, so those copies
				// see the new title too.
				for (CloudPosition position : livePreset(deviceId)) {
					if (position.getPreset() == preset) {
						position.setTitle(title);
					}
				}
			}
		}
		sendListener(OnUpdatePresetTitleListener.class, response.getBusiness());
	}

	/**
	 * preset is passed back unchanged: the preset the caller waits for, or -1 for a plain refresh.
	 */
	@Override
	public void getListPreset(String deviceId, int preset) {
		ListPresetResponse response = CloudPlatformApi.apiListPreset(accessToken, deviceId);
		if (response.isSuccess()) {
			synchronized (presetMap) {
				// The server's list replaces the cached one. On failure the old list stays, and
				// that old list is what the listener receives.
				presetMap.put(deviceId, response.getList());
			}
		}
		List<CloudPosition> positions = getCamPreset(deviceId);
		// The list size goes along with the list, so an empty result reports 0.
		sendListener(OnListPresetListener.class, response.getBusiness(), positions, positions.size(), preset);
	}

	@Override
	public List<CloudPosition> getCamPreset(String deviceId) {
		synchronized (presetMap) {
			// Returns a copy, so callers may iterate or change the list without holding the lock.
			// The CloudPosition elements are the same objects as in the cache.
			return new ArrayList<CloudPosition>(livePreset(deviceId));
		}
	}

	private List<CloudPosition> livePreset(String deviceId) {
		synchronized (presetMap) {
			// An unknown device gets an empty list stored for it, so callers never get null and
			// may edit the result in place. The lock is reentrant, so callers that already hold
			// presetMap can call this.
			List<CloudPosition> positions = presetMap.get(deviceId);
			if (positions == null) {
				positions = new ArrayList<CloudPosition>();
				presetMap.put(deviceId, positions);
			}
			return positions;
		}
	}

	@Override
	public void cloudMovePreset(String deviceId, int preset, boolean isAuth) {
		sendMove(CloudPlatformApi.apiMovePreset(accessToken, deviceId, preset));
	}

	private void sendMove(CloudMoveResponse response) {
		int direction = 0;
		// Comparing from the constant side means a null result maps to 0, like any other unmatched
		// value.
		if ("left".equals(response.getResult())) {
			direction = 2;
		} else if ("right".equals(response.getResult())) {
			direction = 1;
		}
		sendListener(OnCloudMoveListener.class, response.getBusiness(), direction);
	}
}
