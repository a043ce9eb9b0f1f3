/*
 * Keeps a per-camera cache of 433 sensors, runs sensor operations against the server through
 * CamDeviceApi, and keeps the camera's CamAlarm flags in step with that cache. Each operation
 * makes a blocking server call with the current access token. On success it edits the cached list
 * in place and recomputes the alarm flags through updateSensorItem. It then notifies the matching
 * listener whether or not the call succeeded. Token events replace the token used by later calls,
 * logout empties the cache, and dropping a camera removes its entry.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.CamDeviceApi;
import com.fenvavel.client.business.api.response.Dev433Response;
import com.fenvavel.client.business.api.response.Response;
import com.fenvavel.client.business.api.response.SensorListResponse;
import com.fenvavel.client.business.api.response.SensorResponse;
import com.fenvavel.client.business.impl.event.OnAccountTokenEvent;
import com.fenvavel.client.business.impl.event.OnDropCamEvent;
import com.fenvavel.client.business.impl.event.OnLogoutEvent;
import com.fenvavel.client.Device433Api;
import com.fenvavel.client.listener.On433ListListener;
import com.fenvavel.client.listener.OnAdd433alarmListener;
import com.fenvavel.client.listener.OnCheck433NameListener;
import com.fenvavel.client.listener.OnDelete433DevListener;
import com.fenvavel.client.listener.OnEdit433NameListener;
import com.fenvavel.client.listener.OnQRScanListener;
import com.fenvavel.client.listener.OnSensorItemChangeListListener;
import com.fenvavel.client.listener.OnUpdate433StatusListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamAlarm;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.Sensor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cam433BusImpl extends BaseBusiness implements Device433Api,
    OnAccountTokenEvent, OnDropCamEvent, OnLogoutEvent {

    /**
     * Set from the account auth strategy in the constructor and replaced by onTokenChanged; none
     * of the methods shown read it.
     */
    private String uid;
    /**
     * Sent with every CamDeviceApi call, so a token change affects only calls made after
     * onTokenChanged runs.
     */
    private String accessToken;
    /**
     * Keyed by deviceId; a value can be null because get433alarmList and sync433AlarmItem store
     * the server list even when it is null. The lists are edited in place, and
     * getSensorListByDeviceId returns these same objects.
     */
    private Map<String, List<Sensor>> sensorListMap = new HashMap<>();


    public Cam433BusImpl() {
        // Only token changes are subscribed here; the starting token and uid are read right after
        // from the account auth strategy.
        subscribeEvent(OnAccountTokenEvent.class, this);
        accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
        uid =BusinessManager.getAccountAuthStrategy().getUid();
    }

    @Override
    public void add433alarm(String deviceId, String name,String sensorId) {
        SensorResponse sensorResp = CamDeviceApi.add433alarm(deviceId, name, accessToken,sensorId);
        // If no list has been loaded for deviceId, the new sensor is not cached and the alarm
        // flags are not recomputed until the next list load.
        if (sensorResp.isSuccess()) {
            Sensor sensor = sensorResp.getSensor();
            // Appends to the cached list in place when one is stored for deviceId
            // by get433alarmList or sync433AlarmItem.
            List<Sensor> sensorList = sensorListMap.get(deviceId);
            if (sensorList != null) {
                sensorList.add(sensor);
                updateSensorItem(deviceId, sensorList);
            }
        }
        // The listener gets the whole SensorResponse, success or failure, so it can read the new
        // sensor or the error itself.
        sendListener(OnAdd433alarmListener.class, sensorResp);
    }


    @Override
    public void get433alarmList(String deviceId) {
        SensorListResponse sensorListResp = CamDeviceApi.list433alarm(deviceId,accessToken);
        // A failed response leaves any earlier cached list as it was.
        if (sensorListResp.isSuccess()) {
            List<Sensor> sensorList = sensorListResp.getSensorList();
            if (sensorList!=null) {
                updateSensorItem(deviceId,sensorList);
            }
            // Replaces the cached list outright, and stores a null list as well, so a later
            // getSensorListByDeviceId can return null for a device that was loaded.
            sensorListMap.put(deviceId, sensorList);
        }
        sendListener(On433ListListener.class, sensorListResp);
    }

    @Override
    public void delete433Dev(String deviceId, String sensorId) {
        Response response = CamDeviceApi.delete433Dev(deviceId,accessToken,sensorId);
        Business business = response.getBusiness();
        if (response.isSuccess()) {
            // Drops the entries whose id matches sensorId from the cached list, then recomputes
            // the alarm flags from what is left.
            List<Sensor> sensorList =  sensorListMap.get(deviceId);
            if (sensorList != null) {
                for (int i = 0; i < sensorList.size(); i++) {
                    if (sensorId.equals(sensorList.get(i).getSensorId())) {
                        sensorList.remove(i);
                    }
                }
                updateSensorItem(deviceId, sensorList);
            }
        }
        // Unlike add433alarm, this sends only the Business part of the response.
        sendListener(OnDelete433DevListener.class, business);
    }

    @Override
    public void onQRscanListener(String code, Dev433Response resp){
        // Makes no server call and does not touch the cache; it only passes the scan result on to
        // the listeners.
        sendListener(OnQRScanListener.class,code,resp);
    }

    @Override
    public void check433Name(String code) {
        // The server result goes straight to the listener and is not cached.
        sendListener(OnCheck433NameListener.class, CamDeviceApi.check433Name(code, accessToken));
    }

    @Override
    public void update433DevStatus(String deviceId, String sensorId, int status) {
        SensorResponse response = CamDeviceApi.update433DevStatus(deviceId, sensorId, status, accessToken);
        if (response.isSuccess()) {
            // Status feeds the per-type sums in updateSensorItem, so changing one sensor's status
            // can turn its type's alarm flag on or off.
            List<Sensor> sensorList = getSensorListByDeviceId(deviceId);
            if (sensorList != null) {
                for (Sensor sensor : sensorList) {
                    if (sensor.getSensorId().equals(sensorId)) {
                        sensor.setStatus(status);
                    }
                }
                updateSensorItem(deviceId, sensorList);
            }
        }
        //等待2秒后再通知监听者
        try {
            // This pause also runs when the update fails, so the caller's thread is blocked for
            // 2000 ms either way.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendListener(OnUpdate433StatusListener.class, response.getBusiness());
    }

    @Override
    public void update433DevName(String deviceId, String sensorId,String name) {
        SensorResponse response = CamDeviceApi.update433DevName(deviceId, sensorId, name, accessToken);
        if (response.isSuccess()) {
            // The caller does not pass the camera here, so every cached camera list is searched
            // for sensorId.
            for (String s : sensorListMap.keySet()) {
                //在每个摄像头的传感器列表中查找刚才修改的sensorId
                List<Sensor> sensorList = getSensorListByDeviceId(s);
                if (sensorList == null) {
                    continue;
                }
                for (Sensor sensor : sensorList) {
                    if (sensorId.equals(sensor.getSensorId())) {
                        // The flags are not recomputed because updateSensorItem depends only on
                        // type and status, not on name.
                        sensor.setName(name);
                    }
                }
            }
        }
        sendListener(OnEdit433NameListener.class, response.getBusiness());
    }

    @Override
    public List<Sensor> getSensorListByDeviceId(String deviceId) {
        return sensorListMap.get(deviceId);
    }

    @Override
    public void sync433AlarmItem() {
        // 更新获取已添加传感器列表
        List<CamLive> camLeves = BusinessManager.getMineCamStrategy().getMineCamList();
        // Loads the sensor list for every camera whose deviceType is not 1. Lists for type-1
        // cameras, and lists whose request fails, stay as they were.
        for (CamLive camLive : camLeves) {
            String deviceId1 = camLive.getDeviceId();
            int deviceType = camLive.getDeviceType();
            if (deviceType != 1) {
                SensorListResponse sensorListResp = CamDeviceApi.list433alarm(deviceId1,accessToken);
                if (sensorListResp.isSuccess()) {
                List<Sensor> sensorList = sensorListResp.getSensorList();
                if (sensorList!=null) {
                    updateSensorItem(deviceId1,sensorList);
                }
                sensorListMap.put(deviceId1, sensorList);
            }
            }
        }
        // One listener call with no arguments follows the whole loop, not one call per camera.
        sendListener(OnSensorItemChangeListListener.class);
    }

    @Override
    public void clear433Alarm(String deviceId) {
        // The result is discarded; the cache and the listeners are left untouched.
        CamDeviceApi.clear433Alarm(deviceId, accessToken);
    }

    @Override
    public void onTokenChanged(String uid, String accessToken, String refreshToken) {
        // refreshToken is not kept; only the access token and uid are stored.
        this.accessToken = accessToken;
        this.uid = uid;
    }

    /**
     * 刷新camAlarm传感器统计数据
     * @param deviceId 摄像头id
     */
    private void updateSensorItem(String deviceId,List<Sensor> sensorList) {
        // Does nothing when the camera has no CamAlarm. Otherwise status values are summed per
        // type and a flag is true when its sum is at least 1. For example, type 1 with status 1,
        // type 1 with status 0 and type 2 with status 0 give door=1 and pir=0, so door is true and
        // pir and sos are false. Type-4 sums are not written, and camAlarm ends holding the last
        // sensor's id.
        CamAlarm camAlarm = BusinessManager.getCamSettingStrategy().getCamAlarm(deviceId);
        if(camAlarm!=null) {
            int sensorDoorCount = 0;
            int sensorPirCount = 0;
            int sensorSosCount = 0;
            int sensorOtherCount = 0;
            for (Sensor sensor : sensorList) {
                int type = sensor.getType();
                int status = sensor.getStatus();
                camAlarm.setSensorId(sensor.getSensorId());
                if (type == 1) {
                    //门磁传感器
                    sensorDoorCount += status;
                } else if (type == 2) {
                    //热释传感器
                    sensorPirCount += status;
                } else if (type == 3) {
                    //SOS传感器
                    sensorSosCount += status;
                } else if (type == 4) {
                   //其他传感器
                    sensorOtherCount += status;
                }
            }
            camAlarm.setSensorDoor(sensorDoorCount >= 1);
            camAlarm.setSensorPir(sensorPirCount >= 1);
            camAlarm.setSensorSos(sensorSosCount >= 1);
        }
    }

    @Override
    public void OnLogoutEvent() {
        // Removes every camera's cached list; the stored token and uid are kept.
        sensorListMap.clear();
    }

    @Override
    public void onDropCamEvent(String deviceId, Business business) {
        // After removal, getSensorListByDeviceId returns null for this camera until its list is
        // loaded again.
        synchronized (Cam433BusImpl.class) {
            sensorListMap.remove(deviceId);
        }
    }
}
