/*
 * Public-camera features built on two injected services. PubCamService handles public listings,
 * banners, categories, comments and subscriptions. MimeCamService handles play history. Recommend,
 * category, search and same-city listings all funnel into pubList, which passes null for every
 * filter a caller does not use. Every method parses the reply string into a typed response and, on
 * exception, logs and returns the error form.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.MimeCamService;
import com.fenvavel.apiservice.service.PubCamService;
import com.fenvavel.client.business.api.response.CamMetaResponse;
import com.fenvavel.client.business.api.response.CategoryListResponse;
import com.fenvavel.client.business.api.response.CommentListResponse;
import com.fenvavel.client.business.api.response.GetBannerResponse;
import com.fenvavel.client.business.api.response.PlayHistoryResponse;
import com.fenvavel.client.business.api.response.PubCamListResponse;
import com.fenvavel.client.business.api.response.PublicBannerResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.util.Logger;

import javax.inject.Inject;

/**
 * @类名<br> PubCamApi.java
 * @描述<br> 公开摄像机
 */
public class PubCamApi extends BaseHttpApi {

	/**
	 * Service for the public endpoints; a null value turns every call into an error response.
	 */
	@Inject
	static PubCamService mApiService;

	/**
	 * A second service used only for play history.
	 */
	@Inject
	static MimeCamService mMimeCamService;

	/**
	 * 摄像头实时信息; 公开摄像机带shareid和uk
	 */
	public static CamMetaResponse apiCamMeta(String deviceId, String accessToken, String shareId, String uk) {
		CamMetaResponse response;
		try {
			// For own cameras shareId and uk may be null; public cameras supply both.
			response = CamMetaResponse.parseResponse(mApiService.getCamMeta("meta", deviceId, accessToken, shareId, uk));
		} catch (Exception e) {
			Logger.warn("apiCamMeta:" + e);
			response = CamMetaResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 公开摄像机列表, type = recommend | category
	 */
	public static PubCamListResponse apiPubList(String accessToken, String type, int categoryId, int page, int count) {
		// The type string is sent as the orderby argument and categoryId is autoboxed, so category
		// 0 is still sent as 0, not null.
		return pubList(accessToken, type, categoryId, null, null, null, page, count);
	}

	/**
	 * 搜索公开摄像机
	 */
	public static PubCamListResponse apiSearchPublic(String accessToken, String keyword, int page, int count) {
		// Category and ordering are null here, so only the keyword filters.
		return pubList(accessToken, null, null, keyword, null, null, page, count);
	}

	/**
	 * 同城摄像机; city为空时为全省
	 */
	public static PubCamListResponse apiSameCityList(String accessToken, String province, String city, int page,
			int count) {
		// Province and city are passed through; a null city widens the result to the whole
		// province.
		return pubList(accessToken, null, null, null, province, city, page, count);
	}

	/**
	 * category is an Integer so callers can leave it out with null. All three callers log failures
	 * under "listshare".
	 */
	private static PubCamListResponse pubList(String accessToken, String orderby, Integer category, String keyword,
			String province, String city, int page, int count) {
		try {
			return PubCamListResponse.parseResponse(mApiService.getPubList("listshare", accessToken, orderby, category,
					keyword, province, city, page, count));
		} catch (Exception e) {
			Logger.warn("listshare:" + e);
			return PubCamListResponse.parseResponseError(e);
		}
	}

	/**
	 * 我订阅的摄像机
	 */
	public static PubCamListResponse apiSubscribeList(String accessToken, int page, int count) {
		try {
			// The same list method with the listsubscribe endpoint and every filter null, so only
			// page and count apply.
			return PubCamListResponse.parseResponse(mApiService.getPubList("listsubscribe", accessToken, null, null, null,
					null, null, page, count));
		} catch (Exception e) {
			Logger.warn("apiSubscribeList:" + e);
			return PubCamListResponse.parseResponseError(e);
		}
	}

	public static PublicBannerResponse apiPubBanner(String accessToken) {
		try {
			// The same listbanner endpoint as the city banner, with the "pub" type, parsed as
			// PublicBannerResponse.
			return PublicBannerResponse.parseResponse(mApiService.getPubInfo("listbanner", accessToken, "pub", null));
		} catch (Exception e) {
			Logger.warn("apiPubBanner:" + e);
			return PublicBannerResponse.parseResponseError(e);
		}
	}

	public static GetBannerResponse apiSameCityBanner(String accessToken) {
		try {
			// The "city" type selects the same-city banners, parsed into a different response
			// class than the public banners.
			return GetBannerResponse.parseResponse(mApiService.getPubInfo("listbanner", accessToken, "city", null));
		} catch (Exception e) {
			Logger.warn("apiSameCityBanner:" + e);
			return GetBannerResponse.parseResponseError(e);
		}
	}

	public static CategoryListResponse apiPubCategoryList(String accessToken) {
		try {
			// No type or device is sent for the category list.
			return CategoryListResponse.parseResponse(mApiService.getPubInfo("listsharecategory", accessToken, null, null));
		} catch (Exception e) {
			Logger.warn("apiPubCategoryList:" + e);
			return CategoryListResponse.parseResponseError(e);
		}
	}

	public static CommentListResponse apiCommentList(String accessToken, String deviceId) {
		try {
			// The device id goes in the last slot of getPubInfo, which the banner calls leave
			// null.
			return CommentListResponse.parseResponse(mApiService.getPubInfo("listcomment", accessToken, null, deviceId));
		} catch (Exception e) {
			Logger.warn("apiCommentList:" + e);
			return CommentListResponse.parseResponseError(e);
		}
	}

	/**
	 * 订阅
	 */
	public static Response apiStore(String accessToken, String shareId, String uk) {
		return subscribe("subscribe", accessToken, shareId, uk);
	}

	/**
	 * 取消订阅
	 */
	public static Response apiUnStore(String accessToken, String shareId, String uk) {
		return subscribe("unsubscribe", accessToken, shareId, uk);
	}

	private static Response subscribe(String method, String accessToken, String shareId, String uk) {
		try {
			// The endpoint name also serves as the log prefix, separating subscribe failures from
			// unsubscribe failures.
			return Response.parseResponse(mApiService.subscribe(method, accessToken, shareId, uk));
		} catch (Exception e) {
			Logger.warn(method + ":" + e);
			return Response.parseResponseError(e);
		}
	}

	/**
	 * 播放记录
	 */
	public static PlayHistoryResponse apiPlayHistory(String accessToken, int page, int count) {
		try {
			// The trailing 1 is sent unchanged on every history request.
			return PlayHistoryResponse.parseResponse(mMimeCamService.getPlayHistory("listplayhistory", accessToken, page,
					count, 1));
		} catch (Exception e) {
			Logger.warn("apiPlayHistory:" + e);
			return PlayHistoryResponse.parseResponseError(e);
		}
	}

	/**
	 * 删除播放记录
	 */
	public static Response apiDropPlayHistory(String accessToken, String deviceId) {
		try {
			// Only the one device's history entry is named in the request.
			return Response.parseResponse(mMimeCamService.dropPlayHistory("dropplayhistory", accessToken, deviceId));
		} catch (Exception e) {
			Logger.warn("apiDropPlayHistory:" + e);
			return Response.parseResponseError(e);
		}
	}
}
