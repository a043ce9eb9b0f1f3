/*
 * Fetches a camera's connection details on a background thread. It opens a session, then either
 * picks a play URL or creates a channel depending on the returned code, and hands the code and
 * URLs to a callback.
 */
package com.fenvavel.opensdk.setup.conn;

import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.api.response.DevConnectStatus;
import com.fenvavel.opensdk.setup.SetupHelper;
import com.fenvavel.opensdk.setup.model.CamDev;

public class DevInfoFetcher extends Thread{

    interface DevInfoCallback{
        void onInfo(int errCode, String playUrl, String ipUrl);
    }

    private CamDev camDev;
    private DevInfoCallback callback;

    public DevInfoFetcher(CamDev camDev) {
        this.camDev = camDev;
    }

    public DevInfoFetcher setCallback(DevInfoCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void interrupt() {
        // Because the callback is cleared first, a fetch that finishes after this call reports
        // nothing.
        callback = null;
        super.interrupt();
    }

    @Override
    public void run() {
        super.run();
        DevConnectStatus devConnectStatus = SetupHelper.createSessionForDev(camDev);

        int errCode = devConnectStatus.getErrorCode();
        String playUrl = "";
        String ipUrl = devConnectStatus.getIpUrl();
        if (errCode == 1){
            //在线
            playUrl = devConnectStatus.getConnectType() == 2 ? devConnectStatus.getAltPlayUrl() : devConnectStatus.getPlayUrl();
        } else if (errCode == 31350){
            //未拉流
            CamLiveResponse response = SetupHelper.createChannelForDev(camDev);
            // A non-error response with a nonzero code replaces the 31350 code; otherwise errCode
            // stays 31350 and the play ID becomes the play URL.
            if (!response.isGeneralError() && response.getErrorCode() != 0) {
                errCode = response.getErrorCode();
            } else {
                playUrl = response.getPlayId();
            }
        }

        // Copied to a local so that an interrupt() between the check and the call cannot null it.
        DevInfoCallback cb = callback;
        if (cb != null) {
            cb.onInfo(errCode, playUrl, ipUrl);
        }
    }
}
