package com.fenvavel.apiservice.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MimeCamService {


	/**
	 * setSnapshot and getSnapshotUrl post the same deviceid and access_token to the same path.
	 * They differ only in the method value and in the extra sid field sent by getSnapshotUrl.
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String setSnapshot(@Field("method") String method,
							 @Field("deviceid") String deviceid,
							 @Field("access_token") String accessToken);

	/**
	 * sid is a String form field. Whatever value the caller passes is sent as is, alongside the
	 * device id and token.
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getSnapshotUrl(@Field("method") String method,
								 @Field("deviceid") String deviceid,
								 @Field("access_token") String accessToken,
								 @Field("sid") String sid);

	/**
	 * 添加摄像头live播放次数
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String addCamLiveNum(@Field("method") String method,
			@Field("deviceid") String deviceid,
			@Field("access_token") String accessToken);

	/**
	 * 获取摄像头缩略图信息
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getThumbnailList(@Field("method") String method,
			@Field("deviceid") String deviceid,
			@Field("access_token") String accessToken, @Field("st") int st,
			@Field("et") int et);

	/**
	 * 获取分类目录列表
	 * 
	 * @param method
	 * @param type
	 *            1:摄像机，2:剪辑
	 * @param accessToken
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getCategoryList(@Field("method") String method,
			@Field("type") String type,
			@Field("access_token") String accessToken);

	/**
	 * 添加分类
	 * 
	 * @param method
	 * @param accessToken
	 * @param name
	 *            名称
	 * @param deviceId
	 *            设备id
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String addCategory(@Field("method") String method,
			@Field("access_token") String accessToken,
			@Field("category") String name, @Field("deviceid") String deviceId);

	/**
	 * 修改分类
	 * 
	 * @param method
	 * @param accessToken
	 * @param name
	 *            新名称
	 * @param cid
	 *            目录id
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String updateCategory(@Field("method") String method,
			@Field("access_token") String accessToken,
			@Field("cid") int cid, @Field("category") String name,
			@Field("deviceid") String deviceId);

	/**
	 * 删除分类
	 * 
	 * @param method
	 * @param accessToken
	 * @param cid
	 *            目录id
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String dropCategory(@Field("method") String method,
			@Field("access_token") String accessToken,
			@Field("cid") int cid);

	/**
	 * 查询用户名下设备列表
	 * 
	 * @param method
	 * @param accessToken
	 * @param device_type
	 * @param list_type
	 *            0:未绑定在线 1:未绑定 2:已绑定 3:只获取离线设备 9:所有设备
	 * @param page
	 * @param count
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getDeviceList(@Field("method") String method,
			@Field("device_type") int device_type,
			@Field("data_type") String data_type,
			@Field("list_type") String list_type,
			@Field("page") int page, @Field("count") int count,
			@Field("access_token") String accessToken);
	
	
	/**
	 * 查询设备存储卡信息
	 * 
	 * @param method
	 * @param deviceId
	 *            设备id
	 * @param accessToken
	 * @param cardInfo
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String findRemoteCardInfo(@Field("method") String method,
			@Field("deviceid") String deviceId, @Field("access_token") String accessToken,
			@Field("type") String cardInfo);

	/**
	 * 获取设备远程录像时间列表
	 * 
	 * @param method
	 * @param deviceId
	 *            设备id
	 * @param accessToken
	 * @param operation
	 * @param st
	 * @param et
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getRemoteDayTimeList(
			@Field("method") String method,
			@Field("deviceid") String deviceId,
			@Field("access_token") String accessToken,
			@Field("type") String operation,
			@Field("st") int st,
			@Field("et") int et);
	
	/**
	 * 更新设备存储卡设置
	 * 
	 * @param method
	 * @param deviceId
	 *            设备id
	 * @param accessToken
	 * @param fields
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String updateSettingCardInfo(@Field("method") String method,
			@Field("deviceid") String deviceId, @Field("access_token") String accessToken,
			@Field("fileds") String fields);

	/**
	 * 查询某个分类下设备列表
	 * 
	 * @param method
	 * @param accessToken
	 * @param device_type
	 * @param list_type
	 *            0:未绑定在线 1:未绑定 2:已绑定 3:只获取离线设备 9:所有设备
	 * @param cid
	 *            分类id
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getCamListByCategoryId(
			@Field("method") String method,
			@Field("device_type") int device_type,
			@Field("list_type") String list_type,
			@Field("category") int cid,
			@Field("access_token") String accessToken);

	/**
	 * 查询设备
	 * 
	 * @param method
	 * @param accessToken
	 * @param device_type
	 * @param keyword
	 *            名称
	 * @param list_type
	 *            0:未绑定在线 1:未绑定 2:已绑定 3:只获取离线设备 9:所有设备
	 * @param page
	 * @param count
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String searchDevice(
			@Field("method") String method,
			@Field("device_type") int device_type,
			@Field("keyword") String keyword,
			@Field("list_type") String list_type,
			@Field("access_token") String accessToken, @Field("page") int page,
			@Field("count") int count);

	/**
	 * 获取设备远程实时播放状态
	 * 
	 * @param method
	 * @param accessToken
	 * @param deviceid
	 *            设备id
	 * @param udid
	 *            客户端终端号
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getRemotePlayStatus(@Field("method") String method,
			@Field("deviceid") String deviceid, @Field("udid") String udid,
			@Field("access_token") String accessToken);

	/**
	 * 保持设备远程实时播放状态
	 * 
	 * @param method
	 * @param accessToken
	 * @param deviceid
	 * @param udid
	 * @param keeplive
	 *            1:保持，0:取消
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String keepRemotePlayStatus(@Field("method") String method,
			@Field("deviceid") String deviceid, @Field("udid") String udid,
			@Field("access_token") String accessToken,
			@Field("keeplive") String keeplive);

	/**
	 * 开始远程录像文件播放
	 * 
	 * @param method
	 * @param action
	 * @param deviceid
	 * @param udid
	 * @param accessToken
	 * @param st
	 * @param et
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String openRemotePlayRecord(@Field("method") String method,
			@Field("action") String action,
			@Field("deviceid") String deviceid, @Field("udid") String udid,
			@Field("access_token") String accessToken, @Field("st") int st,
			@Field("et") int et);

	/**
	 * 停止远程录像文件播放
	 * 
	 * @param method
	 * @param action
	 * @param deviceid
	 * @param udid
	 * @param accessToken
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String stopRemotePlayRecord(@Field("method") String method,
			@Field("action") String action,
			@Field("deviceid") String deviceid, @Field("udid") String udid,
			@Field("access_token") String accessToken);

	/**
	 * 获取设备录像文件列表
	 * 
	 * @param method
	 * @param deviceid
	 * @param accessToken
	 * @param st
	 *            开始时间戳
	 * @param et
	 *            结束时间戳
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getRecordList(@Field("method") String method,
			@Field("deviceid") String deviceid,
			@Field("access_token") String accessToken, @Field("st") int st,
			@Field("et") int et);

	/**
	 * 获取远程播放记录
	 * 
	 * @param method
	 * @param accessToken
	 * @param page
	 *            第几页
	 * @param count
	 *            每页多少
	 * @param share
	 *            是否分享
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getPlayHistory(@Field("method") String method,
			@Field("access_token") String accessToken,
			@Field("page") int page, @Field("count") int count,
			@Field("share") int share);

	/**
	 * 清空远程播放记录
	 * 
	 * @param method
	 * @param accessToken
	 * @param deviceId
	 *            设备id
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String dropPlayHistory(@Field("method") String method,
			@Field("access_token") String accessToken,
			@Field("deviceid") String deviceId);

	/**
	 * 获取摄像机控制指令
	 * 
	 * @param method
	 * @param deviceid
	 * @param accessToken
	 * @param command
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String deviceControlCommand(@Field("method") String method,
			@Field("deviceid") String deviceid,
			@Field("access_token") String accessToken,
			@Field("command") String command);

	/**
	 * 注册人脸素材
	 * 
	 * @param method
	 * @param simId
	 *            素材id
	 * @param deviceId
	 *            设备id
	 * @param access_token
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/sim")
	public String registerAiFaceSim(@Field("method") String method,
									 @Field("simid") String simId,
									 @Field("deviceid") String deviceId, @Field("access_token") String access_token);

	/**
	 * 解绑人脸素材
	 * 
	 * @param method
	 * @param access_token
	 * @param sim_id
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/sim")
	public String unbindAiFaceSim(@Field("method") String method,
								   @Field("access_token") String access_token,
								   @Field("simid") String sim_id);

	/**
	 * 获取人脸识别摄像机列表
	 * 
	 * @param method
	 * @param access_token
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/pcs/device")
	public String getAiFaceCamList(@Field("method") String method,
									@Field("unbind") int unbind,
								   @Field("list_type") String listtype, @Field("page") int page,
								   @Field("count") int count,
								   @Field("access_token") String access_token);

	/**
	 * 获取人脸素材列表
	 * 
	 * @param method
	 * @param access_token
	 * @return
	 */
	@FormUrlEncoded
	@POST("/v2/sim")
	public String getAiFaceSimList(@Field("method") String method,
									@Field("list_type") String listtype, @Field("page") int page,
								   @Field("count") int count,
								   @Field("access_token") String access_token);

	/**
	 * 获取人脸素材信息
	 * 
	 * @param method
	 * @param access_token
	 * @param sim_id
	 * @return
	 */
	@GET("/v2/sim")
	public String getAiFaceSimMeta(@Query("method") String method,
			@Query("access_token") String access_token,
			@Query("simid") String sim_id);

}
