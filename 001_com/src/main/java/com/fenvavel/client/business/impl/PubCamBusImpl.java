/*
 * Fetches public-camera data from the server through PubCamApi with the current access token,
 * keeps the results in memory and reports outcomes through listeners or callbacks. Recommend and
 * category lists live in two maps keyed by category id; loadPage fills them and records in pageMap
 * the last page loaded, which nextPage turns into the following request. Cameras from searches,
 * share lookups, same-city lists and subscriptions go into otherList, and getAllCam merges
 * everything so both getCamLive lookups search one snapshot. Every method here runs its requests
 * on the calling thread.
 */
package com.fenvavel.client.business.impl;

import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.PubCamBus;
import com.fenvavel.client.business.api.PubCamApi;
import com.fenvavel.client.business.api.response.CamMetaResponse;
import com.fenvavel.client.business.api.response.CategoryListResponse;
import com.fenvavel.client.business.api.response.GetBannerResponse;
import com.fenvavel.client.business.api.response.PlayHistoryResponse;
import com.fenvavel.client.business.api.response.PubCamListResponse;
import com.fenvavel.client.business.api.response.PublicBannerResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.listener.OnAllRecommendCamListListener;
import com.fenvavel.client.listener.OnCategoryCamListListener;
import com.fenvavel.client.listener.OnDropPlayHistoryListener;
import com.fenvavel.client.listener.OnPubBannerListener;
import com.fenvavel.client.listener.OnPubListCategoryListener;
import com.fenvavel.client.listener.OnPubsPlayHistoryCamListener;
import com.fenvavel.client.listener.OnPubsSubscriveCamListener;
import com.fenvavel.client.listener.OnRecommendCamListListener;
import com.fenvavel.client.listener.callback.GetBannerCallback;
import com.fenvavel.client.listener.callback.SameCityCallback;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Category;
import com.fenvavel.client.model.PublicBanner;
import com.fenvavel.client.model.RecommendList;
import com.fenvavel.client.model.constant.SameCityCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The public square. Lists are kept per category id; a "next" call fetches the page after the
 * last one loaded: a category's page is appended, a recommend page (换一换) takes the place of the
 * batch shown, and after the server's last recommend page the next one is page 1 again. The list
 * calls answer with the next page number, or -1 when the last page has come.
 */
public class PubCamBusImpl extends BaseBusiness implements PubCamBus, OnAccountTokenEvent {

	/**
	 * Page size for every list request except searchPublicDevices, which takes the caller's count.
	 */
	private static final int PAGE_COUNT = 20;
	/**
	 * These strings are sent to the server and also prefix the pageMap keys, e.g. "recommend" with
	 * category 12 gives "recommend12".
	 */
	static final String TYPE_RECOMMEND = "recommend";
	static final String TYPE_CATEGORY = "category";

	/**
	 * Replaced by onTokenChanged, so requests made after a token change use the new token.
	 */
	private String accessToken;
	/**
	 * banners and categories are replaced whole after a successful request and keep their old
	 * contents when one fails.
	 */
	private List<PublicBanner> banners = new ArrayList<PublicBanner>();
	private List<Category> categories = new ArrayList<Category>();
	private final Map<Integer, List<CamLive>> recommendMap = new HashMap<Integer, List<CamLive>>();
	private final Map<Integer, List<CamLive>> categoryMap = new HashMap<Integer, List<CamLive>>();
	private final Map<String, Integer> pageMap = new HashMap<String, Integer>();
	/**
	 * Within this class it is only added to, never cleared; lookups take the first matching camera
	 * in it.
	 */
	private final List<CamLive> otherList = new ArrayList<CamLive>();

	public PubCamBusImpl() {
		// Takes the token current at construction, then subscribes so that later changes reach
		// onTokenChanged.
		this.accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
		subscribeEvent(OnAccountTokenEvent.class, this);
	}

	@Override
	public void onTokenChanged(String uid, String accessToken, String refreshToken) {
		this.accessToken = accessToken;
	}

	@Override
	public CamLive getCamLive(String deviceId) {
		// Searches a merged copy in the order recommend, category, other lists and returns the
		// first camera with that device id; it makes no server call and gives null when none is
		// loaded.
		for (CamLive live : getAllCam()) {
			if (TextUtils.equals(deviceId, live.getDeviceId())) {
				return live;
			}
		}
		return null;
	}

	/**
	 * Looks in the loaded lists first, then asks the server for the shared camera.
	 */
	@Override
	public CamLive getCamLive(String shareId, String uk) {
		for (CamLive live : getAllCam()) {
			if (TextUtils.equals(live.getShareId(), shareId) && TextUtils.equals(live.getUk(), uk)) {
				return live;
			}
		}
		// This request runs on the caller's thread; a camera found is added to otherList so the
		// next lookup for it is answered from memory.
		CamMetaResponse response = PubCamApi.apiCamMeta("", accessToken, shareId, uk);
		if (response.isSuccess() && response.getCamLive() != null) {
			synchronized (otherList) {
				otherList.add(response.getCamLive());
			}
			return response.getCamLive();
		}
		return null;
	}

	@Override
	public PubCamListResponse searchPublicDevices(String key, int page, int count) {
		// Unlike the other lists, the response is returned to the caller, not sent to a listener;
		// successful results are also kept in otherList for getCamLive.
		PubCamListResponse response = PubCamApi.apiSearchPublic(accessToken, key, page, count);
		if (response.isSuccess()) {
			synchronized (otherList) {
				otherList.addAll(response.getList());
			}
		}
		return response;
	}

	@Override
	public void syncBanner() {
		PublicBannerResponse response = PubCamApi.apiPubBanner(accessToken);
		if (response.isSuccess()) {
			banners = response.getList();
		}
		// The listener gets the business result whether or not the request succeeded; after a
		// failure getPubBanner still returns the previous banners.
		sendListener(OnPubBannerListener.class, response.getBusiness());
	}

	@Override
	public List<PublicBanner> getPubBanner() {
		return banners;
	}

	@Override
	public void getPubListCategory() {
		CategoryListResponse response = PubCamApi.apiPubCategoryList(accessToken);
		if (response.isSuccess()) {
			categories = response.getCategoryList();
		}
		sendListener(OnPubListCategoryListener.class, response.getBusiness());
	}

	@Override
	public List<Category> getPubCategory() {
		return categories;
	}

	@Override
	public void getRecommendCamList(int categoryId) {
		// Always requests page 1, which replaces the category's stored recommend list.
		sendListener(OnRecommendCamListListener.class, loadPage(TYPE_RECOMMEND, recommendMap, categoryId, 1).getBusiness());
	}

	@Override
	public void getRecommendNextCamList(int categoryId) {
		// Example: after page 2 was loaded nextPage gives 3; after a recommend list that wrapped
		// (stored 0) it gives 1.
		sendListener(OnRecommendCamListListener.class, loadPage(TYPE_RECOMMEND, recommendMap, categoryId,
				nextPage(TYPE_RECOMMEND, categoryId)).getBusiness());
	}

	@Override
	public List<CamLive> getRecommendList(int categoryId) {
		// Returns the stored list itself, or null if nothing was loaded for this id.
		return recommendMap.get(categoryId);
	}

	@Override
	public void getCategoryCamList(int categoryId) {
		sendListener(OnCategoryCamListListener.class, loadPage(TYPE_CATEGORY, categoryMap, categoryId, 1).getBusiness());
	}

	@Override
	public void getCategoryNextCamList(int categoryId) {
		sendListener(OnCategoryCamListListener.class, loadPage(TYPE_CATEGORY, categoryMap, categoryId,
				nextPage(TYPE_CATEGORY, categoryId)).getBusiness());
	}

	@Override
	public List<CamLive> getCategoryIdCamList(int categoryId) {
		return categoryMap.get(categoryId);
	}

	/**
	 * Loads the first recommended page of every category, then tells the listeners once.
	 */
	@Override
	public void getAllCategoryRecommendCamList() {
		for (Category category : new ArrayList<Category>(categories)) {
			// A failed page for one category is ignored and the loop goes on with the next
			// category.
			loadPage(TYPE_RECOMMEND, recommendMap, category.getCategoryId(), 1);
		}
		// The listener gets no result code, only the signal that every request has finished.
		sendListener(OnAllRecommendCamListListener.class);
	}

	@Override
	public List<RecommendList> getAllRecommendCamList() {
		List<RecommendList> lists = new ArrayList<RecommendList>();
		for (Category category : categories) {
			List<CamLive> lives = recommendMap.get(category.getCategoryId());
			// Categories with no loaded or an empty recommend list are left out, so the result can
			// be shorter than categories; order follows categories.
			if (lives != null && lives.size() > 0) {
				lists.add(new RecommendList(category.getCategoryId(), category.getCategoryName(), lives));
			}
		}
		return lists;
	}

	@Override
	public List<RecommendList> getAllEmptyCamList(List<Category> categories) {
		List<RecommendList> lists = new ArrayList<RecommendList>();
		// Uses the parameter, which hides the field, and gives each category a new empty list;
		// nothing is stored.
		for (Category category : categories) {
			lists.add(new RecommendList(category.getCategoryId(), category.getCategoryName(), new ArrayList<CamLive>()));
		}
		return lists;
	}

	@Override
	public void fetchSameCityBanner(GetBannerCallback callback) {
		// The request runs on the calling thread; only the callback is posted to the main thread.
		GetBannerResponse response = PubCamApi.apiSameCityBanner(accessToken);
		ErmuApplication.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.callBanners(response.getBusiness(), response.getList());
			}
		});
	}

	/**
	 * The province cameras and the city cameras of one page, by SameCityCategory; the callback runs on the main thread.
	 */
	@Override
	public void fetchSameCityCams(String province, String city, int page, SameCityCallback callback) {
		PubCamListResponse provinceResponse = PubCamApi.apiSameCityList(accessToken, province, "", page, PAGE_COUNT);
		PubCamListResponse cityResponse = PubCamApi.apiSameCityList(accessToken, province, city, page, PAGE_COUNT);
		Map<SameCityCategory, List<CamLive>> camMap = new HashMap<SameCityCategory, List<CamLive>>();
		// camMap is filled only when both requests succeed; otherwise the callback gets an empty
		// map.
		if (provinceResponse.isSuccess() && cityResponse.isSuccess()) {
			camMap.put(SameCityCategory.PROVINCE, provinceResponse.getList());
			camMap.put(SameCityCategory.CITY, cityResponse.getList());
			synchronized (otherList) {
				otherList.addAll(provinceResponse.getList());
				otherList.addAll(cityResponse.getList());
			}
		}
		// Reports the city result when the province request succeeded and the province failure
		// otherwise, so a failure of either request reaches the callback.
		PubCamListResponse response = provinceResponse.isSuccess() ? cityResponse : provinceResponse;
		// Example: page 2 with next pages 3 (province) and 2 (city) gives more = true and a next
		// page of 3; if both are 2 or less the callback gets -1.
		boolean more = provinceResponse.getNextPageNum() > page || cityResponse.getNextPageNum() > page;
		ErmuApplication.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.callSameCityCams(response.getBusiness(), more ? page + 1 : -1, camMap);
			}
		});
	}

	@Override
	public void fetchSubscriveCams(int page) {
		PubCamListResponse response = PubCamApi.apiSubscribeList(accessToken, page, PAGE_COUNT);
		// On failure an empty list goes out with the failure result; the next page is the server's
		// only when it is above the requested one, e.g. page 1 with next 2 gives 2, with next 1
		// gives -1.
		List<CamLive> list = response.isSuccess() ? response.getList() : new ArrayList<CamLive>();
		synchronized (otherList) {
			otherList.addAll(list);
		}
		sendListener(OnPubsSubscriveCamListener.class, response.getBusiness(),
				response.getNextPageNum() > page ? response.getNextPageNum() : -1, list);
	}

	@Override
	public void fetchPlayHistory(int page) {
		PlayHistoryResponse response = PubCamApi.apiPlayHistory(accessToken, page, PAGE_COUNT);
		// Same next-page rule as fetchSubscriveCams; history cameras are not added to otherList,
		// so this call does not make them findable by getCamLive.
		sendListener(OnPubsPlayHistoryCamListener.class, response.getBusiness(),
				response.getNextPageNum() > page ? response.getNextPageNum() : -1, response.getList());
	}

	@Override
	public void dropPlayHistory(String deviceId) {
		Response response = PubCamApi.apiDropPlayHistory(accessToken, deviceId);
		// deviceId goes back with the result, so the listener knows which entry the request was
		// for, also when it failed.
		sendListener(OnDropPlayHistoryListener.class, response.getBusiness(), deviceId);
	}

	/**
	 * Page 1 replaces the stored list, later pages are appended; a recommend page always replaces it.
	 */
	private PubCamListResponse loadPage(String type, Map<Integer, List<CamLive>> map, int categoryId, int page) {
		// Example of the page bookkeeping: recommend page 3 answered with next page 3 stores 0 in
		// pageMap, so nextPage asks for 1; category page 2 stores 2 whatever next page the server
		// gives. On failure nothing is stored and pageMap keeps its value, so a "next" call
		// repeats the same page.
		PubCamListResponse response = PubCamApi.apiPubList(accessToken, type, categoryId, page, PAGE_COUNT);
		if (response.isSuccess()) {
			synchronized (map) {
				// Locks the map so getAllCam never copies it while an entry is swapped or filled.
				List<CamLive> list = map.get(categoryId);
				// a recommend page (换一换) replaces the batch shown instead of being appended to it
				if (list == null || page == 1 || TYPE_RECOMMEND.equals(type)) {
					// A new list is put into the map instead of clearing the old one, so a list
					// handed out earlier by getRecommendList or getCategoryIdCamList keeps its old
					// contents.
					list = new ArrayList<CamLive>();
					map.put(categoryId, list);
				}
				list.addAll(response.getList());
			}
			// after the server's last recommend page, 换一换 begins again at page 1
			pageMap.put(type + categoryId, TYPE_RECOMMEND.equals(type) && response.getNextPageNum() <= page ? 0 : page);
		}
		return response;
	}

	private int nextPage(String type, int categoryId) {
		Integer page = pageMap.get(type + categoryId);
		// With no record yet the answer is 1, so a "next" call before any load acts like a
		// first-page load.
		return page == null ? 1 : page + 1;
	}

	private List<CamLive> getAllCam() {
		// Copies each collection under its own lock so callers iterate a snapshot; a camera held
		// in several lists appears more than once, and getCamLive takes the first copy.
		List<CamLive> list = new ArrayList<CamLive>();
		synchronized (recommendMap) {
			for (List<CamLive> lives : recommendMap.values()) {
				list.addAll(lives);
			}
		}
		synchronized (categoryMap) {
			for (List<CamLive> lives : categoryMap.values()) {
				list.addAll(lives);
			}
		}
		synchronized (otherList) {
			list.addAll(otherList);
		}
		return list;
	}
}
