/*
 * Opens the FrontiaOAuth dialog in a Robolectric activity, finds its WebView by walking the decor
 * view, and drives the login by calling the WebViewClient's onPageFinished. The first test fetches
 * the authorize URL the WebView loaded from the server and passes the response body on as the
 * finished URL. The second test passes a login_success URL directly, with no app registered. In
 * both, the listener's onComplete bundle must carry the token and its fields.
 */
package com.baidu.frontia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvavel.Start;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrontiaOAuthTest {
	private CloudServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Depth-first search in child order that returns the first WebView found, or null when the
	 * tree has none.
	 */
	private static WebView find(View v) {
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = find(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	@Test
	public void theTokenOfTheAuthorizePageReachesTheListener() throws Exception {
		server = Start.serve();
		server.add("baidu_app", "apps", "api_key", "client-1", "secret_key", "sk");
		final List<Bundle> done = new ArrayList<Bundle>();
		final List<String> failed = new ArrayList<String>();
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrontiaOAuth dialog = new FrontiaOAuth(activity);
		assertTrue(dialog.startDialogAuth(activity, new String[] { "basic", "netdisk" }, "client-1", new FrontiaOAuth.DialogListener() {
			public void onComplete(Bundle bundle) { done.add(bundle); }
			public void onException(String msg) { failed.add(msg); }
			public void onCancel() { }
		}));
		WebView web = find(dialog.getWindow().getDecorView());
		String asked = shadowOf(web).getLastLoadedUrl();
		// the browser's part: the authorize page is served by the stand-in, which sends it on to the success page
		InputStream in = new URL(ApiRoute.IP + asked.substring(asked.indexOf("/oauth/")).replace(" ", "%20")).openStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1. The body is decoded as UTF-8 and passed
		// to onPageFinished as the page URL.
		for (int b; (b = in.read()) >= 0;) page.write(b);
		shadowOf(web).getWebViewClient().onPageFinished(web, page.toString("UTF-8"));
		// The token delivered must be the one the server saved for client-1.
		assertEquals(server.list("app_token", "client-1").get(0).get("access_token").getAsString(), done.get(0).getString("access_token"));
		assertEquals("basic netdisk", done.get(0).getString("scope"));
		assertEquals(new ArrayList<String>(), failed); // the phone granted the manifest's INTERNET at install
	}

	/** A redirect that carries a parameter with no value still logs in. */
	@Test
	public void aRedirectWithAnEmptyValueStillGivesTheToken() throws Exception {
		server = Start.serve();
		final List<Bundle> done = new ArrayList<Bundle>();
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrontiaOAuth dialog = new FrontiaOAuth(activity);
		dialog.startDialogAuth(activity, new String[] { "basic" }, "client-1", new FrontiaOAuth.DialogListener() {
			public void onComplete(Bundle bundle) { done.add(bundle); }
			public void onException(String msg) { }
			public void onCancel() { }
		});
		WebView web = find(dialog.getWindow().getDecorView());
		// The parameters follow '#'. session_secret has nothing after '=', and it is expected to
		// come back as an empty string rather than be dropped.
		shadowOf(web).getWebViewClient().onPageFinished(web,
				ApiRoute.IP + "/oauth/2.0/login_success#expires_in=2592000&access_token=21.t1&session_secret=&scope=basic");
		assertEquals("21.t1", done.get(0).getString("access_token"));
		assertEquals("", done.get(0).getString("session_secret"));
	}
}
