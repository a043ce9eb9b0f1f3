/*
 * Hosts the payment result page in a WebView with JavaScript on, and hands Alipay H5 payment links
 * to the Alipay SDK instead of letting the page load them. A page load is attempted only when the
 * network is up; otherwise an error view with a retry button is shown. When a link carries a
 * redirect parameter, its target is stored in redirectUrl. After the payment call returns on a
 * worker thread, the UI thread loads that target and clears it. Leaving the screen clears the
 * WebView's cache, form data and history.
 */
package com.fenvavel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.util.StatEvents;

import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class OrderWebActivity extends Activity implements View.OnClickListener {

    private WebView      webView;
    RelativeLayout netErrorView;
    private ProgressBar  progressBar;
    ImageView            backButton;
    TextView             titleView;
    TextView             errorButton;
    /**
     * Decoded redirect target from the last link that had one; empty until such a link is seen and
     * reset after each payment attempt.
     */
    String redirectUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_order);

        webView = (WebView) findViewById(R.id.web_view);
        backButton = (ImageView) findViewById(R.id.set_back);
        titleView = (TextView) findViewById(R.id.tvTitle);
        netErrorView = (RelativeLayout) findViewById(R.id.net_error);
        errorButton = (TextView) findViewById(R.id.error_btn);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        errorButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initWebView(webView);
        reloadPage();
    }

    /**
     * Also used by the retry button, so it switches the web view and the error view in both
     * directions.
     */
    private void reloadPage() {
        if (ErmuApplication.isNetworkAvailable()) {
            webView.setVisibility(View.VISIBLE);
            netErrorView.setVisibility(View.GONE);
            String url = ServerUrls.getPaymentResultUrl(false, "");
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_back:
                finish();
                break;
            case R.id.error_btn:
                reloadPage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; only when nothing is left does it clear history and
        // close, and the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!goBackInWebView()) {
                if (webView != null) {
                    webView.clearHistory();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatEvents.recordResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so cached pages and history do not outlive a trip away from the
        // screen.
        clearWebViewCache();
        StatEvents.recordPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView once the activity ends.
            webView.destroy();
        }
    }

    private void clearWebViewCache() {
        //清除网页访问留下的缓存
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
        }
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lays the page out at full width and zooms it to fit the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 percent; onPageFinished below also hides it, with
                // INVISIBLE.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }


        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.info("webview:onReceivedError=" + failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.info("webview:onPageStarted=" + url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                Logger.info("webview:onReceivedSslError=" + error.toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                Logger.info("webview:shouldOverrideUrlLoading=" + url);

                // Example: for a link containing redirect=http%3A%2F%2F..., the text from
                // "redirect=" is cut at its first "http" and URL-decoded, giving the target with
                // its escapes restored. If "redirect" appears without "redirect=", or no "http"
                // follows, the index is -1, substring throws, and the catch leaves redirectUrl
                // empty.
                if(url.contains("redirect")){
                    try {
                        int count = url.indexOf("redirect=");
                        redirectUrl = url.substring(count,url.length());
                        count = redirectUrl.indexOf("http");
                        redirectUrl = redirectUrl.substring(count, redirectUrl.length());
                        redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8");
                    }catch (Exception e){
                        e.printStackTrace();
                        redirectUrl = "";
                    }
                }

                // The SDK extracts order data from the link; a non-empty result means the link is
                // a payment page, so it is consumed here instead of loaded.
                final PayTask task = new PayTask(OrderWebActivity.this);
                String ex = task.fetchOrderInfoFromH5PayUrl(url);
                boolean overrideUrlLoading;
                if (!TextUtils.isEmpty(ex)) {
                    handleAlipayUrl(task,ex,webView,url);
                    overrideUrlLoading = true;
                } else {
                    // Other links get the default handling.
                    overrideUrlLoading = super.shouldOverrideUrlLoading(webView, url);
                }
                return overrideUrlLoading;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);
                Logger.info("webview:onPageFinished=" + url);
            }
        });

    }

    private void handleAlipayUrl(final PayTask task,final String ex,final WebView webView,final String url){
        if (!TextUtils.isEmpty(ex)) {
            // Steps the WebView back off the payment link, then runs the payment call on a new
            // thread and posts its outcome back with runOnUiThread.
            webView.goBack();
            new Thread(new Runnable() {
                public void run() {
                    runAlipayPayment(webView,task,ex);
                }
            }).start();
        } else{
            // Loads the link directly when there is no order data.
            webView.loadUrl(url);
        }
    }

    private void runAlipayPayment(final WebView webView,final PayTask task,final String ex){

        try {
            // Runs on the worker thread; WebView and toast work is posted back to the UI thread.
            final com.alipay.sdk.util.a_2 result = task.h5Pay(ex, true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!result.b().equals( "9000" ))
                        ErmuApplication.showToast(R.string.alipay_failed);
                    // Loads the stored redirect whether or not the payment succeeded, then clears
                    // it so a later payment does not reuse it.
                    webView.loadUrl(redirectUrl);
                    Logger.info("aliPay="+result.a()+"---"+redirectUrl);
                    redirectUrl = "";
                }
            });

        } catch (Exception e) {
            // A failed payment call shows the failure toast, then the stored redirect loads and is
            // cleared.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErmuApplication.showToast(R.string.alipay_failed);
                    webView.loadUrl(redirectUrl);
                    redirectUrl = "";
                }
            });
        }

    }
    private boolean goBackInWebView() {
        // Null-safe; returns false when there is no page to go back to, which lets onKeyDown close
        // the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }


}
