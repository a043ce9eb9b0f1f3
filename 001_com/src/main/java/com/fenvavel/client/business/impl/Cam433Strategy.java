/*
 * Implements Device433Api by forwarding each call to another Device433Api it wraps. Most
 * operations are queued on the application's background executor, so they return at once and
 * report their results only through the listeners the wrapped object notifies. onQRscanListener
 * and getSensorListByDeviceId run on the caller's thread instead. Arguments are copied into final
 * locals so the anonymous Runnables can capture them.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.response.Dev433Response;
import com.fenvavel.client.Device433Api;

import java.util.List;

/**
 * 摄像头433oT本地接口策略
 *
 */
public class Cam433Strategy extends BaseBusinessStrategy implements Device433Api {
	/**
	 * The typed target that every forwarding method calls.
	 */
	private Device433Api mBusiness;

	public Cam433Strategy(Device433Api business) {
		super(business);
		mBusiness = business;
	}

    @Override
    public void add433alarm(String deviceId, String name, final String sensorid) {
        // Java requires the locals captured by the anonymous Runnable to be final, which is why
        // these copies exist; sensorid is already declared final.
        final String deviceId1 = deviceId;
        final String name1 = name;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.add433alarm(deviceId1, name1, sensorid);
            }
        });
    }

    @Override
    public void get433alarmList(String deviceId) {
        final String deviceId1 = deviceId;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                // By the time this runs the caller has already returned, so any failure reaches
                // the caller only through the wrapped object's listener.
                mBusiness.get433alarmList(deviceId1);
            }
        });
    }

    @Override
    public void delete433Dev(String deviceId, String fileds) {
        final String deviceId1 = deviceId;
        final String fileds1 = fileds;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                // The second argument is passed through unchanged as the wrapped delete433Dev's
                // sensorId.
                mBusiness.delete433Dev(deviceId1, fileds1);
            }
        });
    }

    @Override
    public void onQRscanListener(String code, Dev433Response resp) {
        // Runs on the caller's thread because it only forwards a result the caller already has.
        mBusiness.onQRscanListener(code,resp);
    }

    @Override
    public void check433Name(String code) {
        final String code1 = code;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.check433Name(code1);
            }
        });
    }

    @Override
    public void update433DevStatus(String deviceId, String sensorId, int status) {
        final String deviceId1 = deviceId;
        final String sensorId1 = sensorId;
        final int status1 = status;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.update433DevStatus(deviceId1, sensorId1, status1);
            }
        });
    }

    @Override
    public void update433DevName(String deviceId, String sensorId, String name) {
        final String deviceId1 = deviceId;
        final String sensorId1 = sensorId;
        final String name1 = name;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.update433DevName(deviceId1, sensorId1, name1);
            }
        });
    }

    @Override
    public List getSensorListByDeviceId(String deviceId) {
        // Returns synchronously whatever list the wrapped object holds, possibly null; the raw
        // List type comes from the signature here.
        return mBusiness.getSensorListByDeviceId(deviceId);
    }

    @Override
    public void sync433AlarmItem() {
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
            // The whole multi-camera sync runs as one background task.
            mBusiness.sync433AlarmItem();
            }
        });
    }

    @Override
    public void clear433Alarm(String deviceId) {
        final String deviceId1 = deviceId;
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.clear433Alarm(deviceId1);
            }
        });
    }
}
