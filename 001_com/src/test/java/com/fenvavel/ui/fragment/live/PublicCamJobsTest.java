package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A public camera's live screen: its comments, storing and unstoring it. */
@RunWith(RobolectricTestRunner.class)
public class PublicCamJobsTest {

	private CloudServer server;
	private PublicLiveFragment screen;
	private String deviceId = "pub" + System.nanoTime(), shareId = "s" + deviceId; // cameras and comments are kept for the whole process

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("fan", "13800000006");
		server.addAccount("host", "13800000007", "secret1", "host");
		CloudServer.Camera camera = server.addCamera("host", deviceId, "Harbour");
		camera.meta.addProperty("share", 1);
		camera.meta.addProperty("shareid", shareId);
		camera.meta.addProperty("stream_id", "harbour");
	}

	@After
	public void tearDown() {
		if (screen != null) screen.getFragmentManager().beginTransaction().remove(screen).commitNow();
		server.stop();
	}

	@Test
	public void storeThenUnstore() throws Exception {
		screen = PublicLiveFragment.actionInstance("", shareId, "host", false);
		LiveTestSupport.open(screen);
		LiveTestSupport.waitFor(() -> screen.buttonStore.isEnabled() && screen.videoView.isPlaying());
		screen.buttonStore.performClick();
		LiveTestSupport.waitFor(() -> screen.buttonStore.isEnabled() && screen.buttonStore.isSelected());
		assertEquals(deviceId, server.list("subscribe", "fan").get(0).get("deviceid").getAsString());
		assertEquals(screen.getString(R.string.public_live_unstore), screen.buttonStore.getText().toString());
		screen.buttonStore.performClick();
		LiveTestSupport.waitFor(() -> screen.buttonStore.isEnabled() && !screen.buttonStore.isSelected());
		assertEquals(0, server.list("subscribe", "fan").size());
	}

	@Test
	public void commentsAreListed() throws Exception {
		server.add("comment", deviceId, "cid", "c1", "uid", "host", "username", "host", "comment", "Nice boats", "time", 1700000000);
		screen = PublicLiveFragment.actionInstance("", shareId, "host", false);
		LiveTestSupport.open(screen);
		LiveTestSupport.waitFor(() -> screen.listViewComments.getAdapter() != null);
		assertEquals(1, screen.listViewComments.getAdapter().getCount());
		View row = screen.listViewComments.getAdapter().getView(0, null, screen.listViewComments);
		assertEquals("Nice boats", ((TextView) row.findViewById(R.id.textViewContent)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.textViewAdmin).getVisibility()); // the owner's own comment
	}
}
