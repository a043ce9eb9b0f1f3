/*
 * Receives callbacks from the Getui push SDK service. A new client id, when non-empty, is handed
 * to the cam settings strategy to register this device for push. Each transmitted message goes to
 * PushMessageHandler.handleGetuiPushMessage, and then a delivery feedback is reported to the SDK
 * and the payload is logged. The process id, the online state and command results are only logged.
 */
package com.fenvavel.client.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.Logger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiPushReceiver extends GTIntentService{

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.log("GetuiPushReceiver ->pid " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Logger.log("GetuiPushReceiver -> clientid = "+ cid);
        if (!TextUtils.isEmpty(cid)){
            BusinessManager.getCamSettingStrategy().startRegisterGetuiPush(cid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Handling runs first and synchronously, so the feedback below is sent whatever the
        // handler decided, unless the handler throws.
        PushMessageHandler.handleGetuiPushMessage(context, payload, appid, taskid, messageid);

        // The feedback outcome only changes the log text, and a failed report is not retried.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        String feedbackResult = (result ? "success" : "failed---");
        Logger.log("GetuiPushReceiver payload = " + feedbackResult + new String(payload));
        Logger.log("GetuiPushReceiver -> appid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.log("GetuiPushReceiver -> "+(online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.log("GetuiPushReceiver ->onReceiveCommandResult -> " + cmdMessage);
        cmdMessage.getAction();
    }
}
