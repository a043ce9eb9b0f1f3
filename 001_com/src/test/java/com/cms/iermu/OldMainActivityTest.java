package com.cms.iermu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cms.iermu.ui.XListView;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {
	private OldGenTestServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = new OldGenTestServer();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The older main screen's camera list. */
	private static FragmentMycam mycam(MainActivity a) {
		FragmentMycam found = null;
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentMycam) found = (FragmentMycam) f;
		}
		return found;
	}

	@Test
	public void showsTheUsersCamerasFromTheCloud() throws Exception {
		cloud.server.addCamera("1001", "137893903201", "Front door");
		cloud.server.addCamera("1001", "137893903202", "Garage");
		cloud.server.addCamera("2002", "137893903203", "Not mine");
		cloud.loggedIn();

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = c.get();
		final FragmentMycam mycam = mycam(a);
		waitFor(() -> mycam.getMycamNum() == 2);

		assertEquals(2, mycam.getMycamNum());
		XListView list = (XListView) mycam.getView().findViewById(cmsUtils.getRes(a, "list", "id"));
		ListAdapter adapter = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			TextView tv = (TextView) v.findViewById(cmsUtils.getRes(a, "text", "id"));
			if (tv != null) shown.append(tv.getText()).append('|');
		}
		assertTrue(shown.toString(), shown.toString().contains("Front door") && shown.toString().contains("Garage"));
		assertTrue(!shown.toString().contains("Not mine"));
	}

	/** Drawn as the start command draws: the list's add control and a camera's Settings, Share and Playback buttons, each with its word. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCameraListsControlsShowTheirWords() throws Exception {
		cloud.server.addCamera("1001", "137893903201", "Front door");
		cloud.loggedIn();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = c.get();
		final View list = mycam(a).getView();
		final View add = list.findViewById(cmsUtils.getRes(a, "add", "id"));
		waitFor(() -> add.isShown() && list.findViewById(cmsUtils.getRes(a, "btn_playback", "id")) != null);
		View playback = list.findViewById(cmsUtils.getRes(a, "btn_playback", "id"));
		ScreenCheck.usable("old-cam-list", a.getWindow().getDecorView(), add, list.findViewById(cmsUtils.getRes(a, "btn_menu", "id")),
				list.findViewById(cmsUtils.getRes(a, "btn_share", "id")), playback);
		ScreenCheck.tap(playback);
		assertEquals(vodPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ScreenCheck.tap(add);
		assertEquals(SetupDevActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
