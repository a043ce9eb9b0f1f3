/*
 * Drives the static sniffing calls of CyberPlayerUtils against pages registered on the server.
 * Each test starts a call with a 5000 timeout, then pumps the main looper until the shared
 * callback has recorded something. Each callback appends two entries, the SnifferResult and then
 * the URL as text, so results.get(0) and get(1) hold the first outcome. setUp registers page 1
 * with a media URL and a duration of 61, and tests add other pages as they need them.
 */
package com.baidu.cyberplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CyberPlayerUtilsTest {
	private CloudServer server;
	/**
	 * A thread-safe list, because the polling loop reads it while callbacks append to it.
	 */
	private final List<Object> results = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		server.add("media_page", "pages", "page", "http://videos.example/p/1", "url", "http://cdn.example/1.mp4", "duration", 61);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private final CyberPlayerUtils.SnifferCallback callback = new CyberPlayerUtils.SnifferCallback() {
		public void onComplete(String refer, String url, SnifferResult result) {
			results.add(result);
			// String.valueOf turns a null url into the text "null", so every call still adds
			// exactly two entries and get(1) is always a String.
			results.add(String.valueOf(url));
		}
	};

	private void sniff(String page) throws InterruptedException {
		CyberPlayerUtils.sniffVideoSourceURL(page, 5000, callback);
		await();
	}

	private void await() throws InterruptedException {
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			// Idling the main looper runs the tasks posted to it, so a callback delivered through
			// the main thread can reach results. This happens for up to 500 passes of 10 ms each.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void aKnownPageGivesItsMediaUrl() throws Exception {
		sniff("http://videos.example/p/1");
		assertEquals(CyberPlayerUtils.SnifferCallback.SnifferResult.rSuccessful, results.get(0));
		assertEquals("http://cdn.example/1.mp4", results.get(1));
	}

	@Test
	public void aPageWithOnlyItsStandardDefinitionGivesThatUrl() throws Exception {
		// An empty "url" next to a "trans" entry: the test expects the trans URL to be returned as
		// a success.
		server.add("media_page", "pages", "page", "http://videos.example/p/3", "url", "", "trans", "http://cdn.example/3.m3u8");
		sniff("http://videos.example/p/3");
		assertEquals(CyberPlayerUtils.SnifferCallback.SnifferResult.rSuccessful, results.get(0));
		assertEquals("http://cdn.example/3.m3u8", results.get(1));
	}

	@Test
	public void aPageWithoutVideoGivesNoUrl() throws Exception {
		// Page 2 is never registered, so the sniff is expected to fail; only the result is
		// checked, not the URL.
		sniff("http://videos.example/p/2");
		assertEquals(CyberPlayerUtils.SnifferCallback.SnifferResult.rError, results.get(0));
	}

	@Test
	public void metaDataOfAKnownMediaComesFromTheParser() throws Exception {
		CyberPlayerUtils.SniffCPMetaData("http://cdn.example/1.mp4", 5000, callback);
		await();
		// For SniffCPMetaData the second entry is JSON text. A duration of 61 matches what setUp
		// registered for this media URL, and "error" is expected to be "0".
		JSONObject meta = new JSONObject((String) results.get(1));
		assertEquals(61, meta.getInt("duration"));
		assertEquals("0", meta.getString("error"));
	}
}
