/*
 * Uploads a temp log file through HttpAssist.uploadFile to a fresh CloudServer and checks that it
 * is stored under a name starting with log/cam1_ and that its bytes are unchanged.
 */
package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HttpAssistTest {
	private CloudServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void uploadedLogIsStoredUnderItsDeviceName() throws Exception {
		server = Start.serve();
		File log = File.createTempFile("player", ".log");
		FileOutputStream out = new FileOutputStream(log);
		out.write("rtmp connect failed".getBytes());
		out.close();
		// strDevID is static and gives the stored name its device part; it stays set after the
		// test.
		HttpAssist.strDevID = "cam1";
		assertEquals(HttpAssist.SUCCESS, HttpAssist.uploadFile(log));
		// The server is new, so the first stored name belongs to this upload.
		String name = server.files.keySet().iterator().next();
		assertEquals(true, name.startsWith("log/cam1_"));
		assertEquals("rtmp connect failed", new String(server.files.get(name)));
	}
}
