/*
 * Opens the URL in the intent's data in a full-screen WebView with JavaScript enabled, and the
 * back key walks the page history before it closes the activity.
 */
package com.cms.iermu.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the intent's data in the app.
 */
public class webActivity extends Activity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, tapped links would open in an external browser; this client
		// keeps navigation inside the view.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		Uri uri = getIntent().getData();
		// With no data URI the page stays blank.
		if (uri != null) mWebView.loadUrl(uri.toString());
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) mWebView.goBack();
		else super.onBackPressed();
	}
}
