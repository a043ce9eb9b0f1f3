/*
 * Keeps the user's stored public cameras and their comment lists in step with the server through
 * PubCamApi, using the access token it follows from OnAccountTokenEvent. store and unStore call
 * the server, update the public strategy's copy of the camera and this class's cache, publish an
 * internal event on success and always answer the screens with the response's business result.
 * Comment lists hit the server only until one read for a camera succeeds.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamCommentBus;
import com.fenvavel.client.business.api.PubCamApi;
import com.fenvavel.client.business.api.response.CamMetaResponse;
import com.fenvavel.client.business.api.response.CommentListResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnStoreCamEvent;
import com.fenvavel.client.business.impl.event.OnUnStoreCamEvent;
import com.fenvavel.client.listener.OnStoreSuccessListener;
import com.fenvavel.client.listener.OnUnStoreSuccessListener;
import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.model.CamLive;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscribing (storing) public cameras and their comments. A stored camera is kept so the player
 * can find it; comments are fetched once per camera and then read from memory.
 */
public class CamCommentImpl extends BaseBusiness implements CamCommentBus, OnAccountTokenEvent {

	/**
	 * Read in the constructor and replaced on each token change; each API call sends the value
	 * current at that moment.
	 */
	private String accessToken;
	private final Map<String, CamLive> camMap = new HashMap<String, CamLive>();
	private final Map<String, List<CamCommentParent>> commentMap = new HashMap<String, List<CamCommentParent>>();

	public CamCommentImpl() {
		// Taking the token here covers the time before the first token event arrives.
		this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		subscribeEvent(OnAccountTokenEvent.class, this);
	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.accessToken = accessToken;
	}

	@Override
	public void store(String shareId, String uk, String deviceId) {
		Response response = PubCamApi.apiStore(accessToken, shareId, uk);
		if (response.isSuccess()) {
			// Metadata is fetched only after the store succeeded; if this read fails the store
			// still counts and the camera is just not cached.
			CamMetaResponse meta = PubCamApi.apiCamMeta(deviceId, accessToken, shareId, uk);
			if (meta.isSuccess() && meta.getCamLive() != null) {
				synchronized (camMap) {
					camMap.put(deviceId, meta.getCamLive());
				}
			}
			setPubStoreStatus(deviceId, 1);
			publishEvent(OnStoreCamEvent.class, shareId, uk);
		}
		// Sent on failure too, so the screen always gets an answer carrying the business result
		// and the device id.
		sendListener(OnStoreSuccessListener.class, response.getBusiness(), deviceId);
	}

	@Override
	public void unStore(String shareId, String uk, String deviceId) {
		Response response = PubCamApi.apiUnStore(accessToken, shareId, uk);
		if (response.isSuccess()) {
			setPubStoreStatus(deviceId, 0);
			synchronized (camMap) {
				// Only a camera already cached is marked with status 0; it stays in the map, so
				// getCacheCamLive still returns it afterwards.
				CamLive cached = camMap.get(deviceId);
				if (cached != null) {
					cached.setStoreStatus(0);
				}
			}
			publishEvent(OnUnStoreCamEvent.class, shareId, uk);
		}
		sendListener(OnUnStoreSuccessListener.class, response.getBusiness(), deviceId);
	}

	/** The stored state of the public lists' copy of the camera, which their rows read back. */
	private void setPubStoreStatus(String deviceId, int status) {
		CamLive live = BusinessManager.getPubCamStrategy().getCamLive(deviceId);
		if (live != null) {
			live.setStoreStatus(status);
		}
	}

	@Override
	public List<CamCommentParent> getCommentList(String deviceId) {
		// The check, fetch and put all run under one lock, so while one camera's list is being
		// fetched every other caller waits.
		synchronized (commentMap) {
			if (!commentMap.containsKey(deviceId)) {
				CommentListResponse response = PubCamApi.apiCommentList(accessToken, deviceId);
				// A failed read is returned but not cached, so the next call asks the server
				// again; a successful list, even an empty one, is kept from then on.
				if (!response.isSuccess()) {
					return response.getList();
				}
				commentMap.put(deviceId, response.getList());
			}
			return commentMap.get(deviceId);
		}
	}

	@Override
	public CamLive getCacheCamLive(String deviceId) {
		synchronized (camMap) {
			return camMap.get(deviceId);
		}
	}
}
