package com.cms.iermu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldSetupDevActivityTest {
	private OldGenTestServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = new OldGenTestServer();
	}

	private SetupDevActivity a;

	@After
	public void tearDown() throws Exception {
		// The wizard's light-flashing thread runs while the scan button is on step 1 (tag 1); leaving
		// the step ends it, so it does not outlive the test.
		if (a != null) a.findViewById(cmsUtils.getRes(a, "btnScanWifi", "id")).setTag(0);
		Thread.sleep(1200);
		cloud.stop();
	}

	/** Drawn as the start command draws: step 1's button shows its word. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addingACameraOpensOnTheFirstStep() throws Exception {
		cloud.loggedIn();
		// As the camera list's "add" opens it.
		Intent in = new Intent();
		in.putExtra("add_new_dev", "add");
		a = Robolectric.buildActivity(SetupDevActivity.class, in).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Button scan = (Button) a.findViewById(cmsUtils.getRes(a, "btnScanWifi", "id"));
		assertEquals(View.VISIBLE, scan.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(cmsUtils.getRes(a, "set1", "id")).getVisibility());
		assertEquals(View.GONE, a.findViewById(cmsUtils.getRes(a, "set2", "id")).getVisibility());
		ScreenCheck.usable("old-setdev-step1", a.getWindow().getDecorView(), scan);
	}
}
