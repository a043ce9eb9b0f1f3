/*
 * Wraps a face-recognition HTTP service in static methods. Each method builds a request, calls the
 * injected mApiService and turns the raw string reply into a typed response object. An exception
 * thrown inside a method's try block is printed or logged and turned into an error response of the
 * same type, so callers get a result object instead of an exception. Methods that work on the face
 * library first read a library id from the preference store, and they call the service overload
 * that carries it only when that id is non-empty. The static service field must be set by static
 * injection before any method runs.
 */
package com.fenvavel.client.business.api;

import android.text.TextUtils;

import com.fenvavel.apiservice.service.AIFaceService;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.business.api.response.AiDeviceListResponse;
import com.fenvavel.client.business.api.response.AiServiceInfoResponse;
import com.fenvavel.client.business.api.response.AiServiceResponse;
import com.fenvavel.client.business.api.response.AiSocketHostResponse;
import com.fenvavel.client.business.api.response.CommonResponse;
import com.fenvavel.client.business.api.response.FaceRecordResponse;
import com.fenvavel.client.business.api.response.PageListResponse;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.model.FaceEvent;
import com.fenvavel.client.model.FaceInfo;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class AIFaceApi extends BaseHttpApi{

    /**
     * Every method calls this field inside its try block, so calling one before injection throws a
     * NullPointerException that is caught and turned into an error response.
     */
    @Inject
    static AIFaceService mApiService;
    /**
     * 添加或编辑一个人脸资料
     */
    public static FaceRecordResponse<FaceInfo> updateFace(String method, String token, String faceId, String name,
                                                          String remark, String confirm, File faceBitmap1, File faceBitmap2) {
        // The same object is returned whether parsing succeeds or fails; the results of the parse
        // calls are not reassigned here.
        FaceRecordResponse<FaceInfo> params = new FaceRecordResponse<FaceInfo>();

        try {

            String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();

            // method, access_token and name are always added; face_id, remark and confirm are
            // added only when non-null.
            MultipartTypedOutput request = new MultipartTypedOutput();
            request.addPart("method",new TypedString(method));
            request.addPart("access_token",new TypedString(token));
            request.addPart("name",new TypedString(name));
            if (faceId != null) {
                request.addPart("face_id",new TypedString(faceId));
            }
            if (remark != null) {
                request.addPart("remark",new TypedString(remark));
            }
            if (confirm != null) {
                request.addPart("confirm",new TypedString(confirm));
            }

            // Both image parts depend only on faceBitmap1: when it is non-null, faceBitmap2 is
            // sent as file[1] as well; when it is null, neither file part is added.
            if (faceBitmap1 != null) {
                request.addPart("file[0]",new TypedFile("", faceBitmap1));
                request.addPart("file[1]",new TypedFile("", faceBitmap2));
            }

            // library_id is appended last, and only when the stored id is non-empty.
            if (!TextUtils.isEmpty(libraryId)) {
                request.addPart("library_id",new TypedString(libraryId));
            }

            // The whole multipart body goes out in one call, and the raw reply string is parsed
            // with FaceInfo as the item type.
            String obj = mApiService.updateFace(request);
            params.parseSuccessResponse(obj, FaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            params.parseErrResponse(e, FaceInfo.class);

        }
        return params;
    }

    /**
     * 更新人脸事件
     */
    public static Response updateFaceEvent(String token, String deviceId, String eventId, String faceId) {
        Response response = null;
        try {
            // The action "update" is fixed, and a failure in the call or in parseResponse ends in
            // parseResponseError.
            String res = mApiService.updateFaceEvent("update", token, deviceId, eventId, faceId);
            response = Response.parseResponse(res);

        } catch (Exception e) {
            e.printStackTrace();
            response = Response.parseResponseError(e);
        }
        return response;
    }

    /**
     * 查询指定空间的人脸数据列表, 支持page和all参数,默认page， 从0开始
     */
    public static PageListResponse getFaceList(String token, String page, String count, String eventPush, int strangerTag) {

        PageListResponse response = new PageListResponse();

        String res = null;
        try {
            // Example: page "0" with count "20" keeps "page", and so does page "-1" with count
            // "20".
            String type = "page";
            // Type "all" is used only when page and count both equal "-1"; any other combination
            // pages.
            if ("-1".equals(page) && "-1".equals(count)) {
                type = "all";
            }
            String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();

            // Without a stored library id, the service overload with no library id argument is
            // called.
            if (TextUtils.isEmpty(libraryId)) {
                res = mApiService.getFaceList("list", token, type, page, count, eventPush, strangerTag);
            } else {
                res = mApiService.getFaceList("list", token, type, page, count, eventPush, strangerTag, libraryId);
            }
            // The reply is parsed into FaceInfo items, and the returned object replaces the
            // initial empty response.
            response = response.parseSuccessResponse(res, FaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }

        return response;
    }

    /**
     * 事件列表
     */
    public static PageListResponse getFaceEventList(String token, String faceId, String deviceId, String page, String count) {
        PageListResponse response = new PageListResponse();
        String res = null;
        try {

            // This overload asks for one face's events; the paged overloads below stamp the time
            // zone onto each returned event.
            res = mApiService.getFaceEventList("list", token, 0, faceId, deviceId, page,
                    count);

            response = response.parseSuccessResponse(res, FaceEvent.class);

        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 事件列表
     */
    public static PageListResponse getFaceEventList(String token, String did, int index, int count, String timeZone) {
        PageListResponse response = new PageListResponse();
        String res = null;
        try {

            // index and count are ints here and go straight to the service, with the same leading
            // 0 as the other event list overloads.
            res = mApiService.getFaceEventList("list", token, 0, did, index,
                    count);
            response = response.parseSuccessResponse(res, FaceEvent.class);
            List<FaceEvent> list = response.getDataList();
            // Time zones are set only after a successful parse. A null data list is skipped, and
            // an exception thrown while setting them still becomes an error response.
            if (list != null) {
                for (FaceEvent object : list) {
                    object.setTimeZone(timeZone);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 事件列表
     */
    public static PageListResponse getFaceEventList(String token, String did, int index, int count, long start, long last, String timeZone) {
        PageListResponse response = new PageListResponse();
        String res = null;
        try {

            // Same as the index/count overload, with start and last forwarded as two extra
            // arguments.
            res = mApiService.getFaceEventList("list", token, 0, did, index,
                    count, start, last);
            response = response.parseSuccessResponse(res, FaceEvent.class);
            List<FaceEvent> list = response.getDataList();
            if (list != null) {
                for (FaceEvent object : list) {
                    object.setTimeZone(timeZone);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 删除人脸资料
     */
    public static CommonResponse<FaceInfo> deleteFaceInfo(String token, String face_id) {
        CommonResponse<FaceInfo> response =new CommonResponse<FaceInfo>();
        String res = null;
        try {
            // Action "drop" is sent in both branches; the only difference is whether the library
            // id is passed.
            String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();
             if(TextUtils.isEmpty(libraryId)){
                 res = mApiService.deleteFaceInfo("drop", token, face_id);
             }else{
                 res = mApiService.deleteFaceInfo("drop", token, face_id, libraryId);
             }
            response.parseSuccessResponse(res,FaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 设置指定人像资料的告警开关
     */
    public static CommonResponse<FaceInfo> changeFacePush(String token, int notice, String face_id) {
        CommonResponse<FaceInfo> response = new CommonResponse<FaceInfo>();
        String res = null;
        try {
            String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();
            if(TextUtils.isEmpty(libraryId)){
                // The argument order differs from deleteFaceInfo: the token comes before the
                // action string.
                res = mApiService.changeFacePush(token,"update",notice, face_id);
            }else{
                res = mApiService.changeFacePush(token, "update",notice, face_id, libraryId);
            }
            // The parse result is not reassigned, unlike in the catch branch, where response is
            // replaced by the object parseErrResponse returns.
            response.parseSuccessResponse(res,FaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 删除指定deviceid上的人脸事件
     */
    public static CommonResponse deleteFaceEvent(String token, String eventId, String deviceId) {
        CommonResponse commonResponse = new CommonResponse();
        try {
            // The service reply is not read, so on success the caller gets the freshly constructed
            // CommonResponse; only a thrown exception changes it.
            mApiService.deleteFaceEvent(token, "drop", eventId, deviceId);

        } catch (Exception e) {
            e.printStackTrace();
            commonResponse = commonResponse.parseErrResponse(e);
        }
        return commonResponse;
    }

    /**
     * 删除指定deviceid上的人脸事件
     */
    public static Response deleteFaceEvent(String token, String did, List<FaceEvent> list) {
        Response response = null;
        try {

            // Builds one JSON object per event, each holding the same deviceid and that event's
            // event_id. Two events give a two-element array, an empty list sends "[]", and a null
            // list throws inside the loop and becomes an error response.
            JSONArray array = new JSONArray();
            for (FaceEvent object : list) {
                JSONObject json = new JSONObject();
                json.put("deviceid", did);
                json.put("event_id", object.getEvent_id());
                array.put(json);
            }

            // The JSON array is passed as a single string argument next to the fixed "drop"
            // action.
            String res = mApiService.deleteFaceEvent(token, "drop", array.toString());
            response = Response.parseResponse(res);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.parseResponseError(e);
        }
        return response;
    }

    /**
     * 返回records push用的ws server
     */
    public static AiSocketHostResponse getAiSocketHost(String token) {
        AiSocketHostResponse response = null;
        try {
            // The raw reply is logged only after parsing succeeds; failures go through
            // Logger.error instead of being printed.
            String result = mApiService.getAiSocketHost("listpushserver", "ws", token);
            response = AiSocketHostResponse.parseResponse(result);
            Logger.info("getAiSocketHost", result);
        } catch (Exception e) {
            Logger.error("getAiSocketHost", e);
            response = AiSocketHostResponse.parseResponseError(e);
        }
        return response;

    }

    /**
     * 返回merge列表的人脸
     */
    public static PageListResponse<FaceInfo> getMergeFaceList(String token, String faceId) {
        PageListResponse<FaceInfo> response = new PageListResponse<FaceInfo>();
        String res = null;
        // Read before the try block, so an exception from the preference lookup reaches the caller
        // instead of becoming an error response.
        String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();
        try {

            if(TextUtils.isEmpty(libraryId)){
                res = mApiService.getMergeFaceList(token, "listmerge", faceId,"all");
            }else{
                res = mApiService.getMergeFaceList(token, "listmerge", faceId,"all", libraryId);
            }
            // A non-null faceId selects parseSuccessResponse; a null faceId parses the reply with
            // parseListSuccessResponse.
            if (faceId != null) {
                response = response.parseSuccessResponse(res, FaceInfo.class);
            } else {
                response = response.parseListSuccessResponse(res, FaceInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 更新人脸事件
     */
    public static CommonResponse updateFaceEvent(String token, String id) {
        CommonResponse commonResponse = new CommonResponse();
        String res = null;
        try {
            // Unlike the four-argument updateFaceEvent, this one passes the token first and parses
            // the reply into a CommonResponse typed by FaceEvent.
            res = mApiService.updateFaceEvent(token, "update", id);
            commonResponse.parseSuccessResponse(res,FaceEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
            commonResponse = commonResponse.parseErrResponse(e);
        }
        return commonResponse;
    }

    /**
     * 将label值相等的人脸数据合并为一个
     */
    public static CommonResponse<FaceInfo> mergeFace(String token, String label) {
        CommonResponse<FaceInfo> response = new CommonResponse<FaceInfo>();
        String res = null;
        // As in getMergeFaceList, the library id is read outside the try block.
        String libraryId = BusinessManager.getPreferenceBusiness().getLibraryId();
        try {
            if(TextUtils.isEmpty(libraryId)){
                res = mApiService.mergeFace(token, "merge", label);
            }else{
                res = mApiService.mergeFace(token, "merge", label, libraryId);
            }
            response.parseSuccessResponse(res,FaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 取消label值相等的人脸数据合并为一个
     */
    public static CommonResponse<FaceInfo> cancelMergeFace(String token, String label) {
        CommonResponse<FaceInfo> response = new CommonResponse<FaceInfo>();
        String res = null;
        try {
            // Unlike mergeFace, no library id is read or sent here.
            res = mApiService.cancelMergeFace(token, "cancelmerge", label);
            response.parseSuccessResponse(res,FaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            response = response.parseErrResponse(e);
        }
        return response;
    }

    /**
     * 根据access_token获取云服务列表
     */
    public static AiServiceResponse getAiServiceList(String token) {
        AiServiceResponse response = null;
        try {
            // On success the raw reply is logged after parsing; on failure the exception is logged
            // and AiServiceResponse.parseResponseError builds the result.
            String result = mApiService.getAiService("list", token);
            response = AiServiceResponse.parseResponse(result);
            Logger.info("getAiServiceList", result);
        } catch (Exception e) {
            Logger.error("getAiServiceList", e);
            response = AiServiceResponse.parseResponseError(e);
        }
        return response;
    }

    /**
     * 添加云服务
     */
    public static AiServiceInfoResponse addAiService(String token, String name, String cluster_name, String cluster_id,
                                                     String service_id) {
        AiServiceInfoResponse response = null;
        try {
            // Arguments are forwarded in the order action, token, name, cluster_name, cluster_id,
            // service_id; only failures are logged.
            String res = mApiService.addAiService("add", token, name, cluster_name, cluster_id, service_id);
            response = AiServiceInfoResponse.parseResponse(res);
        } catch (Exception e) {
            Logger.error("addAiService", e);
            response = AiServiceInfoResponse.parseResponseError(e);
        }
        return response;
    }

    /**
     * 获取云服务设备列表
     */
    public static AiDeviceListResponse getAiDeviceList(String listType, int page, int count, String keyword, String token) {
        AiDeviceListResponse response = null;
        try {

            // listType, page, count and keyword are forwarded to the server unchecked.
            String res = mApiService.getAiDeviceList("listaidevice", listType, page, count, keyword, token);
            response = AiDeviceListResponse.parseResponse(res);

        } catch (Exception e) {
            // The exception is logged, and AiDeviceListResponse.parseResponseError builds the
            // returned object.
            Logger.error("getAiDeviceList", e);
            response = AiDeviceListResponse.parseResponseError(e);
        }
        return response;
    }

}
