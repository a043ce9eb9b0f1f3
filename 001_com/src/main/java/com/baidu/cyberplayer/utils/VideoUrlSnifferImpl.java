/*
 * Asks a sniffing service for the playable addresses of a video page with a GET request and
 * reports them through a SnifferCallback. snifferSource() URL-encodes the page address unless it
 * already looks encoded, substitutes it into the query, sends it through a lazily created HttpComm
 * and arms a timeout message. The response handler builds a small JSON result and calls
 * complete(), which clears the stored request, disarms the timeout and reports. A timeout that
 * fires first cancels the HTTP request.
 */
package com.baidu.cyberplayer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvavel.apiservice.ApiRoute;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频源信息抓取实现
 */
class VideoUrlSnifferImpl implements Sniffer {

    private String mRefer = "";
    private String mUrl = "";
    private SnifferCallback mCallback = null;
    private Context mContext = null;
    private EventHandler mHandler = null;

    private final int TIMEOUT_EVENT = 0;
    private final int CANCEL_EVENT = 1;

    private long TIMEOUT = 1000;

    private final String mServer = ApiRoute.IP + "/tc?m=8&video_app=1&ajax=1&src=%s";

    private HttpComm mHttpComm = null;

    public VideoUrlSnifferImpl(Context context, long timeout) {
        mContext = context;
        TIMEOUT = timeout;
        TIMEOUT = TIMEOUT >= 0 ? TIMEOUT : 0;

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
        try {
            // mRefer keeps the encoded form, so the callback later receives the encoded address
            // rather than the one passed in.
            mRefer = isEncoded(refer) ? refer : URLEncoder.encode(refer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mRefer = refer;
        }
        mCallback = callback;

        String server = String.format(mServer, mRefer);

        if (mHttpComm == null) {
            mHttpComm = new HttpComm();
        }

        mHttpComm.get(server, 10000, new HttpComm.HttpResultCallback() {
            public void onResponse(HttpComm.HttpResultCallback.HttpDownloaderResult code, String url, String data) {
                if (code == HttpComm.HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                    try {
                        JSONObject root = new JSONObject(data);
                        String type = root.optString("video_source_type");
                        // Only an iphone-type source produces a result: video_source_url is stored
                        // as gaoqing and video_trans_url as biaoqing. Any other type leaves mUrl
                        // at the empty string it starts with and complete() resets it to, so a
                        // successful response then reports an empty URL.
                        if (type.equalsIgnoreCase("iphone")) {
                            String sourceUrl = root.optString("video_source_url");
                            String decodeUrl = root.optString("video_trans_url");

                            JSONObject urls = new JSONObject();
                            urls.put("gaoqing", sourceUrl);
                            urls.put("biaoqing", decodeUrl);

                            mUrl = urls.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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

        // The delay was clamped to at least 0 in the constructor; complete() removes this message,
        // so cancel(true) only reaches a request still pending after TIMEOUT milliseconds.
        mHandler.sendEmptyMessageDelayed(TIMEOUT_EVENT, TIMEOUT);
    }

    public void cancel(boolean bTimeout) {
        mHttpComm.cancel(bTimeout);
    }

    private void complete(HttpComm.HttpResultCallback.HttpDownloaderResult code) {
        String refer = mRefer;
        String url = mUrl;
        mRefer = "";
        mUrl = "";
        mHandler.removeMessages(TIMEOUT_EVENT);
        if (mCallback != null) {
            mCallback.onComplete(refer, url, code);
        }
    }

    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {

        private VideoUrlSnifferImpl mSi = null;

        public EventHandler(VideoUrlSnifferImpl si, Looper loop) {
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

    public static boolean isEncoded(String url) {
        return url.startsWith("http%3A") || !url.contains("/");
    }
}
