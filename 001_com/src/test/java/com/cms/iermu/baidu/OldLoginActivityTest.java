/*
 * Drives the old web login end to end under Robolectric. LoginActivity loads the PCS authorize
 * page in its WebView, the test replays the redirect that carries an OAuth code, and
 * cmsLoginActivity trades that code with the local CloudServer before it opens MainActivity. The
 * code has to be registered on the server before the redirect is replayed, because the exchange
 * looks it up there. At the end the saved Settings are read back from the same preferences file
 * the app writes.
 */
package com.cms.iermu.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cms.iermu.MainActivity;
import com.cms.iermu.Settings;
import com.cms.iermu.cmsLoginActivity;
import com.cms.iermu.baidu.pcs.pcs;
import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OldLoginActivityTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		// Start.serve also sets pcs.m_strUrl to this server's URL, which is why the authorize URL
		// checked below begins with it.
		server = Start.serve();
		server.addAccount("1001", "13800000000", "secret", "alice");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void webLoginCodeBecomesTheSavedToken() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView web = (WebView) shadowOf(login).getContentView();
		ShadowWebView sw = shadowOf(web);
		assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().startsWith(pcs.m_strUrl + "oauth/2.0/authorize?response_type=code"));

		// The authorize page redirects with the code it handed out.
		server.add("oauthcode", "c42", "uid", "1001");
		// The WebView client's page-finished callback is called directly with the redirect URL,
		// which is where the activity takes the code from.
		sw.getWebViewClient().onPageFinished(web, "bdconnect://success?code=c42");
		// Runs the work posted to the main looper, so the start of cmsLoginActivity is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(cmsLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c42", next.getStringExtra("code"));

		cmsLoginActivity done = Robolectric.buildActivity(cmsLoginActivity.class, next).setup().get();
		Intent main = null;
		// The code exchange finishes asynchronously, so this polls up to 100 rounds of 50 ms
		// (about five seconds) and idles the main looper each round. If nothing has started by
		// then, main stays null and the assertion below fails.
		for (int i = 0; i < 100 && main == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			main = shadowOf(done).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Settings s = Settings.createFromSharedPreferences(
				RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE));
		// The saved token must equal the one the server issued for the account.
		assertEquals(server.accounts.get("1001").token, s.getAccessToken());
		assertEquals(Settings.START_ACTIVITY.MAIN_VIEW, s.getStartActivity());
	}
}
