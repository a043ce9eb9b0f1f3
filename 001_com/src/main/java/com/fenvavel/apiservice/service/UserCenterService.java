package com.fenvavel.apiservice.service;

import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Query;

public interface UserCenterService {

	/**
	 * The host is spelled out in full here, unlike the relative paths used by the other
	 * interfaces.
	 */
	@FormUrlEncoded
	@GET("https://pcs.baidu.com/rest/2.0/pcs/file")
	public String getPhotoClip(@Query("method") String method,
			@Query("path") String path,
			@Query("access_token") String accessToken);
}
