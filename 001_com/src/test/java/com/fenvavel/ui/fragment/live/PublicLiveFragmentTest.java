/*
 * Drives a public camera's live as a viewer meets it, against the local server that setUp fills.
 * setUp signs the viewer in, gives him a camera of his own, and makes a host whose camera is
 * shared with a stream, a view count and a category. Each screen test then calls open(), which
 * goes through the public tab to that camera's picture, and waits on the fragment's views for the
 * server's answer. tearDown closes the main screen before it stops the server. The comment-layer
 * test opens no screen: it binds a proxy layer to the comment manager.
 */
package com.fenvavel.ui.fragment.live;

import static com.fenvavel.ui.fragment.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A public camera's live, opened as the app does: the main screen's public square, a tap on the camera's picture. */
@RunWith(RobolectricTestRunner.class)
public class PublicLiveFragmentTest {

	private CloudServer server;
	private CloudServer.Camera camera;
	/**
	 * The clock makes the id new for each test, and it runs into the host camera's name, its share
	 * id and the viewer's own camera id, so no test meets another's camera.
	 */
	private String deviceId = "pub" + System.nanoTime(); // the app keeps public cameras and comments for the whole process
	/**
	 * Set by open(); the comment-layer test never sets it.
	 */
	private PublicLiveFragment screen;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("fan", "13800000006");
		// a camera of his own: an empty list's endless fade (MainFenvavelEmptyFragment) never lets Robolectric's clock on
		server.addCamera("fan", "own" + deviceId, "Porch");
		server.addAccount("host", "13800000007", "secret1", "host");
		// The name carries the id, and open() finds the picture by this same name.
		camera = server.addCamera("host", deviceId, "Harbour " + deviceId);
		camera.meta.addProperty("share", 1);
		camera.meta.addProperty("shareid", "s" + deviceId);
		camera.meta.addProperty("stream_id", "harbour");
		camera.meta.addProperty("viewnum", 42);
		// The same 7 as the cid of the category row added below.
		camera.meta.addProperty("category", "7");
		server.add("sharecategory", "", "cid", 7, "category", "Harbours");
	}

	@After
	public void tearDown() {
		LiveTestSupport.closeMain();
		server.stop();
	}

	private void open() throws Exception {
		screen = LiveTestSupport.openFromMain(R.id.main_tab_public, "Harbour " + deviceId, PublicLiveFragment.class);
	}

	/**
	 * The password is set straight into the field, not typed; the caller waits for what follows
	 * the OK tap.
	 */
	private void enterPassword(String password) {
		screen.editTextPassword.setText(password);
		screen.getView().findViewById(R.id.public_live_password_ok).performClick();
	}

	@Test
	public void publicCameraPlaysItsLiveStreamWithItsViewCount() throws Exception {
		open();
		waitFor(() -> screen.videoView.isPlaying());
		// The player's private mUri field holds the address it was given.
		assertEquals("rtmp://127.0.0.1/live/harbour", ReflectionHelpers.getField(screen.videoView, "mUri"));
		assertEquals(screen.getString(R.string.public_live_count, 42), screen.textViewCount.getText().toString());
	}

	@Test
	public void storeThenUnstore() throws Exception {
		open();
		// The store button is tapped only once it is enabled and the live plays.
		waitFor(() -> screen.buttonStore.isEnabled() && screen.videoView.isPlaying());
		screen.buttonStore.performClick();
		// Enabled and selected again marks the answer as come back; the server then holds the
		// viewer's subscription to this camera.
		waitFor(() -> screen.buttonStore.isEnabled() && screen.buttonStore.isSelected());
		assertEquals(deviceId, server.list("subscribe", "fan").get(0).get("deviceid").getAsString());
		assertEquals(screen.getString(R.string.public_live_unstore), screen.buttonStore.getText().toString());
		screen.buttonStore.performClick();
		waitFor(() -> screen.buttonStore.isEnabled() && !screen.buttonStore.isSelected());
		assertEquals(0, server.list("subscribe", "fan").size());
	}

	@Test
	public void commentsAreListed() throws Exception {
		// The comment's uid is host, the camera's owner, so its row shows the admin mark.
		server.add("comment", deviceId, "cid", "c1", "uid", "host", "username", "host", "comment", "Nice boats", "time", 1700000000);
		open();
		waitFor(() -> screen.listViewComments.getAdapter() != null);
		assertEquals(1, screen.listViewComments.getAdapter().getCount());
		// The row is built from the adapter directly, not taken from the list's laid-out children.
		View row = screen.listViewComments.getAdapter().getView(0, null, screen.listViewComments);
		assertEquals("Nice boats", ((TextView) row.findViewById(R.id.textViewContent)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.textViewAdmin).getVisibility()); // the owner's own comment
	}

	/** A comment sent on a bound comment layer before any list is loaded on it is shown there. */
	@Test
	public void aCommentSentBeforeTheListIsLoadedIsShown() {
		final List<BaseDanmaku> shown = new ArrayList<BaseDanmaku>();
		IDanmakuView layer = (IDanmakuView) Proxy.newProxyInstance(IDanmakuView.class.getClassLoader(), new Class<?>[] {IDanmakuView.class},
				(proxy, m, args) -> {
					if (m.getName().equals("addDanmaku")) shown.add((BaseDanmaku) args[0]);
					return m.getName().equals("getCurrentTime") ? (Object) 0L : null;
				});
		DanmakuManager.getInstance().bindPlayer(RuntimeEnvironment.getApplication(), layer).sendDanmaku("Hello");
		DanmakuManager.getInstance().release();
		assertEquals("Hello", shown.get(0).b);
	}

	@Test
	public void passwordShareAsksAgainAfterAWrongPasswordAndPlaysWithTheRightOne() throws Exception {
		camera.settings.addProperty("share_password", "1234");
		open();
		waitFor(() -> screen.passwordLayout.getVisibility() == View.VISIBLE);
		enterPassword("4321");
		// The wrong password brings the password layout back, with the wrong-password toast.
		waitFor(() -> screen.passwordLayout.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.public_live_password_wrong), ShadowToast.getTextOfLatestToast());
		enterPassword("1234");
		waitFor(() -> screen.videoView.isPlaying());
	}
}
