/*
 * Tests TopvdnApi calls against a CloudServer that holds cam1 for u1, after start_lyy_service in
 * setUp. It covers a live connection whose pushed audio the server counts per session, record
 * connections and the smart-config Wi-Fi handoff.
 */
package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopvdnApiTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		server.addCamera("u1", "cam1", "door");
		TopvdnApi.start_lyy_service("app-key", "16", new byte[0]);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void liveConnectionCarriesPushedAudioUntilDisconnected() {
		assertEquals(0, TopvdnApi.connect_rtmp_live("rtmp://192.168.1.9/live/cam1?deviceid=cam1"));
		assertEquals(160, TopvdnApi.pushAudio(new byte[160]));
		// The list is read once and checked again after the disconnect, so it reflects the
		// server's later changes; the disconnect removes the session.
		List<JsonObject> sessions = server.list("topvdn", "sessions");
		assertEquals(160, sessions.get(0).get("bytes").getAsInt());
		TopvdnApi.rtmp_disconnect();
		assertTrue(sessions.isEmpty());
	}

	@Test
	public void recordOfAnUnknownCameraGivesNoVodPath() {
		// An unknown camera returns this error code and sets no VOD path.
		assertEquals(-31353, TopvdnApi.connect_record("nocam", "16", 0, 100, 200));
		assertNull(TopvdnApi.getLyyVodPath());
		int fd = TopvdnApi.connect_record("cam1", "16", 0, 100, 200);
		// The path joins the returned descriptor with the third and fourth arguments, so 0 and 100
		// make it end in _0_100.
		assertEquals("lyy://vod_" + fd + "_0_100", TopvdnApi.getLyyVodPath());
	}

	@Test
	public void smartConfigHandsTheWifiToTheServer() {
		TopvdnApi.send_smartconfig_wifi("home", "secret", (byte) 1, "tok", 3357, (short) 100, "auth1", "0");
		// The server files the Wi-Fi details under the seventh argument, auth1.
		assertEquals("home", server.list("smartconfig", "auth1").get(0).get("ssid").getAsString());
	}
}
