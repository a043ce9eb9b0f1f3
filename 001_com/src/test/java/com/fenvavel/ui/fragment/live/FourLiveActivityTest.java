/*
 * Starts a signed-in test cloud server with two cameras, each given a stream id, and waits until
 * the app's camera list has synced them. It then opens the four-camera wall for category 0 and
 * checks that the wall holds exactly two playing video views, fed by the cameras' two rtmp urls.
 * Teardown closes the wall before stopping the server.
 */
package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.FourLiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.widget.VideoView;

/** The four-camera wall: one playing tile per camera of the group. */
@RunWith(RobolectricTestRunner.class)
public class FourLiveActivityTest {

	private CloudServer server;
	private ActivityController<FourLiveActivity> wall;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("four", "13800000005");
		server.addCamera("four", "w1", "Gate").meta.addProperty("stream_id", "gate");
		server.addCamera("four", "w2", "Yard").meta.addProperty("stream_id", "yard");
		// Each poll asks for a fresh sync and waits 200 ms before checking, until the app knows
		// w2's live.
		LiveTestSupport.waitFor(() -> {
			BusinessManager.getMineCamStrategy().syncNewCamList();
			Thread.sleep(200);
			return BusinessManager.getMineCamStrategy().getCamLive("w2") != null;
		});
	}

	@After
	public void tearDown() {
		wall.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Depth-first walk that collects every VideoView under v, in view-tree order; the loop's
	 * instanceof test makes leaves end it.
	 */
	private static void videos(View v, List<VideoView> out) {
		if (v instanceof VideoView) {
			out.add((VideoView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			videos(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void eachCameraPlaysInItsTile() throws Exception {
		wall = Robolectric.buildActivity(FourLiveActivity.class, new Intent().putExtra("categoryId", 0)).setup();
		final List<VideoView> tiles = new ArrayList<VideoView>();
		LiveTestSupport.waitFor(() -> {
			// Emptied on each poll so a retry doesn't count the same tiles twice.
			tiles.clear();
			videos(wall.get().getWindow().getDecorView(), tiles);
			return tiles.size() == 2 && tiles.get(0).isPlaying() && tiles.get(1).isPlaying();
		});
		List<Object> urls = new ArrayList<Object>();
		for (VideoView tile : tiles) {
			urls.add(ReflectionHelpers.getField(tile, "mUri"));
		}
		// contains checks both urls whatever order the tiles are in.
		assertEquals(true, urls.contains("rtmp://127.0.0.1/live/gate") && urls.contains("rtmp://127.0.0.1/live/yard"));
	}
}
