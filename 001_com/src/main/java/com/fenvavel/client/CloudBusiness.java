package com.fenvavel.client;

import com.fenvavel.client.model.CloudPosition;

import java.util.List;

/**
 * Pan/tilt control of a camera (CloudPlatformBusImpl): moves, cruise, presets. Void methods answer
 * through the listeners; getCamPreset reads the presets last listed.
 */
public interface CloudBusiness extends EventBus {

    void cloudMove(String deviceId, int targetX, int targetY, int xCenter, int yCenter, boolean isAuth);

    void outSideCloudMove(String deviceId, String direction, int step);

    void outSideCloudMoveFirst(String deviceId, int delay, String direction, int step);

    void startCloudRotate(String deviceId, boolean isAuth);

    void stopCloudRotate(String deviceId, boolean isAuth);

    void checkIsRotate(String deviceId, boolean isAuth);

    void addPreset(String deviceId, int preset, String title);

    void dropPreset(String deviceId, int preset);

    void updatePresetTitle(String deviceId, int preset, String title);

    void getListPreset(String deviceId, int preset);

    List<CloudPosition> getCamPreset(String deviceId);

    void cloudMovePreset(String deviceId, int preset, boolean isAuth);
}
