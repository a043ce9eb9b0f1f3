/*
 * Declares the face-recognition requests a caller can make: listing faces and AI service hosts,
 * registering AI services, editing, deleting and merging face records, managing face events, alarm
 * records and detection zones, and switching push delivery. Every method except getServiceList
 * returns void, so any data they fetch has to reach the caller outside the return value.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AiService;
import com.fenvavel.client.model.constant.AifaceType;

import java.io.File;
import java.util.List;

public interface AiFaceBus extends EventBus{

    void getAiSocketHost();

    void getFaceList(AifaceType type);
    void getAiServiceList();
    /**
     * This is the only member that hands data back directly, as a list of AiService values.
     */
    List<AiService> getServiceList();

    void addAiService(String type,String name,String host, String port, String secret);

    void updateFace(String faceId, String faceName, String gender, String birthday, File image,File thumb);

    void updateFaceDetectZone(String deviceId, String name);


    /**
     * Paging values are passed as strings here, while strangerTag is an int.
     */
    void getFaceList(AifaceType type, String page, String count, String eventPush, int strangerTag);

    void findFaceAlarmRecord(String type,long timestamp );

    void getFaceEventList(String deviceId, String start, String end);

    void getAiDeviceList(String listType, int page, int count, String keyword);

    void deleteFaceEvent(String eventId, String deviceId);

    void updateFaceEvent(String deviceId, String eventId, String faceId);

    void changeFacePush(int pushState, String token);

    void updateFaceEvent(String faceId);
    void deleteFaceInfo(String faceId);
    void getMergeFaceList(String faceId);
    void mergeFace(String nonce,
            List<FaceInfo> list);
    void cancelMergeFace( String status,
                          List<FaceInfo> list);
}
