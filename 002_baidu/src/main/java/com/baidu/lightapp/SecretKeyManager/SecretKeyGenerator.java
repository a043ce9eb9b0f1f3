/*
 * Fetches a secret key for an access key and a plugin access key, either synchronously through
 * skRequest or asynchronously through getLightAppSK. The async path first checks that the network
 * is available. It then runs SecretKeyTask, whose worker thread calls skRequest and whose
 * completion step records a statistic and hands the key or the error to the listener.
 */
package com.baidu.lightapp.SecretKeyManager;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.frontia.base.check.NetworkCheck;
import com.baidu.frontia.base.stat.StatUtils;

public class SecretKeyGenerator {

    private Context context;

    public SecretKeyGenerator(Context context) {
        this.context = context;
    }

    /**
     * Blocks the calling thread and builds a fresh SecretKeyAction on every call; both
     * SecretKeyTask and SecretKeyManager go through here.
     */
    public SecretKeyAction.SecretKeyResponse skRequest(String ak, String pluginAk) {
        SecretKeyAction action = new SecretKeyAction();
        return action.getSecretKey(ak, pluginAk);
    }

    public void getLightAppSK(String ak, String pluginAk, LightAppSKListener lightAppSKListener) {
        // With no listener there is nowhere to deliver the result, so no request is started.
        if (lightAppSKListener == null) return;
        if (NetworkCheck.isNetworkAvailable(context)) {
            new SecretKeyTask(ak, pluginAk, lightAppSKListener).execute();
        } else {
            // Offline failures are reported at once on the caller's thread with code -1, and no
            // statistic is recorded for them.
            lightAppSKListener.onFailure(-1, "The network is not available.");
        }
    }

    public interface LightAppSKListener {
        public void onFailure(int errorCode, String message);

        public void onSuccess(String secretKey);
    }

    private class SecretKeyTask extends AsyncTask<Object, Integer, SecretKeyAction.SecretKeyResponse> {
        LightAppSKListener listener;
        String accessKey;
        String pluginAccessKey;
        long startTime = 0;
        String logInfo;

        SecretKeyTask(String ak, String pAk, LightAppSKListener listener) {
            accessKey = ak;
            pluginAccessKey = pAk;
            this.listener = listener;
            logInfo = "ak = " + accessKey + " plugin ak = " + pluginAccessKey;
        }

        @Override
        protected SecretKeyAction.SecretKeyResponse doInBackground(Object... params) {
            // Stamped when background work begins, so the recorded duration leaves out any wait
            // before the task ran.
            startTime = System.currentTimeMillis();
            return skRequest(accessKey, pluginAccessKey);
        }

        @Override
        protected void onPostExecute(SecretKeyAction.SecretKeyResponse result) {
            super.onPostExecute(result);
            if (listener == null) return;
            SecretKeyAction.SecretKeyResponse res = result;
            // Error code 0 alone counts as success; every other code is passed to onFailure
            // together with the response's message.
            if (res.status.errorCode == 0) {
                StatUtils.insertBehavior(context, "010104", 0, logInfo, "Success", startTime);
                listener.onSuccess(res.secretKey);
            } else {
                StatUtils.insertBehavior(context, "010406", res.status.errorCode, logInfo, res.status.message, startTime);
                listener.onFailure(res.status.errorCode, res.status.message);
            }
        }
    }
}
