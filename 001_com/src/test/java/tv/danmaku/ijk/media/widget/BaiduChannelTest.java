/*
 * Tests BaiduChannel talk-back against a CloudServer where the logged-in u1 owns cam1 and u2 owns
 * cam2. Opening audio to cam1 with u1's token returns 0, pushAudio returns the bytes sent and the
 * server keeps a talkback byte count per camera. Opening cam2 with the same token is refused with
 * an error code.
 */
package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduChannelTest {
	private CloudServer server;
	private String token;

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		token = server.login(server.addAccount("u1", "13800000000", "pw", "me"));
		server.addCamera("u1", "cam1", "door");
		server.addCamera("u2", "cam2", "other's");
	}

	@After
	public void tearDown() {
		// Closes any audio session a test opened, so it does not carry into the next test.
		BaiduChannel.stopAudio();
		server.stop();
	}

	@Test
	public void talkBackToOwnCameraCarriesTheAudio() {
		String live = "rtmp://" + server.hostPort() + "/live/s1?deviceid=cam1";
		assertEquals(0, BaiduChannel.startAudio(live, token));
		assertEquals(320, BaiduChannel.pushAudio(new byte[320]));
		assertEquals(320, server.list("talkback", "cam1").get(0).get("bytes").getAsInt());
	}

	@Test
	public void talkBackToAnotherUsersCameraIsRefused() {
		assertEquals(-31354, BaiduChannel.startAudio("rtmp://" + server.hostPort() + "/live/s2?deviceid=cam2", token));
	}
}
