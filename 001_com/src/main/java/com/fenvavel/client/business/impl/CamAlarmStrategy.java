/*
 * Implements AlarmDataApi by forwarding each call to the AlarmDataApi it wraps. Methods that
 * return nothing are handed to the inherited execBackground and return at once, so their results
 * must come back through whatever the wrapped object reports. Methods that return a value, such as
 * totals, notice lists, dates, events and face settings, call the wrapped object directly on the
 * caller's thread. Parameters are declared final so the anonymous Runnables can capture them.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmDataDate;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.AlarmMessageType;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.FaceEvent;

import java.util.List;

/**
 * 同步报警数据本地接口策略
 */
public class CamAlarmStrategy extends BaseBusinessStrategy implements AlarmDataApi {

    /**
     * The typed target used by every method here.
     */
    private AlarmDataApi mBusiness;

    public CamAlarmStrategy(AlarmDataApi business) {
        super(business);
        mBusiness = business;
    }

    @Override
    public void syncNewAlarmNotice() {
        // Queued rather than run inline, so the caller gets no sign of completion here.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNewAlarmNotice();
            }
        });
    }

    @Override
    public void syncNextAlarmNotice() {
        // Paging calls are queued on the same executor as the first-page syncs.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNextAlarmNotice();
            }
        });
    }

    @Override
    public void pushNewAlarmReceiver(final String deviceId) {
        // deviceId is captured at call time and passed unchanged when the task runs.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.pushNewAlarmReceiver(deviceId);
            }
        });
    }

    @Override
    public void pushNewAiFaceReceiver() {
        // Takes no arguments; it only moves the wrapped call to the background.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.pushNewAiFaceReceiver();
            }
        });
    }

    @Override
    public void syncAiFaceNotice() {
        // Same queued pattern as syncNewAlarmNotice, applied to face notices.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncAiFaceNotice();
            }
        });
    }

    @Override
    public void syncNextAiFaceNotice() {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNextAiFaceNotice();
            }
        });
    }

    @Override
    public void syncNewAlarmData(final String deviceId, final long st, final int alarmType, final int sensorType) {
        // All four filter values are captured together, so the task runs with exactly what the
        // caller passed.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNewAlarmData(deviceId, st, alarmType, sensorType);
            }
        });
    }

    @Override
    public void syncNextAlarmData(final String deviceId, final long st, final int alarmType, final int sensorType) {
        // Takes the same filter arguments as syncNewAlarmData, forwarded unchanged.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNextAlarmData(deviceId, st, alarmType, sensorType);
            }
        });
    }

    @Override
    public void syncNewAiEvent(final String deviceId, final long st) {
        // st is captured as a long and passed through unchanged.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNewAiEvent(deviceId, st);
            }
        });
    }

    @Override
    public void syncNextAiEvent(final String deviceId, final long st) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.syncNextAiEvent(deviceId, st);
            }
        });
    }

    @Override
    public void delAlarmData(final String deviceId, final long st, final List<AlarmData> datas) {
        // The Runnable captures a reference to the caller's list, not a copy, so changes to that
        // list made before the task runs are seen by the wrapped delete.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.delAlarmData(deviceId, st, datas);
            }
        });
    }

    @Override
    public void delAiEvent(final String deviceId, final long st, final List<FaceEvent> data) {
        // Like delAlarmData, this forwards the caller's list reference.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.delAiEvent(deviceId, st, data);
            }
        });
    }

    @Override
    public int getAlarmDataTotal(String deviceId) {
        // Runs on the caller's thread and returns the wrapped object's count directly.
        return mBusiness.getAlarmDataTotal(deviceId);
    }

    @Override
    public int getAiEventTotal(String deviceId) {
        // Synchronous, like getAlarmDataTotal.
        return mBusiness.getAiEventTotal(deviceId);
    }

    @Override
    public void getAlarmSpace(final String deviceId) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getAlarmSpace(deviceId);
            }
        });
    }

    @Override
    public void markReadAlarmNotice(final String deviceId) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.markReadAlarmNotice(deviceId);
            }
        });
    }

    @Override
    public List<AlarmNotice> getAlarmNoticeList() {
        // Returns whatever list object the wrapped implementation gives back.
        return mBusiness.getAlarmNoticeList();
    }

    @Override
    public List<AIFaceNotice> getAiFaceNoticeList() {
        return mBusiness.getAiFaceNoticeList();
    }

    @Override
    public List<AlarmDataDate> getAlarmDataDates(String deviceId) {
        // The date lookups are synchronous and add nothing to the wrapped result.
        return mBusiness.getAlarmDataDates(deviceId);
    }

    @Override
    public List<AlarmDataDate> getAiEventDates(String deviceId) {
        return mBusiness.getAiEventDates(deviceId);
    }

    @Override
    public List<AlarmData> getAlarmDatas(String deviceId, long st) {
        // deviceId and st are forwarded as given.
        return mBusiness.getAlarmDatas(deviceId, st);
    }

    @Override
    public List<FaceEvent> getAiEvents(String deviceId, long st) {
        return mBusiness.getAiEvents(deviceId, st);
    }

    @Override
    public AlarmMessageType getAlarmMessageType(String deviceId) {
        // Synchronous passthrough.
        return mBusiness.getAlarmMessageType(deviceId);
    }

    @Override
    public int getOpenedAlarmCount() {
        // Synchronous passthrough.
        return mBusiness.getOpenedAlarmCount();
    }

    @Override
    public void findAlarmDataRecord(final String deviceId, final long alarmTime) {
        // The lookup runs in the background; this method returns nothing to the caller.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.findAlarmDataRecord(deviceId, alarmTime);
            }
        });
    }

    @Override
    public void getCamFaceAiInfo(final String deviceId) {
        // Queued in the background; reading the face info back goes through the synchronous
        // getFaceAiInfo.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getCamFaceAiInfo(deviceId);
            }
        });
    }

    @Override
    public void updateCamFaceAiInfo(final String deviceId, final String isAiFaceDiscernOn, final String isAiFaceMarkOn, final String aiBody) {
        // The three string settings are forwarded unchanged; no parsing or checking happens here.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.updateCamFaceAiInfo(deviceId, isAiFaceDiscernOn, isAiFaceMarkOn, aiBody);
            }
        });
    }

    @Override
    public void getFaceAiSetInfo(final String deviceId) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getFaceAiSetInfo(deviceId);
            }
        });
    }

    @Override
    public void updateFaceAiSetInfo(final String deviceId, final AiSetInfo data, final int hostType) {
        // data is captured by reference along with hostType.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.updateFaceAiSetInfo(deviceId, data, hostType);
            }
        });
    }

    @Override
    public AlarmFaceInfo getFaceAiInfo(String deviceId) {
        // Synchronous read; it does not trigger a fetch.
        return mBusiness.getFaceAiInfo(deviceId);
    }

    @Override
    public AiSetInfo getAiSetInfo(String deviceId) {
        // Synchronous, like getFaceAiInfo.
        return mBusiness.getAiSetInfo(deviceId);
    }

    @Override
    public void getCamPanoramaInfo(final String deviceid) {
        // Queued like the other fetches.
        execBackground(new Runnable() {
            @Override
            public void run() {
                mBusiness.getCamPanoramaInfo(deviceid);
            }
        });
    }

    @Override
    public void getShareCamPanoramaInfo(final String shareId, final String uk) {
        execBackground(new Runnable() {
            @Override
            public void run() {
                // shareId and uk are forwarded unchanged in that order.
                mBusiness.getShareCamPanoramaInfo(shareId, uk);
            }
        });
    }
}
