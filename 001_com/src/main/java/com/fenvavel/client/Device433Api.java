package com.fenvavel.client;

import com.fenvavel.client.business.api.response.Dev433Response;

import java.util.List;

/**
 * The device parameter is named deviceId, uid, name or address depending on the method, so check
 * each signature before passing values.
 */
public interface Device433Api extends EventBus {

    void sync433AlarmItem();

    void add433alarm(String deviceId, String title, String content);

    void get433alarmList(String deviceId);

    void clear433Alarm(String uid);

    /**
     * Returns a raw List, so the element type is unchecked and callers must cast.
     */
    List getSensorListByDeviceId(String uid);

    void update433DevStatus(String name, String address, int status);

    void update433DevName(String uid, String name, String address);

    void delete433Dev(String uid, String address);

    void check433Name(String uid);

    void onQRscanListener(String captureActivityHandler, Dev433Response bundle);
}
