package com.fenvavel.apiservice.service;

import retrofit.http.GET;
import retrofit.http.Query;

public interface UserCenterService {

	/**
	 * The PCS file call, on the adapter's host as ClipService.getFile.
	 */
	@GET("/rest/2.0/pcs/file")
	public String getPhotoClip(@Query("method") String method,
			@Query("path") String path,
			@Query("access_token") String accessToken);
}
