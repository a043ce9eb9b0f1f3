/*
 * Runs MediaUrlLocalSniffer on a page and waits, through reflection, until its private mWebView
 * exists and has loaded that page. It then plays the page's part by calling the WebChromeClient's
 * onJsPrompt with "HTMLOUT" and an html text holding a video tag. The sniffer is expected to take
 * the video src out of that html and report ERROR_NONE with the URL.
 */
package com.baidu.cyberplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenvavel.Start;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;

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
		final MediaUrlLocalSniffer sniffer = new MediaUrlLocalSniffer(RuntimeEnvironment.getApplication());
		sniffer.sniff(PAGE, 5000, new MediaUrlSnifferInterface.MediaUrlSnifferCallback() {
			public void onComplete(String refer, String url, int error) {
				// The error code goes in first and the URL second, so the assertions read index 0
				// and then index 1.
				results.add(error);
				results.add(String.valueOf(url));
			}
		});
		// The field is looked up by the name "mWebView", so renaming it in the sniffer breaks this
		// wait. The URL check makes sure the page load has started before the prompt is called.
		AppTestSupport.waitFor(() -> ReflectionHelpers.getField(sniffer, "mWebView") != null
				&& PAGE.equals(shadowOf((WebView) ReflectionHelpers.getField(sniffer, "mWebView")).getLastLoadedUrl()));
		WebView webView = ReflectionHelpers.getField(sniffer, "mWebView");
		// The loaded page's script hands its html to the prompt.
		String html = "<html><head></head><body><video src=\"http://cdn.example/1.mp4\"></video></body></html>";
		// The result receiver does nothing; only the prompt call matters, because it carries the
		// html as the default value.
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, "HTMLOUT", html,
				new JsPromptResult(new JsResult.ResultReceiver() {
					public void onJsResultComplete(JsResult result) {
					}
				}));
		AppTestSupport.waitFor(() -> !results.isEmpty());
		assertEquals(MediaUrlSnifferInterface.ERROR_NONE, results.get(0));
		assertEquals("http://cdn.example/1.mp4", results.get(1));
	}
}
