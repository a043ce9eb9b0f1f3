package com.baidu.cyberplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaUrlLocalSnifferTest {
	private static final String PAGE = "http://videos.example/p/1";
	private CloudServer server;
	private final List<Object> results = new CopyOnWriteArrayList<Object>();

	@Before
	public void setUp() throws Exception {
		server = Start.serve();
		server.add("media_page", "pages", "page", PAGE, "url", "http://cdn.example/1.mp4");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aPageShowingAVideoGivesItsMediaUrl() throws Exception {
		MediaUrlLocalSniffer sniffer = new MediaUrlLocalSniffer(RuntimeEnvironment.getApplication());
		sniffer.sniff(PAGE, 5000, new MediaUrlSnifferInterface.MediaUrlSnifferCallback() {
			public void onComplete(String refer, String url, int error) {
				results.add(error);
				results.add(String.valueOf(url));
			}
		});
		WebView webView = null;
		for (int i = 0; i < 500 && (webView == null || !PAGE.equals(shadowOf(webView).getLastLoadedUrl())); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			webView = ReflectionHelpers.getField(sniffer, "mWebView");
		}
		// The loaded page's script hands its html to the prompt.
		String html = "<html><head></head><body><video src=\"http://cdn.example/1.mp4\"></video></body></html>";
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, "HTMLOUT", html,
				new JsPromptResult(new JsResult.ResultReceiver() {
					public void onJsResultComplete(JsResult result) {
					}
				}));
		for (int i = 0; i < 3000 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(MediaUrlSnifferInterface.ERROR_NONE, results.get(0));
		assertEquals("http://cdn.example/1.mp4", results.get(1));
	}
}
