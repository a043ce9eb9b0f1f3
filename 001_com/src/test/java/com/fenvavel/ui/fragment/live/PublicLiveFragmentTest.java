package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PublicLiveFragmentTest {

	private CloudServer server;
	private CloudServer.Camera camera;
	private String shareId = "s" + System.nanoTime();
	private PublicLiveFragment screen;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("viewer", "13800000002");
		server.addAccount("owner", "13800000003", "secret1", "owner");
		camera = server.addCamera("owner", "pub1", "Lake view");
		camera.meta.addProperty("share", 1);
		camera.meta.addProperty("shareid", shareId);
		camera.meta.addProperty("stream_id", "lake");
	}

	@After
	public void tearDown() {
		// Tests share one process: the screen leaves, so its listeners don't take the next test's answers.
		if (screen != null) screen.getFragmentManager().beginTransaction().remove(screen).commitNow();
		server.stop();
	}

	private static Callable<Boolean> playing(final PublicLiveFragment screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return screen.videoView.isPlaying();
			}
		};
	}

	@Test
	public void sharedCameraPlaysItsLiveStream() throws Exception {
		screen = PublicLiveFragment.actionInstance("", shareId, "owner", false);
		LiveTestSupport.open(screen);
		LiveTestSupport.waitFor(playing(screen));
		assertEquals("rtmp://127.0.0.1/live/lake", ReflectionHelpers.getField(screen.videoView, "mUri"));
		assertEquals("Lake view", screen.textViewName.getText().toString());
		assertFalse(screen.viewStatus.isViewStatusShow());
	}

	@Test
	public void passwordShareAsksForThePasswordFirst() throws Exception {
		camera.settings.addProperty("share_password", "1234");
		screen = PublicLiveFragment.actionInstance("", shareId, "owner", false);
		LiveTestSupport.open(screen);
		LiveTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.passwordLayout.getVisibility() == View.VISIBLE;
			}
		});
		assertFalse(screen.videoView.isPlaying());
		screen.editTextPassword.setText("1234");
		screen.onClick(screen.getView().findViewById(com.cms.fenvavel.R.id.public_live_password_ok));
		LiveTestSupport.waitFor(playing(screen));
		assertTrue(screen.videoView.isPlaying());
	}
}
