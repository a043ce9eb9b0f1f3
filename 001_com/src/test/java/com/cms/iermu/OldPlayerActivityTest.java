/*
 * Opens the older live player with the extras its camera list passes, after logging one account in
 * to a local cloud. The player's resolved source is read from its mVideoSource field once the
 * cloud has answered. One test checks the live address, the title tip and that back needs two taps
 * to leave; the other checks the error text shown for a camera the account does not own.
 */
package com.cms.iermu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.fenvavel.ui.activity.ScreenCheck;

@RunWith(RobolectricTestRunner.class)
public class OldPlayerActivityTest {
	private OldGenTestServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = new OldGenTestServer();
		// The instrumented player reads Robolectric's clock, which starts near 0; play tasks need a second to have passed.
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
	public void playsTheLiveAddressTheCloudGives() throws Exception {
		cloud.server.addCamera("1001", "137893903201", "Front door");
		cloud.loggedIn();
		Intent in = new Intent();
		in.putExtra("deviceid", "137893903201");
		in.putExtra("description", "Front door");
		in.putExtra("stream_id", "s137893903201");
		in.putExtra("user_token", cloud.token);
		final mycamPlayerActivity a = Robolectric.buildActivity(mycamPlayerActivity.class, in).setup().get();
		// The source holds no address until the cloud answers, so this polls up to 100 times, 50
		// ms apart, idling the main looper between checks.
		OldMainActivityTest.waitFor(() -> a.mVideoSource.startsWith("rtmp"));

		// The address ends with the stream_id extra, so a different stream id changes the path.
		assertEquals("rtmp://127.0.0.1/live/s137893903201", a.mVideoSource);
		TextView tip = (TextView) a.findViewById(cmsUtils.getRes(a, "tv_dev_tip", "id"));
		// The tip ends with a dash followed by the description extra.
		assertTrue(tip.getText().toString().endsWith("-Front door"));
		android.view.View back = a.findViewById(cmsUtils.getRes(a, "back", "id"));
		ScreenCheck.shown("old-player", a.getWindow().getDecorView(), back);
		ScreenCheck.tap(back); // the first tap only tells that a second one leaves
		assertTrue(!a.isFinishing());
		ScreenCheck.tap(back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void tellsWhenTheCameraIsNotTheUsers() throws Exception {
		// This camera belongs to uid 2002, not to the logged-in account 1001.
		cloud.server.addCamera("2002", "137893903209", "Someone else's");
		cloud.loggedIn();
		Intent in = new Intent();
		in.putExtra("deviceid", "137893903209");
		in.putExtra("description", "Someone else's");
		in.putExtra("user_token", cloud.token);
		final mycamPlayerActivity a = Robolectric.buildActivity(mycamPlayerActivity.class, in).setup().get();
		// The error path also fills mVideoSource, so the wait is for any text rather than an rtmp
		// address.
		OldMainActivityTest.waitFor(() -> a.mVideoSource.length() > 0);

		// getLiveplayUrl turns a failed call into the error code as text: 31354, no permission.
		assertEquals("31354", a.mVideoSource);
	}
}
