/*
 * Groups calls on 433 sensors tied to a device: adding, listing, renaming, changing status and
 * deleting, each scoped by device id and, after adding, by sensor id.
 */
package com.fenvavel.client;

import com.fenvavel.client.business.api.response.Dev433Response;

import java.util.List;

public interface Device433Api extends EventBus {

    void sync433AlarmItem();

    void add433alarm(String deviceId, String name, String sensorId);

    void get433alarmList(String deviceId);

    void clear433Alarm(String deviceId);

    /**
     * Returns a raw List, so element types are unchecked.
     */
    List getSensorListByDeviceId(String deviceId);

    void update433DevStatus(String deviceId, String sensorId, int status);

    void update433DevName(String deviceId, String sensorId, String name);

    void delete433Dev(String deviceId, String sensorId);

    void check433Name(String code);

    void onQRscanListener(String captureActivityHandler, Dev433Response bundle);
}
