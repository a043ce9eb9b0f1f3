package com.fenvavel.opensdk.setup.conn;

import android.os.SystemClock;

import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.setup.SetupHelper;
import com.fenvavel.opensdk.setup.model.CamDev;

/**
 * 获取Live: asks the cloud for the new camera's meta once a second until it answers with the
 * camera, for at most 60 s. The callback runs on this thread; after interrupt nothing is reported.
 */
class LiveFetcher extends Thread {

    interface LiveCallback {
        void onLive(CamLive live);

        void onFail();
    }

    private final CamDev camDev;
    private LiveCallback callback;
    private boolean cancelled;

    LiveFetcher(CamDev camDev) {
        this.camDev = camDev;
    }

    LiveFetcher setCallback(LiveCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void interrupt() {
        cancelled = true;
        super.interrupt();
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        while (!cancelled && System.currentTimeMillis() - start < 60 * 1000) {
            CamLiveResponse response = SetupHelper.createChannelForDev(camDev);
            // Code 1 is a reply without error_code: the camera's meta (as DevInfoFetcher reads it).
            if (response.getErrorCode() == 1 && response.getCamLive() != null
                    && camDev.getDevID().equals(response.getCamLive().getDeviceId())) {
                if (!cancelled && callback != null) {
                    callback.onLive(response.getCamLive());
                }
                return;
            }
            SystemClock.sleep(1000);
        }
        if (!cancelled && callback != null) {
            callback.onFail();
        }
    }
}
