package com.fenvavel.ui.fragment.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.view.LiveGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My camera's live as a person sees it, drawn as the start command draws screens: each control shown, with a word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewMineLiveScreenTest {

	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = LiveTestSupport.startSignedIn("me", "13800000004");
		CloudServer.Camera camera = server.addCamera("me", "yard1", "Yard"); // the app keeps what it learnt of a camera for the whole process: not the other tests' hall1
		camera.meta.addProperty("stream_id", "yard");
		camera.settings("plat").addProperty("plat_type", 1); // a camera that turns: the live view offers its pan-tilt panel
		camera.settings.addProperty("ai", "1"); // a camera that tells faces: the live view offers its face panel
		camera.settings.addProperty("ai_face_detect", "1");
		camera.settings.addProperty("ai_face_blur", "0");
		camera.meta.addProperty("connect_type", 2); // and plays music, here a song of an album
		server.add("album", "", "albumid", "a1", "title", "Songs", "cover_url_large", server.url() + "/files/a1.jpg");
		String cover = server.url() + "/files/t1.jpg"; // a server gives every size of a cover
		server.add("track", "a1", "trackid", "t1", "title", "Rain", "duration", 60, "cover_url_small", cover, "cover_url_middle", cover,
				"cover_url_large", cover, "download_url", server.url() + "/files/t1.mp3");
		server.add("media", "yard1", "deviceid", "yard1", "status", 1, "type", "audio", "volume", 50, "mode", 0, "albumid", "a1", "trackid", "t1",
				"size", 60, "offset", 0, "interval", 5);
	}

	@After
	public void tearDown() {
		LiveTestSupport.closeMain();
		server.stop();
	}

	@Test
	public void eachControlIsShownWithAWord() throws Exception {
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false); // the main screen's first-run tip was tapped away before
		final NewMineLiveFragment screen = LiveTestSupport.openFromMain("Yard");
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying());
		View live = screen.getView();
		shows(screen, "live");
		for (int id : new int[] { R.id.buttonSound, R.id.buttonLevel, R.id.imageButtonPrintScreen, R.id.screen_cap_btn, R.id.imageButtonSpeak,
				R.id.buttonSetting, R.id.view_cloud, R.id.live_jump_rec_rl }) {
			assertTrue(live.getResources().getResourceEntryName(id), live.findViewById(id).isShown());
		}
		open(screen, R.id.buttonLevel, R.id.live_level_high, "live-level"); // the definition chooser
		live.findViewById(R.id.buttonLevel).performClick();
		LiveTestSupport.waitFor(() -> live.findViewById(R.id.face_in_btn).isShown());
		open(screen, R.id.face_in_btn, R.id.face_discern_btn, "live-face");
		for (int[] row : new int[][] { { R.id.face_discern_label, R.id.face_discern_btn }, { R.id.face_mark_label, R.id.face_mark_btn } }) {
			View label = live.findViewById(row[0]), button = live.findViewById(row[1]); // each switch with its word beside it
			assertTrue(label.isShown() && label.getRight() <= button.getLeft() && label.getTop() == button.getTop());
		}
		final boolean shown = BusinessManager.getPreferenceBusiness().isAiFaceMessageShow("yard1");
		ScreenCheck.tap(live.findViewById(R.id.face_discern_btn)); // faces recognised on the live: shown or not, kept for the camera
		LiveTestSupport.waitFor(() -> shown != BusinessManager.getPreferenceBusiness().isAiFaceMessageShow("yard1")); // once the switch has slid
		ScreenCheck.tap(live.findViewById(R.id.face_view_close));
		open(screen, R.id.view_cloud, R.id.cloudViewClose, "live-pan-tilt");
		live.findViewById(R.id.cloudViewClose).performClick();
		open(screen, R.id.music_view, R.id.musicViewClose, "live-music");
		open(screen, R.id.menus, R.id.audio_setting_cancel, "live-music-settings"); // play mode, volume, albums
		live.findViewById(R.id.audio_setting_cancel).performClick();
		live.findViewById(R.id.musicViewClose).performClick();
		ScreenCheck.tap(live.findViewById(R.id.screen_cap_btn)); // recording: its timer and the Wi-Fi tip both readable
		shows(screen, "live-recording");
		android.graphics.Rect tip = new android.graphics.Rect(), timer = new android.graphics.Rect();
		assertTrue(live.findViewById(R.id.viewNotWifi).getGlobalVisibleRect(tip));
		for (int id : new int[] { R.id.screen_cap_time_ll, R.id.screen_recording_time_layout }) { // the live's and its controller's
			assertTrue(live.findViewById(id).getGlobalVisibleRect(timer) && !android.graphics.Rect.intersects(tip, timer));
		}
		ScreenCheck.tap(live.findViewById(R.id.screen_cap_btn));
		assertTrue(!live.findViewById(R.id.screen_cap_time_ll).isShown());
	}

	/** A camera that doesn't turn shows no pan-tilt button; on one that does, a finger opens the panel, the first time under its guide. */
	@Test
	public void panTiltOpensByAFingerUnderItsGuideOnce() throws Exception {
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
		server.addCamera("me", "gate1", "Gate").meta.addProperty("stream_id", "gate");
		final NewMineLiveFragment gate = LiveTestSupport.openFromMain("Gate");
		LiveTestSupport.waitFor(() -> gate.videoView.isPlaying());
		settle();
		assertFalse(gate.getView().findViewById(R.id.view_cloud).isShown());
		LiveTestSupport.closeMain();
		final NewMineLiveFragment screen = LiveTestSupport.openFromMain("Yard");
		LiveTestSupport.waitFor(() -> screen.videoView.isPlaying());
		settle();
		View live = screen.getView();
		ScreenCheck.tap(live.findViewById(R.id.view_cloud));
		assertTrue(live.findViewById(R.id.cloudControllerView).isShown());
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide instanceof LiveGuideDialog && guide.isShowing());
		int[] steps = { R.id.guid_double_click_view, R.id.guid_on_long_press, R.id.guid_cloud_auto };
		for (int i = 0; i < steps.length; i++) { // a tap a step, the last closes
			TextView words = (TextView) ((ViewGroup) guide.findViewById(steps[i])).getChildAt(0);
			ScreenCheck.usable("live-guide-" + (i + 1), words.getRootView(), words); // white on the dim overlay over the white page
			int overlay = ColorUtils.compositeColors(((ColorDrawable) ((View) words.getParent().getParent()).getBackground()).getColor(), Color.WHITE);
			assertTrue(ColorUtils.calculateContrast(words.getCurrentTextColor(), overlay) >= 4.5);
			ScreenCheck.tap(words);
		}
		assertFalse(guide.isShowing());
		ScreenCheck.tap(live.findViewById(R.id.cloudViewClose));
		ScreenCheck.tap(live.findViewById(R.id.view_cloud)); // the second time, no guide
		assertTrue(live.findViewById(R.id.cloudControllerView).isShown() && ShadowDialog.getLatestDialog() == guide);
	}

	/** A turned-off camera's cover reads its words whole, with Turn on apart below them, and a finger on Turn on turns it on. */
	@Test
	public void turnedOffCoverReadsWholeWithTurnOnApart() throws Exception {
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
		CloudServer.Camera shed = server.addCamera("me", "shed1", "Shed");
		shed.meta.addProperty("stream_id", "shed");
		shed.settings.addProperty("power", "0");
		final NewMineLiveFragment screen = LiveTestSupport.openFromMain("Shed");
		final TextView text = (TextView) screen.getView().findViewById(R.id.status_text);
		final TextView button = (TextView) screen.getView().findViewById(R.id.status_button);
		LiveTestSupport.waitFor(() -> button.isShown() && button.getText().toString().equals(screen.getString(R.string.power_on_live)));
		shows(screen, "live-turned-off");
		assertEquals(screen.getString(R.string.dev_power_off), text.getText().toString());
		android.text.Layout words = text.getLayout(); // on one line, nothing cut
		assertTrue(words.getLineCount() == 1 && words.getEllipsisCount(0) == 0 && words.getLineWidth(0) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
		android.graphics.Rect said = new android.graphics.Rect(), turnOn = new android.graphics.Rect();
		assertTrue(text.getGlobalVisibleRect(said) && said.width() == text.getWidth() && button.getGlobalVisibleRect(turnOn));
		assertFalse(said + " " + turnOn, android.graphics.Rect.intersects(said, turnOn));
		ScreenCheck.tap(button);
		LiveTestSupport.waitFor(() -> {
			synchronized (server) { // read as the server's handlers write: one at a time
				return "1".equals(shed.get("power"));
			}
		});
	}

	/** A tap on this control opens a panel, which shows that view. */
	private static void open(NewMineLiveFragment screen, int tap, int shown, String png) throws Exception {
		screen.getView().findViewById(tap).performClick();
		shows(screen, png);
		assertTrue(screen.getView().findViewById(shown).isShown());
	}

	/** Once laid out, the screen shows each control with a word; drawn to target/screens/PNG.png. */
	private static void shows(NewMineLiveFragment screen, String png) throws Exception {
		settle();
		check(screen.getView());
		ScreenCheck.draw(png, screen.getActivity().getWindow().getDecorView());
	}

	/** A second passes: the screen's slide-in is over and it is laid out. */
	private static void settle() {
		for (int i = 0; i < 20; i++) {
			LiveTestSupport.idle();
		}
	}

	/** Each shown control has a size and a word; no shown text or word is a resource's own name. */
	private static void check(View v) {
		if (!v.isShown()) {
			return;
		}
		String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
		if ((v.isClickable() || v instanceof CompoundButton || v instanceof Button) && !(v instanceof AdapterView)) { // a list's rows are its controls
			assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
			assertNotNull(name + " has no word", word(v));
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		for (String shown : new String[] { text, v.getContentDescription() == null ? null : v.getContentDescription().toString() }) {
			assertTrue(name + " shows the name " + shown, shown == null || !isName(v.getResources(), shown));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			check(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The view's text, its description (a picture's word), or the text in it. */
	private static String word(View v) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			return ((TextView) v).getText().toString();
		}
		if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
			return v.getContentDescription().toString();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			if (child.isShown() && child instanceof TextView && ((TextView) child).getText().length() > 0) {
				return ((TextView) child).getText().toString();
			}
		}
		return null;
	}

	/** Text that reads as a compound view id or string name ("buttonPopTitle", "live jump rec tv"). */
	private static boolean isName(Resources r, String text) {
		String name = text.trim().replaceAll("[^A-Za-z0-9]+", "_");
		for (String n : new String[] { name, name.toLowerCase() }) {
			boolean compound = n.length() > 1 && (n.contains("_") || !n.substring(1).equals(n.substring(1).toLowerCase()));
			if (compound && (r.getIdentifier(n, "id", "com.cms.fenvavel") != 0 || r.getIdentifier(n, "string", "com.cms.fenvavel") != 0)) {
				return true;
			}
		}
		return false;
	}
}
