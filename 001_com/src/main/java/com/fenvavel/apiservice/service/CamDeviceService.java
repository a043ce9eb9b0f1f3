package com.fenvavel.apiservice.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit interface for camera, alarm, message and 433 sensor calls. Most calls hit
 * /v2/pcs/device, and the method value picks the operation there. Some use GET with query
 * parameters and others use form POST, even for reads such as viewCam, getAiSetInfo and
 * list433alarm. On the wire, only the annotation names count, not the Java parameter names.
 * systemData sends msg_id under the key id. updateAiSetInfo and updateFaceAiInfo send fields
 * under the key fileds, and clear433Alarm uses the same key. Renaming a Java parameter is
 * harmless, but editing an annotation string changes the request. update433DevName and
 * update433DevStatus both use reset433sensor and differ only in whether name or status is sent.
 * The two alarmPic overloads expect different method values, as their comments note; the longer
 * one adds a st/et time range plus type and sensortype filters. delAlarm takes its param as JSON
 * text, so the caller serializes it. Every call returns a String, leaving parsing to the caller.
 */
public interface CamDeviceService {

    /**
     * 查看设备
     * 
     * @param method
     * @param deviceId
     * @param access_token
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String viewCam(@Field("method") String method, @Field("deviceid") String deviceId,
            @Field("access_token") String access_token);

    /**
     * 获取设备告警列表
     */
    @GET("/v2/pcs/device")
    String alarmDevice(@Query("method") String method, @Query("access_token") String access_token,
            @Query("page") int page, @Query("count") int count);

    /**
     * 获取设备的告警抓拍列表
     */
    @GET("/v2/pcs/device")
    String alarmPic(@Query("method") String method, @Query("access_token") String access_token, // 固定值：getalarmdev_capture
            @Query("deviceid") String deviceid, @Query("page") int page, @Query("count") int count);

    /**
     * 获取设备的告警抓拍列表
     */
    @GET("/v2/pcs/device")
    String alarmPic(@Query("method") String method, @Query("access_token") String access_token, // 固定值：getalarm_list
            @Query("deviceid") String deviceid, @Query("page") int page, @Query("count") int count,
            @Query("st") long st, @Query("et") long et, @Query("type") String type,
            @Query("sensortype") String sensortype);

    /**
     * 风景区实况获取
     */
    @GET("/v2/pcs/device")
    String getSharePanoramaInfo(@Query("method") String method, @Query("shareid") String shareid,
            @Query("uk") String uk, @Query("type") String type, @Query("access_token") String access_token);

    /**
     * 删除告警
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String delAlarm(@Field("method") String method, // postdelalarm
            @Field("access_token") String access_token, @Field("deviceid") String deviceid,
            @Field("param") String param // 告警抓拍删除结构体|必选|Json格式
    );

    /**
     * 获取系统消息
     */
    @GET("/v2/service/message")
    String systemData(@Query("method") String method, @Query("id") String msg_id, @Query("type") int type,
            @Query("list_type") String list_type, @Query("page") int page, @Query("count") int count,
            @Query("access_token") String access_token);

    /**
     * 获取系统消息通知
     */
    @GET("/v2/service/message")
    String systemNotice(@Query("method") String method, // getsysmessage_notice
            @Query("access_token") String access_token);

    /**
     * 获取AI设置信息
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String getAiSetInfo(@Field("method") String method, // getdevopt
            @Field("deviceid") String deviceid, // 设备ID
            @Field("type") String type, // AI_set：人脸识别设置 | AI_status：人脸识别状态
            @Field("access_token") String access_token);

    /**
     * 获取AI人脸识别信息
     */
    @GET("/v2/pcs/device")
    String getFaceAiInfo(@Query("method") String method, // get_dev_faceai
            @Query("deviceid") String deviceid, // 设备ID
            @Query("type") String type, // AI_set:人脸识别设置 | AI_status:人脸识别状态
            @Query("access_token") String access_token);

    /**
     * 设置AI设置信息
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String updateAiSetInfo(@Field("method") String method, // resetaiset
            @Field("deviceid") String deviceid, // 设备ID
            @Field("fileds") String fields, // AI设置结构体
            @Field("access_token") String access_token);

    /**
     * 设置AI人脸识别信息
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String updateFaceAiInfo(@Field("method") String method, // set_dev_faceai
            @Field("deviceid") String deviceid, // 设备ID
            @Field("fileds") String fields, // AI设置结构体
            @Field("access_token") String access_token);

    /**
     * 添加433告警设备
     * 
     * @param method "add433alarm"
     * @param deviceid
     * @param name
     * @param access_token
     * @param param
     * @param lang
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String add433alarm(@Field("method") String method, @Field("deviceid") String deviceid, @Field("name") String name,
            @Field("access_token") String access_token, @Field("param") String param, @Field("lang") String lang);

    /**
     * 删除设备传感器
     * 
     * @param method del433sensor
     * @param deviceid
     * @param access_token
     * @param sensorid
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String delete433Dev(@Field("method") String method, @Field("deviceid") String deviceid,
            @Field("access_token") String access_token, @Field("sensorid") String sensorid);

    /**
     * 修改sensor设备名称
     * 
     * @param method reset433sensor
     * @param deviceid
     * @param sensorid
     * @param name
     * @param access_token
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String update433DevName(@Field("method") String method, // reset433sensor
            @Field("deviceid") String deviceid, @Field("sensorid") String sensorid, @Field("name") String name,
            @Field("access_token") String access_token);

    /**
     * 修改sensor设备状态
     * 
     * @param method reset433sensor
     * @param deviceid
     * @param sensorid
     * @param status
     * @param access_token
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String update433DevStatus(@Field("method") String method, // reset433sensor
            @Field("deviceid") String deviceid, @Field("sensorid") String sensorid, @Field("status") String status,
            @Field("access_token") String access_token);

    /**
     * 获取设备支持的433sensor
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String list433alarm(@Field("method") String method, // list433sensor
            @Field("deviceid") String deviceid, @Field("access_token") String access_token);

    /**
     * 清空433sensor报警数量
     * 
     * @param method
     * @param deviceid
     * @param access_token
     * @param fileds [{sensorid:””}]
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String clear433Alarm(@Field("method") String method,
            @Field("deviceid") String deviceid, @Field("access_token") String access_token,
            @Field("fileds") String fileds);

    /**
     * 检查设备名字是否过长
     * 
     * @param method
     * @param param
     * @param access_token
     * @param lang
     */
    @FormUrlEncoded
    @POST("/v2/pcs/device")
    String check433Name(@Field("method") String method, @Field("param") String param,
            @Field("access_token") String access_token, @Field("lang") String lang);

    /**
     * Uses the shared device path with method queryalarmspace. Because this is a GET, deviceid and
     * access_token travel in the URL query string, not in a form body.
     */
    @GET("/v2/pcs/device")
    String getAlarmSpace(@Query("method") String method, // "queryalarmspace"
            @Query("deviceid") String deviceid, @Query("access_token") String access_token);
}
