/*
 * Declares Retrofit calls for camera live streams and recordings, each a form-encoded POST to
 * /v2/pcs/device that returns the raw body as a String, with the method field naming the
 * operation.
 */
package com.fenvavel.apiservice.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * recordVodSeek sends a primitive long time. clipRecord instead takes boxed Long start and end
 * values, so its callers can pass null where the other calls cannot.
 */
public interface StreamMediaService {

	/**
	 * 获取摄像头直播地址
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getLivePlay(@Field("method") String method,
							  @Field("deviceid") String deviceid,
							  @Field("access_token") String accessToken,
							  @Field("shareid") String shareid,
							  @Field("uk") String uk,
							  @Field("password") String password);

	/**
	 * 获取摄像头录像片段信息
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getRecordClipInfo(@Field("method") String method,
									@Field("clipid") String clipid,
									@Field("access_token") String accessToken);

	/**
	 * 录像回放拖动
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String recordVodSeek(@Field("method") String method,
								@Field("deviceid") String deviceid,
								@Field("access_token") String accessToken,
								@Field("time") long time);

	/**
	 * 录像剪辑
	 * @param method
	 * @param accessToken
	 * @param deviceid
	 * @param startTime
	 * @param endTime
	 * @param clipname
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String clipRecord(@Field("method") String method,
			@Field("access_token") String accessToken,
			@Field("deviceid") String deviceid,
			@Field("st") Long startTime,
			@Field("et") Long endTime,
			@Field("name") String clipname);

}
