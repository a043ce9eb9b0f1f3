/*
 * Turns incoming push payloads from two channels, Baidu as a JSON string and Getui as raw bytes,
 * into stored records and in-app broadcasts. Both entry points follow the same path: parse
 * custom_content, drop anything not addressed to the logged-in uid, then route by msgtype to the
 * system-message, AI-face or alarm branch. System and alarm data are written through the DAO
 * wrappers. The private helpers broadcast intents limited to this app's package, mostly asking for
 * a notification when the app is in the background and a red-dot update otherwise. Both channels
 * use parseAlarmNotice to build the alarm record.
 */
package com.fenvavel.client.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.converter.SystemDataConverter;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.business.dao.AlarmDataWrapper;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.business.dao.CamConfigWrapper;
import com.fenvavel.client.business.dao.CamLiveWrapper;
import com.fenvavel.client.business.dao.SystemDataWrapper;
import com.fenvavel.client.business.dao.SystemNoticeWrapper;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.model.AIFaceNotice;
import com.fenvavel.client.model.AIFaceNotice.AIFaceData;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.model.SystemData;
import com.fenvavel.client.model.SystemNotice;
import com.fenvavel.client.model.constant.MessageType;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的处理
 */
public class PushMessageHandler {


  /**
   * 处理百度推送的消息
   */
  public static void handleBaiduPushMessage(Context context, String jsonData, String pushMsgId) {
    // Empty input is ignored. Only JSONException is caught below, so runtime errors from Gson or
    // the DAO calls reach the caller.
    if (!TextUtils.isEmpty(jsonData)) {
      try {
        JSONObject jsonObject = new JSONObject(jsonData);
        JSONObject custom_content = jsonObject.optJSONObject("custom_content");
        int msgtype = custom_content.optInt("msgtype");
        int fromType = custom_content.optInt("fromtype");
        // has() is kept apart from optInt because optInt returns 0 for a missing key. A payload
        // with no msgtype skips both type branches below and is handled as an alarm.
        boolean containsMSGType = custom_content.has("msgtype");
        String toId = custom_content.optString("toid");
        String currentUid = BusinessManager.getAccountAuthStrategy().getUid();

        // 不带toid或不是当前账户的消息不处理
        if (!custom_content.has("toid") || !currentUid.equals(custom_content.optString("toid"))) {
          return;
        }

        // System messages are accepted only from the two listed fromtype values. The notice is
        // marked with one unread item and, unlike on the Getui path, gets no id.
        if (containsMSGType && msgtype == MessageType.system_message_type && (fromType == MessageType.message_from_type || fromType == MessageType.message_from_type_over)) {
          JSONObject custom_content1 = jsonObject.optJSONObject("custom_content");
          String title = jsonObject.optString("title");
          String description = jsonObject.optString("description");
          SystemData systemData = SystemDataConverter.fromJson(custom_content1);
          SystemNotice systemNotice = new SystemNotice();
          systemNotice.setTitle(title);
          systemNotice.setDescription(description);
          systemNotice.setName(systemData.getFromName());
          systemNotice.setLastData(systemData);
          systemNotice.setMsgType(systemData.getMsgType());
          systemNotice.setUnread(1);

          // 发送推送通知（广播）
          handlePushSystemNotice(context, title, description, systemData, custom_content);
          // -- db --
          String uid = BusinessManager.getAccountAuthStrategy().getUid();
          // The broadcast goes out before these rows are written, and both rows are stored under
          // the current account uid rather than under anything in the payload.
          SystemDataWrapper.insertOrReplace(uid, systemData);
          SystemNoticeWrapper.insertOrUpdateByPush(uid, systemNotice);
          return;
        } else if (containsMSGType && msgtype != MessageType.alarm_message_type) {

          // AI消息 msgtype = 11
          if (containsMSGType && msgtype == MessageType.AI_MESSAGE_TYPE) {
            // 解析数据
            Gson gson = new Gson();
            // Gson maps the whole payload, not just custom_content, onto AIFaceNotice. This branch
            // writes nothing to the database itself; only the broadcast helper touches stored face
            // data.
            AIFaceNotice notice = gson.fromJson(jsonData, AIFaceNotice.class);
            if (notice != null) {
              AIFaceData data = notice.getCustom_content();
              if (data != null) {
                // 发送推送通知（广播）
                handlePushFaceNotice(context, data.getDeviceid(), notice.getTitle(),
                    notice.getDescription(), data);
              }
            }
          }

          // Every msgtype that reaches this branch returns here. Only the AI type leads to a
          // broadcast, and other types are dropped without being stored.
          return;
        }


        // Reached for the alarm msgtype or when msgtype is absent. The payload is parsed a second
        // time into an AlarmNotice carrying an AlarmData.
        AlarmNotice alarmNotice = parseAlarmNotice(jsonData);
        if (alarmNotice != null) {
          String uid = alarmNotice.getUid();
          String deviceId = alarmNotice.getDeviceId();
          String deviceName;
          String timezone;
          // The locally cached camera supplies the display name and timezone. For an unknown
          // device both fall back to empty strings, so the notification title may end up empty.
          CamLive camLive = CamLiveWrapper.queryByDeviceId(deviceId);
          if (camLive != null) {
            deviceName = camLive.getDescription();
          } else {
            deviceName = "";
          }
          if (camLive != null) {
            timezone = camLive.getTimezone();
          } else {
            timezone = "";
          }

          // Only the Baidu path fills a missing uid, first from the cached camera's owner and then
          // from the camera config table. The result may still be empty, and the account lookup
          // below then decides.
          if (camLive != null && TextUtils.isEmpty(uid)) {
            uid = camLive.getUid();
          }

          if (TextUtils.isEmpty(uid)) {
            uid = CamConfigWrapper.queryUidByDeviceId(deviceId);
          }
          Logger.log("handleBaiduPushMessage uid:" + uid);

          // 获取用户
          Account account = AccountWrapper.getAccountByUid(uid);
          // With no stored account for the uid, the alarm is dropped with no storage and no
          // broadcast. The account is needed for the access token in the alarm URL.
          if (account == null) {
            return;
          }

          // accesstoken
          String accessToken = account.getAccessToken();
          String alarmTitle = alarmNotice.getTitle();
          String alarmDescription = alarmNotice.getDescription();
          AlarmData alarmData = alarmNotice.getLastedData();

          AlarmData storedAlarmData = AlarmDataWrapper.getLastedData(uid, deviceId);
          AlarmData pushedAlarmData = alarmNotice.getLastedData();

          // Checks for a duplicate against the last alarm stored for this uid and device, and when
          // all seven fields match the message is only logged. Example: the same alarm delivered
          // again with identical time, type, sensor and action fields is neither stored again nor
          // broadcast again, but a different alarm time is enough to treat it as new.
          if (null != storedAlarmData && null != pushedAlarmData
              && storedAlarmData.getDeviceId().equals(pushedAlarmData.getDeviceId())
              && storedAlarmData.getAlarmTime() == pushedAlarmData.getAlarmTime()
              && storedAlarmData.getAlarmType() == pushedAlarmData.getAlarmType()
              && storedAlarmData.getSensorType() == pushedAlarmData.getSensorType()
              && TextUtils.equals(storedAlarmData.getSensorId(), pushedAlarmData.getSensorId())
              && TextUtils.equals(storedAlarmData.getActionId(), pushedAlarmData.getActionId())
              && storedAlarmData.getActionType() == pushedAlarmData.getActionType()) {
            Logger.log("handleGetuiPushMessage+BAIDU");
          } else {
            // The timezone and the fetch URL are set before the rows are written, so the stored
            // record carries them. The URL is built from the account token, the device id and the
            // server-side alarm time.
            alarmData.setTimezone(timezone);
            alarmData.setUrl(ServerUrls.getAlarmUrl(accessToken, deviceId,
                alarmData.getAlarmTimeOfServer()));

            alarmNotice.setDeviceName(deviceName);

            AlarmDataWrapper.insertOrReplace(uid, deviceId, alarmData);
            AlarmNoticeWrapper.insertOrUpdateByPush(uid, alarmNotice);

            // Sensor follow-up applies only to alarm type 0 with a sensor id, and parseAlarmNotice
            // turns a missing sensorid into an empty string, which skips this block. The sensor is
            // flagged in preferences, and actionType 1 also records a low-power entry, with a null
            // name replaced by an empty string.
            if (alarmData.getAlarmType() == 0 && !TextUtils.isEmpty(alarmData.getSensorId())) {
              BusinessManager.getPreferenceBusiness().set433DevTestStatus(alarmData.getSensorId(), true);
              if (alarmData.getActionType() == 1) {// 低电量状态
                BusinessManager.getPreferenceBusiness().addSensorLowPowerAlarm(alarmData.getSensorId(),
                    alarmData.getSensorName() == null ? "" : alarmData.getSensorName(),
                    alarmData.getAlarmTime());
              }
            }

            // 发送推送通知（广播）
            handlePushAlarmNotice(context, deviceId, TextUtils.isEmpty(alarmTitle) ? deviceName
                : alarmTitle, alarmDescription, timezone, alarmData);
          }
        }
      } catch (JSONException e) {
        // Malformed JSON, here or inside parseAlarmNotice, ends handling with only a stack trace.
        e.printStackTrace();
      }
    }
  }


  /**
   * 处理个推推送的消息
   */
  public static void handleGetuiPushMessage(Context context, byte[] payload, String appId,
      String taskid, String messageid) {
    if (payload == null) {
      return;
    }
    // The bytes are decoded with the platform default charset. From here the flow mirrors
    // handleBaiduPushMessage, with the differences noted below.
    String jsonData = new String(payload);
    try {
      JSONObject jsonObject = new JSONObject(jsonData);
      JSONObject custom_content = jsonObject.optJSONObject("custom_content");
      int msgtype = custom_content.optInt("msgtype");
      int fromType = custom_content.optInt("fromtype");
      boolean containsMSGType = custom_content.has("msgtype");
      String toId = custom_content.optString("toid");
      String currentUid = BusinessManager.getAccountAuthStrategy().getUid();

      // 不带toid或不是当前账户的消息不处理
      if (!custom_content.has("toid") || !currentUid.equals(toId)) {
        return;
      }

      if (containsMSGType && msgtype == MessageType.system_message_type && (fromType == MessageType.message_from_type || fromType == MessageType.message_from_type_over)) {
        JSONObject custom_content1 = jsonObject.optJSONObject("custom_content");
        String title = jsonObject.optString("title");
        String description = jsonObject.optString("description");
        SystemData systemData = SystemDataConverter.fromJson(custom_content1);
        SystemNotice systemNotice = new SystemNotice();
        // Unlike the Baidu path, the notice id is set from the sender id in the payload.
        systemNotice.setId(systemData.getFromId());
        systemNotice.setTitle(title);
        systemNotice.setDescription(description);
        systemNotice.setName(systemData.getFromName());
        systemNotice.setLastData(systemData);
        systemNotice.setMsgType(systemData.getMsgType());
        systemNotice.setUnread(1);

        // 发送推送通知（广播）
        handlePushSystemNotice(context, title, description, systemData, custom_content);
        // -- db --
        String uid = BusinessManager.getAccountAuthStrategy().getUid();
        SystemDataWrapper.insertOrReplace(uid, systemData);
        SystemNoticeWrapper.insertOrUpdateByPush(uid, systemNotice);
        return;
      } else if (containsMSGType && msgtype != MessageType.alarm_message_type) {

        // AI消息 msgtype = 11
        if (containsMSGType && msgtype == MessageType.AI_MESSAGE_TYPE) {
          // 解析数据
          Gson gson = new Gson();
          // A TypeToken for a non-generic class yields the same Type as AIFaceNotice.class, so
          // parsing matches the Baidu path.
          AIFaceNotice notice =
              gson.fromJson(jsonData, new TypeToken<AIFaceNotice>() {}.getType());
          if (notice != null) {
            AIFaceData data = notice.getCustom_content();
            if (data != null) {
              // 发送推送通知（广播）
              handlePushFaceNotice(context, data.getDeviceid(), notice.getTitle(),
                  notice.getDescription(), data);
            }
          }
        }

        return;
      }

      AlarmNotice alarmNotice = parseAlarmNotice(jsonData);
      if (alarmNotice != null) {
        // The uid is taken only from the payload, with no fallback to the cached camera or the
        // camera config, so an empty uid here goes straight to the account lookup.
        String uid = alarmNotice.getUid();
        String deviceId = alarmNotice.getDeviceId();
        String deviceName;
        String timezone;
        CamLive camLive = CamLiveWrapper.queryByDeviceId(deviceId);
        if (camLive != null) {
          deviceName = camLive.getDescription();
        } else {
          deviceName = "";
        }
        if (camLive != null) {
          timezone = camLive.getTimezone();
        } else {
          timezone = "";
        }


        // 获取用户
        Account account = AccountWrapper.getAccountByUid(uid);
        if (account == null) {
          return;
        }

        // accesstoken
        String accessToken = account.getAccessToken();
        String alarmTitle = alarmNotice.getTitle();
        String alarmDescription = alarmNotice.getDescription();
        AlarmData alarmData = alarmNotice.getLastedData();

        AlarmData storedAlarmData = AlarmDataWrapper.getLastedData(uid, deviceId);
        AlarmData pushedAlarmData = alarmNotice.getLastedData();

        // Same seven-field duplicate check as on the Baidu path, and a match is only logged.
        if (null != storedAlarmData && null != pushedAlarmData
            && storedAlarmData.getDeviceId().equals(pushedAlarmData.getDeviceId())
            && storedAlarmData.getAlarmTime() == pushedAlarmData.getAlarmTime()
            && storedAlarmData.getAlarmType() == pushedAlarmData.getAlarmType()
            && storedAlarmData.getSensorType() == pushedAlarmData.getSensorType()
            && TextUtils.equals(storedAlarmData.getSensorId(), pushedAlarmData.getSensorId())
            && TextUtils.equals(storedAlarmData.getActionId(), pushedAlarmData.getActionId())
            && storedAlarmData.getActionType() == pushedAlarmData.getActionType()) {
          Logger.log("handleGetuiPushMessage+GETUI");
        } else {
          alarmData.setTimezone(timezone);
          // This channel builds the URL with getAlarmDownloadUrl, where the Baidu path uses
          // getAlarmUrl. Both take the same token, device id and server alarm time.
          alarmData.setUrl(ServerUrls.getAlarmDownloadUrl(accessToken, deviceId,
              alarmData.getAlarmTimeOfServer()));

          alarmNotice.setDeviceName(deviceName);

          AlarmDataWrapper.insertOrReplace(uid, deviceId, alarmData);
          AlarmNoticeWrapper.insertOrUpdateByPush(uid, alarmNotice);

          if (alarmData.getAlarmType() == 0 && !TextUtils.isEmpty(alarmData.getSensorId())) {
            BusinessManager.getPreferenceBusiness().set433DevTestStatus(alarmData.getSensorId(), true);
            if (alarmData.getActionType() == 1) {// 低电量状态
              BusinessManager.getPreferenceBusiness().addSensorLowPowerAlarm(alarmData.getSensorId(),
                  alarmData.getSensorName() == null ? "" : alarmData.getSensorName(),
                  alarmData.getAlarmTime());
            }
          }

          // 发送推送通知（广播）
          handlePushAlarmNotice(context, deviceId, TextUtils.isEmpty(alarmTitle) ? deviceName
              : alarmTitle, alarmDescription, timezone, alarmData);
        }
      }
    } catch (JSONException e) {
      // A parse failure ends handling with a stack trace and no broadcast.
      e.printStackTrace();
    }
  }


  /**
   * AI face
   */
  private static void handlePushFaceNotice(Context context, String deviceId, String title,
      String description, AIFaceData message) {
    // Every face intent is limited to this app's package and carries the device id and msgtype.
    // The remaining extras and the action depend on whether the app is in the background.
    Intent intent = new Intent();
    intent.setPackage(context.getPackageName());
    intent.putExtra("applicationId", context.getPackageName());
    intent.putExtra("deviceId", deviceId);
    intent.putExtra("msgtype", message.getMsgtype());
    if (ErmuApplication.isRunningInBackground(context)) {// 应用处于后台
      intent.setAction("intent_notication_push");
      intent.putExtra("title", title);
      intent.putExtra("description", description);

      // Only events that carry a FaceInfo are kept, each marked unread and stamped with its event
      // time. Example: three events, two of them with a face, give a list of two.
      List<FaceInfo> pushFaceList = new ArrayList<FaceInfo>();
      List<AiSocketMessage> event_list = message.getEvent_list();
      for (AiSocketMessage aiSocketMessage : event_list) {
        FaceInfo faceinfo = aiSocketMessage.getFaceInfo();
        if (faceinfo != null) {
          faceinfo.setRead(false);
          faceinfo.setTime(aiSocketMessage.getTime());
          pushFaceList.add(faceinfo);
        }
      }

      // 更新已保存的人脸推送数据
      if (pushFaceList.size() != 0) {
        // The stored face list is JSON kept under the current uid. Each pushed face that equals a
        // stored one by FaceInfo.equals updates that entry's read flag and, when non-zero, its
        // time. Faces not already stored are not added, and the whole list is written back.
        List<FaceInfo> dblist = null;
        String uid = BusinessManager.getAccountAuthStrategy().getUid();
        String json = AccountWrapper.getAIFacePush(uid);
        Gson gson = new Gson();
        Type type = new TypeToken<List<FaceInfo>>() {}.getType();
        dblist = gson.fromJson(json, type);
        if (dblist != null && dblist.size() != 0) {
          for (FaceInfo faceInfo : pushFaceList) {
            if (dblist.contains(faceInfo)) {
              int indexOf = dblist.indexOf(faceInfo);
              dblist.get(indexOf).setRead(faceInfo.isRead());
              if (faceInfo.getTime() != 0) {
                dblist.get(indexOf).setTime(faceInfo.getTime());
              }
            }
          }
        }
        AccountWrapper.updateAIFacePush(BusinessManager.getAccountAuthStrategy().getUid(), gson.toJson(dblist));
      }
    } else {// 小红点广播

      // The face list goes out first, within the app only, as a copy (the intent is changed next).
      // The same intent, with all its extras kept, is then re-sent as intent_new_alarm by the call
      // after this branch.
      intent.setAction("intent_new_face_push");
      intent.putExtra("facePushList", message.getEvent_list());
      LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent));

      intent.setAction("intent_new_alarm");
    }
    // In the background this is the only broadcast and asks for a notification. In the foreground
    // it is the red-dot update.
    context.sendBroadcast(intent);
  }


  /**
   * 报警通知
   */
  private static void handlePushAlarmNotice(Context context, String deviceId, String title,
      String description, String timezone, AlarmData lastedData) {
    // Nothing is sent unless alarm push is enabled for this device under the current account's
    // uid, which may differ from the uid the alarm was stored under.
    boolean isOpen =
        CamConfigWrapper.isOpenAlarmPush(BusinessManager.getAccountAuthStrategy().getUid(), deviceId);
    if (isOpen) {
      // In the background a notification request goes out with title and description. In the
      // foreground a red-dot intent_new_alarm goes out without them. Both carry the timezone and
      // the alarm's time, URL, sensor id and msgtype.
      if (ErmuApplication.isRunningInBackground(context)) {
        Logger.log("handlePushAlarmNotice 应用处于后台");
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("intent_notication_push");

        intent.putExtra("applicationId", context.getPackageName());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("timezone", timezone);

        intent.putExtra("alarmTime", lastedData.getAlarmTime());
        intent.putExtra("alarmUrl", lastedData.getUrl());
        intent.putExtra("sensorId", lastedData.getSensorId());
        intent.putExtra("msgtype", lastedData.getMsgType());
        context.sendBroadcast(intent);

      } else {
        Logger.log("handlePushAlarmNotice 小红点广播");
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("intent_new_alarm");
        intent.putExtra("applicationId", context.getPackageName());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("timezone", timezone);

        intent.putExtra("alarmTime", lastedData.getAlarmTime());
        intent.putExtra("alarmUrl", lastedData.getUrl());
        intent.putExtra("sensorId", lastedData.getSensorId());
        intent.putExtra("msgtype", lastedData.getMsgType());
        Logger.log("lastedData==="+lastedData.toString());
        context.sendBroadcast(intent);

      }
    }
  }

  /**
   * 系统消息通知
   */
  private static void handlePushSystemNotice(Context context, String title, String description,
      SystemData lastData, JSONObject jsonObject) {
    // has() separates a missing alert from an explicit 0, since optInt returns 0 for both. A
    // notification is requested only in the background with alert equal to 1. Any other case, such
    // as alert 0 in the background or any alert in the foreground, gets the red-dot intent without
    // title and description.
    boolean has = jsonObject.has("alert");
    int alert = jsonObject.optInt("alert");
    if (ErmuApplication.isRunningInBackground(context) && has && alert == 1) {
      // 后台
      Logger.log("handlePushSystemNotice 应用处于后台");

      Intent intent = new Intent();
      intent.setPackage(context.getPackageName());
      intent.setAction("intent_notication_push");

      intent.putExtra("applicationId", context.getPackageName());
      intent.putExtra("title", title);
      intent.putExtra("description", description);

      intent.putExtra("msgId", lastData.getMsgId());
      intent.putExtra("fromType", lastData.getFromType());
      intent.putExtra("fromId", lastData.getFromId());
      intent.putExtra("msgtype", lastData.getMsgType());

      context.sendBroadcast(intent);
    } else {
      Logger.log("handlePushSystemNotice 小红点广播");
      Intent intent = new Intent();
      intent.setPackage(context.getPackageName());
      intent.setAction("intent_new_alarm");

      intent.putExtra("applicationId", context.getPackageName());


      intent.putExtra("msgId", lastData.getMsgId());
      intent.putExtra("fromType", lastData.getFromType());
      intent.putExtra("fromId", lastData.getFromId());
      intent.putExtra("msgtype", lastData.getMsgType());
      Logger.log("lastedData==="+lastData.toString());
      context.sendBroadcast(intent);
    }
  }


  /**
   * Returns null only for empty input, and invalid JSON throws JSONException to the caller.
   */
  private static AlarmNotice parseAlarmNotice(String jsonData) throws JSONException {
    if (TextUtils.isEmpty(jsonData)) {
      return null;
    }

    JSONObject jsonObject = new JSONObject(jsonData);

    String title = jsonObject.optString("title");
    String description = jsonObject.optString("description");
    JSONObject custom_content = jsonObject.optJSONObject("custom_content");

    // Payload keys map onto model fields under different names: natid is the device id and type is
    // the alarm type. Missing string keys become empty strings and missing numbers become 0, per
    // optString and optInt.
    String deviceId = custom_content.optString("natid");
    String uid = custom_content.optString("uid");

    int alarmtype = custom_content.optInt("type");
    String alarmtime = custom_content.optString("alarmtime");
    String sensorId = custom_content.optString("sensorid");
    String sensorName = custom_content.optString("sensorname");
    int sensorType = custom_content.optInt("sensortype");
    String actionId = custom_content.optString("actionid");
    int actionType = custom_content.optInt("actiontype");// 1-低电量
    int msgType = custom_content.optInt("msgtype");// 消息类型

    // The alarm time arrives as a string and is converted by TimeFormatter.parseTime, which
    // decides the expected format.
    long alarmTime = TimeFormatter.parseTime(alarmtime);

    AlarmData alarmData = new AlarmData();
    alarmData.setUid(uid);
    alarmData.setDeviceId(deviceId);
    alarmData.setAlarmType(alarmtype);
    alarmData.setAlarmTime(alarmTime);
    alarmData.setSensorId(sensorId);
    alarmData.setSensorName(sensorName);
    alarmData.setSensorType(sensorType);
    alarmData.setActionId(actionId);
    alarmData.setActionType(actionType);
    alarmData.setMsgType(msgType);


    // The title and description come from the top level of the payload, and the other fields come
    // from custom_content.
    AlarmNotice alarmNotice = AlarmNotice.buildUnread(uid, deviceId, title, description, alarmData);

    return alarmNotice;
  }
}
