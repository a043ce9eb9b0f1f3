/*
 * A process-wide singleton that keeps one socket.io WebSocket connection subscribed to one
 * device's push channel, parses each pushed message and caches AI event messages for the UI.
 * connect() stores the device, token and host, then builds the socket on socket.io's event thread;
 * the socket emits authentication on connect and subscribe once authenticated, so the channel is
 * joined only after the server accepts the token. Each message updates the in and out counts,
 * caches type-11 events by event id, links face events to their face id and then signals the
 * main-thread handler, which calls SocketListener.onSocketMessage. getAllMessages() and
 * getFaceMessages() read those caches, updateFaceInfo() moves an event from one face to another,
 * and disconnect() clears the caches and tears the socket down.
 */
package com.fenvavel.client.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.api.response.WebSocketResponse;
import com.fenvavel.client.business.impl.event.OnUpdateCamTimezoneEvent;
import com.fenvavel.client.event.EventBus;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.FaceCount;
import com.fenvavel.client.model.FaceInfo;
import com.fenvavel.client.util.Logger;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.thread.EventThread;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务管理类
 */
public class SocketManager implements OnUpdateCamTimezoneEvent {

    /**
     * Default endpoint; connect() overwrites it with the given host before the socket is built.
     */
    private String url = "wss://push.example:9903";

    /**
     * Created on the first getInstance() call and shared from then on.
     */
    private static SocketManager instance = null;
    private String deviceId;// 当前设备ID
    private String token;// 权限码
    /**
     * Passed to the parser for every message; set from the cached camera on connect and afterwards
     * changed by onUpdateCamTimezone().
     */
    private String timezone;// 时区设置

    private SocketListener listener;

    private Timer heartbeatTimer;
    private Socket socket;

    /**
     * Keyed by event id, so a repeated event id replaces the earlier message; created on demand by
     * cacheMessage().
     */
    private Map<String, AiSocketMessage> messageMap;

    /**
     * 以人脸ID 为key的事件集合 event_id list集合
     */
    private Map<String, List<String>> faceEventIds;

    private boolean autoReconnect;// 是否自动重连

    /**
     * 实时进店和出店数
     */
    private int inCount = 0;
    /**
     * Both counts are added to on each message and replaced outright when a daily summary arrives;
     * see handleResponse().
     */
    private int outCount = 0;

    /**
     * Private so that getInstance() is the only way to obtain the manager.
     */
    private SocketManager() {}

    /**
     * 定义单例
     */
    public static SocketManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null)
                    instance = new SocketManager();
            }
        }
        return instance;
    }

    /**
     * 连接websocket 进行数据推送
     */
    public void connect(String deviceId, String host, String token) {
        Logger.log("WEB_SOCKET connSocket " + deviceId);

        // The event-bus registration and socket creation below happen only when not already
        // connected and a device id is given.
        if (isConnected() || TextUtils.isEmpty(deviceId)) {
            return;// 避免重复连接
        }

        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // Falls back to an empty timezone when the camera is not in the local camera list.
        timezone = (camLive != null) ? camLive.getTimezone() : "";

        // Registers for timezone changes, which onUpdateCamTimezone() filters by this device id.
        EventBus.register(OnUpdateCamTimezoneEvent.class, this);
        this.deviceId = deviceId;
        this.token = token;
        url = host;

        // Drops any heartbeat timer left from an earlier connection.
        cancelTimer();
        // Socket creation is asynchronous, so isConnected() is usually still false when connect()
        // returns.
        authenticateAsync();
        return;
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public void disconnect() {
        // Undoes connect(): unregisters, empties both caches, closes the socket and removes all of
        // its listeners.
        EventBus.unregister(OnUpdateCamTimezoneEvent.class, this);
        cancelTimer();

        if (messageMap != null) {
            messageMap.clear();
        }
        if (faceEventIds != null) {
            faceEventIds.clear();
        }

        if (socket != null) {
            socket.disconnect();// 关闭socket
        }
        if (socket != null) {
            socket.off();
        }
        if (handler != null) {
            // Passing null removes every pending message, so no queued onSocketMessage is
            // delivered after disconnect.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Empties cached events and face links but leaves the connection and the counts untouched.
     */
    public void clearCache() {
        if (messageMap != null) {
            messageMap.clear();
        }

        if (faceEventIds != null) {
            faceEventIds.clear();
        }
    }

    /**
     * Does nothing while no device id has been set.
     */
    private void authenticateAsync() {
        if (!TextUtils.isEmpty(deviceId)) {
            // Runs on socket.io's event thread, the same thread the socket's callbacks run on.
            EventThread.exec(new Runnable() {
                @Override
                public void run() {
                    JSONObject authJson = new JSONObject();
                    JSONObject subscribeJson = new JSONObject();
                    try {
                        // The channel is the device id with a d_ prefix, for example device abc
                        // subscribes to d_abc.
                        subscribeJson.put("channel", "d_" + deviceId);
                        authJson.put("token", token);
                        try {
                            createSocket(authJson, subscribeJson);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void cancelTimer() {
        if (heartbeatTimer != null) {// 释放定时器
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    // socket 对象
    private void createSocket(final JSONObject authJson, final JSONObject subscribeJson) throws URISyntaxException {
        IO.Options opts = new IO.Options();
        // WebSocket only, with no polling transport and no upgrade.
        opts.transports = new String[]{"websocket"};
        opts.upgrade = false;
        // A 20000 ms connect timeout, up to 100 reconnection attempts, and a reconnection delay of
        // 5 ms.
        opts.timeout = 20000L;
        opts.reconnectionAttempts = 100;
        opts.reconnectionDelay = 5L;
        // The old socket's listeners are removed before it disconnects, so its disconnect event is
        // not handled.
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        socket = IO.socket(url, opts);

        // The handlers chain the handshake: connect sends the token, authenticated sends the
        // subscription, and channel messages follow after both.
        socket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                socket.emit("authentication", authJson);
                Logger.log("WEB_SOCKET EVENT_CONNECT");
            }
        }).on("authenticated", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                socket.emit("subscribe", subscribeJson);
                Logger.log("WEB_SOCKET AUTHENTICATION");
            }
        }).on("message", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (objects.length > 0) {
                    // The first argument must be a String; handleResponse() reads the same
                    // argument again.
                    String messageText = (String) objects[0];
                    handleResponse(objects);
                    Logger.log("WEB_SOCKET EVENT_MESSAGE-" + messageText);
                }
            }
        }).on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Logger.log("WEB_SOCKET EVENT_DISCONNECT");
            }
        }).on("reconnect", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Logger.log("WEB_SOCKET EVENT_RECONNECT");
            }
        }).on("reconnecting", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Logger.log("WEB_SOCKET EVENT_RECONNECTING");
            }
        }).on("reconnect_error", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Logger.log("WEB_SOCKET EVENT_RECONNECT_ERROR");
            }
        }).on("reconnect_failed", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                Logger.log("WEB_SOCKET EVENT_RECONNECT_FAILED");
            }
        }).on("error", new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                if (listener != null) {
                    // Called on socket.io's event thread, not on the main thread.
                    listener.onSocketError(objects);
                }
                Logger.log("WEB_SOCKET EVENT_ERROR");
            }
        });
        socket.connect();
        // Usually logs false, because connect() only begins the connection.
        Logger.log("WEB_SOCKET isConnect " + socket.connected());
    }

    private void handleResponse(Object... args) {
        String text = (String) args[0];
        if (!TextUtils.isEmpty(text)) {// 处理服务器回复的字符串信息
            try {
                // Any exception while parsing or handling is printed, and the message is dropped
                // without a handler signal.
                WebSocketResponse response = WebSocketResponse.parseResponse(text, timezone);
                int type = response.getMsgType();
                // 客流量
                FaceCount faceCount = response.getFaceCount();
                if (faceCount != null) {
                    int inNum = faceCount.getInNum();
                    int outNum = faceCount.getOutNum();

                    // Negative counts are ignored; others are added to the totals, for example in
                    // 3 on a total of 10 gives 13.
                    if (inNum >= 0) {
                        setInCount(getInCount() + inNum);
                    }
                    if (outNum >= 0) {
                        setOutCount(getOutCount() + outNum);
                    }

                    FaceCount.SumCount sumCount = faceCount.getSumCount();
                    if (sumCount != null) {
                        // 当日汇总客流
                        int dayIn = sumCount.getDayIn();
                        int dayOut = sumCount.getDayOut();
                        // A daily summary overrides the sums made just above, for example dayIn 40
                        // replaces the 13.
                        setInCount(dayIn);
                        setOutCount(dayOut);
                    }
                }

                List<AiSocketMessage> list = response.getList();
                // Only type 11 carries events to cache; type 1 and any other type cache nothing
                // but still signal the handler.
                switch (type) {
                    case 1:
                        break;
                    case 11:
                        for (int i = 0; i < list.size(); i++) {
                            AiSocketMessage aiSocketMessage = list.get(i);
                            String eventType = aiSocketMessage.getEventType();
                            cacheMessage(aiSocketMessage);
                        }
                        break;
                }

                // what 1 makes the handler call onSocketMessage(false) on the main thread.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存信息
     */
    private void cacheMessage(AiSocketMessage message) {
        if (message == null) {
            return;
        }

        // key event_id
        String eventId = message.getEventID();

        // A ConcurrentHashMap, because the socket thread writes here while callers on other
        // threads read.
        if (messageMap == null) {
            messageMap = new ConcurrentHashMap<>();
        }

        messageMap.put(eventId, message);
        FaceInfo faceInfo = message.getFaceInfo();
        // Only faces with cluster 0 are linked to their face id; other events stay in messageMap
        // alone.
        if (faceInfo != null && faceInfo.getCluster() == 0) {
            String faceId = faceInfo.getFaceId();
            addFaceEvent(faceId, eventId);
        }
    }

    /**
     * 将incidentId 添加到用户信息中
     */
    private void addFaceEvent(String faceId, String incidentId) {
        if (faceEventIds == null) {
            faceEventIds = new ConcurrentHashMap<>();
        }

        List<String> eventIds = faceEventIds.get(faceId);
        if (eventIds == null) {
            eventIds = new ArrayList<>();
            faceEventIds.put(faceId, eventIds);
        }

        // Each event id is kept once per face, in the order it was added, so the last entry is the
        // most recently linked event.
        if (!eventIds.contains(incidentId)) {
            eventIds.add(incidentId);
        }
    }

    /**
     * 从用户信息删除 incidentId
     */
    private void removeFaceEvent(String faceId, String incidentId) {
        if (faceEventIds == null) {
            faceEventIds = new ConcurrentHashMap<>();
        }

        // Unknown face ids are left alone, and removing an event id the list lacks changes
        // nothing.
        if (faceEventIds.containsKey(faceId)) {
            List<String> eventIds = faceEventIds.get(faceId);
            if (eventIds == null) {
                eventIds = new ArrayList<>();
                faceEventIds.put(faceId, eventIds);
            }
            eventIds.remove(incidentId);
        }
    }

    /**
     * 以列表的形式，对所有已获取推送事件信息进行返回。
     *
     * @return 推送信息列表
     */
    public List<AiSocketMessage> getAllMessages() {
        List<AiSocketMessage> messages;

        if (messageMap == null) {
            messages = new ArrayList<>();
        } else {
            // The values are copied, so sorting does not touch the map.
            messages = new ArrayList<>(messageMap.values());
            // 按时间排序（从小到大）
            Collections.sort(messages, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTime((AiSocketMessage) o1, (AiSocketMessage) o2);
                }

                public int compareTime(AiSocketMessage m1, AiSocketMessage m2) {
                    // Ascending by getTime(): the earlier message sorts first.
                    return m1.getTime() - m2.getTime();
                }
            });
        }

        return messages;
    }

    /**
     * 返回人脸信息集合
     */
    public List<AiSocketMessage> getFaceMessages() {
        List<AiSocketMessage> messages = new ArrayList<>();
        if (faceEventIds == null) {
            faceEventIds = new ConcurrentHashMap<>();
        }

        Logger.logWithTag("camapp", "getSocketFaceInfo");
        Set<String> faceSet = faceEventIds.keySet();

        for (String key : faceSet) {
            List<String> eventIds = faceEventIds.get(key);
            // Each face contributes at most one message, the one for its last linked event, and
            // only while that event is still cached.
            if (eventIds != null && eventIds.size() > 0) {
                // 取最后一个事件ID
                String eventId = eventIds.get(eventIds.size() - 1);
                if (messageMap.containsKey(eventId)) {
                    messages.add(messageMap.get(eventId));
                }
            }
        }

        // Messages without face info are dropped before sorting.
        Iterator<AiSocketMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            AiSocketMessage item = iterator.next();
            if (item.getFaceInfo() == null) {
                iterator.remove();
            }
        }

        // 按时间排序（从大到小）
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTime((AiSocketMessage) o1, (AiSocketMessage) o2);
            }

            public int compareTime(AiSocketMessage m1, AiSocketMessage m2) {
                // Descending: the newest message comes first.
                return m2.getTime() - m1.getTime();
            }
        });

        return messages;
    }

    public void updateFaceInfo(final String deviceId, final String eventId, FaceInfo faceInfo) {
        // Updates for any device other than the connected one are ignored; deviceId must not be
        // null.
        if (!deviceId.equals(this.deviceId)) {
            return;
        }

        if (messageMap == null || !messageMap.containsKey(eventId)) {
            return;
        }

        AiSocketMessage message = messageMap.get(eventId);

        // FaceInfo faceId 用户与事件eventid关系 移除eventid
        FaceInfo oldFaceInfo = message.getFaceInfo();
        if (oldFaceInfo != null) {
            // The event is unlinked from its old face and relinked only when the new face has
            // cluster 0, by the same rule as cacheMessage().
            removeFaceEvent(oldFaceInfo.getFaceId(), eventId);
        }

        if (faceInfo != null && faceInfo.getCluster() == 0) {
            addFaceEvent(faceInfo.getFaceId(), eventId);
        }

        // 修改人脸
        message.setFaceInfo(faceInfo);

        if (handler != null) {
            // what 2 makes the handler report a face change with onSocketMessage(true).
            handler.sendEmptyMessage(2);
        }
    }


    /**
     * 自动重连
     */
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }


    /**
     * 添加监听对象，用于将解析后的信息进行回调。
     */
    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUpdateCamTimezone(String deviceId, String timezone, boolean success) {
        // Changes for other devices are ignored; deviceId must not be null.
        if (!deviceId.equals(this.deviceId)) {
            return;
        }
        // The timezone is taken only when the update succeeded.
        if (success) {
            this.timezone = timezone;
        }
    }


    /**
     * 程序监听，用于反馈给外部调用者当前socket状态与服务器推送的信息
     */
    public interface SocketListener {
        // 推送服务给出反馈
        public void onSocketMessage(boolean isFaceMessage);

        // 推送服务出现异常
        public void onSocketError(Object... args);
    }

    /**
     * Bound to the main looper, so every onSocketMessage call runs on the UI thread; what 1
     * signals a parsed push and what 2 a face change.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (null != listener) {
                        listener.onSocketMessage(false);
                    }
                    break;
                case 2:
                    if (null != listener) {
                        listener.onSocketMessage(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public int getInCount() {
        return inCount;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    public int getOutCount() {
        return outCount;
    }

    public void setOutCount(int outCount) {
        this.outCount = outCount;
    }
}
