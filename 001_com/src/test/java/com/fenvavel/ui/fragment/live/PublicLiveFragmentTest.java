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

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("viewer", "13800000002");
		server.addAccount("owner", "13800000003", "secret1", "owner");
		camera = server.addCamera("owner", "pub1", "Lake view");
		camera.meta.addProperty("share", 1);
		camera.meta.addProperty("shareid", "s1");
		camera.meta.addProperty("stream_id", "lake");
	}

	@After
	public void tearDown() {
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
		PublicLiveFragment screen = PublicLiveFragment.actionInstance("", "s1", "owner", false);
		LiveTestSupport.open(screen);
		LiveTestSupport.waitFor(playing(screen));
		assertEquals("rtmp://127.0.0.1/live/lake", ReflectionHelpers.getField(screen.videoView, "mUri"));
		assertEquals("Lake view", screen.textViewName.getText().toString());
		assertFalse(screen.viewStatus.isViewStatusShow());
	}

	@Test
	public void passwordShareAsksForThePasswordFirst() throws Exception {
		camera.settings.addProperty("share_password", "1234");
		final PublicLiveFragment screen = PublicLiveFragment.actionInstance("", "s1", "owner", false);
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
