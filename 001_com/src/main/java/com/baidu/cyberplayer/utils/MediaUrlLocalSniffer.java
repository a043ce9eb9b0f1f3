/*
 * Finds a page's video by loading it in a hidden WebView, then posts the captured HTML to the
 * ApiRoute.IP endpoint and reads the playable URL from its JSON reply. All WebView work happens on
 * the main thread through mUIHandler, while doInitialize and doSnifferTask block the calling
 * thread on two monitors until the main thread signals or a timeout passes. After each page load,
 * the page's HTML is pulled out through a JavaScript prompt tagged HTMLOUT. JsInterface keeps
 * re-requesting it until a video element with a src appears or the sniff ends. doParserTask then
 * sends that HTML synchronously.
 */
package com.baidu.cyberplayer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.cyberplayer.internal.utils.CyberPlayerLog;
import com.fenvavel.apiservice.ApiRoute;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
class MediaUrlLocalSniffer extends MediaUrlSnifferInterface {

    // 本地嗅探时WebView J2N 最长超时时间
    private static final int LOADURL_TIMEOUT = 20 * 1000;
    // 等待本地嗅探时WebView 创建的最长等待时间
    private static final int WEBVIEW_CREATE_TIMEOUT = 10 * 1000;

    private final String TAG = "SnifferTestActivity";
    private final String mDefaultUserAgent =
            "Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0_1 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Version/4.0.5 Mobile/8A293 Safari/6531.22.7";

    private Context mContext;
    private String mUserAgent = null;
    private WebView mWebView = null;
    // UI线程用来创建WebView等
    private UIHandler mUIHandler = null;
    private final int UI_EVENT_CREATEWEBVIEW = 0;
    /**
     * Monitor that createWebView notifies after setting mWebViewCreated; doCreateWebViewTask waits
     * on it.
     */
    private Object mWebViewSyncObj = new Object();
    private boolean mWebViewCreated = false;

    /**
     * Monitor that doSnifferTask waits on. It is notified when usable HTML is stored in
     * mWebSiteContent, or when the WebView reports a load error.
     */
    private Object mLoadUrlSyncObj = new Object();
    private String mWebSiteContent = null;

    /**
     * Set to true when doSnifferTask stops waiting, which ends JsInterface's re-request loop;
     * reset to false at the start of each sniff.
     */
    private boolean mSnifferTimeout = false;
    /**
     * Result code of the last doParserTask: -1 when a URL was found, 2 for an unusable reply, 1
     * for a failed request.
     */
    private int mParserRet = -1;

    /**
     * Written on the worker thread and read on the main thread in onJsPrompt, hence volatile.
     * While it is null, HTMLOUT prompts are answered but ignored.
     */
    private volatile JsInterface mJsInterface = null;

    private class UIHandler extends Handler {
        public UIHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_CREATEWEBVIEW:
                    createWebView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the application context rather than the one passed in, and uses its main looper for
     * mUIHandler; context must be non-null.
     */
    public MediaUrlLocalSniffer(Context context) {
        super();

        mContext = context.getApplicationContext();

        // 创建 WebView需要在AppMainThread中执行
        mUIHandler = new UIHandler(mContext.getMainLooper());
    }

    /**
     * Runs on the main thread via UI_EVENT_CREATEWEBVIEW. Uses mUserAgent if set, otherwise the
     * built-in mobile agent, and enables JavaScript with the cache off. It then signals
     * doCreateWebViewTask.
     */
    private void createWebView() {
        mWebView = new WebView(mContext);
        WebSettings wSet = mWebView.getSettings();
        if (mUserAgent != null) {
            wSet.setUserAgentString(mUserAgent);
        } else {
            wSet.setUserAgentString(mDefaultUserAgent);
        }
        wSet.setJavaScriptEnabled(true);

        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置WebView缓存
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page is made to call prompt with the tag HTMLOUT and the whole
                // html element as the default value; onJsPrompt below catches that call.
                mWebView.loadUrl("javascript:prompt('HTMLOUT','<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error wakes doSnifferTask early. mWebSiteContent is still null at that
                // point, so the sniff reports false.
                synchronized (mLoadUrlSyncObj) {
                    mLoadUrlSyncObj.notify();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {
                // The prompt is confirmed and true is returned, so no dialog is shown; other
                // prompts get the default handling. The volatile field is copied to a local so it
                // cannot turn null between the check and the call.
                if ("HTMLOUT".equals(message)) {
                    result.confirm();
                    JsInterface jsInterface = mJsInterface;
                    if (jsInterface != null && defaultValue != null) {
                        jsInterface.showHTML(defaultValue);
                    }
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        synchronized (mWebViewSyncObj) {
            mWebViewCreated = true;
            mWebViewSyncObj.notify();
        }
    }

    // 内部类定义，用于接收WEB返回的数据
    private class JsInterface {
        /**
         * Accepts the HTML only when isValidWebSiteWithVideo passes and the first video element
         * contains src=. Example: in "<html><head></head><body><video
         * src=a.mp4></video></body></html>", s points at "<video" and e lands just past the first
         * "</video>" (index plus 8). The slice therefore contains src=, and the page is stored.
         * Otherwise the page is dumped again, repeating until a match or until mSnifferTimeout is
         * set.
         */
        public void showHTML(String html) {
            // Text starting with http is ignored, and no new dump is requested.
            if (!html.startsWith("http")) {
                if (isValidWebSiteWithVideo(html)) {
                    int s = html.indexOf("<video");
                    int e = html.indexOf("</video>", s) + "</video>".length();

                    if (html.substring(s, e).contains("src=")) {
                        synchronized (mLoadUrlSyncObj) {
                            mWebSiteContent = html;
                            mLoadUrlSyncObj.notify();
                        }
                    } else if (!mSnifferTimeout) {
                        mWebView.loadUrl("javascript:prompt('HTMLOUT','<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    }
                } else if (!mSnifferTimeout) {
                    mWebView.loadUrl("javascript:prompt('HTMLOUT','<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            }
        }
    }

    /**
     * Each of the eight substrings only has to appear somewhere, in any order.
     */
    private static boolean isValidWebSiteWithVideo(String html) {
        return  html.contains("<html") && html.contains("</html>") &&
                html.contains("<head") && html.contains("/head") &&
                html.contains("<body") && html.contains("</body>") &&
                html.contains("<video") && html.contains("</video>");
    }

    // 设置网页 User Agent
    public void setUserAgent(String ua) {
        // A null value restores the default agent. The change applies at once if the WebView
        // exists; otherwise it applies when createWebView runs.
        mUserAgent = ua;
        if (mWebView != null) {
            WebSettings wSet = mWebView.getSettings();
            if (mUserAgent != null) {
                wSet.setUserAgentString(mUserAgent);
            } else {
                wSet.setUserAgentString(mDefaultUserAgent);
            }
        }
    }

    /**
     * Posts the creation request to the main thread and waits up to 10 seconds, then returns
     * whatever mWebViewCreated holds. Must be called off the main thread, because the main looper
     * has to run createWebView while this thread blocks.
     */
    private boolean doCreateWebViewTask() {
        mUIHandler.sendEmptyMessage(UI_EVENT_CREATEWEBVIEW);

        synchronized (mWebViewSyncObj) {
            try {
                mWebViewSyncObj.wait(WEBVIEW_CREATE_TIMEOUT);
            } catch (InterruptedException e) {
                CyberPlayerLog.e(TAG, "create webview fail.");
                e.printStackTrace();
            }
        }
        return mWebViewCreated;
    }

    @Override
    protected boolean doInitialize() {
        // Reuses an existing WebView. Otherwise it creates one, and both the flag and the field
        // must be set for success.
        return mWebView != null ||
                //MainThread异步触发创建WebView等待
                (doCreateWebViewTask() && mWebView != null);
    }

    @Override
    protected boolean doSnifferTask() {
        // Returns true only if usable HTML was captured within 20 seconds. Content and the stop
        // flag are reset first, so a previous run cannot leak into this one.
        boolean ret = false;
        if (mWebView != null) {
            mWebSiteContent = null;
            mSnifferTimeout = false;
            mJsInterface = new JsInterface();
            // WebView methods run on the UI thread only; this worker thread just waits for the page.
            mUIHandler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl(mRefer);
                }
            });
            synchronized (mLoadUrlSyncObj) {
                try {
                    mLoadUrlSyncObj.wait(LOADURL_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Loading is stopped on the main thread however the wait ended: by signal, by error or
            // by timeout.
            mUIHandler.post(new Runnable() {
                public void run() {
                    mWebView.stopLoading();
                }
            });
            // Clearing the interface and setting the stop flag turn any later HTMLOUT prompt into
            // a no-op, which ends the re-dump loop.
            mJsInterface = null;
            mSnifferTimeout = true;
            ret = (mWebSiteContent != null);
        }
        return ret;
    }

    @Override
    protected int doParserTask() {
        // Synchronous mode: the callback below runs before post returns, so mParserRet is already
        // set when it is returned.
        HttpComm httpComm = new HttpComm(false);

        try {
            mRefer = isEncoded(mRefer) ? mRefer : URLEncoder.encode(mRefer, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = String.format(ApiRoute.IP + "/tc?m=8&video_app=1&ajax=1&post_page=1&src=%s", mRefer);
        // No extra headers are sent, but post needs a non-null map. The body is the HTML captured
        // by doSnifferTask.
        Map<String, String> hdMap = new HashMap<String, String>();
        httpComm.post(url, hdMap, mWebSiteContent, mTimeout, new HttpComm.HttpResultCallback() {

            @Override
            public void onResponse(HttpDownloaderResult result, String id, String message) {
                if (result == HttpDownloaderResult.eSuccessful) {
                    try {
                        JSONObject videoInfo = new JSONObject(message);
                        // Only a source type of "iphone", in any case, yields a URL. optString
                        // gives "" for a missing key, so a reply without a type counts as unusable
                        // and returns 2.
                        if (videoInfo.optString("video_source_type").equalsIgnoreCase("iphone")) {
                            mUrl = videoInfo.optString("video_source_url");
                            mParserRet = -1;
                        } else {
                            mUrl = null;
                            mParserRet = 2;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUrl = null;
                        mParserRet = 2;
                    }
                } else {
                    // A network error, a non-200 status, or a body that could not be built all end
                    // here with code 1.
                    mUrl = null;
                    mParserRet = 1;
                }
            }

        });

        return mParserRet;
    }

    /**
     * Treats the text as already encoded when it starts with "http%3A" or contains no slash.
     */
    private static boolean isEncoded(String url) {
        return url.startsWith("http%3A") || !url.contains("/");
    }
}
