package com.fenvavel.apiservice.service;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 百度云(PCS)录像剪辑与文件接口, on https://pcs.baidu.com
 */
public interface ClipService {

	/**
	 * 剪辑录像
	 */
	@GET("/rest/2.0/pcs/device")
	public String startClip(@Query("method") String method,
							@Query("access_token") String accessToken,
							@Query("deviceid") String deviceid,
							@Query("st") long st,
							@Query("et") long et,
							@Query("name") String name);

	/**
	 * 剪辑进度
	 */
	@GET("/rest/2.0/pcs/device")
	public String getClipStatus(@Query("method") String method,
								@Query("access_token") String accessToken,
								@Query("deviceid") String deviceid);

	/**
	 * 文件信息(meta) / 目录列表(list)
	 */
	@GET("/rest/2.0/pcs/file")
	public String getFile(@Query("method") String method,
						  @Query("access_token") String accessToken,
						  @Query("path") String path);
}
