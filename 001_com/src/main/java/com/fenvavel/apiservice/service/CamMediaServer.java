/*
 * Declares Retrofit endpoints for a device's audio playback; each returns the raw response body as
 * a String. Album and track lookups are GET requests to /v2/media/audio, playback commands are
 * form-encoded POSTs to /v2/pcs/device, and play status is read back with a GET on that same path.
 * On every call the method value picks the server operation and an access_token is sent.
 */
package com.fenvavel.apiservice.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CamMediaServer {

	/**
	 * Page and count are sent as decimal query values, and orderby is passed through unchanged.
	 */
	@GET("/v2/media/audio")
	public String getListAlbum(@Query("method") String method,
							   @Query("page") int page,
							   @Query("count") int count,
							   @Query("orderby") String orderby,
							   @Query("access_token") String accessToken);

	@GET("/v2/media/audio")
	public String getAlbumInfo(@Query("method") String method,
							   @Query("albumid") String albumid,
							   @Query("access_token") String accessToken);

	@GET("/v2/media/audio")
	public String getTrackInfo(@Query("method") String method,
							   @Query("trackid") String trackid,
							   @Query("access_token") String accessToken);

	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String setAudioMode(@Field("method") String method,
							  @Field("deviceid") String deviceid,
							  @Field("type") String type,
							  @Field("action") String action,
							  @Field("mode") int audioMode,
							  @Field("access_token") String accessToken);

	/**
	 * The album and track ids both go in the form body next to the action.
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String setMediaPlay(@Field("method") String method,
							   @Field("deviceid") String deviceid,
							   @Field("type") String type,
							   @Field("action") String action,
							   @Field("albumid") String albumid,
							   @Field("trackid") String trackid,
							   @Field("access_token") String accessToken);

	@GET("/v2/pcs/device")
	public String getMediaPlayStatus(@Query("method") String method,
									@Query("deviceid") String deviceid,
									@Query("access_token") String accessToken);
}
