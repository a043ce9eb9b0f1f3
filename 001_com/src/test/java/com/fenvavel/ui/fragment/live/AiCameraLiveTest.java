package com.fenvavel.ui.fragment.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The live of an AI camera whose face settings were never set, as a person opens and leaves it from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCameraLiveTest {

	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("me", "13800000004");
		CloudServer.Camera camera = server.addCamera("me", "porch1", "Porch");
		camera.meta.addProperty("stream_id", "porch");
		camera.settings.addProperty("ai", "1"); // an AI camera, none of its face settings set yet
	}

	@After
	public void tearDown() {
		LiveTestSupport.closeMain();
		server.stop();
	}

	/** The camera answers its face settings with their defaults: the live shows its face button, and its back leads to the list. */
	@Test
	public void leavingTheLiveReturnsToTheCameraList() throws Exception {
		final View picture = LiveTestSupport.pictureOnMain(R.id.main_tab_cams, "Porch");
		final NewMineLiveFragment screen = LiveTestSupport.tap(picture, NewMineLiveFragment.class);
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying() && screen.getView().findViewById(R.id.face_in_btn).isShown());
		FragmentActivity main = screen.getActivity();
		ScreenCheck.tap(main.findViewById(R.id.actionbar_back));
		LiveTestSupport.waitFor(() -> !screen.isAdded() && picture.isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the live's slide-out
		ScreenCheck.draw("ai-live-left", main.getWindow().getDecorView());
	}
}
