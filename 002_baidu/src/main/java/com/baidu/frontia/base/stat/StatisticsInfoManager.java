/*
 * Single entry point for recording statistics and triggering their upload. One lazily created
 * instance, guarded by double-checked locking on a volatile field, holds the application context
 * and a StatisticPoster. Each insert method forwards to the matching DBManager call, converting
 * any LightEnum.ActionType argument to its ordinal. The insert methods are synchronized on the
 * instance, so inserts made through it run one at a time. The two send methods hand off to the
 * poster without that lock.
 */
package com.baidu.frontia.base.stat;

import android.content.Context;

public class StatisticsInfoManager {

    private static final String TAG = "StatisticsInfoManager";
    private static volatile StatisticsInfoManager instance = null;
    // Application Context
    private Context context;
    private StatisticPoster poster;

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static StatisticsInfoManager instance(Context context) {
        if (instance == null) {
            synchronized (StatisticsInfoManager.class) {
                if (instance == null) {
                    instance = new StatisticsInfoManager(context);
                }
            }
        }

        return instance;
    }

    private StatisticsInfoManager(Context context) {
        this.context = context.getApplicationContext();
        // The poster receives the context as passed in, not the application context kept above.
        this.poster = new StatisticPoster(context);
    }

    public void sendStatisticData() {
        poster.checkSendStatisticData();
    }

    public void sendStatisticDataNoCheck() {
        poster.sendStatisticDataNoCheck();
    }

    public synchronized long insertApiBehavior(ApiBehavior behavior) {
        return DBManager.insertApiBehavior(context, behavior);
    }

    /**
     * type is stored as its ordinal, so reordering or inserting constants in LightEnum.ActionType
     * changes what already stored numbers mean; for example, the third constant is written as 2.
     */
    public synchronized long insertSlaveAction(String appid, String appName, String iconUrl, long timestamp, long appDuration, LightEnum.ActionType type) {
        return DBManager.insertSlaveAction(context, appid, appName, iconUrl, timestamp, appDuration, type.ordinal());
    }

    public synchronized long insertPluginAction(String appid, long timestamp, LightEnum.ActionType type, String pluginName, String pluginVersion, String pluginUserId) {
        return DBManager.insertPluginAction(context, appid, timestamp, type.ordinal(), pluginName, pluginVersion, pluginUserId);
    }

    public synchronized long insertSubscribeAction(String appid, String appName, String iconUrl, long timestamp, LightEnum.ActionType type) {
        return DBManager.insertSubscribeAction(context, appid, appName, iconUrl, timestamp, type.ordinal());
    }

    public synchronized long insertToolbarAction(String appid, long timestamp, LightEnum.ActionType type) {
        return DBManager.insertToolbarAction(context, appid, timestamp, type.ordinal());
    }

    public synchronized long insertSettingAction(String appid, long timestamp, LightEnum.ActionType type) {
        return DBManager.insertSettingAction(context, appid, timestamp, type.ordinal());
    }

    public synchronized long insertBDAppAction(String appid, long timestamp, LightEnum.ActionType type) {
        return DBManager.insertBDAPPAction(context, appid, timestamp, type.ordinal());
    }

    public synchronized long insertCrashInfo(String appid, long timestamp, LightEnum.ActionType type, String networkStatus, String errMsg) {
        return DBManager.insertCrashInfoAction(context, appid, timestamp, type.ordinal(), networkStatus, errMsg);
    }

    public synchronized long insertAppInfo(AppInfo info) {
        return DBManager.insertAPPInfo(context, info);
    }

    /**
     * Arguments reach DBManager in a different order: actionType moves ahead of responseParam and
     * restimestamp goes last, so the two parameter lists must be kept in step when either side
     * changes.
     */
    public synchronized long insertBasicAction(String appid, long timestamp, long restimestamp, int networkStatus, String requestParam, String responseParam, String actionType) {
        return DBManager.insertBasicAction(context, appid, timestamp, networkStatus, requestParam, actionType, responseParam, restimestamp);
    }

    public synchronized long insertMessageAction(String appid, String messageId, long timestamp, String msgType, LightEnum.ActionType type) {
        return DBManager.insertMessageAction(context, appid, messageId, timestamp, msgType, type.ordinal());
    }

    /**
     * timestamp is a boxed Long unboxed with longValue(), so a null timestamp throws
     * NullPointerException before DBManager is called.
     */
    public synchronized long insertPluginActionInSuccess(String appid, String pluginName, String pluginVersion, String pluginUserId, String methodName, String key, Long timestamp, String network) {
        return DBManager.insertPluginActionInSuccess(context, appid, pluginName, pluginVersion, pluginUserId, methodName, key, timestamp.longValue(), network);
    }

    /**
     * Differs from the overload above by taking network before timestamp and adding requestId; the
     * same null rule for timestamp applies.
     */
    public synchronized long insertPluginActionInSuccess(String appid, String pluginName, String pluginVersion, String pluginUserId, String methodName, String key, String network, Long timestamp, String requestId) {
        return DBManager.insertPluginActionInSuccess(context, appid, pluginName, pluginVersion, pluginUserId, methodName, key, network, timestamp.longValue(), requestId);
    }

    public static final String METHOD_ENABLE_APPSTAT = "com.baidu.android.pushservice.action.ENBALE_APPSTAT";
    public static final String METHOD_SEND_APPSTAT = "com.baidu.android.pushservice.action.SEND_APPSTAT";
    public static final String METHOD_SEND_LBS = "com.baidu.android.pushservice.action.SEND_LBS";
}
