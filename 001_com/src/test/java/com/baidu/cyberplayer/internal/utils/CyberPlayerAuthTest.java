/*
 * Registers an app key and secret with the server from Start.serve(), sets the same pair on
 * CyberPlayerAuth, and runs the signed check. It then polls the shared preferences, whose file
 * name is the MD5 of "cyberplayer_auth", until a "sign" entry appears, and checks which functions
 * end up enabled.
 */
package com.baidu.cyberplayer.internal.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CyberPlayerAuthTest {
	private CloudServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signedCheckTakesTheFunctionsTheServerGrants() throws Exception {
		server = Start.serve();
		// The assertions expect this functions list to switch the sniffer function on and leave
		// the m3u8 function off.
		server.add("baidu_app", "apps", "api_key", "player-ak", "secret_key", "0123456789abcdef-rest", "functions", "01,04");
		Context context = RuntimeEnvironment.getApplication();
		CyberPlayerAuth.setBAEKey("player-ak", "0123456789abcdef-rest");
		CyberPlayerAuth auth = CyberPlayerAuth.getInstance(context);
		auth.checkAuthSign();
		SharedPreferences prefs = context.getSharedPreferences(CyberPlayerCommonUtils.toMd5("cyberplayer_auth"), Context.MODE_PRIVATE);
		// Polls at most 500 times with 10 ms sleeps, about five seconds, and stops as soon as the
		// check has stored "sign".
		for (int i = 0; i < 500 && !prefs.contains("sign"); i++) {
			Thread.sleep(10);
		}
		assertTrue(auth.isIndexEnabled(CyberPlayerAuth.FUNCTION_SNIFFER));
		assertFalse(auth.isIndexEnabled(CyberPlayerAuth.FUNCTION_M3U8));
	}
}
