/*
 * Authorizes one camera on a background thread in two timed phases and reports the result once to
 * an optional listener. Phase one waits for network and requests authorization; phase two polls
 * the authorization status each second until the device shows up.
 */
package com.fenvavel.opensdk.setup.conn;

import android.os.SystemClock;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.api.response.DeviceListResponse;
import com.fenvavel.opensdk.setup.SetupHelper;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.SetupInfo;

public class AuthWaitThread extends Thread {
    private CamDev camDev;
    /**
     * Set by interrupt() and checked by both loops on each pass; SystemClock.sleep ignores
     * interrupts, so a cancel takes effect within about a second.
     */
    private boolean cancelled = false;
    private AuthResultListener callback;

    interface AuthResultListener{
        void onAuthResult(int errCode, SetupInfo setupInfo);
    }

    AuthWaitThread(CamDev camDev) {
        this.camDev = camDev;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        cancelled = true;
    }

    @Override
    public void run() {
        String authcode;
        DeviceListResponse authSession = null;
        long authStart = System.currentTimeMillis();
        do {
            // Breaking here only skips the grant request; the status poll below still runs for
            // this device type.
            if (camDev.getDevType() == 5){
                //不用鉴权
                break;
            }
            if(System.currentTimeMillis() - authStart >= 30 * 1000) {
                //超时
                break;
            }
            if (cancelled){
                break;
            }
            if (ErmuOpenSDK.getInstance().isNetworkConnected()){
                authSession = SetupHelper.grantAuth(camDev);
                break;
            }else{
                SystemClock.sleep(1000);
            }
        } while(true);
        // The clock restarts so the poll gets its own 30 seconds, which means a full run can last
        // about a minute plus request time.
        authStart = System.currentTimeMillis();
        authcode = camDev.getAuthCode();
        String dev_id = camDev.getDevID();
        do {
            if (System.currentTimeMillis() - authStart >= 30 * 1000) {
                //超时
                break;
            }
            if (cancelled){
                break;
            }
            if (ErmuOpenSDK.getInstance().isNetworkConnected()) {
                authSession = SetupHelper.getAuthStatus(authcode);
                SetupInfo authdev = null;
                if((authdev = authSession.findDevice(dev_id, 2)) != null){
                    // For channel 31350 or 0 a channel is created, and unless that call has a
                    // general error its code and message replace the session's; any other channel
                    // value becomes the error code, with the IP field as the message.
                    if((authdev.getChannel() == 31350 || authdev.getChannel() == 0)) {
                        CamLiveResponse response = SetupHelper.createChannelForDev(camDev);
                        if (!response.isGeneralError()) {
                            authSession.setErrorCode(response.getErrorCode());
                            authSession.setErrorMsg(response.getErrorMsg());
                        }
                    } else {
                        authSession.setErrorCode(authdev.getChannel());
                        authSession.setErrorMsg(authdev.getIp());
                    }

                    break;
                }
            }
            SystemClock.sleep(1000);
        } while(true);

        // This also runs after a timeout or cancel. With no session the listener gets code 0 and
        // null info; otherwise the last response received supplies the code.
        if (callback != null) {
            int errCode = authSession != null ? authSession.getErrorCode() : 0;
            SetupInfo setupInfo = authSession != null ? authSession.findDevice(dev_id, 2):null;
            callback.onAuthResult(errCode, setupInfo);
        }
    }

    AuthWaitThread setCallback(AuthResultListener callback) {
        this.callback = callback;
        return this;
    }
}
