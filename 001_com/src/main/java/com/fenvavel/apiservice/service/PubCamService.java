package com.fenvavel.apiservice.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 公开摄像机接口
 */
public interface PubCamService {

	/**
	 * 获取摄像头信息
	 */
	@GET("/v2/pcs/device")
	public String getCamMeta(@Query("method") String method,
							 @Query("deviceid") String deviceid,
							 @Query("access_token") String accessToken,
							 @Query("shareid") String shareid,
							 @Query("uk") String uk);

	/**
	 * 公开摄像机列表: method=listshare, orderby recommend|category, category id; or search by keyword;
	 * or 同城 by province/city; or 订阅列表 (method=listsubscribe)
	 */
	@GET("/v2/pcs/device")
	public String getPubList(@Query("method") String method,
							 @Query("access_token") String accessToken,
							 @Query("orderby") String orderby,
							 @Query("category") Integer category,
							 @Query("keyword") String keyword,
							 @Query("province") String province,
							 @Query("city") String city,
							 @Query("page") int page,
							 @Query("count") int count);

	/**
	 * 横幅 (method=listbanner, type=pub|city), 分类 (method=listsharecategory), 评论 (method=listcomment, deviceid)
	 */
	@GET("/v2/pcs/device")
	public String getPubInfo(@Query("method") String method,
							 @Query("access_token") String accessToken,
							 @Query("type") String type,
							 @Query("deviceid") String deviceid);

	/**
	 * 订阅(subscribe) / 取消订阅(unsubscribe) 公开摄像机
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String subscribe(@Field("method") String method,
							@Field("access_token") String accessToken,
							@Field("shareid") String shareid,
							@Field("uk") String uk);
}
