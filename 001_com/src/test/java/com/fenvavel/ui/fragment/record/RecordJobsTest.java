/*
 * Drives the camera records screens end to end under Robolectric against a local cloud server.
 * Each test seeds records, and sometimes clips, alarms, faces or a camera on the LAN. It then
 * opens the records page at a chosen second through openRecords, taps, drags or idles the main
 * looper, and checks what plays, what is drawn and what requests the server stored. The server is
 * made afresh in setUp and shared by the test and its helpers. Times are seconds on the server and
 * in record items but milliseconds in the player and the timeline, hence the many "* 1000" in the
 * checks.
 */
package com.fenvavel.ui.fragment.record;

import static com.fenvavel.ui.fragment.record.RecordsTestSupport.openRecords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.device.CamDevice;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.camseting.RecordInfoFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.webkit.WebView;
import android.widget.GridView;

import com.fenvavel.client.model.CamDate;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.ui.view.TimeLineView;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The class sets no graphics mode; each test that checks the screen through ScreenCheck asks for
 * NATIVE itself.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
	/**
	 * Started for each test in setUp; tests add records to it and read back what it stored through
	 * list.
	 */
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		// Every test relies on this server already knowing cam1 and the owner account, since
		// server.cameras.get("cam1") and list("clip", "owner") are used without adding them.
		server = RecordsTestSupport.start();
	}

	@After
	public void tearDown() {
		// Cancels any clip job on cam1 that the clip tests left, before the server it talks to is
		// stopped.
		BusinessManager.getCamRecClipStrategy().cancelClipRecord("cam1");
		RecordsTestSupport.stop(server);
	}

	@Test
	public void cameraRecordsShowTheDaysCloudRecords() throws Exception {
		// An hour back, so the ten-minute record has ended before now.
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		// The strategy's list is read right after with no wait, so openRecords returns only once
		// the records are fetched.
		MainActivity host = openRecords(t0);
		// Only an upper bound is checked: the first listed record starts no later than the seeded
		// record's end.
		assertTrue(BusinessManager.getMineRecordStrategy().getRecordList("cam1").get(0).getStartTime() <= t0 + 600);
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof MainRecordFragment);
	}

	/** The card timeline labels its ticks in the zone that its records carry: 00:00 in London is 09:00 in Tokyo. */
	@Test
	public void theCardTimelineLabelsItsTicksInTheRecordsZone() {
		// Kept so that the finally block gives later tests their zone back; the labels below
		// depend on the default being London.
		TimeZone phone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		try {
			long midnight = 1704067200L; // 2024-01-01 00:00 in London
			RecordItem record = new RecordItem();
			// RecordItem holds int seconds; this value is below 2147483647, so the cast keeps it
			// exactly.
			record.setStartSeconds((int) midnight);
			record.setEndSeconds((int) midnight + 600);
			// The record's own zone is nine hours ahead of the default in January, which is the
			// shift the expected labels carry.
			record.setTimeZone("Asia/Tokyo");
			TimeLineView line = new TimeLineView(RuntimeEnvironment.getApplication());
			// Sized by hand to 1200 by 200, since the view sits in no window and would otherwise
			// have no size to place ticks in.
			line.layout(0, 0, 1200, 200);
			// This overload feeds the data: position 0, both times at the midnight, the one
			// record, and null for the last argument.
			line.draw(0, midnight, midnight, Collections.singletonList(record), null);
			final List<String> labels = new ArrayList<String>();
			// A Canvas that records each drawText call instead of drawing, so the labels come out
			// in the order the view writes them.
			line.draw(new Canvas(Bitmap.createBitmap(1200, 200, Bitmap.Config.ARGB_8888)) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					labels.add(text);
				}
			});
			// Four labels counting up from 09:00 in ten-minute steps, then four counting down from
			// it: the midnight is labelled in the record's zone, not London's.
			assertEquals(Arrays.asList("09:00", "09:10", "09:20", "09:30", "09:00", "08:50", "08:40", "08:30"), labels);
		} finally {
			// Restored even when the assertion fails, so no other test runs in London time.
			TimeZone.setDefault(phone);
		}
	}

	/** The app left for more than five seconds while a record plays: back in it, the record goes on from where it was. */
	@Test
	public void aRecordLeftAWhileGoesOnFromWhereItWas() throws Exception {
		// Rounded down to a multiple of 1800 seconds, e.g. 1000000 gives 555 * 1800 = 999000, so
		// the record starts on a half hour.
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		final MainActivity host = openRecords(t0);
		// The play position in milliseconds before any time passes; the checks below measure from
		// it.
		final long start = cloud(host).vpCtrlPlayingTime();
		final com.fenvavel.ui.view.timeline.HorizontalScrollTimeline line =
				(com.fenvavel.ui.view.timeline.HorizontalScrollTimeline) host.findViewById(R.id.rec_timeline_view);
		// Moves the main looper's clock on by 20 s, which the player driven from that looper
		// counts as 20000 ms played.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // 20 s played
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for 18000 ms, two seconds below the time idled, so a timeline that trails
				// playback a little still passes.
				return line.getScrollToTime() >= start + 18000; // the timeline follows it
			}
		});
		// Pause and resume go through Instrumentation so that the activity's own onPause and
		// onResume run.
		android.app.Instrumentation app = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
		app.callActivityOnPause(host);
		// A real sleep just over the five seconds away that the test is about; idling the looper
		// alone lets no real time pass.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		app.callActivityOnResume(host);
		shadowOf(Looper.getMainLooper()).idle();
		// Playback carries on at or past the 20 s already played instead of starting over from
		// start.
		assertTrue(cloud(host).vpCtrlPlayingTime() >= start + 20000);
	}

	/** Drawn as the start command draws: the clip's progress shows, with one word to close it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void clipCutRequestReachesTheServer() throws Exception {
		// The record runs from two hours back up to now.
		final long t0 = System.currentTimeMillis() / 1000 - 7200;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		MainActivity host = openRecords(t0);
		host.findViewById(R.id.rec_clip_download_progressBar).performClick();
		// Each dialog is taken as the latest shown, so the order matters: the wheel must be the
		// latest when OK is clicked, the progress dialog right after.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_wheel_okbtn).performClick();
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		// The progress bar, status text and close button of the clip dialog must be on screen and
		// reachable.
		ScreenCheck.usable("records-clip-progress", progress.getWindow().getDecorView(), progress.findViewById(R.id.dialog_clipdown_progressBar),
				progress.findViewById(R.id.dialog_clipdown_status_tv), progress.findViewById(R.id.dialog_clipdown_sure_b));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server stores each clip request under the owner account; the wait ends once
				// the first arrives.
				return !server.list("clip", "owner").isEmpty();
			}
		});
		// deviceid in the stored request ties the clip to the camera whose records were open.
		assertEquals("cam1", server.list("clip", "owner").get(0).get("deviceid").getAsString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
	public void aSnapshotOfTheRecordIsSavedToTheAlbum() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		MainActivity host = openRecords(t0);
		// The directory is listed right after with no wait, so the snapshot is written before the
		// tap returns.
		ScreenCheck.tap(host.findViewById(R.id.rec_snapshot_btn));
		// Snapshots go into the album's photo folder named after the camera id.
		File[] photos = new File(Environment.getExternalStorageDirectory(), "fenvavel/photo/cam1").listFiles();
		assertEquals(1, photos.length);
		// A zero-length file would mean the picture was created but not written.
		assertTrue(photos[0].length() > 0);
	}

	/**
	 * The records' settings button on a camera of the cloud plan's older kind with a plan still running: its record
	 * info, drawn; buy and plan details open their web pages, the schedule row the cloud schedule.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordInfoOpensItsPurchasePagesAndSchedule() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		// cvr_day set together with an end time marks the camera's plan as the older kind.
		server.cameras.get("cam1").meta.addProperty("cvr_day", 7);
		// 30 * 86400 = 2592000 seconds, thirty days after t0.
		server.cameras.get("cam1").meta.addProperty("cvr_end_time", t0 + 30 * 86400); // a plan still running
		MainActivity host = openRecords(t0);
		ScreenCheck.tap(host.findViewById(R.id.rec_setting_btn));
		// top returns the fragment now on top of the host's back stack.
		assertTrue(SettingsTestSupport.top(host) instanceof RecordInfoFragment);
		final View info = SettingsTestSupport.top(host).getView();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The schedule row is used as the sign that the info has loaded; it is tapped
				// last, and only after this wait.
				return info.findViewById(R.id.viewSetTime).isEnabled();
			}
		});
		ScreenCheck.usable("record-info", host.getWindow().getDecorView(), info.findViewById(R.id.buttonBuy),
				info.findViewById(R.id.buttonDetail), info.findViewById(R.id.viewSetTime));
		// Paired by index with buttons: the first button must open the first path, the second the
		// second.
		String[] pages = {"/web/cvrbuy", "/web/cvrbuywebpage"};
		int[] buttons = {R.id.buttonBuy, R.id.buttonDetail};
		for (int i = 0; i < buttons.length; i++) {
			ScreenCheck.tap(info.findViewById(buttons[i]));
			// The started intent is built into a real WebActivity, so its WebView's last loaded
			// URL can be read; only its path is compared.
			WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
			assertEquals(pages[i], Uri.parse(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()).getPath());
		}
		ScreenCheck.tap(info.findViewById(R.id.viewSetTime));
		assertTrue(SettingsTestSupport.top(host) instanceof CronSettingFragment);
	}

	/** The record info counts the clips that the server lists; left before they are listed, it closes quietly. */
	@Test
	public void recordInfoCountsTheClipsAndMayBeLeftBeforeTheyCome() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		// Holds the server's list answer until the test has left the page; countDown below lets it
		// through.
		final java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
		server.route("/rest/2.0/pcs/file", "list", c -> {
			answer.await();
			// Two empty entries: only their count matters, shown as the number of clips.
			return CloudServer.obj("list", CloudServer.arr(Arrays.asList(new JsonObject(), new JsonObject())));
		});
		final List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler printed = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions from any thread instead of printing them, so an answer reaching a
		// closed page shows up in the final check.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e)); // a phone ends the app on these
		try {
			MainActivity host = openRecords(t0);
			ScreenCheck.tap(host.findViewById(R.id.rec_setting_btn));
			// The record info is left before the held list answer can arrive.
			com.fenvavel.ui.fragment.BaseFragment.popBackStack(host); // left before the list comes
			// Its result is not used; it is called so the pop has settled before the answer is let
			// through.
			SettingsTestSupport.top(host);
			// Lets the held answer go, gives its thread half a second, then runs what it posted to
			// the main looper while no record info is open.
			answer.countDown();
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			// Opened again; this time the list comes back at once, as the latch is already open.
			ScreenCheck.tap(host.findViewById(R.id.rec_setting_btn));
			final android.widget.TextView clips = (android.widget.TextView) SettingsTestSupport.top(host).getView().findViewById(R.id.textViewRecordNum);
			// The count heads the text, as "2 " for the two entries.
			SettingsTestSupport.waitFor(() -> clips.getText().toString().startsWith("2 "));
			// An empty list prints as "[]", so any collected exception fails this with its own
			// text in the message.
			assertEquals("[]", thrown.toString());
		} finally {
			// The earlier handler is put back even when a check fails.
			Thread.setDefaultUncaughtExceptionHandler(printed);
		}
	}

	/** Auto-record turned off from the record info while the camera refuses it: the switch shows On again, the saving dialog gone. */
	@Test
	public void autoRecordRefusedByTheCameraSwitchesBack() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		server.cameras.get("cam1").meta.addProperty("cvr_day", 7);
		server.cameras.get("cam1").meta.addProperty("cvr_end_time", t0 + 30 * 86400); // a plan still running
		// cvr 1 means recording on, which the switch must show before it is tapped.
		server.cameras.get("cam1").settings.addProperty("cvr", 1); // recording on
		MainActivity host = openRecords(t0);
		ScreenCheck.tap(host.findViewById(R.id.rec_setting_btn));
		final View info = SettingsTestSupport.top(host).getView();
		SettingsTestSupport.waitFor(() -> info.findViewById(R.id.viewSetTime).isEnabled());
		final CompoundButton auto = (CompoundButton) info.findViewById(R.id.switchButtonRecordAuto);
		assertFalse(auto.isChecked()); // SwitchButtonNew: not checked is On
		// Routed only after the page has loaded: from here every updatesetting fails with code
		// 31023.
		server.route("/v2/pcs/device", "updatesetting", c -> {
			throw CloudServer.error(400, 31023, "device offline");
		});
		int[] at = new int[2]; // a finger's tap at its middle (the switch is drawn, it has no word for ScreenCheck.tap)
		auto.getLocationInWindow(at);
		// A DOWN then an UP at one point, sent from the root view as a real touch would be, so the
		// switch's own touch handling toggles it.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Window coordinates of the switch's centre, e.g. a switch at (600, 400) sized 100 by
			// 40 gets (650, 420); the root view shares that origin.
			MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
					at[0] + auto.getWidth() / 2f, at[1] + auto.getHeight() / 2f, 0);
			auto.getRootView().dispatchTouchEvent(e);
			// Returns the event to the pool once dispatched.
			e.recycle();
		}
		// String.valueOf turns a missing toast into "null" instead of throwing, so the wait keeps
		// polling until the refusal's toast shows its code.
		SettingsTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("31023"));
		// Not checked again, which for this switch is On, and enabled again, so the refusal was
		// handled and the switch can be used.
		assertFalse(auto.isChecked());
		assertTrue(auto.isEnabled());
		// The saving dialog was the latest shown; it must have been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The clip pauses the record; a snapshot then is of the paused frame, and its thumbnail opens it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSnapshotOfThePausedRecordAfterAClipOpensFromItsThumbnail() throws Exception {
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		final MainActivity host = openRecords(t0);
		final tv.danmaku.ijk.media.widget.VideoView video = (tv.danmaku.ijk.media.widget.VideoView) host.findViewById(R.id.videoView);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The clip must pause a playing video, so playback has to start first.
				return video.isPlaying();
			}
		});
		ScreenCheck.tap(host.findViewById(R.id.rec_clip_download_progressBar));
		ScreenCheck.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_wheel_okbtn));
		ScreenCheck.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_sure_b));
		// Checked straight after the taps with no wait: the pause happens while the taps are
		// handled.
		assertFalse(video.isPlaying());
		ScreenCheck.tap(host.findViewById(R.id.rec_snapshot_btn));
		File[] photos = new File(Environment.getExternalStorageDirectory(), "fenvavel/photo/cam1").listFiles();
		// The paused frame was saved as exactly one picture.
		assertEquals(1, photos.length);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() { // the tip shows the snapshot's picture, loaded once the tip is laid out
				// Idles 50 ms on each poll so that layout and the image load posted to the main
				// looper can run between checks.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return ((android.widget.ImageView) host.findViewById(R.id.layout_snapshot_tip_thumb)).getDrawable() != null;
			}
		});
		ScreenCheck.shown("records-snapshot-tip", host.getWindow().getDecorView(), host.findViewById(R.id.layout_snapshot_tip_thumb_view));
		ScreenCheck.tap(host.findViewById(R.id.layout_snapshot_tip_thumb_view));
		// The thumbnail's tap puts the media detail page on top.
		assertTrue(SettingsTestSupport.top(host) instanceof com.fenvavel.ui.fragment.personal.photos.MediaFileDetailFragment);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return ((android.widget.ImageView) host.findViewById(R.id.photoView)).getDrawable() != null;
			}
		});
		ScreenCheck.usable("records-snapshot-detail", host.getWindow().getDecorView(),
				host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title));
	}

	/** The records opened with the phone held sideways play full screen, with the full-screen controls on the screen. */
	@Test
	public void recordsHeldSidewaysShowTheFullScreenControls() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		// Adds the landscape qualifier before the activity is built, so the records page starts
		// held sideways.
		org.robolectric.RuntimeEnvironment.setQualifiers("+land");
		MainActivity host = openRecords(t0);
		View back = host.findViewById(R.id.layout_record_fullscreen_controller_back);
		// isShown needs the view and all its parents visible, so a hidden full-screen layer fails
		// this too.
		assertTrue(back != null && back.isShown());
	}

	/**
	 * Searches the children of the fragment in base_fragment and fails the test, rather than
	 * returning null, when none is the cloud page.
	 */
	private static CloudRecordFragment cloud(android.support.v4.app.FragmentActivity host) {
		Fragment main = host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
		for (Fragment f : main.getChildFragmentManager().getFragments()) {
			if (f instanceof CloudRecordFragment) return (CloudRecordFragment) f;
		}
		throw new AssertionError("no cloud record page");
	}

	/** Drawn as the start command draws: the timeline over the two days shows their midnight. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theDateGridListsTheDaysWithRecordsAndPlaysTheChosenDay() throws Exception {
		// the earlier record ends just before a midnight in the camera's zone (the stand-in server's)
		java.util.Calendar midnight = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
		// Clears hour, minute and second in Shanghai time; the milliseconds stay as they were and
		// are dropped by the division below.
		midnight.set(midnight.get(java.util.Calendar.YEAR), midnight.get(java.util.Calendar.MONTH), midnight.get(java.util.Calendar.DATE), 0, 0, 0);
		// early is 1200 s before the midnight two days back, so its 300 s record ends 900 s before
		// that midnight, e.g. M - 172800 - 1200 to M - 172800 - 900.
		final long now = System.currentTimeMillis() / 1000, early = midnight.getTimeInMillis() / 1000 - 2 * 86400 - 1200;
		server.add("record", "cam1", "begin", now - 1200, "end", now - 600); // added out of time order
		server.add("record", "cam1", "begin", early, "end", early + 300);
		final MainActivity host = openRecords(early);
		host.findViewById(R.id.rec_timeline_currentdate).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View grid = host.findViewById(R.id.fragment_timedates_grid);
				// Two days hold records, the recent one and the early one, so the grid has exactly
				// two items.
				return grid != null && ((GridView) grid).getAdapter() != null && ((GridView) grid).getAdapter().getCount() == 2;
			}
		});
		GridView grid = (GridView) host.findViewById(R.id.fragment_timedates_grid);
		int day = -1;
		for (int i = 0; i < 2; i++) {
			// Each day's local start is in milliseconds, hence early * 1000 and the 86400000 ms
			// day length.
			long start = ((CamDate) grid.getAdapter().getItem(i)).getDayStartTimeOfLocal();
			// The grid's order is not relied on: the cell whose day holds the early record's start
			// is picked.
			if (early * 1000 >= start && early * 1000 < start + 86400000L) day = i;
		}
		ScreenCheck.tap(grid.getChildAt(day));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The player stands at the early record's start, in milliseconds.
		assertEquals(early * 1000, cloud(host).vpCtrlPlayingTime());
		ScreenCheck.usable("records-two-days", host.getWindow().getDecorView(), host.findViewById(R.id.rec_timeline_currentdate),
				host.findViewById(R.id.rec_timeline_view));
	}

	/** Drawn as the start command draws: the video, the timeline and the panel's buttons show, then the wheel and its tip. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void clippingATimeWithoutRecordsShowsTheTipAndSendsNothing() throws Exception {
		// The only record lies three hours back and lasts ten minutes.
		final long t0 = System.currentTimeMillis() / 1000 - 3 * 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		MainActivity host = openRecords(t0);
		int[] ids = {R.id.videoView, R.id.fragment_panel_container, R.id.rec_timeline_currentdate, R.id.rec_timeline_view,
				R.id.rec_speed_btn, R.id.rec_video_play_btn,
				R.id.rec_snapshot_btn, R.id.rec_clip_download_progressBar, R.id.rec_sound_btn, R.id.rec_setting_btn};
		View[] controls = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			controls[i] = host.findViewById(ids[i]);
		}
		// The video, the panel and each of its buttons must be on screen and reachable.
		ScreenCheck.usable("records", host.getWindow().getDecorView(), controls);
		host.findViewById(R.id.rec_clip_download_progressBar).performClick();
		android.app.Dialog wheel = ShadowDialog.getLatestDialog();
		((com.kankan.wheel.widget.widget.WheelView) wheel.findViewById(R.id.dialog_clipdown_wheel_hour)).setCurrentItem(23);
		((com.kankan.wheel.widget.widget.WheelView) wheel.findViewById(R.id.dialog_clipdown_wheel_minute)).setCurrentItem(59);
		// With the wheel at 23:59, OK finds no record to cut and shows its tip instead of sending
		// a request.
		wheel.findViewById(R.id.dialog_clipdown_wheel_okbtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, wheel.findViewById(R.id.dialog_clipdown_wheel_tip).getVisibility());
		ScreenCheck.usable("records-clip-wheel", wheel.getWindow().getDecorView(), wheel.findViewById(R.id.dialog_clipdown_wheel_tip),
				wheel.findViewById(R.id.dialog_clipdown_wheel_date), wheel.findViewById(R.id.dialog_clipdown_wheel_okbtn),
				wheel.findViewById(R.id.dialog_clipdown_wheel_close), wheel.findViewById(R.id.dialog_clipdown_wheel_radiomid));
		// The wheel stays open for another choice.
		assertTrue(wheel.isShowing());
		// No clip request was stored.
		assertTrue(server.list("clip", "owner").isEmpty());
	}

	/** The local tab of the records page on top: waits until its page plays the card record from start over the LAN. */
	private static void playLocal(MainActivity host, final CamDevice device, final long start) throws Exception {
		// The right-hand action bar button switches the records page to its local tab.
		host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_gright).performClick();
		final Fragment main = host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Fragment f : main.getChildFragmentManager().getFragments()) {
					// All must hold at once: the local page visible, the LAN camera asked to play
					// from start, and its video playing.
					if (f instanceof LocalRecordFragment && f.isVisible() && device.playStart == start
							&& ((tv.danmaku.ijk.media.widget.VideoView) f.getView().findViewById(R.id.videoView)).isPlaying()) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Drawn as the start command draws: the card's records over two days, their timeline with its midnight. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theLocalTabListsTheCardsRecordsAndPlaysThemOverTheLan() throws Exception {
		final long t0 = System.currentTimeMillis() / 1000 - 3 * 3600;
		server.add("record", "cam1", "begin", t0, "end", t0 + 600);
		// Marked as card records; with the one below they fall on two days a day apart.
		server.add("record", "cam1", "begin", t0 - 86400, "end", t0 - 86400 + 600, "type", "card");
		server.add("record", "cam1", "begin", t0 + 1200, "end", t0 + 1800, "type", "card");
		// sdcard and sdcard_status set to 1 give the camera a card that can be read.
		server.cameras.get("cam1").settings("card").addProperty("sdcard", 1);
		server.cameras.get("cam1").settings("card").addProperty("sdcard_status", 1);
		// the camera on the LAN (its address from the server's camera info), with the same record on its card
		server.cameras.get("cam1").settings("info").addProperty("ip", "127.0.0.5");
		// start returns the camera already listening before openRecords; stop in finally frees it
		// even when a check fails.
		final CamDevice device = new CamDevice("127.0.0.5", "cam1", "owner").start();
		try {
			// The card holds the same span as the later card record on the server, which playLocal
			// waits to see played.
			device.addRecord((int) t0 + 1200, (int) t0 + 1800, 0);
			final MainActivity host = openRecords(t0);
			playLocal(host, device, t0 + 1200);
			// cam1card is the key the card's days are kept under; two days for the two card
			// records.
			assertEquals(2, BusinessManager.getMineRecordStrategy().getDayTimeList("cam1card").size());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the timeline drawn with the card's records
			View local = null;
			for (Fragment f : host.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getChildFragmentManager().getFragments()) {
				// Keeps the view of the last local records page found among the children.
				local = f instanceof LocalRecordFragment ? f.getView() : local;
			}
			ScreenCheck.usable("records-local-two-days", host.getWindow().getDecorView(), local.findViewById(R.id.rec_timeline_currentdate),
					local.findViewById(R.id.rec_timeline_view));
			// leaving the records goes back to the camera list
			com.fenvavel.ui.fragment.BaseFragment.popBackStack(host);
			SettingsTestSupport.top(host);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The camera list row is shown again once the records are left.
			assertTrue(host.findViewById(R.id.item_minecommon_rec).isShown());
		} finally {
			device.stop();
		}
	}

	/** A two-hour record on a half hour, where the timeline (and so the clip wheel) starts, cut and downloaded. */
	private MainActivity cutClipDownloaded() throws Exception {
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800;
		// 4096 zero bytes served as the record file; the wait below matches this size to know the
		// whole file arrived.
		server.files.put("rec.mp4", new byte[4096]);
		// The record's url points at the served file, so cutting it downloads that file.
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200, "url", server.url() + "/files/rec.mp4");
		MainActivity host = openRecords(t0);
		host.findViewById(R.id.rec_clip_download_progressBar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_wheel_okbtn).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getVideoDirs lists the album's video files; one file of the full size means the
				// download finished.
				java.io.File[] videos = com.fenvavel.client.config.FilePaths.getVideoDirs();
				return videos.length == 1 && videos[0].length() == 4096;
			}
		});
		return host;
	}

	@Test
	public void aCutClipIsDownloadedIntoTheAlbumsVideos() throws Exception {
		cutClipDownloaded();
		// The clip is saved as an .mp4 file.
		assertTrue(com.fenvavel.client.config.FilePaths.getVideoDirs()[0].getName().endsWith(".mp4"));
	}

	@Test
	public void theSameClipCutAgainAfterAGapInItsCopiesGetsANewName() throws Exception {
		MainActivity host = cutClipDownloaded();
		// the user cut it three times and deleted the second copy: the clip and its "_(2)" copy are left
		String first = com.fenvavel.client.config.FilePaths.getVideoDirs()[0].getPath();
		// copyFile reports whether it copied; the clip and its _(2) copy then sit side by side, so
		// the next cut must find a free name.
		assertTrue(com.fenvavel.client.util.FileUtils.copyFile(first, first.replace(".mp4", "_(2).mp4")));
		host.findViewById(R.id.rec_clip_download_progressBar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_wheel_okbtn).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three files: the clip, its copy, and the new cut under a name of its own.
				return com.fenvavel.client.config.FilePaths.getVideoDirs().length == 3;
			}
		});
	}

	@Test
	public void draggingTheTimelinePlaysFromWhereItStops() throws Exception {
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		final MainActivity host = openRecords(t0);
		final com.fenvavel.ui.view.timeline.HorizontalScrollTimeline line =
				(com.fenvavel.ui.view.timeline.HorizontalScrollTimeline) host.findViewById(R.id.rec_timeline_view);
		long at = android.os.SystemClock.uptimeMillis();
		// Dragged along the middle of the timeline's height.
		int y = line.getHeight() / 2;
		// From x 300, moving left 25 px every 500 ms, ten steps reach x 50, where the UP lifts the
		// finger.
		line.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 10; i++) {
			line.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + i * 500, android.view.MotionEvent.ACTION_MOVE, 300 - i * 25, y, 0));
		}
		line.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 6000, android.view.MotionEvent.ACTION_UP, 50, y, 0));
		// Read at once after the UP; the wait below then wants the player at exactly this time.
		final long dropped = line.getScrollToTime();
		// 600000 ms is ten minutes past the record's start.
		assertTrue(dropped > t0 * 1000 + 600000);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return cloud(host).vpCtrlPlayingTime() == dropped;
			}
		});
		// Still the same once playback began, so the timeline did not jump away from where it was
		// dropped.
		assertEquals(dropped, line.getScrollToTime());
	}

	/** Drawn as the start command draws: the failure says the server could not be reached, and its retry works. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aFailedClipIsCutAgainWhenRetried() throws Exception {
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800;
		server.files.put("rec.mp4", new byte[2048]);
		// The record points at a URL that cannot be reached, so its download fails; the record
		// object is kept to change its url before the retry.
		JsonObject record = server.add("record", "cam1", "begin", t0, "end", t0 + 7200, "url", "http://127.0.0.1:1/rec.mp4");
		MainActivity host = openRecords(t0);
		host.findViewById(R.id.rec_clip_download_progressBar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_wheel_okbtn).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_fail_tv).isShown();
			}
		});
		android.app.Dialog failed = ShadowDialog.getLatestDialog();
		ScreenCheck.shown("records-clip-failure", failed.getWindow().getDecorView(), failed.findViewById(R.id.dialog_clipdown_status_tv),
				failed.findViewById(R.id.dialog_clipdown_cancel_bl), failed.findViewById(R.id.dialog_clipdown_sure_br));
		assertEquals("Could not reach the server.",
				((android.widget.TextView) failed.findViewById(R.id.dialog_clipdown_status_tv)).getText().toString());
		// The retry gets this new url only if it asks the server for a clip again, which the count
		// of two clip requests below checks.
		record.addProperty("url", server.url() + "/files/rec.mp4");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clipdown_sure_br).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				java.io.File[] videos = com.fenvavel.client.config.FilePaths.getVideoDirs();
				return videos.length == 1 && videos[0].length() == 2048;
			}
		});
		// One clip request for the failed cut and one for the retry.
		assertEquals(2, server.list("clip", "owner").size());
	}

	@Test
	public void aFacesEventOpensTheRecordAtTheEventTime() throws Exception {
		// The event is 1000 s into the record.
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800, event = t0 + 1000;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		String img = server.url() + "/files/none.jpg";
		// One face with event push on, so the face list below has a single row.
		server.add("face", "owner", "face_id", "f1", "name", "tom", "image_url", img, "event_push", 1, "time", 1);
		// The event ties the face to cam1 at the event time, with event_type 0.
		server.add("event", "owner", "event_id", "e1", "deviceid", "cam1", "face_id", "f1", "time", event, "event_type", 0, "image_url", img);
		// a phone in the camera's zone (the face pages shift the event time by the zones' difference)
		java.util.TimeZone phone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			openFaceEventRecord(event);
		} finally {
			java.util.TimeZone.setDefault(phone);
		}
	}

	/** The face notices' list of faces, a face's events, the event's video button. */
	private void openFaceEventRecord(final long event) throws Exception {
		// A host for opening the face pages on their own, outside the records.
		final BaseFragmentTest.Host host = RecordsTestSupport.host();
		RecordsTestSupport.open(host, new com.fenvavel.ui.fragment.camseting.ai.FaceEventFragment());
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.support.v7.widget.RecyclerView faces = (android.support.v7.widget.RecyclerView) host.findViewById(R.id.face_list);
				return faces != null && faces.getChildCount() == 1;
			}
		});
		// The one face's row opens that face's events.
		SettingsTestSupport.click(host, ((android.view.ViewGroup) host.findViewById(R.id.face_list)).getChildAt(0));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.findViewById(R.id.face_video_img) != null;
			}
		});
		SettingsTestSupport.click(host, host.findViewById(R.id.face_video_img));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// The record opens at the event's second, in milliseconds, once the record page is
				// on top.
				return SettingsTestSupport.top(host) instanceof MainRecordFragment && cloud(host).vpCtrlPlayingTime() == event * 1000;
			}
		});
	}

	@Test
	public void aThumbnailOfTheDayPlaysFromItsTime() throws Exception {
		final long t0 = (System.currentTimeMillis() / 1000 - 7200) / 1800 * 1800;
		server.add("record", "cam1", "begin", t0, "end", t0 + 7200);
		// One alarm 1500 s into the record gives the day a single thumbnail.
		server.add("alarm", "cam1", "time", t0 + 1500, "type", 1);
		final MainActivity host = openRecords(t0);
		final android.widget.AdapterView<?> thumbs = (android.widget.AdapterView<?>) host.findViewById(R.id.rec_thumbnailline_view);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumbs.getAdapter() != null && thumbs.getAdapter().getCount() == 1;
			}
		});
		// performItemClick with no view, position 0 and id 0 acts as a tap on the first thumbnail.
		thumbs.performItemClick(null, 0, 0);
		// Checked with no wait: the player is at the alarm's time, (t0 + 1500) * 1000 ms, as soon
		// as the click is handled.
		assertEquals((t0 + 1500) * 1000, cloud(host).vpCtrlPlayingTime());
	}
}
