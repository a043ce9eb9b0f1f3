/*
 * Wraps a push client for the app: device-side calls (start, tags, location) go straight to
 * PushManager, and server-side management of scheduled pushes (create, list, describe, modify,
 * remove) runs as AsyncTasks. Each public request method checks its arguments and the network,
 * reports a problem at once through the listener, then builds a JSON params object from the
 * message and hands it, with the current account, to a task. Every task builds a FrontiaCmd
 * through buildCmd, which needs the apiKey stored by init, posts a JSON body whose "method" field
 * names the operation, and in onPostExecute records a StatUtils behavior entry before calling the
 * listener on the main thread. parseDescribeMessage turns server timer objects back into
 * DescribeMessageResult for both describe and list. dealPushReceiver turns incoming push
 * broadcasts into Handler messages or plugin update checks.
 */
package com.baidu.frontia.module.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.pushservice.internal.PushManager;
import com.baidu.frontia.base.check.NetworkCheck;
import com.baidu.frontia.base.httpclient.DomainManager;
import com.baidu.frontia.base.impl.FrontiaCmd;
import com.baidu.frontia.base.impl.FrontiaCmd.CmdResult;
import com.baidu.frontia.base.impl.FrontiaImpl;
import com.baidu.frontia.base.impl.IFrontiaAccountImpl;
import com.baidu.frontia.base.stat.StatUtils;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.CommonMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.DescribeMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.DescribeMessageResult;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.ListMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushListenerImpl.PushMessageListenerImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.AndroidContentImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.DefaultNotificationStyleImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.IOSContentImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.MessageContentImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.NotificationContentImpl;
import com.baidu.frontia.module.push.FrontiaPushUtilImpl.TriggerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the Context and api key for every call; apiKey stays null until init runs,
 * and buildCmd and start() both read it, so init must come first.
 */
public class FrontiaPushImpl {

    private static final String LOG_TAG = "FrontiaPushImpl";
    private Context context;
    private String apiKey;

    /**
     * Bundle keys that dealPushReceiver uses for the payload it hands to the caller's Handler; a
     * receiving Handler must read with these same names.
     */
    public static final String TITLE = "title";

    public static final String DESCRIPTION = "description";

    public static final String CUSTOM = "custom";

    public static final String CONTENT = "content";

    /**
     * Values stored under the "resultType" Bundle key in dealPushReceiver.
     */
    public static final int MESSAGE = 0;
    public static final int NOTIFICATION = 1;

    public static final int ENABLE_DISMISSIBLE = 1;
    public static final int ENABLE_VIBRATION = 2;
    public static final int DISABLE_ALL = 0;
    public static final int DISABLE_ALERT = 3;
    public static final int ENABLE_ALERT = 4;
    public static final int DISABLE_VIBRATION = 5;
    public static final int DISABLE_DISMISSIBLE = 6;

    /**
     * Payloads that, when they arrive as a push message, start a plugin update check instead of
     * reaching the Handler; dealPushReceiver compares them ignoring case.
     */
    private static final String START_NOW_ACTION = "com.baidu.frontia.slicentupgrade.start.now";
    private static final String START_FORCE_ACTION = "com.baidu.frontia.slicentupgrade.start.force";
    private static final String START_IMMEDIATELY_ACTION = "com.baidu.frontia.slicentupgrade.start.immediately";

    /**
     * True from construction until the first init call, so the PushManager startup in init runs at
     * most once per instance; later init calls only replace apiKey.
     */
    private boolean initialized;

    public FrontiaPushImpl(Context context) {
        this.context = context;
        this.initialized = true;
    }

    /**
     * Stores the key every time it is called, but only the first call on an instance starts the
     * push service.
     */
    public void init(String apikey) {
        this.apiKey = apikey;
        if (initialized) {
            // sdkStartWork must run before startWork here; startWork takes 0 with the api key in
            // this call and in start(), and 1 with a token in start(String).
            PushManager.sdkStartWork(context, "SDK_API_KEY_PLACEHOLDER", 1);
            PushManager.startWork(context, 0, apiKey);
            initialized = false;
        }
    }

    /**
     * Starts push work with the stored api key, and only while a network is available; offline,
     * nothing happens and nothing is recorded or reported.
     */
    public void start() {
        if (NetworkCheck.isNetworkAvailable(context)) {
            PushManager.startWork(context, 0, apiKey);

            // The behavior entry is recorded right after the call returns and uses the current
            // time as its start time.
            StatUtils.insertBehavior(context, "010701", 0, "", "", System.currentTimeMillis());
        }
    }

    /**
     * Same as start() but passes the caller's token with mode 1, and records the token in the
     * behavior entry.
     */
    public void start(String token) {
        if (NetworkCheck.isNetworkAvailable(context)) {
            PushManager.startWork(context, 1, token);

            StatUtils.insertBehavior(context, "010701", 0, token, "", System.currentTimeMillis());
        }
    }

    /**
     * There is no listener here: when the network is down the tags are dropped without any notice,
     * and the same holds for deleteTags and listTags.
     */
    public void setTags(List<String> tags) {
        if (NetworkCheck.isNetworkAvailable(context)) {
            PushManager.setTags(context, tags);

            StatUtils.insertBehavior(context, "010703", 0, "", "", System.currentTimeMillis());
        }
    }

    public void deleteTags(List<String> tags) {
        if (NetworkCheck.isNetworkAvailable(context)) {
            PushManager.delTags(context, tags);

            StatUtils.insertBehavior(context, "010704", 0, "", "", System.currentTimeMillis());
        }
    }

    public void listTags() {
        if (NetworkCheck.isNetworkAvailable(context)) {
            PushManager.listTags(context);

            StatUtils.insertBehavior(context, "010710", 0, "", "", System.currentTimeMillis());
        }
    }

    /**
     * Unlike the tag calls, the location switches skip the network check and always record a
     * behavior entry.
     */
    public void enableLbs() {
        PushManager.enableLbs(context);

        StatUtils.insertBehavior(context, "010711", 0, "", "", System.currentTimeMillis());
    }

    public void disableLbs() {
        PushManager.disableLbs(context);

        StatUtils.insertBehavior(context, "010711", 0, "", "", System.currentTimeMillis());
    }

    /**
     * Sends to one user and channel. With a null listener the method does nothing at all, so no
     * push is sent; otherwise the first failing check wins and is reported at once with code -1.
     * The length limits compare String.length(), a count of UTF-16 chars; a uid of 257 chars
     * fails, one of 256 passes. A uid of "  " trims to length 0 and fails as empty.
     */
    public void pushMessage(String uid, String channelId, MessageContentImpl message,
            PushMessageListenerImpl listener) {
        if (listener != null) {
            if (uid == null || uid.trim().length() == 0) {
                listener.onFailure(-1, "uid is null or empty.");
            } else if (uid.length() > 256) {
                listener.onFailure(-1, "uid is longer than 256 bytes.");
            } else if (channelId == null || channelId.trim().length() == 0) {
                listener.onFailure(-1, "channelId is null or empty.");
            } else if (channelId.length() > 128) {
                listener.onFailure(-1, "channelId is longer than 128 bytes.");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    // The message supplies the base params; this call adds push_type 1 and the
                    // user id to the object toJSON returned.
                    params = message.toJSON();
                    params.put("push_type", 1);
                    params.put("user_id", uid);

                    // The checks above already reject a null or blank channelId, so in this
                    // overload the key is always written.
                    if (channelId != null) {
                        params.put("channel_id", channelId);
                    }

                    // The account is read now, when the request is made, not later when the task
                    // runs.
                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    // No trigger is given, so the task gets the current Unix time in seconds and
                    // no crontab.
                    new PushMessageTask(account, params, currentTimestamp(), null, listener).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * Sends to every device with the tag; push_type 2 and the tag name replace the user and
     * channel keys, and a blank tag such as " " is rejected.
     */
    public void pushMessage(String tag, MessageContentImpl message, PushMessageListenerImpl listener) {
        if (listener != null) {
            if (tag == null || tag.trim().length() == 0) {
                listener.onFailure(-1, "tag is null or empty.");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 2);
                    params.put("tag", tag);

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    new PushMessageTask(account, params, currentTimestamp(), null, listener).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * Sends with push_type 3 and no target keys at all; only the message and the network are
     * checked.
     */
    public void pushMessage(MessageContentImpl message, PushMessageListenerImpl listener) {
        if (listener != null) {
            if (message == null) {
                listener.onFailure(-1, "Message body is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 3);

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    new PushMessageTask(account, params, currentTimestamp(), null, listener).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * Same as the uid and channel overload, but channelId is optional here: null, empty or
     * whitespace values pass, and only a non-blank id over 128 chars is rejected. A whitespace
     * channelId still gets written, since only null is skipped below.
     */
    public void pushMessage(String uid, String channelId, TriggerImpl trigger, MessageContentImpl message,
            PushMessageListenerImpl listener) {
        if (listener != null) {
            if (uid == null || uid.trim().length() == 0) {
                listener.onFailure(-1, "uid is null or empty.");
            } else if (uid.length() > 256) {
                listener.onFailure(-1, "uid is longer than 256 bytes.");
            } else if (channelId != null && channelId.trim().length() != 0 && channelId.length() > 128) {
                listener.onFailure(-1, "channelId is longer than 128 bytes.");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 1);
                    params.put("user_id", uid);

                    if (channelId != null) {
                        params.put("channel_id", channelId);
                    }

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    // A null trigger behaves like the overload without one; otherwise the
                    // trigger's time and crontab are passed as they are, and either may be null,
                    // which leaves that key out of the request.
                    if (trigger == null) {
                        new PushMessageTask(account, params, currentTimestamp(), null, listener).execute();
                    } else {
                        new PushMessageTask(account, params, trigger.getTime(), trigger.getCrontab(), listener)
                                .execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * Tag version with an optional trigger; validation matches the tag overload without a trigger.
     */
    public void pushMessage(String tag, TriggerImpl trigger, MessageContentImpl message,
            PushMessageListenerImpl listener) {
        if (listener != null) {
            if (tag == null || tag.trim().length() == 0) {
                listener.onFailure(-1, "tag is null or empty.");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 2);
                    params.put("tag", tag);

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    if (trigger == null) {
                        new PushMessageTask(account, params, currentTimestamp(), null, listener).execute();
                    } else {
                        new PushMessageTask(account, params, trigger.getTime(), trigger.getCrontab(), listener)
                                .execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * push_type 3 version with an optional trigger; only the message body and the network are
     * checked.
     */
    public void pushMessage(TriggerImpl trigger, MessageContentImpl message, PushMessageListenerImpl listener) {
        if (listener != null) {
            if (message == null) {
                listener.onFailure(-1, "Message body is null");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 3);

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    if (trigger == null) {
                        new PushMessageTask(account, params, currentTimestamp(), null, listener).execute();
                    } else {
                        new PushMessageTask(account, params, trigger.getTime(), trigger.getCrontab(), listener)
                                .execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * The query is passed to the server unchanged; a null query is allowed and just leaves the
     * "params" key out of the request.
     */
    public void listMessage(JSONObject query, ListMessageListenerImpl listener) {
        if (listener != null) {
            if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                new ListMessageTask(account, query, listener).execute();
            }
        }
    }

    /**
     * Only a null id is rejected here; an empty or blank id still goes to the server, unlike
     * replaceMessage, which trims and checks it.
     */
    public void describeMessage(String id, DescribeMessageListenerImpl listener) {
        if (listener != null) {
            if (id == null) {
                listener.onFailure(-1, "id is null");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                new DescribeMessageTask(account, id, listener).execute();
            }
        }
    }

    /**
     * Replaces a stored push, found by id, with a new single-user target and message. Validation
     * matches the user overload with a trigger, with a blank-id check first. The trigger may be
     * null; ModifyMessageTask sends only its crontab, never its time.
     */
    public void replaceMessage(String id, String uid, String channelId, TriggerImpl trigger,
            MessageContentImpl message, CommonMessageListenerImpl listener) {
        if (listener != null) {
            if (id == null || id.trim().length() == 0) {
                listener.onFailure(-1, "id is null or empty");
            } else if (uid == null || uid.trim().length() == 0) {
                listener.onFailure(-1, "uid is null or empty");
            } else if (uid.length() > 256) {
                listener.onFailure(-1, "uid is longer than 256 bytes.");
            } else if (channelId != null && channelId.trim().length() != 0 && channelId.length() > 128) {
                listener.onFailure(-1, "channelId is longer than 128 bytes.");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 1);
                    params.put("user_id", uid);

                    if (channelId != null) {
                        params.put("channel_id", channelId);
                    }

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    // Same params shape as creation (push_type 1, user_id, optional channel_id),
                    // but sent as a "modify" of the existing id.
                    new ModifyMessageTask(account, id, trigger, params, listener).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * Tag version of replaceMessage; the id and tag must both be non-blank.
     */
    public void replaceMessage(String id, String tag, TriggerImpl trigger, MessageContentImpl message,
            CommonMessageListenerImpl listener) {
        if (listener != null) {
            if (id == null || id.trim().length() == 0) {
                listener.onFailure(-1, "id is null or empty");
            } else if (tag == null || tag.trim().length() == 0) {
                listener.onFailure(-1, "tag is null or empty");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 2);
                    params.put("tag", tag);

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    new ModifyMessageTask(account, id, trigger, params, listener).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * push_type 3 version of replaceMessage; only the id and the message body are required.
     */
    public void replaceMessage(String id, TriggerImpl trigger, MessageContentImpl message,
            CommonMessageListenerImpl listener) {
        if (listener != null) {
            if (id == null || id.trim().length() == 0) {
                listener.onFailure(-1, "id is null or empty.");
            } else if (message == null) {
                listener.onFailure(-1, "Message body is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                JSONObject params;

                try {
                    params = message.toJSON();
                    params.put("push_type", 3);

                    IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                    new ModifyMessageTask(account, id, trigger, params, listener).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(-1, e.getMessage());
                }
            }
        }
    }

    /**
     * Only null is checked for the id, as in describeMessage.
     */
    public void removeMessage(String id, CommonMessageListenerImpl listener) {
        if (listener != null) {
            if (id == null) {
                listener.onFailure(-1, "id is null.");
            } else if (!NetworkCheck.isNetworkAvailable(context)) {
                listener.onFailure(-1, "The network is not available.");
            } else {
                IFrontiaAccountImpl account = FrontiaImpl.get().getCurrentAccount();

                new RemoveMessageTask(account, id, listener).execute();
            }
        }
    }

    /**
     * Dispatches a received push broadcast. A null intent or any other action is ignored. For the
     * message action the intent must have extras, and for a delivered message or click msgHandler
     * must be non-null, since both are used without checks.
     */
    public void dealPushReceiver(Intent intent, Handler msgHandler) {
        Message msg = null;
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
                // The payload is compared with the three update actions in order; a matching
                // payload starts a plugin update check (1, 0 or 3) and is not forwarded to the
                // Handler.
                String message = intent.getExtras().getString("message_string");
                if (START_NOW_ACTION.equalsIgnoreCase(message)) {
                    FrontiaImpl.get().startPluginUpdateCheck(1);
                } else if (START_FORCE_ACTION.equalsIgnoreCase(message)) {
                    FrontiaImpl.get().startPluginUpdateCheck(0);
                } else if (START_IMMEDIATELY_ACTION.equalsIgnoreCase(message)) {
                    FrontiaImpl.get().startPluginUpdateCheck(3);
                } else {
                    // Any other payload is forwarded as a Bundle with resultType and the raw
                    // string under CONTENT.
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultType", MESSAGE);
                    bundle.putString(CONTENT, message);
                    msg = new Message();
                    msg.setData(bundle);
                    msgHandler.sendMessage(msg);
                }
            } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(action)) {
                String title = intent.getStringExtra("notification_title");
                String description = intent.getStringExtra("notification_content");
                String customContentString = intent.getStringExtra("extra_extra_custom_content");
                Bundle bundle = new Bundle();
                bundle.putInt("resultType", MESSAGE);
                bundle.putString(TITLE, title);
                bundle.putString(DESCRIPTION, description);
                bundle.putString(CUSTOM, customContentString);
                msg = new Message();
                msg.setData(bundle);
                msgHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Builds a fresh command per request: the URL is read from DomainManager each time and paired
     * with the stored apiKey. A null account just leaves the request owner unset.
     */
    private FrontiaCmd buildCmd(IFrontiaAccountImpl account) {
        String url = DomainManager.get().getPushUrl();
        FrontiaCmd cmd = new FrontiaCmd(url, apiKey);

        if (account != null) {
            cmd.setRequesOwner(account.getRequester());
        }

        return cmd;
    }

    /**
     * Whole seconds, dropping the fraction; for example 12,345,678 ms gives "12345".
     */
    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Creates one push on the server. Fields are set once by the constructor; startTime is set in
     * the background and read later in onPostExecute.
     */
    private class PushMessageTask extends AsyncTask<Void, Void, CmdResult> {

        private JSONObject params;

        private String time;

        private String crontab;

        private PushMessageListenerImpl listener;

        private long startTime;

        private IFrontiaAccountImpl account;

        public PushMessageTask(IFrontiaAccountImpl account, JSONObject params, String time, String crontab,
                PushMessageListenerImpl listener) {
            this.params = params;
            this.time = time;
            this.crontab = crontab;
            this.listener = listener;
            this.account = account;
        }

        @Override
        protected CmdResult doInBackground(Void... params) {
            CmdResult result = null;

            // startTime marks when the request began and is passed to every behavior entry from
            // onPostExecute.
            startTime = System.currentTimeMillis();

            try {
                JSONObject postParams = new JSONObject();
                postParams.put("method", "create");
                postParams.put("type", "push");

                // time and crontab are only sent when non-null, so a null field leaves that key
                // out of the request.
                if (time != null) {
                    postParams.put("time", time);
                }

                if (crontab != null) {
                    postParams.put("crontab", crontab);
                }

                if (postParams != null) {
                    postParams.put("params", this.params);
                }

                // If building the body throws a JSONException, exec is never reached and result
                // stays null.
                result = buildCmd(account).exec(postParams);
            } catch (JSONException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(CmdResult result) {
            super.onPostExecute(result);

            // Text summary of the request, used only as the behavior entry's detail.
            String pushInfo = "push message:\n" + "    params: " + params.toString() + "\n" + "    trigger: "
                    + "( time=" + time + ",  crontab=" + crontab + " )" + "\n";

            if (!result.errorOccur()) {
                try {
                    // The response must carry "timer_id"; this id is what describeMessage,
                    // replaceMessage and removeMessage take later. If it is missing, getString
                    // throws and the bad-format path records -1 and fails the listener.
                    String timerId = result.getResponse().getString("timer_id");

                    String ret = "push message id: " + timerId + "\n";
                    StatUtils.insertBehavior(context, "010705", 200, pushInfo, ret, startTime);

                    listener.onSuccess(timerId);
                } catch (JSONException e) {
                    StatUtils.insertBehavior(context, "010705", -1, pushInfo, "server response bad format", startTime);
                    listener.onFailure(-1, "server response bad format");
                }
            } else {
                // The server error code and message go to both the behavior entry and the listener
                // unchanged.
                StatUtils.insertBehavior(context, "010705", result.getErrorCode(), pushInfo, result.getErrorMessage(),
                        startTime);

                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
        }

    }

    /**
     * Lists stored pushes; the query object is sent as "params" and the reply's "timers" array is
     * parsed entry by entry.
     */
    private class ListMessageTask extends AsyncTask<Void, Void, CmdResult> {

        private JSONObject query;

        private ListMessageListenerImpl listener;

        private long startTime;

        private IFrontiaAccountImpl account;

        ListMessageTask(IFrontiaAccountImpl account, JSONObject query, ListMessageListenerImpl listener) {
            this.query = query;
            this.listener = listener;
            this.account = account;
        }

        @Override
        protected CmdResult doInBackground(Void... params) {
            CmdResult result = null;

            startTime = System.currentTimeMillis();

            try {
                JSONObject postParams = new JSONObject();
                // Unlike describe, modify and remove, list and create also send type "push".
                postParams.put("method", "list");
                postParams.put("type", "push");

                if (query != null) {
                    postParams.put("params", query);
                }

                result = buildCmd(account).exec(postParams);
            } catch (JSONException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(CmdResult result) {
            super.onPostExecute(result);

            String pushInfo = "find push messages\n" + "with query: " + query + "\n";

            if (!result.errorOccur()) {
                try {
                    // A reply with no "timers" array throws at once; an empty array succeeds with
                    // an empty list and an empty summary.
                    JSONArray jsonDescribeMessageResult = result.getResponse().getJSONArray("timers");

                    DescribeMessageResult describeMessageResults[] =
                            new DescribeMessageResult[jsonDescribeMessageResult.length()];

                    for (int i = 0; i < jsonDescribeMessageResult.length(); i++) {
                        JSONObject object = jsonDescribeMessageResult.getJSONObject(i);
                        describeMessageResults[i] = parseDescribeMessage(object);
                        // A single entry that parseDescribeMessage cannot read fails the whole
                        // list: the throw reuses the bad-format catch, so the listener never gets
                        // a partial list.
                        if (describeMessageResults[i] == null) {
                            throw new JSONException("server response bad format");
                        }
                    }

                    // The list keeps the server's order, copied from the array.
                    List<DescribeMessageResult> list = new ArrayList<DescribeMessageResult>();

                    for (int i = 0; i < describeMessageResults.length; i++) {
                        list.add(describeMessageResults[i]);
                    }
                    // Builds the behavior detail text; missing content, trigger or extras still
                    // print their label with nothing after it.
                    StringBuilder builder = new StringBuilder();
                    for (DescribeMessageResult describeMessageResult : describeMessageResults) {
                        builder.append("message:" + "\n");

                        builder.append("    id: ").append(describeMessageResult.getId()).append("\n");

                        builder.append("    channel: ").append("( uid=").append(describeMessageResult.getUserId())
                                .append(", channelId=").append(describeMessageResult.getChannelId()).append(" )")
                                .append("\n");

                        MessageContentImpl messageContentImpl = describeMessageResult.getMessage();

                        if (messageContentImpl != null) {
                            builder.append("    string content: ").append(messageContentImpl.getMesssage())
                                    .append("\n");
                            NotificationContentImpl content = messageContentImpl.getNotificationContent();
                            if (content != null) {
                                builder.append("    notification content: ").append(content.toJSON().toString())
                                        .append("\n");
                            }
                        } else {
                            builder.append("    string content:").append("\n");
                        }

                        TriggerImpl triggerImpl = describeMessageResult.getTrigger();

                        if (triggerImpl != null) {
                            builder.append("    ").append("trigger: ").append("( time=").append(triggerImpl.getTime())
                                    .append(", crontab=").append(triggerImpl.getCrontab()).append(" )").append("\n");
                        } else {
                            builder.append("    trigger:").append("\n");
                        }

                        JSONObject extra = describeMessageResult.getExtras();

                        if (extra != null) {
                            builder.append("    extra: ").append(extra.toString()).append("\n");
                        } else {
                            builder.append("    extra:").append("\n");
                        }
                    }
                    String ret = builder.toString();
                    StatUtils.insertBehavior(context, "010706", 200, pushInfo, ret, startTime);

                    listener.onSuccess(list);
                } catch (JSONException e) {
                    StatUtils.insertBehavior(context, "010706", -1, pushInfo, "server response bad format", startTime);

                    listener.onFailure(-1, "server response bad format");
                }
            } else {
                StatUtils.insertBehavior(context, "010706", result.getErrorCode(), pushInfo, result.getErrorMessage(),
                        startTime);
                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
        }

    }

    /**
     * Fetches one stored push by timer id and parses it with parseDescribeMessage.
     */
    private class DescribeMessageTask extends AsyncTask<Void, Void, CmdResult> {

        private String timerId;

        private DescribeMessageListenerImpl listener;

        private long startTime;

        private IFrontiaAccountImpl account;

        DescribeMessageTask(IFrontiaAccountImpl account, String timerId, DescribeMessageListenerImpl listener) {
            this.timerId = timerId;
            this.listener = listener;
            this.account = account;
        }

        @Override
        protected CmdResult doInBackground(Void... params) {
            CmdResult result = null;

            startTime = System.currentTimeMillis();

            try {
                JSONObject postParams = new JSONObject();
                postParams.put("method", "describe");
                postParams.put("timer_id", timerId);

                result = buildCmd(account).exec(postParams);
            } catch (JSONException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(CmdResult result) {
            super.onPostExecute(result);

            String pushInfo = "push message id: " + timerId + "\n";

            if (!result.errorOccur()) {
                JSONObject obj = result.getResponse();
                // A null parse result means a key was missing or malformed; the task records -1
                // and returns early, so the summary code below never sees a null result.
                DescribeMessageResult describeMessageResult = parseDescribeMessage(obj);

                if (describeMessageResult == null) {
                    StatUtils.insertBehavior(context, "010705", -1, pushInfo, "server response bad format", startTime);
                    listener.onFailure(-1, "server response bad format");
                    return;
                }

                StringBuilder builder = new StringBuilder();

                builder.append("message:" + "\n");

                builder.append("    id: ").append(describeMessageResult.getId()).append("\n");

                builder.append("    channel: ").append("( uid=").append(describeMessageResult.getUserId())
                        .append(", channelId=").append(describeMessageResult.getChannelId()).append(" )").append("\n");

                // parseDescribeMessage always builds a message before it returns a result, so this
                // value is not null here.
                MessageContentImpl messageContentImpl = describeMessageResult.getMessage();

                if (messageContentImpl.getMesssage() != null) {
                    builder.append("message content:").append(messageContentImpl.getMesssage()).append("\n");
                }

                if (messageContentImpl.getNotificationContent() != null) {
                    builder.append("notification content: ").append(messageContentImpl.getNotificationContent())
                            .append("\n");
                }

                TriggerImpl triggerImpl = describeMessageResult.getTrigger();

                if (triggerImpl != null) {
                    builder.append("    ").append("trigger: ").append("( time=").append(triggerImpl.getTime())
                            .append(", crontab=").append(triggerImpl.getCrontab()).append(" )").append("\n");
                }

                JSONObject extra = describeMessageResult.getExtras();

                if (extra != null) {
                    builder.append("    extra: ").append(extra.toString()).append("\n");
                }

                String ret = builder.toString();

                StatUtils.insertBehavior(context, "010705", 200, pushInfo, ret, startTime);

                listener.onSuccess(describeMessageResult);
            } else {
                StatUtils
                        .insertBehavior(context, "010705", result.getErrorCode(), pushInfo, result.getErrorMessage(),
                                startTime);

                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
        }

    }

    /**
     * Sends a "modify" for an existing timer id with the new params. From the trigger only the
     * crontab is sent; its time appears only in the behavior detail.
     */
    private class ModifyMessageTask extends AsyncTask<Void, Void, CmdResult> {

        private String timerId;

        private TriggerImpl trigger;

        private JSONObject params;

        private long startTime;

        private CommonMessageListenerImpl listener;

        private IFrontiaAccountImpl account;

        ModifyMessageTask(IFrontiaAccountImpl account, String timerId, TriggerImpl trigger, JSONObject params,
                CommonMessageListenerImpl listener) {
            this.timerId = timerId;
            this.trigger = trigger;
            this.params = params;
            this.listener = listener;
            this.account = account;
        }

        @Override
        protected CmdResult doInBackground(Void... postParams) {
            CmdResult result = null;

            startTime = System.currentTimeMillis();

            try {
                JSONObject postParamsObj = new JSONObject();
                postParamsObj.put("method", "modify");
                postParamsObj.put("timer_id", timerId);
                postParamsObj.put("params", params);
                if (trigger != null) {
                    postParamsObj.put("crontab", trigger.getCrontab());
                }

                result = buildCmd(account).exec(postParamsObj);
            } catch (JSONException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(CmdResult result) {
            super.onPostExecute(result);

            // With a null trigger both time and crontab print as the text "null".
            String pushInfo =
                    "update message(id=" + timerId + ")\n" + "with: \n" + "message content: " + params.toString()
                            + "\n" + "in: \n" + "trigger: ( time=" + (trigger == null ? null : trigger.getTime())
                            + ", crontab=" + (trigger == null ? null : trigger.getCrontab()) + " )\n";

            if (!result.errorOccur()) {
                StatUtils.insertBehavior(context, "010709", 200, pushInfo, "", startTime);

                listener.onSuccess();
            } else {
                StatUtils
                        .insertBehavior(context, "010709", result.getErrorCode(), pushInfo, result.getErrorMessage(),
                                startTime);

                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
        }

    }

    /**
     * Deletes a stored push by timer id; success carries no data, only onSuccess().
     */
    private class RemoveMessageTask extends AsyncTask<Void, Void, CmdResult> {

        private String timerId;

        private long startTime;

        private CommonMessageListenerImpl listener;

        private IFrontiaAccountImpl account;

        RemoveMessageTask(IFrontiaAccountImpl account, String timerId, CommonMessageListenerImpl listener) {
            this.timerId = timerId;
            this.listener = listener;
            this.account = account;
        }

        @Override
        protected CmdResult doInBackground(Void... params) {
            CmdResult result = null;

            startTime = System.currentTimeMillis();

            try {
                JSONObject postParams = new JSONObject();
                postParams.put("method", "remove");
                postParams.put("timer_id", timerId);

                result = buildCmd(account).exec(postParams);
            } catch (JSONException e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(CmdResult result) {
            super.onPostExecute(result);

            String pushInfo = "remove push message(id=" + timerId + ")\n";

            if (!result.errorOccur()) {
                StatUtils.insertBehavior(context, "010708", 200, pushInfo, "", startTime);
                listener.onSuccess();
            } else {
                StatUtils
                        .insertBehavior(context, "010708", result.getErrorCode(), pushInfo, result.getErrorMessage(),
                                startTime);

                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
        }

    }

    /**
     * Turns one server timer object into a DescribeMessageResult, or returns null. Required:
     * timer_id, params, time and crontab at the top, and deploy_status, msg_keys, messages and
     * message_type inside params; if any is missing or has the wrong type, the JSONException is
     * printed and null is returned. extras, user_id, channel_id and tag are optional; optString
     * gives "" for an absent one.
     */
    private DescribeMessageResult parseDescribeMessage(JSONObject obj) {
        String uid = null;
        String channelId = null;
        String time = null;
        String crontab = null;
        DescribeMessageResult describeMessageResult = null;
        try {
            String id = obj.getString("timer_id");

            JSONObject extra = obj.optJSONObject("extras");

            JSONObject params = obj.getJSONObject("params");

            // A trigger is always built, so a parsed result never has a null trigger even when the
            // push was not scheduled.
            TriggerImpl trigger = new TriggerImpl();
            time = obj.getString("time");
            trigger.setTime(time);
            crontab = obj.getString("crontab");
            trigger.setCrontab(crontab);

            MessageContentImpl message = null;

            int deployStatus = params.getInt("deploy_status");

            String keys = params.getString("msg_keys");

            // deploy_status 1 gives MessageContentImpl the value 1; any other status gives 2.
            if (deployStatus == 1) {
                message = new MessageContentImpl(keys, 1);
            } else {
                message = new MessageContentImpl(keys, 2);
            }

            uid = params.optString("user_id");

            channelId = params.optString("channel_id");

            String tag = params.optString("tag");
            String messageString = params.getString("messages");
            JSONObject messageObj;

            int messageType = params.getInt("message_type");

            // message_type 0 keeps "messages" as a plain string. Any other type must be a JSON
            // object string; text that does not parse throws, and the method returns null.
            if (messageType == 0) {
                message.setMessage(messageString);
            } else {
                messageObj = new JSONObject(messageString);

                String title = "";
                String description = "";
                JSONObject customContent = null;
                JSONObject android = null;
                JSONObject apns = null;

                // Missing title or description fall back to "" rather than null.
                if (messageObj.has("title")) {
                    title = messageObj.getString("title");
                }

                if (messageObj.has("description")) {
                    description = messageObj.getString("description");
                }

                customContent = messageObj.optJSONObject("custom_content");

                android = messageObj.optJSONObject("android");

                apns = messageObj.optJSONObject("aps");

                NotificationContentImpl notificationContentImpl = new NotificationContentImpl(title, description);

                if (customContent != null) {
                    // Each custom content key is copied over with its value read as a string.
                    Iterator<String> iter = customContent.keys();

                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = customContent.getString(key);
                        notificationContentImpl.addCustomContent(key, value);
                    }
                }

                if (android != null) {
                    // optInt gives 0 when the key is absent, and 0 disables alert, dismissible and
                    // vibration. For example, style 4 disables dismissible and vibration and
                    // leaves alert on. A value outside 0 to 6 leaves the style's defaults
                    // unchanged.
                    int notificationBasicStyle = android.optInt("notification_basic_style");
                    String pkgContent = android.optString("pkg_content");
                    int builderId = android.optInt("notification_builder_id");
                    String url = android.optString("url");
                    AndroidContentImpl androidContent = new AndroidContentImpl();
                    androidContent.setPKGContent(pkgContent);
                    androidContent.setBuilderId(builderId);
                    androidContent.setUrl(url);

                    DefaultNotificationStyleImpl style = new DefaultNotificationStyleImpl();
                    switch (notificationBasicStyle) {
                        case 1:
                            style.disableAlert();
                            style.disableVibration();
                            break;
                        case 2:
                            style.disableAlert();
                            style.disableDismissible();
                            break;
                        case 3:
                            style.disableAlert();
                            break;
                        case 4:
                            style.disableDismissible();
                            style.disableVibration();
                            break;
                        case 5:
                            style.disableVibration();
                            break;
                        case 6:
                            style.disableDismissible();
                            break;
                        case 0:
                            style.disableAlert();
                            style.disableDismissible();
                            style.disableVibration();
                            break;
                        default:
                            break;
                    }
                    androidContent.setNotificationStyle(style);

                    notificationContentImpl.addAndroidContent(androidContent);
                }

                if (apns != null) {
                    // The iOS keys are read under these exact names, including the capital S and
                    // B; an absent badge reads as 0.
                    String alert = apns.optString("alert");
                    String sound = apns.optString("Sound");
                    int badge = apns.optInt("Badge");
                    IOSContentImpl iOSContent = new IOSContentImpl();
                    iOSContent.setAlertMsg(alert);
                    iOSContent.setSoundFile(sound);
                    iOSContent.setBadge(badge);

                    notificationContentImpl.addIOSContent(iOSContent);
                }

                // Only a notification-type message gets a notification set; a type 0 message has
                // just the string.
                message.setNotification(notificationContentImpl);
            }

            // uid, channelId and tag are all carried over, and each is "" when the server left it
            // out.
            describeMessageResult = new DescribeMessageResult(id, uid, channelId, tag, trigger, message, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return describeMessageResult;
    }

    /**
     * Plain holder for an access token, user id and channel id; its accessors are package-private,
     * so only code in this package can read or set them.
     */
    public static class BindResult {
        private String accessToken;

        private String userId;

        private String channelId;

        String getAccessToken() {
            return accessToken;
        }

        void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        String getUserId() {
            return userId;
        }

        void setUserId(String userId) {
            this.userId = userId;
        }

        String getChannelId() {
            return channelId;
        }

        void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
