/*
 * Opens an in-app web page: every actionStart overload funnels into the private one, which stores
 * key, param, title, type and flag as extras. onCreate wires the views, enables JavaScript and
 * lets the chrome client drive the progress bar and, when no title was passed, the title text.
 * loadPage builds the address with getPageUrl when the network is up and otherwise shows the error
 * view, whose button retries. The back key walks the page history before closing.
 */
package com.fenvavel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;

/**
 * 网页: 广告、轮播图、帮助、协议、云录制购买等. key 选择页面, param 为页面地址或设备 id
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends Activity implements View.OnClickListener {

    private static final String KEY = "key";
    private static final String PARAM = "param";
    private static final String TITLE = "title";
    private static final String TYPE = "type";
    private static final String FLAG = "flag";

    private WebView webView;
    private RelativeLayout netErrorView;
    private ProgressBar progressBar;
    private TextView titleView;

    public static void actionStart(Context context, String key) {
        // Unset arguments default to null param and title, type 0 and flag false, which getPageUrl
        // treats as absent.
        actionStart(context, key, null, null, 0, false);
    }

    public static void actionStart(Context context, String key, String param) {
        actionStart(context, key, param, null, 0, false);
    }

    public static void actionStart(Context context, String key, String param, String title) {
        actionStart(context, key, param, title, 0, false);
    }

    public static void actionStart(Context context, String key, String param, int type) {
        actionStart(context, key, param, null, type, false);
    }

    public static void actionStart(Context context, String key, boolean flag) {
        actionStart(context, key, null, null, 0, flag);
    }

    private static void actionStart(Context context, String key, String param, String title, int type, boolean flag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY, key);
        intent.putExtra(PARAM, param);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, type);
        intent.putExtra(FLAG, flag);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_order);
        webView = (WebView) findViewById(R.id.web_view);
        titleView = (TextView) findViewById(R.id.tvTitle);
        netErrorView = (RelativeLayout) findViewById(R.id.net_error);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.set_back).setOnClickListener(this);
        findViewById(R.id.error_btn).setOnClickListener(this);

        String title = getIntent().getStringExtra(TITLE);
        // A passed title stays fixed; without one, onReceivedTitle fills in the page's own title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows while loading and hides once progress reaches 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
                    titleView.setText(title);
                }
            }
        });
        loadPage();
    }

    /**
     * 页面地址: 广告取保存的地址, 带地址的 key 直接打开, 其余为服务器上 key 对应的页面
     */
    String getPageUrl() {
        Intent intent = getIntent();
        String key = intent.getStringExtra(KEY);
        String param = intent.getStringExtra(PARAM);
        // "poster" uses the saved address and ignores param, type and flag.
        if ("poster".equals(key)) {
            return BusinessManager.getPreferenceBusiness().getPosterWEBUrl();
        }
        // Any param starting with "http", https included, opens as given; type and flag are then
        // ignored.
        if (param != null && param.startsWith("http")) {
            return param;
        }
        // Otherwise the server page for key is built; for example key "help", param "abc", type 2
        // and flag true give …/web/help?access_token=…&deviceid=abc&type=2&flag=1.
        Uri.Builder builder = Uri.parse(ApiRoute.IP + "/web/" + key).buildUpon()
                .appendQueryParameter("access_token", BusinessManager.getAccountAuthStrategy().getAccessToken());
        // A null param is left out, but an empty one is still sent as an empty deviceid.
        if (param != null) {
            builder.appendQueryParameter("deviceid", param);
        }
        // Type 0 is the default, so it can never be sent.
        if (intent.getIntExtra(TYPE, 0) != 0) {
            builder.appendQueryParameter("type", String.valueOf(intent.getIntExtra(TYPE, 0)));
        }
        if (intent.getBooleanExtra(FLAG, false)) {
            builder.appendQueryParameter("flag", "1");
        }
        return builder.build().toString();
    }

    private void loadPage() {
        // Checked on each call, so the error button's retry reloads once the network is back and
        // rebuilds the address.
        if (ErmuApplication.isNetworkAvailable()) {
            webView.setVisibility(View.VISIBLE);
            netErrorView.setVisibility(View.GONE);
            webView.loadUrl(getPageUrl());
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
                loadPage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is one; only then does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
