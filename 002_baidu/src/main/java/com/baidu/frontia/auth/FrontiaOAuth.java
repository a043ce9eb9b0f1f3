/*
 * Shows a full-screen dialog with a WebView that runs a Baidu OAuth 2.0 token login and reports
 * the outcome through DialogListener. startDialogAuth clears session cookies, builds the authorize
 * URL into urlToLoad and calls show(), and onCreate then builds the layout and loads that URL.
 * OAuthWebViewClient watches each load: a denial URL cancels, a load error reports an exception,
 * and a finished login_success page is parsed into a Bundle with expires_in rewritten and the
 * BDUSS cookie added. Every page start arms a 90-second OAuthTimer, which finishing, denial and
 * the back key reset.
 */
package com.baidu.frontia.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class FrontiaOAuth extends Dialog {
	private static final String LOG_TAG = "BaiduOAuth";
	private static FrontiaOAuth instance = null;
	// Stops a page load that is still incomplete after the timeout and reports it to the listener.
	private TimerTask timeoutTask = new TimerTask() {
		// A no-argument Handler binds to the looper of the thread that builds the dialog, so the
		// timeout work below runs there rather than on the Timer thread.
		private Handler handler = new Handler();

		public void run() {
			Log.d(LOG_TAG, "BaiduOAuth mTimeoutEvent run");
			cancel();
			handler.post(new Runnable() {
				public void run() {
					timer.reset();
					Log.d(LOG_TAG,"BaiduOAuth mTimeoutEvent run 2 ");
					// The load is stopped only if it has not reached full progress, so a page that
					// finished just before the timer fired is left alone.
					if(webView != null && webView.getProgress() < FULL_PROGRESS){
						Log.d(LOG_TAG,"BaiduOAuth mTimeoutEvent run 2 3 ");
						webView.stopLoading();
						dismissSelf();
						if (listener != null) {
							listener.onException("time out");
						}		
					}
				}
			});
		}
	};
	private DialogListener listener = null;
	private WebView webView = null;
	private FrameLayout rootLayout = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Every exit path goes through here so the loading spinner never outlives the dialog.
	 */
	public void dismissSelf() {
		hideProgressDialog();
		dismiss();
	}

	/**
	 * Creates the spinner once and reuses it; onCreate calls this first because onPageStarted
	 * calls show() on the field directly.
	 */
	private ProgressDialog getProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(LOADING_MESSAGE);
		}
		return progressDialog;
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public class OAuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			Log.d(LOG_TAG, "BaiduOAuth shouldOverrideUrlLoading +++");
			// A redirect carrying error=access_denied means the user refused; returning true keeps
			// the WebView from loading that URL.
			if(view != null && url != null && url.contains(ACCESS_DENIED_PARAM)){
				Log.d(LOG_TAG,"BaiduOAuth " + "Key_UserDenied +++");
				if (listener != null) {
					listener.onCancel();
				}
				hideProgressDialog();
				if(timer != null){
					timer.reset();
				}
				// Dismissing only while the view is shown avoids dismissing a dialog that has
				// already gone.
				if(view.isShown()){
					 dismissSelf();
				 }
				handled = true;
			} else {
				handled = false;
			}
			Log.d(LOG_TAG, "BaiduOAuth shouldOverrideUrlLoading ---");
			return handled;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d(LOG_TAG, "BaiduOAuth onReceivedError +++");
			if(view != null && view.isShown()){
				if (listener != null) {
					listener.onException(description);
				}
				hideProgressDialog();
				dismissSelf();
			}
			Log.d(LOG_TAG, "BaiduOAuth onReceivedError ---");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(LOG_TAG, "BaiduOAuth onPageStarted +++");
			if (view != null && view.isShown()) {
				Log.d(LOG_TAG, "BaiduOAuth onPageStarted 2 +++ ");
				// The spinner is shown only for the authorize page itself; other page starts in
				// the flow only rearm the timer.
				if (url != null && url.contains(AUTHORIZE_PATH)) {
					hideProgressDialog();
					progressDialog.show();
				}
				// Any earlier timeout is cleared first because scheduleIfIdle does nothing while
				// the timer is marked scheduled.
				if (timer.isScheduled()) {
					timer.reset();
				}
				timer.scheduleIfIdle(timeoutTask,TIMEOUT_MS, 1);
			}
			Log.d(LOG_TAG, "BaiduOAuth onPageStarted ---");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(LOG_TAG, "BaiduOAuth onPageFinished +++ ");
			// The timer is reset on every finished page, even when the view is hidden, so a
			// completed load cannot later report a timeout.
			if (timer != null) {
				timer.reset();
			}
			if (view != null && view.isShown()) {
				hideProgressDialog();

				if (url != null && url.contains(LOGIN_SUCCESS_PATH)) {
					Log.d(LOG_TAG,"BaiduOAuth onPageFinished Key_LoginSuccess +++ ");
					// The token arrives in the URL fragment, for example
					// login_success#access_token=abc&expires_in=3600, which parseUrl merges with
					// any query values.
					Bundle values = parseUrl(url);
					String expires_in = values.getString(EXPIRES_IN_KEY);
					long expires = 0;
					long currentTime = System.currentTimeMillis();
					try {
						// Turns the relative lifetime into an absolute time in milliseconds; with
						// expires_in 3600 and a current time T the result is T + 3600000 - 86400.
						// A missing or non-numeric value leaves expires at 0.
						expires = (long) (currentTime + Long.parseLong(expires_in) * 1000) - 60 * 60 * 24;
					} catch (Exception e) {

					}
					// Replaces the server's relative expires_in with the absolute value computed
					// above, so listeners receive milliseconds since the epoch.
					values.putString("expires_in", expires + "");
					// getBduss may return null, in which case the bundle holds a null BDUSS entry.
					values.putString("BDUSS", getBduss());
					listener.onComplete(values);
					dismissSelf();
					Log.d(LOG_TAG,"BaiduOAuth onPageFinished Key_LoginSuccess --- ");
				}
			}
			Log.d(LOG_TAG, "BaiduOAuth onPageFinished ---");
		}

		@SuppressLint("NewApi")
        @Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.d(LOG_TAG, "BaiduOAuth onReceivedError +++");
			// Cancelling the handler abandons the load; the listener is not told, so the dialog
			// stays open until the timeout or the back key.
			handler.cancel();
		}
	}

	/**
	 * Read by setupContent during onCreate, so startDialogAuth must assign it before calling
	 * show().
	 */
	private String urlToLoad = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getProgressDialog(this.getContext());
		setupContent();
	}

	private void setupContent() {
		this.rootLayout = new FrameLayout(this.getContext());
		LinearLayout webLayout = new LinearLayout(this.getContext());
		this.webView = new WebView(this.getContext());
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setWebViewClient(new OAuthWebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.getSettings().setSaveFormData(false); // set false 取消保存用户输入密码等时的弹出选择框
		this.webView.getSettings().setSavePassword(false); // set false 取消保存密码时的弹出选择框
		int padding = 10;
		webLayout.setPadding(padding, padding, padding, padding);
		webLayout.addView(this.webView);
		rootLayout.addView(webLayout);
		// Loading happens while the content is built, so the URL set in startDialogAuth is fetched
		// as soon as the dialog is created.
		webView.loadUrl(urlToLoad);
		Log.d(LOG_TAG, "BaiduOAuth mWebView.loadUrl(mUrlToLoad)");
		setContentView(this.rootLayout);
	}

	/**
	 * Returns false only when no listener is given; otherwise it always shows the dialog and
	 * returns true.
	 */
	public boolean startDialogAuth(Context context, String[] scope,
			String mClientId, DialogListener listener) {
		Log.d(LOG_TAG, "BaiduOAuth startDialogAuth +++");

		if (listener == null) {
			return false;
		}

		// Removing session cookies drops any earlier login state; together with force_login=1 in
		// the URL this makes the user sign in again.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeSessionCookie();
		CookieSyncManager.getInstance().sync();

		this.listener = listener;

		// A missing Internet permission is reported through onException, yet the method still goes
		// on to show the dialog.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			this.listener.onException("Application requires permission to access the Internet");
		}
		
		// Scopes are joined with spaces, so {"basic", "netdisk"} gives "&scope=basic netdisk"; an
		// empty array adds no scope parameter.
		String scopeParam = "";
		if (scope.length > 0) {
			scopeParam = (new StringBuilder()).append("&scope=")
					.append(TextUtils.join(" ", scope)).toString();
		}
        String authurl = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=token&force_login=1&redirect_uri=oob&display=mobile&client_id=";
        authurl += mClientId;
        urlToLoad = (scopeParam.length() == 0) ? authurl : (authurl + scopeParam);
		show();
		Log.d(LOG_TAG, "BaiduOAuth startDialogAuth ---");
		return true;
	}

	public interface DialogListener {

        public abstract void onComplete(Bundle bundle);
        public abstract void onException(String msg);

        public abstract void onCancel();
    }

	public FrontiaOAuth(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		Log.d(LOG_TAG, "BaiduOAuth onKeyDown +++");
		// Back is always consumed: the load stops, the timer clears and the listener sees onCancel
		// before the dialog closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			webView.stopLoading();
			if (timer != null) {
				timer.reset();
			}
			if (listener != null) {
				listener.onCancel();
			}
			dismissSelf();
		}
		Log.d(LOG_TAG, "BaiduOAuth onKeyDown ---");
		return handled;
	}

	/**
	 * Searches the cookie string the WebView holds for openapi.baidu.com, split on semicolons, for
	 * the first entry whose text contains BDUSS.
	 */
	private String getBduss(){
		Log.d(LOG_TAG, "BaiduOAuth getBduss ");
		String cookieBdduss = CookieManager.getInstance().getCookie("openapi.baidu.com");
		if(cookieBdduss != null){
			String [] infos = cookieBdduss.split(";");
			for (int i = 0; i < infos.length; ++i){
				String cookie = infos[i];
				if (cookie.contains(BDUSS_COOKIE_NAME)){
					String[] varInfos = cookie.split("=");
					int size = varInfos.length;
					if(size >= 2){
						// This is the text between the first and second equals sign, so
						// "BDUSS=xyz" gives "xyz"; null is returned when no entry matches.
						return varInfos[1];
					}
				}
			}
		}
		return null;
	}
	
	private Bundle parseUrl(String url) {
		Bundle values;
		try {
			URL u = new URL(url);
			values = parseQueryString(u.getQuery());
			// Fragment values are added after query values, so a key present in both takes its
			// fragment value.
			values.putAll(parseQueryString(u.getRef()));
		} catch (MalformedURLException e) {
			values = new Bundle();
		}
		return values;
	}

	private Bundle parseQueryString(String query) {
		Bundle bundle = new Bundle();
		if (query != null) {
			String[] values = query.split("&");
			for (String s : values) {
				// Splitting at most once keeps any equals signs inside a value; a key with no
				// equals sign maps to an empty string, and a repeated key keeps its last value.
				String param[] = s.split("=", 2);
				bundle.putString(URLDecoder.decode(param[0]),
						param.length > 1 ? URLDecoder.decode(param[1]) : "");
			}
		}
		return bundle;
	}

	private OAuthTimer timer = new OAuthTimer();
	private final String ACCESS_DENIED_PARAM = "error=access_denied";
	private static final String LOADING_MESSAGE = "请等待...";
	private static final String BDUSS_COOKIE_NAME = "BDUSS";
	private final String LOGIN_SUCCESS_PATH = "/login_success";
	private final String AUTHORIZE_PATH = "authorize?response_type=token";
	private final String AUTH_HOST = "openapi.baidu.com";
	private final int INITIAL_PROGRESS = 10;
	private final int TIMEOUT_MS = 90000;
	private final int FULL_PROGRESS = 100;
	private final String TIMEOUT_MESSAGE = "time out";
    private final String AUTHORIZE_URL = "https://openapi.baidu.com/oauth/2.0/authorize?" +
            "response_type=token&force_login=1&redirect_uri=oob&display=mobile&client_id=";
	private static final String EXPIRES_IN_KEY = "expires_in";
	
	/**
	 * Tracks whether a timeout task was scheduled. reset() cancels the pending task, purges the
	 * timer and marks it idle.
	 */
	class OAuthTimer extends Timer {
		/**
		 * Set by scheduleIfIdle and cleared only by reset, so it gates whether a new timeout may
		 * be armed.
		 */
		private boolean scheduled = false;
		private TimerTask current = null;

		public boolean isScheduled() {
			return this.scheduled;
		}

		public void reset() {
			if (this.current != null) {
				this.current.cancel();
			}
			this.purge();
			this.scheduled = false;
		}

		public void scheduleIfIdle(TimerTask timerTask, int timeout, int period) {
			try {
				if (this.scheduled == false) {
					final TimerTask task = timerTask;
					// The wrapper cancels itself before delegating, so despite the period passed
					// in, the wrapped task runs at most once.
					this.current = new TimerTask() {
						public void run() {
							cancel();
							task.run();
						}
					};
					schedule(this.current, timeout, period);
				}
			} catch (Exception e) {
				Log.i("pcs","is running -----------");
			}
			// The flag is set even when schedule throws, so a failed schedule still blocks new
			// ones until reset is called.
			this.scheduled = true;
		}
	}
}
