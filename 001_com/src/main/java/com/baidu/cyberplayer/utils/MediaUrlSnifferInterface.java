/*
 * Runs one URL-sniffing job at a time on its own background thread, built from three abstract
 * steps a subclass supplies: initialize, sniff, then parse. sniff() stores the request in shared
 * protected fields, the worker runs the steps in that order and stops at the first failing one,
 * and the result reaches the callback on the worker thread. A flag guarded by the object lock
 * rejects new requests until the current one has reported.
 */
package com.baidu.cyberplayer.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 解析出视频原始地址interface
 */
abstract class MediaUrlSnifferInterface {

    public static final int ERROR_ALREADY_SNIFFING = 0;
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NOT_FOUND = 2;
    public static final int ERROR_INITIALIZE = 3;
    public static final int ERROR_NONE = -1;

    public interface MediaUrlSnifferCallback {
        void onComplete(String refer, String url, int error);
    }

    protected final String mServer = "http://sniffer-a.example:8801/tc?m=8&video_app=1&ajax=1";
    protected String mRefer = "";
    protected String mUrl = "";
    protected int mTimeout = 10 * 1000;
    protected MediaUrlSnifferCallback mCallback = null;
    private boolean mSniffing = false;

    protected abstract boolean doInitialize();

    protected abstract boolean doSnifferTask();

    protected abstract int doParserTask();

    private synchronized void onComplete() {
        mSniffing = false;
    }

    public synchronized void sniff(String refer, int timeout,
            MediaUrlSnifferCallback callback) {
        // A request made while one is in flight is answered at once, on the caller's thread, with
        // no URL and ERROR_ALREADY_SNIFFING; the running job is left alone.
        if (mSniffing) {
            // 提示错误，只允许解析一条url
            callback.onComplete(refer, null, ERROR_ALREADY_SNIFFING);
        } else {
            // 异步解析
            mSniffing = true;
            mRefer = refer;
            mTimeout = timeout;
            mCallback = callback;
            mUrl = null;
            final HandlerThread thread = new HandlerThread("media url sniffer thread");
            thread.start();
            Handler h = new Handler(thread.getLooper());
            h.post(new Runnable() {
                public void run() {
                    final MediaUrlSnifferCallback callback = mCallback;
                    String refer = mRefer;
                    // 初始化
                    if (!doInitialize()) {
                        // The flag is released before the callback runs, so the callback may start
                        // a new sniff without being rejected.
                        onComplete();
                        callback.onComplete(refer, null, ERROR_INITIALIZE);
                    } else {
                        // 嗅探
                        if (!doSnifferTask()) {
                            onComplete();
                            callback.onComplete(refer, null, ERROR_NOT_FOUND);
                        } else {
                            // 解析
                            int error = doParserTask();
                            // Re-read after parsing, so the caller gets whatever the steps left in
                            // these fields; the parse step's return value passes through as the
                            // error code.
                            refer = mRefer;
                            final String url = mUrl;
                            onComplete();
                            callback.onComplete(refer, url, error);
                        }
                    }
                    // Each request gets its own HandlerThread, which is quit here once the
                    // callback has returned.
                    thread.quit();
                }
            });
        }
    }
}
