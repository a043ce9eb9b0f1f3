/*
 * Declares the sharing contract, which mixes void requests with getters that return String links,
 * models or lists for a device id.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.model.GrantUser;

import java.util.List;

/**
 * Sharing of own cameras (CamShareBusImpl): public/private shares and their links, grant codes and
 * granted users, and the camera's location and intro. Void methods answer through the listeners.
 */
public interface BusinessService extends EventBus {

    /**
     * expiresIn and endTime are separate parameters; location is a String, the same type that
     * updateLocation takes and getJsonLocation returns.
     */
    void createShare(String deviceId, String intro, int shareType, String location, int expiresIn, String password, long endTime);

    void cancleShare(String deviceId);

    String getPubShareLiveLink(String deviceId);

    String getPriShareLiveLink(String deviceId);

    CamLive getCamLive(String deviceId);

    void syncGetIntro(String deviceId, String shareId, String uk);

    void getGrantCode(String deviceId, int type);

    /**
     * getGrantInfo and grantShare take a grant code rather than a device id.
     */
    void getGrantInfo(String code);

    /**
     * syncGrantUsers is void, while getGrantUser returns the list directly for the same device id.
     */
    void syncGrantUsers(String deviceId);

    List<GrantUser> getGrantUser(String deviceId);

    void dropGrantUser(String deviceId, String uk);

    void updateGrantUserRemark(String deviceId, String uk, String remark);

    void grantShare(String code);

    void dropGrantDevice(String deviceId);

    void getLocation(String deviceId);

    CamLocation getCurrentLocation(String deviceId);

    void updateLocation(String deviceId, String location);

    void dropLocation(String deviceId);

    /**
     * This method takes no device id; it only combines the coordinates, address and name into one
     * string.
     */
    String getJsonLocation(double latitude, double longitude, String address, String name);
}
