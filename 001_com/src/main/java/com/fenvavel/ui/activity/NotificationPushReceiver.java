/*
 * Turns push broadcasts into a single status bar notification that opens MainActivity, and decides
 * when it should also sound or vibrate. onReceive filters by application id, reloads the user's
 * preferences on every broadcast, and either resets the counter or marks the matching notice type
 * and calls showNotification. Counters and timing live in static fields because a new receiver
 * instance handles each broadcast, so they persist only for the life of the process.
 */
package com.fenvavel.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.ui.util.BitmapUtils;
import com.fenvavel.ui.util.PreferenceUtils;

public class NotificationPushReceiver extends BroadcastReceiver {

    /**
     * Number shown on the notification; reset to 1 by the clear action and advanced after every
     * showNotification call, even when posting is turned off.
     */
    public static int notifyCount = 1;

    public static boolean receiveMessageEnabled; // 是否接收推送消息
    /**
     * Seconds, read as a minute count and multiplied by 60; the default 1 gives 60.
     */
    public static int remindFrequency; // 警报强提醒频率
    private boolean soundRemind; // 是否声音接收推送消息
    private boolean vibrateRemind; // 是否震动接收推送消息

    /**
     * Seconds since the epoch of this and the previous notification; totalSeconds sums the gaps,
     * and indexNum becomes nonzero once that sum passes remindFrequency.
     */
    public static long currentMillis = 0;
    public static long previousMillis = 0;
    public static long totalSeconds = 0;
    public static int indexNum = 0; //控制震动或者响铃的变量


    @Override
    public void onReceive(Context context, Intent i) {
        if (i != null) {
            // A broadcast with no applicationId extra is accepted; one with an id is handled only
            // when it names this package.
            if (!i.hasExtra("applicationId") || i.getStringExtra("applicationId").equals(context.getPackageName())) {

                // Preferences are re-read on every broadcast so a settings change applies to the
                // next push; showNotification depends on these values being set here first.
                receiveMessageEnabled = PreferenceUtils.getBooleanPref(context, "configPath", "isReceiveMessage", true);
                remindFrequency = PreferenceUtils.getIntPref(context, "configPath", "alarmRemindFrequency", 1) * 60;
                soundRemind = PreferenceUtils.getBooleanPref(context, "configPath", "isSoundRemind", true);
                vibrateRemind = PreferenceUtils.getBooleanPref(context, "configPath", "isVibrateRemind", false);

                String action = i.getAction();
                if ("intent_notication_push_clear".equals(action)) {//通知 --> 清除
                    SdkLogger.d("notification --- clear: " + notifyCount);
                    notifyCount = 1;
                } else if ("intent_notication_push".equals(action) && i.hasExtra("msgtype")) {//通知 --> 显示
                    int msgType = i.getIntExtra("msgtype", 0);

                    // Types 0, 11 and 10 each set their own notice flag before posting; any other
                    // type is ignored.
                    if (msgType == 0) {//通知 --> 显示 --> 警报
                        BusinessManager.getPreferenceBusiness().setAlarmNotice(true);
                        showNotification(context, i);
                    } else if (msgType == 11) {
                        BusinessManager.getPreferenceBusiness().setAiFaceNotice(true);
                        showNotification(context, i);
                    } else if (msgType == 10) {//通知 --> 显示 --> 系统
                        BusinessManager.getPreferenceBusiness().setSystemNotice(true);
                        showNotification(context, i);
                    }
                }
            }
        }
    }

    public void showNotification(Context context, Intent i) {
        SdkLogger.d("notification --- new: " + notifyCount);
        String title = i.getStringExtra("title");
        String content = i.getStringExtra("description");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The incoming intent, extras included, is retargeted to MainActivity and marked as coming
        // from a notification; with request code 0 and FLAG_UPDATE_CURRENT, each new push replaces
        // the extras of the earlier pending intent.
        i.setClass(context, MainActivity.class);
        i.putExtra("NotificationPushReceiver", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = R.drawable.notification_icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.notification_icon_trans;
        }

        Notification.Builder builder = new Notification.Builder(context);
        builder.setLargeIcon(BitmapUtils.loadDrawableBitmap(context, R.drawable.ic_launcher))
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent)
                .setNumber(notifyCount)
                .setSmallIcon(icon);

        // Example with remindFrequency 60: pushes at 0 s, 30 s and 70 s give totalSeconds 0, 30
        // and 70; only the third exceeds 60, so indexNum becomes 1.
        currentMillis = System.currentTimeMillis() / 1000;
        if (previousMillis != 0) {
            totalSeconds += (currentMillis - previousMillis);
        }
        previousMillis = currentMillis;

        if (totalSeconds > remindFrequency) {
            indexNum += 1;
        }

        // Sound or vibration is added on the first notification after notifyCount is reset, or
        // when the time window has run out; with both preferences off no defaults are set.
        if (notifyCount == 1 || notifyCount < 1 || indexNum != 0) {
            if (soundRemind && vibrateRemind) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else if (soundRemind) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            } else if (vibrateRemind) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }

        }

        // After the window runs out, the counters restart so the next window is measured from this
        // notification.
        if (indexNum == 1) {
            indexNum = 0;
            currentMillis = 0;
            previousMillis = 0;
            totalSeconds = 0;
            currentMillis = System.currentTimeMillis() / 1000;;
            if (previousMillis != 0) {
                totalSeconds += (currentMillis - previousMillis);
            }
            previousMillis = currentMillis;
        }

        Logger.info("notification ---- isReceiveNotification" + receiveMessageEnabled);
        Logger.info("notification ---- remindFrequency: " + remindFrequency);
        Logger.info("notification ---- isSoundRemind: " + soundRemind);
        Logger.info("notification ---- isVibrateRemind: " + vibrateRemind);
        Logger.info("notification ---- mCurrentMillis: " + currentMillis);
        Logger.info("notification ---- mPreviousMillis: " + previousMillis);
        Logger.info("notification ---- totalSeconds: " + totalSeconds);
        Logger.info("notification ---- indexNum: " + indexNum);

        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (receiveMessageEnabled) {
            // Fixed id 1 makes every push replace the previous notification instead of stacking.
            notificationManager.notify(1, notification);
        }
        notifyCount++;
    }

}
