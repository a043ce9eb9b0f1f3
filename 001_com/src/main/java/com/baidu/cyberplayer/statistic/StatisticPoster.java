/*
 * Packages collected playback statistics, uploads them to a server on a background thread, and
 * then applies the switch and timing settings the server returns. checkSendStatisticData starts a
 * thread that runs needSendStatisticData, which compares the time since the last upload with the
 * stored timeup and timeout windows. When the answer is yes and the network is up, that thread
 * calls sendStatisticData. sendStatisticData sets the StatisticFile file-full flag under a class
 * lock as a busy marker, builds a gzip-plus-Base64 body with buildPostContent, and hands the body
 * to an UpdaterWorker thread. The worker posts the body, and on HTTP 200 it removes the upload
 * file, records the send time and feeds the reply to setSwitchInfo; it clears the busy flag on
 * each of its exit paths.
 */
package com.baidu.cyberplayer.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.cyberplayer.common.net.ProxyHttpClient;
import com.baidu.cyberplayer.common.util.DeviceId;
import com.baidu.cyberplayer.internal.utils.CyberPlayerCommonUtils;
import com.baidu.cyberplayer.internal.utils.Gzip;
import com.baidu.cyberplayer.internal.utils.Net;
import com.fenvavel.apiservice.ApiRoute;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticPoster {
    private static final String TAG = "StatisticPoster";
    private static final boolean DEBUG = false;
    private static final boolean DISABLE = false; // 是否禁用统计功能.
    private static final boolean DEBUG_POSTER = false;

    /**
     * Written over the first two bytes of the compressed payload in buildPostContent, replacing
     * the standard gzip header bytes in the uploaded body.
     */
    public static final byte GZIP_HEAD_1 = 0x75;
    public static final byte GZIP_HEAD_2 = 0x7B;
    /**
     * Sent as field "01" of the request body, but only while version-info statistics are enabled.
     */
    private static final String STATISTIC_PROTOCL_VERSION = "1.1";

    /**
     * Developer key; while it is empty, addParameterforGet returns null and the upload worker
     * returns without sending.
     */
    public static String msAK = "";
    // 单例模式
    private static volatile StatisticPoster instance = null;

    private Context mContext = null;

    private StatisticProcessor mStatisticProcessor = null;

    /**
     * Keeps the application context rather than the caller's context, since the singleton lives
     * on; also takes the StatisticProcessor singleton, whose buffer and upload file it reads
     * later.
     */
    private StatisticPoster(Context ctx) {

        mContext = ctx.getApplicationContext();
        mStatisticProcessor = StatisticProcessor.getInstance(ctx);
    }

    /**
     * Null or empty keys are ignored, so a key set earlier stays in place; the key is passed on to
     * StatisticProcessor, which passes it on to StatisticFile.
     */
    public static void setDeveloperAK(String ak) {
        if (!TextUtils.isEmpty(ak)) {
            StatisticPoster.msAK = ak;
            StatisticProcessor.setDeveloperAK(StatisticPoster.msAK);
        }
    }

    /**
     * Only forwards the value to StatisticProcessor, which places it in the pub record.
     */
    public static void setSdkVersion(String sdkVersion) {
        if (sdkVersion != "") {
            StatisticProcessor.setSdkVersion(sdkVersion);
        }
    }

    public static void setCoreVersion(String coreVersion) {
        if (coreVersion != "") {
            StatisticProcessor.setCoreVersion(coreVersion);
        }
    }

    public static void setPlayerCalledType(String calledType) {
        if (calledType != "") {
            StatisticProcessor.setPlayerCalledType(calledType);
        }
    }

    /**
     * Creates the singleton on the first call; later calls ignore the context they pass.
     */
    public static StatisticPoster getInstance(Context ctx) {
        if (instance == null) {
            instance = new StatisticPoster(ctx);
        }
        return instance;
    }

    /**
     * 组装请求体
     */
    public String buildPostContent() {
        // Each top-level field is added only when its switch in StatisticFile is on, so with every
        // switch off the body is the compressed form of "{}". A JSONException stops the filling of
        // later fields, but the partly filled object is still compressed and returned.
        JSONObject jsonobj = new JSONObject();
        // 01字段，版本判断
        StatisticFile statisticFile = StatisticFile.getInstance(mContext);
        try {
            if (statisticFile.isVersionInfoStatisticEnabled(mContext)) {
                jsonobj.put("01", STATISTIC_PROTOCL_VERSION);
            }
            // 02字段，公共数据结构
            if (statisticFile.isPubStatisticEnabled(mContext)) {
                String pubstr = mStatisticProcessor.generatePubStatistics();
                if (!TextUtils.isEmpty(pubstr)) {
                    // The pub string is parsed back into an object so that "02" nests as JSON
                    // rather than as a quoted string.
                    jsonobj.put("02", new JSONObject(pubstr));
                }
            }
            // 03字段，用户行为统计
            if (statisticFile.isUEStatisticEnabled(mContext)) {
                String uestr = mStatisticProcessor.generateUEStatistics();
                if (!TextUtils.isEmpty(uestr)) {
                    // The upload file's text must parse as a JSON array; if it does not, the
                    // JSONException ends the filling and "03" is left out.
                    jsonobj.put("03", new JSONArray(uestr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // gzip
        byte[] gzipvalue = null;
        try {
            gzipvalue = Gzip.compress(jsonobj.toString());
            // Assumes compress returned at least two bytes; the two header bytes are replaced
            // before encoding.
            gzipvalue[0] = GZIP_HEAD_1;
            gzipvalue[1] = GZIP_HEAD_2;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // base64编码
        if (null == gzipvalue)
            return null;

        // Base64.DEFAULT wraps lines at 76 characters; the text is later form-encoded as the
        // "records" field.
        return Base64.encodeToString(gzipvalue, Base64.DEFAULT);
    }

    /**
     * 在后台判断是否需要发送数据，并判断网络是否可用
     */
    public void checkSendStatisticData() {
        // Both the decision and the send run off the caller's thread, because
        // needSendStatisticData may write the buffer to disk and sendStatisticData reads the
        // upload file.
        Runnable r = new Runnable() {
            public void run() {
                if (needSendStatisticData()
                        && Net.isNetworkConnected(mContext)) {
                    sendStatisticData();
                }
            }
        };
        try {
            Thread thread = new Thread(r, "CyberplayerCheckSendS");
            thread.start();
        } catch (OutOfMemoryError error) {
            Log.e(TAG, "OutOfMemoryError when CyberplayerCheckSendS");
        }
    }

    /**
     * 判断是否需要发送数据，考虑如下：
     * 1、距上次发送的间隔在 timeup 与 timeout 之间时需要发送，没有待上传文件时先把缓存写入文件
     * 2、有待上传文件且间隔未超过 timeout 时需要发送
     * 3、间隔超过 timeout 时清空数据，不发送
     */
    private boolean needSendStatisticData() {
        StatisticFile statisticFile = StatisticFile.getInstance(mContext);
        File root = mContext.getFilesDir();
        File behavBak = new File(root, StatisticFile.UE_FILE_BAK);

        // 超过 timeout 不上传会清空重新计算。
        long timeout = statisticFile.getStatisticTimeout();
        long currenttime = System.currentTimeMillis();
        long timeup = statisticFile.getStatisticTimeup();
        long lastsendtime = statisticFile.getLastSendStatisticTime(mContext);
        // Example, with timeup at one day and timeout at twelve days: a two-day gap takes the
        // first branch; a half-day gap sends only if UE_FILE_BAK already has data; a thirteen-day
        // gap drops the data and sends nothing.
        long gap = currenttime - lastsendtime;
        if (gap >= timeup && gap <= timeout) {
            // 大于上传时间间隔，需要上传. 如果没有上传文件，需要先写入文件。
            if (behavBak.length() > 0)
                return true;

            // 没有文件需要上传，先把缓存的内容写入文件
            StatisticProcessor.getInstance(mContext).writeBufferToFile();
            statisticFile.forceMoveToUpFile();
            if (behavBak.length() > 0) {
                // 移动后文件存在，需要上传
                return true;
            }
        } else if (behavBak.length() > 0 && gap <= timeout) {
            return true;
        } else if (gap > timeout) {
            // 超过 timeout 没有发送，则清空数据.
            if (statisticFile.isUEStatisticEnabled(mContext)) {
                StatisticProcessor.getInstance(mContext).clearBuffer();
                statisticFile.deleteUserBehaivorStatisticFiles();
            }
        }
        return false;
    }

    /**
     * 组装get请求的地址：加入ak、uuid和平台
     */
    private String addParameterforGet(String url) {

        // Returns null when no developer key is set; otherwise it appends ak, the device ID and
        // the platform with "&", so the url must already carry a "?" query, as the one built in
        // sendStatisticData does.
        return "".equals(StatisticPoster.msAK) ? null : new StringBuilder(url)
                .append("&ak=").append(StatisticPoster.msAK).append("&uuid=")
                .append(DeviceId.getDeviceID(mContext))
                .append("&platform=Android").toString();
    }

    /**
     * 真正发送数据
     */
    public void sendStatisticData() {

        StatisticFile statisticFile = StatisticFile.getInstance(mContext);
        // The flag is checked and set under the class lock, so two concurrent callers cannot both
        // start an upload; UpdaterWorker clears the flag when it finishes.
        synchronized (StatisticPoster.class) {
            if (statisticFile.isFileFull()) {
                return;
            }

            statisticFile.setFileFull(true);// 设置目前正在发送数据标志。
        }
        // The body is built on the calling thread before the worker starts.
        String str = buildPostContent();

        String puburl = ApiRoute.IP + "/mediasdk/video?method=androidlog";
        try {
            UpdaterWorker updater = new UpdaterWorker(puburl, str);
            updater.start();
        } catch (OutOfMemoryError error) {
            Log.e(TAG, "OutOfMemoryError when posting");
        }

    }

    /**
     * Reads "updateinfo" from the private "settings_preference" store, defaulting to 0;
     * needSendStatisticData uses StatisticFile's own getter, not this one.
     */
    public long getLastSendStatisticTime(Context ctx) {
        return ctx.getSharedPreferences(
                "settings_preference",
                Context.MODE_PRIVATE).getLong(
                "updateinfo", 0L);
    }

    /**
     * Returns a decompressing stream only when Content-Encoding contains "gzip" in any case;
     * otherwise it returns null and the caller reads the raw content.
     */
    private InputStream getGzipInputStream(HttpEntity resent)
            throws IOException {
        InputStream instream = null;
        Header contentEncoding = resent.getContentEncoding();
        if (contentEncoding != null
                && contentEncoding.getValue().toLowerCase().indexOf("gzip") != -1) {
            instream = new GZIPInputStream(resent.getContent());
        }
        return instream;
    }

    private String parseData(InputStream content) {
        String returnConnection = "";
        returnConnection = CyberPlayerCommonUtils.convertStreamToString(content);
        return returnConnection;
    }

    /**
     * 解析服务器返回，更新统计开关
     */
    private void setSwitchInfo(String data) {
        // The reply is applied in this order: an "error" other than 200 leaves everything
        // unchanged; an empty "master" drops data but keeps the switches; "0" turns off every sub
        // switch and drops data; any other value updates the sub switches and then the limits.
        try {
            JSONObject settings = new JSONObject(data);

            if (settings.has("error") && settings.getInt("error") != 200) {
                // 返回错误，不修改开关。
                return;
            }

            // getString throws when "master" is absent, so a reply without it changes nothing.
            String masterswitch = settings.getString("master");
            if (TextUtils.isEmpty(masterswitch)) {
                // 清空数据
                StatisticProcessor.getInstance(mContext).clearBuffer();
                StatisticFile.getInstance(mContext)
                        .deleteUserBehaivorStatisticFiles();
                return;
            }

            if ("0".equals(masterswitch)) {
                // 关闭所有子开关，清空数据
                StatisticFile fileinst = StatisticFile.getInstance(mContext);
                fileinst.disableAllSubSwitch();
                StatisticProcessor.getInstance(mContext).clearBuffer();
                fileinst.deleteUserBehaivorStatisticFiles();
                return;
            }

            // 更新子开关
            JSONObject subsetings = settings.getJSONObject("sub");
            StatisticFile statisticFile = StatisticFile.getInstance(mContext);
            for (String key : StatisticFile.SUB_SWITCHS) {
                if (subsetings.has(key)) {
                    // Each listed switch is stored under "ue_sub_" plus its key and is on only for
                    // the string "1"; switches absent from the reply keep their stored value.
                    statisticFile.setSubStatisticEnabled(
                            "ue_sub_" + key,
                            "1".equals(subsetings.getString(key)));
                }
            }
            // Turning off "03", the UE switch, also drops buffered and stored UE data.
            if (subsetings.has("03")
                    && "0".equals(subsetings.getString("03"))) {
                // 清空缓存，并删除文件。
                StatisticProcessor.getInstance(mContext).clearBuffer();
                statisticFile.deleteUserBehaivorStatisticFiles();
            }

            // 更新timeout，有效范围 7 到 30 天，超出则取 12 天。如果超过此值，则会把当前缓存内以及文件内的日志删除。
            if (settings.has("timeout")) {
                double timeout = settings.getDouble("timeout");
                // The reply is in days; a value outside the allowed range becomes the default
                // before it is multiplied by ONEDAY. For example, a reply of 3 against a minimum
                // of 7 becomes the default, while 7.5 is kept and truncated only by the final long
                // cast.
                if (timeout < StatisticFile.STATISTIC_MIN_TIMEOUT || timeout > StatisticFile.STATISTIC_MAX_TIMEOUT) {
                    timeout = StatisticFile.STATISTIC_DEFAULT_TIMEOUT;
                }
                statisticFile.setStatisticTimeout((long) (timeout * StatisticFile.ONEDAY));
            }

            // 更新threshold，有效范围 1 到 300，超出则取 3
            if (settings.has("threshold")) {
                double threshold = settings.getDouble("threshold");
                if (threshold < StatisticFile.STATISTIC_MIN_THRESHOLD || threshold > StatisticFile.STATISTIC_MAX_THRESHOLD) {
                    threshold = StatisticFile.STATISTIC_DEFAULT_THRESHOLD;
                }
                // Unlike the two day values, threshold is stored as given, without scaling.
                statisticFile.setStatisticThreshold(threshold);
            }

            // 更新timeup，有效范围 1 到 10 天，超出则取 1 天，用来设定两次上传日志之间的时间间隔
            if (settings.has("timeup")) {
                double timeup = settings.getDouble("timeup");
                if (timeup < StatisticFile.STATISTIC_MIN_TIMEUP || timeup > StatisticFile.STATISTIC_MAX_TIMEUP) {
                    timeup = StatisticFile.STATISTIC_DEFAULT_TIMEUP;
                }
                statisticFile.setStatisticTimeup((long) (timeup * StatisticFile.ONEDAY));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thread that performs the POST, using the outer poster's context and helper methods.
     */
    private class UpdaterWorker extends Thread {
        private String mPostContent = null;
        private final CharSequence mUrl;

        public UpdaterWorker(CharSequence urlString, String postcontent) {
            super("Cp_UpdateWorker");
            mUrl = urlString;
            mPostContent = postcontent;
        }

        @Override
        public void run() {
            final StatisticFile statisticFile = StatisticFile
                    .getInstance(mContext);

            // With no network it clears the busy flag and returns, leaving the upload file for a
            // later attempt.
            if (!Net.isNetworkConnected(mContext)) {
                statisticFile.setFileFull(false);
                return;
            }

            String getURL = mUrl.toString();
            String url = addParameterforGet(getURL);
            // No developer key means no URL, so the upload is skipped and the busy flag is
            // released.
            if (url == null) {
                StatisticFile.getInstance(mContext).setFileFull(false);
                statisticFile.setFileFull(false);
                return;
            }

            ProxyHttpClient httpclient = new ProxyHttpClient(mContext);
            HttpPost httppost = new HttpPost(url);
            try {
                httppost.addHeader("Content-Type",
                        "application/x-www-form-urlencoded");
                // The body is a form with one field, "records", that holds the Base64 text.
                UrlEncodedFormEntity byteentity = getPostData();

                httppost.setEntity(byteentity);

                HttpResponse response = httpclient.execute(httppost);
                // Only a 200 response removes the upload file and stamps the send time; any other
                // status keeps the file for a retry.
                if (response.getStatusLine().getStatusCode() == 200) {

                    statisticFile.removeStatisticFile();
                    statisticFile.setLastSendStatisticTime(mContext,
                            System.currentTimeMillis());

                    // 解析返回，更新开关。
                    HttpEntity entity = response.getEntity();
                    // Falls back to the plain entity stream when the response was not
                    // gzip-encoded.
                    InputStream inputStream = getGzipInputStream(entity);
                    if (null == inputStream) {
                        inputStream = entity.getContent();
                    }
                    String rev = parseData(inputStream);
                    setSwitchInfo(rev);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            } finally {
                // Runs after success or any exception, so a failed post never blocks the next
                // sendStatisticData call.
                statisticFile.setFileFull(false);
                httpclient.close();
            }
        }

        /**
         * 准备要提交的数据
         */
        private UrlEncodedFormEntity getPostData() {
            // Builds a UTF-8 form entity; an UnsupportedEncodingException leaves it null.
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("records", mPostContent));
            UrlEncodedFormEntity byteentity = null;
            try {
                byteentity = new UrlEncodedFormEntity(list, "utf-8");
                byteentity.setContentType("application/x-www-form-urlencoded");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return byteentity;
        }
    }
}
