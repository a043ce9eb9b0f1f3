/*
 * Fetches metadata for a video page by POSTing a JSON job description to a fixed service path and
 * hands the outcome to a SnifferCallback. snifferSource() stores the request, sends the POST
 * through a lazily created HttpComm and arms a timeout message on a handler. The response callback
 * turns the reply into a JSON string and calls complete(), which clears the stored request,
 * disarms the timeout and reports. If the timeout fires first, the handler calls cancel(true) on
 * the HTTP request.
 */
package com.baidu.cyberplayer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyberplayer.internal.utils.CyberPlayerCommonUtils;
import com.fenvavel.apiservice.ApiRoute;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频源信息抓取实现
 */
class VideoMetaDataSnifferImpl implements Sniffer {

    private String mRefer = "";
    private String mUrl = "";
    private SnifferCallback mCallback = null;
    private Context mContext = null;
    private EventHandler mHandler = null;

    private final int TIMEOUT_EVENT = 0;
    private final int CANCEL_EVENT = 1;

    /**
     * Delay in milliseconds before the request is cancelled; the constructor replaces it and
     * clamps negatives to 0.
     */
    private long TIMEOUT = 5000;

    private final String mServer = ApiRoute.IP + "/";
    private HttpComm mHttpComm = null;

    public VideoMetaDataSnifferImpl(Context context, long timeout) {
        mContext = context;
        TIMEOUT = timeout;
        TIMEOUT = TIMEOUT >= 0 ? TIMEOUT : 0;

        // The timeout handler runs on the creating thread's looper when it has one, otherwise on
        // the main looper.
        Looper loop = Looper.myLooper();
        if (loop != null) {
            mHandler = new EventHandler(this, loop);
        } else {
            loop = Looper.getMainLooper();
            if (loop != null) {
                mHandler = new EventHandler(this, loop);
            } else {
                mHandler = null;
            }
        }
    }

    public void snifferSource(String refer, SnifferCallback callback) {
        mRefer = refer;
        mCallback = callback;

        String server = mServer;

        if (mHttpComm == null) {
            mHttpComm = new HttpComm();
        }

        // refer 需转义后再放入 JSON 字符串
        String quotedRefer = JSONObject.quote(refer);
        // JSONObject.quote escapes the string and wraps it in double quotes; dropping the first
        // and last characters leaves only the escaped text, which fits inside the quotes around %s
        // in the template. For example a"b becomes "a\"b" and then a\"b.
        quotedRefer = quotedRefer.substring(1, quotedRefer.length() - 1);
        String para = "{\"req_offline\":\"0\",\"authorid\":\"\",\"authorkey\":\"\",\"res_data_type\":\"1\",\"req_data_num\":\"1\",\"req_data_source\":[{\"http_reqpack\":{\"Accept\":\"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\",\"Accept-Charset\":\"GBK,utf-8;q=0.7,*;q=0.3\"},\"source_url\":\"%s\",\"sourcemethod\":\"GET\",\"operations\":{\"reqdid\":\"%s\",\"output_format\":\"32768\"},\"reqdid\":\"0\",\"res_data_url\":\"%s\"}]}";
        para = String.format(para, quotedRefer, CyberPlayerCommonUtils.toMd5(refer), "http://10.26.7.198:80/qaoffline/" + CyberPlayerCommonUtils.toMd5(refer) + ".jpg");
        HashMap<String, String> hdMap = new HashMap<String, String>();
        hdMap.put("Tc-Json-Private-Method", "true");
        mHttpComm.post(server, hdMap, para, 10000, new HttpComm.HttpResultCallback() {
            public void onResponse(HttpComm.HttpResultCallback.HttpDownloaderResult code, String url, String data) {
                if (code == HttpComm.HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                    try {
                        // The 9-character metadata= prefix is cut off before parsing; a shorter or
                        // null body throws and lands in the generic catch, giving a null result.
                        String strJson = data.substring("metadata=".length());
                        JSONObject root = new JSONObject(strJson);
                        String error = root.optString("errno");
                        String source = root.optString("metadata", null);

                        JSONObject mdObj = null;
                        if (source == null) {
                            mdObj = new JSONObject();
                        } else {
                            mdObj = new JSONObject(source);
                        }
                        // The service's errno is copied in under error; when metadata is absent
                        // the result is an object holding only that key.
                        mdObj.put("error", error);

                        mUrl = mdObj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUrl = null;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        mUrl = null;
                    }
                } else {
                    mUrl = null;
                }

                complete(code);
            }

            public void onProgress( String url, float progress) {
            }
        });

        // Armed after the POST call; complete() removes it, so only a request still pending after
        // TIMEOUT milliseconds is cancelled.
        mHandler.sendEmptyMessageDelayed(TIMEOUT_EVENT, TIMEOUT);
    }

    public void cancel(boolean bTimeout) {
        mHttpComm.cancel(bTimeout);
    }

    private void complete(HttpComm.HttpResultCallback.HttpDownloaderResult code) {
        String refer = mRefer;
        String url = mUrl;
        // Reset before the callback so this request's state does not carry into the next one; the
        // reported values are the local copies.
        mRefer = "";
        mUrl = "";
        mHandler.removeMessages(TIMEOUT_EVENT);
        if (mCallback != null) {
            mCallback.onComplete(refer, url, code);
        }
    }

    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {

        private VideoMetaDataSnifferImpl mSi = null;

        public EventHandler(VideoMetaDataSnifferImpl si, Looper loop) {
            super(loop);
            mSi = si;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_EVENT:
                    mSi.cancel(true);
                    break;
            }
        }
    }
}
