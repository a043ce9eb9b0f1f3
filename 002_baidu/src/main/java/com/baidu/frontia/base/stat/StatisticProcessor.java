/*
 * Turns what the statistics database holds for one app into a single JSON report. A lazily created
 * singleton keeps the application context, which generateUEStatistics passes to each DBManager
 * query. The report starts with the app's descriptive fields from an AppInfo. It then adds one
 * array per action category, each read from DBManager by the same appid and converted row by row
 * into small JSON objects. Most text fields and every category array are written only when
 * non-empty, so a consumer must treat a missing key as nothing recorded.
 */
package com.baidu.frontia.base.stat;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticProcessor {

    private static final String TAG = StatisticProcessor.class.getSimpleName();
    private static volatile StatisticProcessor instance = null;
    private Context context = null;

    private StatisticProcessor(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity or Service that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call, when context must be non-null; later calls return
     * the existing instance and ignore their argument.
     */
    public static StatisticProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticProcessor(context);
        }

        return instance;
    }

    /**
     * appInfo must be non-null. A JSONException from any put ends the filling early and the object
     * built so far is returned, while other runtime exceptions propagate to the caller.
     */
    public JSONObject generateUEStatistics(AppInfo appInfo) {
        JSONObject ueObject = new JSONObject();

        try {
            // This one appid selects the rows of every category queried below; app_appid is
            // written from a second getter call.
            String appid = appInfo.getAppid();
            // TextUtils.isEmpty treats null and "" alike, so an unset text field leaves its key
            // out rather than writing an empty string.
            if (!TextUtils.isEmpty(appInfo.getPackageName())) {
                ueObject.put("app_package_name", appInfo.getPackageName());
            }

            if (!TextUtils.isEmpty(appInfo.getAppName())) {
                ueObject.put("app_name", appInfo.getAppName());
            }

            if (!TextUtils.isEmpty(appInfo.getcFrom())) {
                ueObject.put("app_cfrom", appInfo.getcFrom());
            }

            if (!TextUtils.isEmpty(appInfo.getVersionName())) {
                ueObject.put("app_version", appInfo.getVersionName());
            }

            if (!TextUtils.isEmpty(appInfo.getFrontiaVersion())) {
                ueObject.put("app_frontia_version", appInfo.getFrontiaVersion());
            }

            // lightapp and app_appid are written without an emptiness check; with org.json,
            // putting a null value removes the key instead of storing it.
            ueObject.put("lightapp", appInfo.getLightapp());
            ueObject.put("app_appid", appInfo.getAppid());
            if (!TextUtils.isEmpty(appInfo.getRuntimeVersion())) {
                ueObject.put("app_runtime_version", appInfo.getRuntimeVersion());
            }

            if (!TextUtils.isEmpty(appInfo.getRsaUserId())) {
                ueObject.put("user_id_rsa", appInfo.getRsaUserId());
            }

            if (!TextUtils.isEmpty(appInfo.getUserId())) {
                ueObject.put("user_id", appInfo.getUserId());
            }

            JSONArray basicArray = new JSONArray();
            List<LightAction.BasicAction> basicActionList = DBManager.getBasicAction(context, appid);
            // Each stored basic action becomes one object; the request and response parameters and
            // restimestamp are read as fields, the rest through getters.
            for (LightAction.BasicAction basicAction : basicActionList) {
                JSONObject basic = new JSONObject();
                basic.put("action_name", basicAction.getActionType());
                basic.put("timestamp", basicAction.getTimestamp());
                basic.put("network_status", basicAction.getNetworkStatus());
                basic.put("request_param", basicAction.requestParam);
                basic.put("response_param", basicAction.responseParam);
                basic.put("restimestamp", basicAction.resTimestamp);
                basicArray.put(basic);
            }

            // An empty category is dropped entirely: with no basic rows for this appid the report
            // has no basic_action key rather than an empty array. The same rule holds for every
            // category below.
            if (basicArray.length() != 0) {
                ueObject.put("basic_action", basicArray);
            }

            JSONArray actionArray = new JSONArray();
            List<LightAction.SlaveAppAction> slaveAppActionList = DBManager.getSlaveAction(context, appid);
            // Slave app entries carry their own app_name and app_appid, separate from the
            // top-level fields of the same names.
            for (LightAction.SlaveAppAction slaveAppAction : slaveAppActionList) {
                JSONObject object = new JSONObject();
                object.put("app_name", slaveAppAction.getAppName());
                object.put("timestamp", slaveAppAction.getTimestamp());
                object.put("app_duration", slaveAppAction.getAppDuration());
                object.put("action_name", slaveAppAction.getActionType());
                object.put("app_appid", slaveAppAction.getAppid());
                actionArray.put(object);
            }

            if (actionArray.length() != 0) {
                ueObject.put("slave_app_action", actionArray);
            }

            JSONArray subscribeArray = new JSONArray();
            List<LightAction.SubscribeAction> subscribeActionList = DBManager.getSubscribeAction(context, appid);
            for (LightAction.SubscribeAction subscribeAction : subscribeActionList) {
                JSONObject object = new JSONObject();
                object.put("action_name", subscribeAction.getActionType());
                object.put("timestamp", subscribeAction.getTimestamp());
                object.put("app_name", subscribeAction.getAppName());
                object.put("app_appid", subscribeAction.getAppid());
                subscribeArray.put(object);
            }

            if (subscribeArray.length() != 0) {
                ueObject.put("subscribe_action", subscribeArray);
            }

            JSONArray pluginArray = new JSONArray();
            List<LightAction.PluginAction> pluginActionList = DBManager.getPluginAction(context, appid);
            // Plugin entries are the widest record: besides timestamp and names they carry three
            // extension fields, request and response parameters and network, each put without an
            // emptiness check.
            for (LightAction.PluginAction pluginAction : pluginActionList) {
                JSONObject object = new JSONObject();
                object.put("timestamp", pluginAction.getTimestamp());
                object.put("action_type", pluginAction.getActionType());
                object.put("plugin_name", pluginAction.getPluginName());
                object.put("plugin_version", pluginAction.getPluginVersion());
                object.put("plugin_userid", pluginAction.getPluginUserId());
                object.put("extend1", pluginAction.getExtend1());
                object.put("extend2", pluginAction.getExtend2());
                object.put("extend3", pluginAction.getExtend3());
                object.put("response_param", pluginAction.getResponseParam());
                object.put("request_param", pluginAction.getRequestParam());
                object.put("network", pluginAction.getNetwork());
                object.put("action_name", pluginAction.getActionName());
                pluginArray.put(object);
            }

            if (pluginArray.length() != 0) {
                ueObject.put("plugin_action", pluginArray);
            }

            JSONArray toolbarArray = new JSONArray();
            List<LightAction.ToolBarAction> toolbarActionList = DBManager.getToolbarAction(context, appid);
            for (LightAction.ToolBarAction toolBarAction : toolbarActionList) {
                JSONObject object = new JSONObject();
                object.put("timestamp", toolBarAction.getTimestamp());
                object.put("action_name", toolBarAction.getActionType());
                toolbarArray.put(object);
            }

            if (toolbarArray.length() != 0) {
                ueObject.put("toolbar_action", toolbarArray);
            }

            JSONArray bdappArray = new JSONArray();
            List<LightAction.BDAppAction> bdappActionList = DBManager.getBDAppAction(context, appid);
            for (LightAction.BDAppAction bdAppAction : bdappActionList) {
                JSONObject object = new JSONObject();
                object.put("timestamp", bdAppAction.getTimestamp());
                object.put("action_name", bdAppAction.getActionType());
                bdappArray.put(object);
            }

            if (bdappArray.length() != 0) {
                ueObject.put("bdapp_action", bdappArray);
            }

            JSONArray settingArray = new JSONArray();
            List<LightAction.SettingAction> settingActionList = DBManager.getSettingAction(context, appid);
            for (LightAction.SettingAction settingAction : settingActionList) {
                JSONObject object = new JSONObject();
                object.put("timestamp", settingAction.getTimestamp());
                object.put("action_name", settingAction.getActionType());
                settingArray.put(object);
            }

            if (settingArray.length() != 0) {
                ueObject.put("setting_action", settingArray);
            }

            JSONArray crashArray = new JSONArray();
            List<LightAction.CrashInfo> crashInfoList = DBManager.getCrashInfo(context, appid);
            // Crash entries pair the network status with the stored error message.
            for (LightAction.CrashInfo crashInfo : crashInfoList) {
                JSONObject object = new JSONObject();
                object.put("timestamp", crashInfo.getTimestamp());
                object.put("action_name", crashInfo.getActionType());
                object.put("network_status", crashInfo.getNetworkStatus());
                object.put("error_msg", crashInfo.getErrMsg());
                crashArray.put(object);
            }

            if (crashArray.length() != 0) {
                ueObject.put("crash_info", crashArray);
            }

            // collect message actions
            JSONArray messagesStats = new JSONArray();
            List<LightAction.MessageAction> allMessageActions = DBManager.getMessageAction(context, appid);
            // Message entries are keyed by message_id and carry the appid recorded with each
            // message.
            for (LightAction.MessageAction msgInfo : allMessageActions) {
                JSONObject object = new JSONObject();
                object.put("timestamp", msgInfo.getTimestamp());
                object.put("message_id", msgInfo.getMessageId());
                object.put("action_name", msgInfo.getActionType());
                object.put("app_appid", msgInfo.getAppid());
                messagesStats.put(object);
            }

            if (messagesStats.length() != 0) {
                ueObject.put("message_action", messagesStats);
            }
        } catch (JSONException e) {
        }
        // Returned even after a JSONException: if, say, writing a plugin entry fails, the app
        // fields and the basic, slave and subscribe arrays already added stay in the result, and
        // the later categories are missing.
        return ueObject;
    }
}
