package com.fenvavel.apiservice.service;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * 设备操作: 设置, 联系人, 固件, 分享与授权, 位置, 云台. The method value picks the action; the other
 * parameters of each action travel in the map (null values are not sent).
 */
public interface CamSettingService {

	@GET("/v2/pcs/device")
	public String get(@Query("method") String method,
					  @Query("deviceid") String deviceid,
					  @Query("access_token") String accessToken,
					  @QueryMap Map<String, Object> params);

	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String post(@Field("method") String method,
					   @Field("deviceid") String deviceid,
					   @Field("access_token") String accessToken,
					   @FieldMap Map<String, Object> fields);
}
