package com.fenvavel.client;

import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.constant.AiService;
import com.fenvavel.client.model.constant.AifaceType;

import java.io.File;
import java.util.List;

/**
 * Nearly every method here returns void. getServiceList is the only one that hands back data
 * directly.
 */
public interface AiFaceBus extends EventBus{

    void getAiSocketHost();

    void getFaceList(AifaceType type);
    void getAiServiceList();
    List<AiService> getServiceList();

    void addAiService(String type,String name,String host, String port, String secret);

    void updateFace(String faceId, String faceName, String gender, String birthday, File image,File thumb);

    void updateFaceDetectZone(String deviceId, String name);


    /**
     * Paging values are passed as strings here, while mode is an int.
     */
    void getFaceList(AifaceType type, String faceId, String pageId, String pageSize, int mode);

    void findFaceAlarmRecord(String type,long timestamp );

    void getFaceEventList(String deviceId, String start, String end);

    void getAiDeviceList(String token, int type, int page, String nonce);

    void deleteFaceEvent(String deleteAll, String files);

    void updateFaceEvent(String files, String status, String faceId);

    void changeFacePush(int pushState, String token);

    /**
     * This overload takes only a face id, unlike the three-argument updateFaceEvent.
     */
    void updateFaceEvent(String faceId);
    void deleteFaceInfo(String faceId);
    void getMergeFaceList(String faceId);
    void mergeFace(String nonce,
            List<FaceInfo> list);
    void cancelMergeFace( String status,
                          List<FaceInfo> list);
}
