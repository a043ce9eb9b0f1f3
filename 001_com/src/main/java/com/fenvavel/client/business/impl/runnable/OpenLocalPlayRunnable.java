/*
 * Opens playback of one device's recording between two times and publishes the resulting media as
 * a sticky OnOpenLocalPlayRecordListener event. run() picks one of two paths: a LAN playback
 * session configured with formatted times, or a remote playback channel opened through MimeCamApi
 * after stopping any earlier one. cancel() interrupts the run and, on a background thread, tears
 * down whichever session was opened. It blocks its caller until that teardown finishes, through
 * the stopDone handshake.
 */
package com.fenvavel.client.business.impl.runnable;

import android.content.Context;

import com.cms.fenvavel.ssdp.CmsHostResolver;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.MimeCamApi;
import com.fenvavel.client.business.api.response.RecordMediaResponse;
import com.fenvavel.client.event.EventBus;
import com.fenvavel.client.listener.OnOpenLocalPlayRecordListener;
import com.fenvavel.client.model.RecordMedia;
import com.fenvavel.client.util.CamIpCache;
import com.fenvavel.client.util.FirmwareVersionChecker;
import com.fenvavel.client.util.IdentityUtils;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.lan.LanPlaybackClient;
import com.fenvavel.opensdk.lan.command.LanPlaybackSession;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;

import java.util.Date;

public class OpenLocalPlayRunnable extends Thread {

    /**
     * Set when run() starts and cleared only when run() reaches its end; an early return after
     * cancel leaves it true, but interrupted then already makes isRunning false.
     */
    private boolean inRunnable;

    private String deviceId;
    private long startTime;
    private long endTime;

    private volatile boolean interrupted;
    /**
     * Set once the remote channel has opened successfully; cancel() uses it to choose between
     * stopping the remote playback and closing the LAN session.
     */
    private volatile boolean inRemotePlay;

    private String lanCamUid;
    private String udid;
    private Context context;

    public OpenLocalPlayRunnable(String deviceId, long startTime, long endTime) {
        context = ErmuApplication.getContext();
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        // Resolved once here; both the LAN session's IP lookup and the firmware check use it.
        this.lanCamUid = BusinessManager.getAccountAuthStrategy().getLanCamUid(deviceId);
        this.udid = IdentityUtils.getDeviceId();
    }

    /**
     * Blocks the calling thread until the background teardown has called _notify(); an
     * InterruptedException in _wait() ends the wait early.
     */
    public void cancel() {
        interrupt();
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                if (inRemotePlay) {
                    String accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
                    MimeCamApi.stopRemotePlayRecord(deviceId, udid, accessToken);
                } else {
                    LanPlaybackSession lanPlaybackSession = new LanPlaybackSession(CamIpCache.resolveIpOffline(lanCamUid, deviceId));
                    lanPlaybackSession.closePlayback(context, deviceId, lanCamUid);
                }
                _notify();
            }
        });
        _wait();
    }

    public boolean isRunning(String uid) {
        return !interrupted && inRunnable && deviceId.equals(uid);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        interrupted = true;
    }

    @Override
    public void run() {
        inRunnable = true;
        String accessToken = BusinessManager.getAccountAuthStrategy().getAccessToken();
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        Boolean isSocket = CmsHostResolver.isSocket(deviceId);
        if (!interrupted) {
            // The LAN path is taken when the device is reached through a socket host, its firmware
            // is not supported, or its connect type is not 2; only connect type 2 with supported
            // firmware uses the remote channel.
            if (isSocket || !FirmwareVersionChecker.isFirmwareSupported(lanCamUid, deviceId)
                    || camLive.getConnectType() != 2) {
                LanPlaybackClient lanPlaybackSession = new LanPlaybackSession(CamIpCache.resolveIpOffline(lanCamUid, deviceId));
                // Server times are in seconds, so they are multiplied by 1000 for Date and then
                // formatted as text for the session.
                Date ds = new Date(getStartTimeOfServer() * 1000);
                Date de = new Date(getEndTimeOfServer() * 1000);
                String starTime = TimeFormatter.format(ds, "yyyy-MM-dd HH:mm:ss");
                String endTime = TimeFormatter.format(de, "yyyy-MM-dd HH:mm:ss");
                GenericResult response = lanPlaybackSession.updateConfig(context, deviceId, lanCamUid, starTime, endTime);
                RecordMedia media = null;
                ErrorCode ec = response.getErrorCode();
                // Only a SUCCESS result yields media, with the returned text as its play URL;
                // otherwise null media is posted, with code 0.
                if (ec.getIndex() == ErrorCode.SUCCESS.ordinal()) {
                    String url = response.getText();
                    media = RecordMedia.build(deviceId);
                    media.setPlayUrl(url);
                }
                // After cancel, no event is posted, so listeners get nothing for a cancelled open.
                if (interrupted) return;
                EventBus.postSticky(OnOpenLocalPlayRecordListener.class, media, 0);
            } else {

                // 停止回放
                MimeCamApi.stopRemotePlayRecord(deviceId, udid, accessToken);
                // Checked after each blocking call, so a cancel during the stop or open request
                // suppresses the event.
                if (interrupted) return;

                // 开启远程通道
                int startTimeZone = TimeZoneConverter.toLocalTime((int) getStartTimeOfServer(), camLive.getTimezone());
                int endTimeZone = TimeZoneConverter.toLocalTime((int) getEndTimeOfServer(), camLive.getTimezone());
                RecordMediaResponse recordResponse = MimeCamApi.openRemotePlayRecord(deviceId,
                        udid, accessToken, startTimeZone, endTimeZone);
                // Set before the interrupted check, so it reflects an opened channel even when the
                // result is not posted.
                if (recordResponse.isSuccess()) inRemotePlay = true;
                if (interrupted) return;
                EventBus.postSticky(OnOpenLocalPlayRecordListener.class, recordResponse.getMedia(),
                        recordResponse.getErrorCode());
            }
            inRunnable = false;
        }
    }

    /**
     * Monitor for the cancel handshake, with stopDone as its condition.
     */
    private final String blockFlag = "false";
    /**
     * Guarded by blockFlag; set by _notify() and reset by _wait() after it wakes, so the next
     * cancel() waits again.
     */
    private boolean stopDone;

    private void _wait() {
        synchronized (blockFlag) {
            try {
                while (!stopDone) blockFlag.wait();
                stopDone = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * notifyAll wakes every thread blocked in cancel().
     */
    private void _notify() {
        synchronized (blockFlag) {
            stopDone = true;
            blockFlag.notifyAll();
        }
    }

    /**
     * More than 10 digits is read as milliseconds: 1234567890123 gives 1234567890.
     */
    private long getStartTimeOfServer() {
        return String.valueOf(startTime).length() > 10 ? startTime / 1000 : startTime;
    }

    private long getEndTimeOfServer() {
        return String.valueOf(endTime).length() > 10 ? endTime / 1000 : endTime;
    }
}
