/*
 * Declares Retrofit calls for AI face features: fetching AI services, the push server host and
 * devices; listing, merging, splitting, registering, updating, deleting and toggling push on face
 * groups; and listing, editing and deleting face events. Calls share a few paths, such as
 * /v2/ai/face and /v2/ai/event, and the method value sent with each call picks the operation on
 * the server. Every call returns the raw response as a String, so parsing is left to the caller.
 * Only the annotation names reach the wire, so Java parameter names can change freely while
 * annotation strings cannot.
 */
package com.fenvavel.apiservice.service;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;

public interface AIFaceService {

    /**
     * 获取AI服务
     */
    @GET("/v2/ai/aiservice")
    String getAiService(@Query("method") String method, // getaiservice
            @Query("access_token") String access_token);

    /**
     * 添加AI服务
     */
    @GET("/v2/ai/aiservice")
    String addAiService(String method,
            String deviceid,
            String name,
            String remark,
            String file,
            String access_token);

    /**
     * 获取推送服务器
     */
    @GET("/v2/service/push")
    String getAiSocketHost(@Query("method") String method, // getpushserver
            @Query("push_type") String push_type, // 推送类型:sys/device
            @Query("access_token") String access_token);

    /**
     * 获取设备列表
     */
    @GET("/v2/pcs/device")
    String getAiDeviceList(@Query("method") String method, // devicelist
            @Query("list_type") String listType, @Query("page") int page, @Query("count") int count,
            @Query("keyword") String keyword, @Query("access_token") String access_token);

    /**
     * 获取人脸分组列表
     */
    @GET("/v2/ai/face")
    String getFaceList(@Query("method") String method, // getface_group_list
            @Query("access_token") String access_token, @Query("list_type") String list_type, @Query("page") String page,
            @Query("count") String count, @Query("event_push") String push, @Query("is_strange") int is_strange);

    /**
     * 获取人脸分组列表
     */
    @GET("/v2/ai/face")
    String getFaceList(@Query("method") String method, // getface_group_list
            @Query("access_token") String access_token, @Query("list_type") String list_type, @Query("page") String page,
            @Query("count") String count, @Query("event_push") String push, @Query("is_strange") int is_strange,
            @Query("library_id") String library_id);

    /**
     * 人脸分组合并列表
     */
    @GET("/v2/ai/face")
    String getMergeFaceList(@Query("access_token") String access_token, // getface_group_mergelist
            @Query("method") String method, @Query("face_id") String face_id, @Query("list_type") String list_type);

    /**
     * 人脸分组合并列表
     */
    @GET("/v2/ai/face")
    String getMergeFaceList(@Query("access_token") String access_token, // getface_group_mergelist
            @Query("method") String method, @Query("face_id") String face_id, @Query("list_type") String list_type,
            @Query("library_id") String library_id);

    /**
     * 人脸分组拆分
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String cancelMergeFace(@Field("access_token") String access_token, // cancel_merge_face
            @Field("method") String method, @Field("face_id") String face_id);

    /**
     * 人脸分组合并
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String mergeFace(@Field("access_token") String access_token, // set_face_group_merge
            @Field("method") String method, @Field("face_id") String face_id);

    /**
     * 人脸分组合并
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String mergeFace(@Field("access_token") String access_token, // set_face_group_merge
            @Field("method") String method, @Field("face_id") String face_id, @Query("library_id") String library_id);

    /**
     * 注册人脸
     */
    @Multipart
    @POST("/v2/ai/face")
    String registerFace(@Part("method") String method, // postface_register
            @Part("access_token") String access_token, @Part("name") String name, @Part("remark") String remark,
            @Part("file") TypedFile faceParts);

    /**
     * 更新人脸
     */
    @POST("/v2/ai/face")
    String updateFace(@Body MultipartTypedOutput faceParts);

    /**
     * 更改人脸推送
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String changeFacePush(@Field("access_token") String access_token, // set_push_by_face_id
            @Field("method") String method, @Field("event_push") int event_push, @Field("face_id") String face_id);

    /**
     * 更改人脸推送
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String changeFacePush(@Field("access_token") String access_token, // set_push_by_face_id
            @Field("method") String method, @Field("event_push") int event_push, @Field("face_id") String face_id,
            @Query("library_id") String library_id);

    /**
     * 删除人脸
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String deleteFaceInfo(@Field("method") String method, // deletefaceinfo
            @Field("access_token") String access_token, @Field("face_id") String face_id);

    /**
     * 删除人脸
     */
    @FormUrlEncoded
    @POST("/v2/ai/face")
    String deleteFaceInfo(@Field("method") String method, // deletefaceinfo
            @Field("access_token") String access_token, @Field("face_id") String face_id,
            @Query("library_id") String library_id);

    /**
     * 获取人脸关联事件列表
     */
    @GET("/v2/ai/event")
    String getFaceEventList(@Query("method") String method, @Query("access_token") String access_token, // getfaceevent_list
            @Query("event_type") int event_type, @Query("deviceid") String deviceid, @Query("page") int page,
            @Query("count") int count);

    /**
     * 获取人脸关联事件列表
     */
    @GET("/v2/ai/event")
    String getFaceEventList(@Query("method") String method, @Query("access_token") String access_token, // getfaceevent_list
            @Query("event_type") int event_type, @Query("deviceid") String deviceid, @Query("page") int page,
            @Query("count") int count, @Query("st") long st, @Query("et") long et);

    /**
     * 获取人脸关联事件列表
     */
    @GET("/v2/ai/event")
    String getFaceEventList(@Query("method") String method, @Query("access_token") String access_token, // getfaceevent_list
            @Query("event_type") int event_type, @Query("face_id") String face_id, @Query("deviceid") String deviceid,
            @Query("page") String page, @Query("count") String count);

    /**
     * 删除人脸事件列表
     */
    @FormUrlEncoded
    @POST("/v2/ai/event")
    String deleteFaceEvent(@Field("access_token") String access_token, // deletefaceevent_list
            @Field("method") String method, @Field("param") String param);

    /**
     * 更改人脸事件
     */
    @FormUrlEncoded
    @POST("/v2/ai/event")
    String updateFaceEvent(@Field("method") String method, // resetfaceevent
            @Field("access_token") String access_token, @Field("deviceid") String deviceid, // 可选（多个ID用“,”分隔）
            @Field("event_id") String event_id, @Field("face_id") String face_id);

    /**
     * 更改人脸事件
     */
    @FormUrlEncoded
    @POST("/v2/ai/event")
    String updateFaceEvent(@Field("access_token") String access_token, // resetfaceevent
            @Field("method") String method, @Field("param") String param);

    /**
     * 删除人脸事件列表
     */
    @FormUrlEncoded
    @POST("/v2/ai/event")
    String deleteFaceEvent(@Field("access_token") String access_token, // deletefaceevent_list
            @Field("method") String method, @Field("event_id") String eventId, @Field("deviceid") String deviceid);

}
