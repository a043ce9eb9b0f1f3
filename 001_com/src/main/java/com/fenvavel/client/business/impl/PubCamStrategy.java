/*
 * Delegates every PubCamBus method to the object given to the constructor, changing only where the
 * void ones run. Getters such as getPubBanner return whatever the wrapped object holds at that
 * moment, so they show new data only after the listener or callback for the matching void call has
 * fired.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.PubCamBus;
import com.fenvavel.client.business.api.response.PubCamListResponse;
import com.fenvavel.client.listener.callback.GetBannerCallback;
import com.fenvavel.client.listener.callback.SameCityCallback;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.PublicBanner;
import com.fenvavel.client.model.RecommendList;

import java.util.List;

/**
 * Wraps a PubCamBus. Void calls run PubCamBusImpl on a background thread and answer through the
 * listeners; calls that return a value read the wrapped object directly.
 */
public class PubCamStrategy extends BaseBusinessStrategy implements PubCamBus {

	/**
	 * Also handed to the superclass; kept here with the PubCamBus type for the calls below.
	 */
	private PubCamBus mBusiness;

	public PubCamStrategy(PubCamBus business) {
		super(business);
		this.mBusiness = business;
	}

	@Override
	public CamLive getCamLive(String deviceId) {
		// With PubCamBusImpl this only searches loaded lists, so calling it on the caller's thread
		// makes no request.
		return mBusiness.getCamLive(deviceId);
	}

	@Override
	public CamLive getCamLive(String shareId, String uk) {
		// Not moved off the caller's thread, although PubCamBusImpl may make a server request here
		// when the camera is not loaded; searchPublicDevices below behaves the same way.
		return mBusiness.getCamLive(shareId, uk);
	}

	@Override
	public PubCamListResponse searchPublicDevices(String key, int page, int count) {
		return mBusiness.searchPublicDevices(key, page, count);
	}

	@Override
	public void syncBanner() {
		// Returns before the request finishes; the outcome arrives later through
		// OnPubBannerListener.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.syncBanner();
			}
		});
	}

	@Override
	public List<PublicBanner> getPubBanner() {
		return mBusiness.getPubBanner();
	}

	@Override
	public void getPubListCategory() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getPubListCategory();
			}
		});
	}

	@Override
	public List<Category> getPubCategory() {
		return mBusiness.getPubCategory();
	}

	@Override
	public void getRecommendCamList(final int categoryId) {
		// The parameters are final so the anonymous Runnable can capture them; the same holds for
		// every void method below.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getRecommendCamList(categoryId);
			}
		});
	}

	@Override
	public void getRecommendNextCamList(final int categoryId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getRecommendNextCamList(categoryId);
			}
		});
	}

	@Override
	public List<CamLive> getRecommendList(int categoryId) {
		return mBusiness.getRecommendList(categoryId);
	}

	@Override
	public void getCategoryCamList(final int categoryId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCategoryCamList(categoryId);
			}
		});
	}

	@Override
	public void getCategoryNextCamList(final int categoryId) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getCategoryNextCamList(categoryId);
			}
		});
	}

	@Override
	public List<CamLive> getCategoryIdCamList(int categoryId) {
		return mBusiness.getCategoryIdCamList(categoryId);
	}

	@Override
	public void getAllCategoryRecommendCamList() {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.getAllCategoryRecommendCamList();
			}
		});
	}

	@Override
	public List<RecommendList> getAllRecommendCamList() {
		return mBusiness.getAllRecommendCamList();
	}

	@Override
	public List<RecommendList> getAllEmptyCamList(List<Category> categories) {
		return mBusiness.getAllEmptyCamList(categories);
	}

	@Override
	public void fetchSameCityBanner(final GetBannerCallback callback) {
		// The callback is passed on unchanged; PubCamBusImpl posts its result to the main thread.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.fetchSameCityBanner(callback);
			}
		});
	}

	@Override
	public void fetchSameCityCams(final String province, final String city, final int page, final SameCityCallback callback) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.fetchSameCityCams(province, city, page, callback);
			}
		});
	}

	@Override
	public void fetchSubscriveCams(final int page) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.fetchSubscriveCams(page);
			}
		});
	}

	@Override
	public void fetchPlayHistory(final int page) {
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.fetchPlayHistory(page);
			}
		});
	}

	@Override
	public void dropPlayHistory(final String deviceId) {
		// The listener, not this method, reports whether the drop succeeded.
		execBackground(new Runnable() {
			@Override
			public void run() {
				mBusiness.dropPlayHistory(deviceId);
			}
		});
	}
}
