/*
 * Client calls for the user's own cameras: device lists, categories, snapshots, cloud and card
 * recordings, remote playback and face materials. Every method calls one injected MimeCamService
 * and turns the returned string into a typed response. Any exception is logged and converted with
 * that type's parseResponseError, so callers always receive an object. The four device-list
 * variants share apiDeviceList and differ only in endpoint, list type and paging. Snapshots take
 * two calls: setSnapshot yields a sid that getSnapshotUrl then needs. Remote playback follows
 * start, keep and stop with the same device id and udid.
 */
package com.fenvavel.client.business.api;

import com.fenvavel.apiservice.service.MimeCamService;
import com.fenvavel.client.business.api.response.AiFaceSimListResponse;
import com.fenvavel.client.business.api.response.CamRecordListResponse;
import com.fenvavel.client.business.api.response.CamRecordRemoteListResponse;
import com.fenvavel.client.business.api.response.CardInfoResponse;
import com.fenvavel.client.business.api.response.CategoryListResponse;
import com.fenvavel.client.business.api.response.MimeCamListResponse;
import com.fenvavel.client.business.api.response.RecordMediaResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SnapShotResponse;
import com.fenvavel.client.business.api.response.ThumbnailListResponse;
import com.fenvavel.client.util.Logger;

import javax.inject.Inject;

/**
 * @类名<br> MimeCamApi.java
 * @描述<br> 我的摄像机: 列表, 分类, 截图, 录像, 人脸素材
 */
public class MimeCamApi extends BaseHttpApi {

	/**
	 * Static field filled by injection; every method dereferences it inside its try.
	 */
	@Inject
	static MimeCamService mApiService;

	/**
	 * 我的摄像机列表
	 */
	public static MimeCamListResponse apiMineList(int page, int count, String accessToken) {
		// Lists only owned devices, with paging left to the caller.
		return apiDeviceList("list", "own", page, count, accessToken);
	}

	/**
	 * 授权给我的摄像机列表
	 */
	public static MimeCamListResponse apiGrantDeviceList(String accessToken) {
		// Page 1 with a count of 100 is fixed, so this request asks for at most the first 100
		// granted devices.
		return apiDeviceList("listgrantdevice", "share", 1, 100, accessToken);
	}

	/**
	 * 某类设备列表(list | listaidevice), 用于读取总数
	 */
	public static MimeCamListResponse apiGetMyDevOfType(String method, int page, int count, String accessToken) {
		// The caller picks the endpoint; the "all" list type is always used, and the result serves
		// for reading totals.
		return apiDeviceList(method, "all", page, count, accessToken);
	}

	/**
	 * 人脸识别摄像机列表
	 */
	public static MimeCamListResponse apiAiFaceLists(int page, int count, String accessToken) {
		// Issues the same request as apiGetMyDevOfType("listaidevice", page, count, token).
		return apiDeviceList("listaidevice", "all", page, count, accessToken);
	}

	private static MimeCamListResponse apiDeviceList(String method, String listType, int page, int count,
			String accessToken) {
		MimeCamListResponse response;
		try {
			// The constant arguments 1 and "1" are sent unchanged on every list request; only
			// method, list type, page and count vary.
			String strResponse = mApiService.getDeviceList(method, 1, "1", listType, page, count, accessToken);
			response = MimeCamListResponse.parseResponse(strResponse);
		} catch (Exception e) {
			Logger.warn(method + ":" + e);
			response = MimeCamListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 未绑定人脸素材的人脸识别摄像机
	 */
	public static MimeCamListResponse apiUnBindAiFaceCamList(String accessToken) {
		MimeCamListResponse response;
		try {
			// Uses a separate service method with page 1 and count 100 fixed, so more than 100
			// unbound cameras are not requested.
			String strResponse = mApiService.getAiFaceCamList("listaidevice", 1, "all", 1, 100, accessToken);
			response = MimeCamListResponse.parseResponse(strResponse);
		} catch (Exception e) {
			Logger.warn("apiUnBindAiFaceCamList:" + e);
			response = MimeCamListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 分类下的摄像机
	 */
	public static MimeCamListResponse getCamListByCategoryId(int categoryId, String accessToken) {
		MimeCamListResponse response;
		try {
			// No page or count is sent, so the category is fetched in a single request.
			String strResponse = mApiService.getCamListByCategoryId("list", 1, "all", categoryId, accessToken);
			response = MimeCamListResponse.parseResponse(strResponse);
		} catch (Exception e) {
			Logger.warn("getCamListByCategoryId:" + e);
			response = MimeCamListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 按名称搜索摄像机
	 */
	public static MimeCamListResponse searchDevice(String keyword, String accessToken, int page, int count) {
		MimeCamListResponse response;
		try {
			// The argument order differs from the list calls here: keyword comes before list type,
			// and the token comes before page and count.
			String strResponse = mApiService.searchDevice("search", 1, keyword, "all", accessToken, page, count);
			response = MimeCamListResponse.parseResponse(strResponse);
		} catch (Exception e) {
			Logger.warn("searchDevice:" + e);
			response = MimeCamListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 添加摄像头live播放次数
	 */
	public static Response apiAddLiveNum(String deviceId, String accessToken) {
		Response response;
		try {
			// Reports one live view for the device; the reply only carries a status.
			response = Response.parseResponse(mApiService.addCamLiveNum("addview", deviceId, accessToken));
		} catch (Exception e) {
			Logger.warn("apiAddLiveNum:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 请求设备截图, 返回sid
	 */
	public static SnapShotResponse setSnapshot(String deviceId, String accessToken) {
		SnapShotResponse response;
		try {
			// The first step of a snapshot; the sid in this reply is what getSnapshotUrl must be
			// given.
			response = SnapShotResponse.parseResponse(mApiService.setSnapshot("snapshot", deviceId, accessToken));
		} catch (Exception e) {
			Logger.warn("setSnapshot:" + e);
			response = SnapShotResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 按sid获取截图地址
	 */
	public static SnapShotResponse getSnapshotUrl(String deviceId, String accessToken, String sid) {
		SnapShotResponse response;
		try {
			// Needs the sid from setSnapshot for the same device.
			response = SnapShotResponse.parseResponse(mApiService.getSnapshotUrl("getsnapshot", deviceId, accessToken, sid));
		} catch (Exception e) {
			Logger.warn("getSnapshotUrl:" + e);
			response = SnapShotResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 分类列表
	 */
	public static CategoryListResponse apiCategoryList(String accessToken) {
		CategoryListResponse response;
		try {
			// The constant "1" is sent with every category list request.
			response = CategoryListResponse.parseResponse(mApiService.getCategoryList("listcategory", "1", accessToken));
		} catch (Exception e) {
			Logger.warn("apiCategoryList:" + e);
			response = CategoryListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 添加分类, deviceIds以","分隔
	 */
	public static Response apiAddCategory(String accessToken, String name, String deviceIds) {
		Response response;
		try {
			// The device id list is passed as the caller built it, with no splitting or validation
			// here.
			response = Response.parseResponse(mApiService.addCategory("addcategory", accessToken, name, deviceIds));
		} catch (Exception e) {
			Logger.warn("apiAddCategory:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 修改分类
	 */
	public static Response apiUpdateCategory(String accessToken, int cid, String name, String deviceIds) {
		Response response;
		try {
			// The category is addressed by cid; the name and device id list are sent in full.
			response = Response.parseResponse(mApiService.updateCategory("updatecategory", accessToken, cid, name, deviceIds));
		} catch (Exception e) {
			Logger.warn("apiUpdateCategory:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 删除分类
	 */
	public static Response apiDelCategory(String accessToken, int cid) {
		Response response;
		try {
			// Only the category id is sent.
			response = Response.parseResponse(mApiService.dropCategory("dropcategory", accessToken, cid));
		} catch (Exception e) {
			Logger.warn("apiDelCategory:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 已绑定的人脸素材
	 */
	public static AiFaceSimListResponse apiBindAiFaceSimList(String accessToken, int page) {
		AiFaceSimListResponse response;
		try {
			// Page size is fixed at 10, so page 3 asks for items 21 to 30, assuming 1-based pages.
			response = AiFaceSimListResponse.parseResponse(mApiService.getAiFaceSimList("list", "page", page, 10, accessToken));
		} catch (Exception e) {
			Logger.warn("apiBindAiFaceSimList:" + e);
			response = AiFaceSimListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 解绑人脸素材
	 */
	public static Response apiUnBindAiFaceSim(String accessToken, String simId) {
		Response response;
		try {
			// The face material is identified only by simId.
			response = Response.parseResponse(mApiService.unbindAiFaceSim("unbind", accessToken, simId));
		} catch (Exception e) {
			Logger.warn("apiUnBindAiFaceSim:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 云录像列表(百度)
	 */
	public static CamRecordListResponse apiGetBaiduRecordList(String deviceId, String accessToken, int st, int et) {
		CamRecordListResponse response;
		try {
			// Same request as the next method; only the parser differs.
			response = CamRecordListResponse.parseResponse(mApiService.getRecordList("playlist", deviceId, accessToken, st, et));
		} catch (Exception e) {
			Logger.warn("apiGetBaiduRecordList:" + e);
			response = CamRecordListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 云录像列表(羚羊)
	 */
	public static CamRecordListResponse apiGetLyyRecordList(String deviceId, String accessToken, int st, int et) {
		CamRecordListResponse response;
		try {
			// parseLyyResponse reads the same playlist reply in another format, while failures use
			// the shared error parser.
			response = CamRecordListResponse.parseLyyResponse(mApiService.getRecordList("playlist", deviceId, accessToken, st, et));
		} catch (Exception e) {
			Logger.warn("apiGetLyyRecordList:" + e);
			response = CamRecordListResponse.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 开始远程录像文件播放
	 */
	public static RecordMediaResponse openRemotePlayRecord(String deviceId, String udid, String accessToken, int st,
			int et) {
		RecordMediaResponse response;
		try {
			// The "start" action opens playback of the st to et range; udid and deviceId must
			// match the later keep and stop calls.
			String strResponse = mApiService.openRemotePlayRecord("remoteplay", "start", deviceId, udid, accessToken, st, et);
			// deviceId is handed to the parser on both the success and error paths, so the result
			// is tied to its device.
			response = RecordMediaResponse.parseResponse(deviceId, strResponse);
		} catch (Exception e) {
			Logger.warn("openRemotePlayRecord:" + e);
			response = RecordMediaResponse.parseResponseError(deviceId, e);
		}
		return response;
	}

	/**
	 * 停止远程录像文件播放
	 */
	public static Response stopRemotePlayRecord(String deviceId, String udid, String accessToken) {
		Response response;
		try {
			// Same endpoint as the start call, with the "stop" action.
			response = Response.parseResponse(mApiService.stopRemotePlayRecord("remoteplay", "stop", deviceId, udid, accessToken));
		} catch (Exception e) {
			Logger.warn("stopRemotePlayRecord:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 保持设备远程播放状态
	 */
	public static Response keepRemotePlayStatus(String deviceId, String udid, String accessToken) {
		Response response;
		try {
			// A periodic call that keeps the remote playback alive; the trailing "1" is sent
			// unchanged every time.
			response = Response.parseResponse(mApiService.keepRemotePlayStatus("keepremoteplay", deviceId, udid, accessToken, "1"));
		} catch (Exception e) {
			Logger.warn("keepRemotePlayStatus:" + e);
			response = Response.parseResponseError(e);
		}
		return response;
	}

	/**
	 * 存储卡信息
	 */
	public static CardInfoResponse apiFindRemoteCardInfo(String deviceId, String accessToken) {
		try {
			// Reads the card section of the device settings.
			return CardInfoResponse.parseResponse(mApiService.findRemoteCardInfo("setting", deviceId, accessToken, "card"));
		} catch (Exception e) {
			Logger.warn("apiFindRemoteCardInfo:" + e);
			return CardInfoResponse.parseResponseError(e);
		}
	}

	/**
	 * 存储卡录像时间列表
	 */
	public static CamRecordRemoteListResponse apiGetRemoteRecordList(String deviceId, String accessToken, int st, int et) {
		try {
			// Same playlist endpoint as cloud records, but with "card" added to select the
			// on-device recording times.
			return CamRecordRemoteListResponse.parseResponse(mApiService.getRemoteDayTimeList("playlist", deviceId,
					accessToken, "card", st, et));
		} catch (Exception e) {
			Logger.warn("apiGetRemoteRecordList:" + e);
			return CamRecordRemoteListResponse.parseResponseError(e);
		}
	}

	/**
	 * 缩略图列表
	 */
	public static ThumbnailListResponse apiGetThumbnailList(String deviceId, String accessToken, int st, int et) {
		try {
			// Thumbnails are requested for the same st to et window style as the record lists.
			return ThumbnailListResponse.parseResponse(mApiService.getThumbnailList("thumbnail", deviceId, accessToken, st, et));
		} catch (Exception e) {
			Logger.warn("apiGetThumbnailList:" + e);
			return ThumbnailListResponse.parseResponseError(e);
		}
	}
}
