package com.baidu.frontia.base.stat;

import android.content.Context;

import com.baidu.frontia.base.httpclient.DomainManager;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored statistics: one UE object per app row (with that app's API behaviors) goes to
 * the statistics service through UpdaterWorker, run on the statistics thread, so sends go one at a
 * time and the next one reads the tables after the last reply. A 200 reply empties the behavior and
 * action tables, records the send time and takes the service's upload switch and interval.
 */
public class StatisticPoster {
    private static final String PB_VERSION = "1";
    private Context context;

    public StatisticPoster(Context context) {
        this.context = context;
    }

    /**
     * Sends unless sending is disabled or the interval (seconds) since the last send has not passed.
     */
    public void checkSendStatisticData() {
        long gap = System.currentTimeMillis() - StatisticSettings.getLastSendStatisticTime(context);
        if (!StatisticSettings.getStatisticSendDisabled(context)
                && gap >= StatisticSettings.getStatisticTimeout(context) * 1000L) {
            sendStatisticDataNoCheck();
        }
    }

    public void sendStatisticDataNoCheck() {
        StatisticThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONArray stats = new JSONArray();
                try {
                    for (AppInfo appInfo : DBManager.getAppInfo(context)) {
                        JSONObject ue = StatisticProcessor.getInstance(context).generateUEStatistics(appInfo);
                        JSONArray behaviors = new JSONArray();
                        for (ApiBehavior behavior : DBManager.getApiBehaviorInfoByAk(context, appInfo.getAppid())) {
                            JSONObject object = new JSONObject();
                            object.put("action_name", behavior.actionName);
                            object.put("timestamp", behavior.timeStamp);
                            object.put("network_status", behavior.networkStatus);
                            object.put("request_param", behavior.requestParam);
                            object.put("response_param", behavior.responseParam);
                            object.put("restimestamp", behavior.resTimestamp);
                            object.put("err_code", behavior.errorCode);
                            behaviors.put(object);
                        }
                        if (behaviors.length() != 0) {
                            ue.put("api_behavior", behaviors);
                        }
                        stats.put(ue);
                    }
                } catch (Exception e) {
                    return;
                }
                new UpdaterWorker(context, DomainManager.get().getStatUrl(), stats.toString(), PB_VERSION) {
                    @Override
                    public void handleDataResponse(HttpResponse res) {
                        if (res == null || res.getStatusLine().getStatusCode() != 200) {
                            return;
                        }
                        DBManager.clearBehaviorInfo(context);
                        StatisticSettings.setLastSendStatisticTime(context);
                        try {
                            JSONObject reply = new JSONObject(EntityUtils.toString(res.getEntity(), "utf-8"));
                            StatisticSettings.setStatisticSendDisabled(context, reply.optBoolean("upload_disable"));
                            if (reply.has("interval")) {
                                StatisticSettings.setStatisticTimeout(context, reply.getInt("interval"));
                            }
                        } catch (Exception e) {
                        }
                    }
                }.run();
            }
        });
    }
}
