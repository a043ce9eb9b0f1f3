/*
 * Drives the camera settings hub for the signed-in owner's "cam1" with Robolectric. Each test
 * opens a row from the main screen, acts as a finger or caller would, then checks that the change
 * reached the test's CloudServer (its cameras map) or is read back through BusinessManager's
 * strategies. setUp starts the server with the camera, and tearDown closes the main screen before
 * stopping it, so every test begins fresh. Each test sets host from openRow. Asynchronous answers
 * are awaited with SettingsTestSupport.waitFor, which idles the main looper until a condition
 * holds or ten seconds pass.
 */
package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamCron;
import com.fenvavel.client.model.TimeZoneInfo;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.cron.CronSettingFragment;
import com.fenvavel.ui.fragment.camseting.cron.WeekCycleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
	/**
	 * Started in setUp. Tests put settings on its camera before opening a row and read its stored
	 * values after saving.
	 */
	private CloudServer server;
	/**
	 * Set by each test from openRow and null until then, so top, click and barFinish only work
	 * after that call.
	 */
	private MainActivity host;

	@Before
	public void setUp() throws Exception {
		// Returns only after a camera list sync has succeeded and cam1 reads "Front door", so
		// every row opens with the camera present.
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		// The main screen leaves first so its listeners cannot take the next test's answers; only
		// then does the server stop.
		SettingsTestSupport.stop(server);
	}

	private Fragment top() {
		// Pending fragment transactions are executed first, so the fragment returned is the one a
		// click has just committed.
		return SettingsTestSupport.top(host);
	}

	private void click(View v) throws Exception {
		// Clicks and then idles the main looper once, which brings up the opened screen but does
		// not wait for server answers.
		SettingsTestSupport.click(host, v);
	}

	private View barFinish() {
		// The Done button in the action bar's custom view, used both to save and to leave a page.
		return SettingsTestSupport.barFinish(host);
	}

	/** Drawn as the start command draws: the page opened again reads its title and the time set, in English's order. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void powerScheduleChosenFromTheHubIsReadBack() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_power_cron);
		// Sets 08:30 to 20:00, taps Done twice, and returns once the schedule page is gone.
		SettingsTestSupport.setScheduleTime(host);
		// Asks for the camera's schedule again, so the cached CamCron comes from the server's
		// answer.
		BusinessManager.getCamSettingStrategy().syncCamPowerCron("cam1");
		// The end hour is checked only after the start reads 08:30, so both come from the same
		// synced schedule.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingsTestSupport.startsAtTheTimeSet(BusinessManager.getCamSettingStrategy().getCamCron("cam1"));
			}
		});
		Calendar c = Calendar.getInstance();
		c.setTime(BusinessManager.getCamSettingStrategy().getCamCron("cam1").getEnd());
		// Matches end.setCurrentHour(20) in setScheduleTime; the minutes are checked through the
		// page's text below.
		assertEquals(20, c.get(Calendar.HOUR_OF_DAY));
		ScreenCheck.tap(host.findViewById(R.id.setting_power_cron));
		// The time row joins both times: 08:30 and 20:00 give "from 08:30 - 20:00".
		assertSchedulePage("power-schedule", "Schedule", "from 08:30 - 20:00");
	}

	/** The schedule page on top once loaded, drawn: its title and its time row's words. */
	private void assertSchedulePage(String png, String title, String time) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A page counts as loaded when its camCron field, read by reflection, is no longer
				// null; the title and time row are checked after this.
				return top() instanceof CronSettingFragment && ReflectionHelpers.getField(top(), "camCron") != null;
			}
		});
		// Drawn before the texts are read, so the picture shows the state that is asserted.
		ScreenCheck.draw(png, host.getWindow().getDecorView());
		assertEquals(title, ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(time, ((TextView) top().getView().findViewById(R.id.time_txt)).getText().toString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
	public void timeZonePickedFromTheHubIsReadBack() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_timezone);
		assertTrue(top() instanceof OptionTimezoneFragment);
		ListView list = (ListView) top().getView().findViewById(R.id.timezone_listview);
		com.fenvavel.ui.activity.ScreenCheck.shown("timezone", host.getWindow().getDecorView(), // the bar's Back and Done, rows with a zone each
				host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back), barFinish(), list.getChildAt(0));
		// Walks the adapter's items rather than the visible children, because the zone may be
		// outside the shown rows; a missing zone runs past the end and throws.
		int pos = 0;
		while (!"Europe/London".equals(((TimeZoneInfo) list.getAdapter().getItem(pos)).getTimeId())) {
			pos++;
		}
		// With a null view, the item is chosen by position alone.
		list.performItemClick(null, pos, pos);
		click(barFinish());
		// Save first asks in a dialog, and its right button confirms.
		SettingsTestSupport.waitForDialogView(R.id.buttonRight).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(top() instanceof OptionTimezoneFragment);
			}
		});
		// Syncs the camera list again, so the zone checked is the one the server returns.
		BusinessManager.getMineCamStrategy().syncNewCamList();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Europe/London".equals(BusinessManager.getMineCamStrategy().getCamTimezone("cam1"));
			}
		});
	}

	@Test
	public void nightModeOffFromThePictureRowIsSaved() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_picture);
		ViewGroup rows = (ViewGroup) top().getView().findViewById(R.id.baseitemlayout);
		// The first child of the second row opens the night mode page.
		click(((ViewGroup) rows.getChildAt(1)).getChildAt(0));
		assertTrue(top() instanceof CamNightFragment);
		((RadioButton) top().getView().findViewById(R.id.night_mode_off)).performClick();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server keeps settings as strings; "2" is what the Off choice stores for
				// night.
				return "2".equals(server.cameras.get("cam1").get("night"));
			}
		});
	}

	@Test
	public void invertSwitchedOnFromThePictureRowIsSaved() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_picture);
		// The rows are changed only after the camera status is cached, so they start from the
		// camera's loaded state.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getCamSettingStrategy().getCamStatus("cam1") != null;
			}
		});
		ViewGroup rows = (ViewGroup) top().getView().findViewById(R.id.baseitemlayout);
		// The first row's first child holds the invert switch as its last child.
		ViewGroup invert = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
		((CompoundButton) invert.getChildAt(invert.getChildCount() - 1)).setChecked(true);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(server.cameras.get("cam1").get("invert"));
			}
		});
	}

	/** Drawn as the start command draws: the schedule's switch and its time and repeat rows show their words ("Every day" is the string every_day: shown, not usable). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void repeatDaysOfThePowerScheduleAreReadBack() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_power_cron);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the schedule, because the repeat row's visibility depends on it.
				return ReflectionHelpers.getField(top(), "camCron") != null;
			}
		});
		// The repeat row is hidden while the schedule is off; tapping the switch shows it so it
		// can be drawn and tapped.
		if (top().getView().findViewById(R.id.set_repeat).getVisibility() != View.VISIBLE) {
			ScreenCheck.tap(top().getView().findViewById(R.id.power_cron_btn));
		}
		ScreenCheck.shown("settings-power-schedule", host.getWindow().getDecorView(), top().getView().findViewById(R.id.power_cron_btn),
				top().getView().findViewById(R.id.set_time_quantum), top().getView().findViewById(R.id.set_repeat));
		ScreenCheck.tap(top().getView().findViewById(R.id.set_repeat));
		assertTrue(top() instanceof WeekCycleFragment);
		// Ordered Monday to Sunday, so index 0 is Monday and index 6 is Sunday.
		int[] days = {R.id.week_monday, R.id.week_tuesday, R.id.week_wednesday, R.id.week_thursday, R.id.week_friday,
				R.id.week_saturday, R.id.week_sunday};
		for (int i = 0; i < days.length; i++) {
			((CheckBox) top().getView().findViewById(days[i])).setChecked(i == 0 || i == 6);
		}
		// The first Done returns from the week page to the schedule page; the second saves the
		// schedule.
		click(barFinish());
		assertTrue(top() instanceof CronSettingFragment);
		click(barFinish());
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(top() instanceof CronSettingFragment);
			}
		});
		// Syncs again, so the repeat days read back come from the server.
		BusinessManager.getCamSettingStrategy().syncCamPowerCron("cam1");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				CamCron cron = BusinessManager.getCamSettingStrategy().getCamCron("cam1");
				return cron != null && cron.getRepeat().isMonday() && cron.getRepeat().isSunday()
						&& !cron.getRepeat().isFriday();
			}
		});
	}

	/** Drawn as the start command draws: the schedule's switch opens as the camera keeps it (on, with its Time and Repeat rows), Off saved reaches the camera, and opened again Off it hides those rows. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void powerScheduleSwitchOpensAsKeptAndOffIsSaved() throws Exception {
		// The camera keeps the schedule on before the page opens, so the switch opens as On.
		server.cameras.get("cam1").settings("power").addProperty("power_cron", 1);
		host = SettingsTestSupport.openRow(R.id.setting_power_cron);
		CompoundButton power = (CompoundButton) top().getView().findViewById(R.id.power_cron_btn);
		SettingsTestSupport.waitFor(() -> power.isShown()); // once the camera's schedule has come
		ScreenCheck.shown("power-schedule-kept-on", host.getWindow().getDecorView(), power);
		assertFalse(power.isChecked()); // SwitchButtonNew: not checked is On
		assertTrue(top().getView().findViewById(R.id.set_time_quantum).isShown() && top().getView().findViewById(R.id.set_repeat).isShown());
		ScreenCheck.tap(power);
		// Tapping turns the schedule Off, which checks the switch and removes the repeat row.
		AppTestSupport.waitFor(() -> power.isChecked() && top().getView().findViewById(R.id.set_repeat).getVisibility() == View.GONE);
		ScreenCheck.tap(barFinish());
		// Waits for both the server's "0" and the page leaving, since Done saves and then pops the
		// page.
		SettingsTestSupport.waitFor(() -> "0".equals(server.cameras.get("cam1").get("power_cron")) && !(top() instanceof CronSettingFragment));
		ScreenCheck.tap(host.findViewById(R.id.setting_power_cron)); // opened again, Off as kept: no Time or Repeat row
		SettingsTestSupport.waitFor(() -> top() instanceof CronSettingFragment && top().getView().findViewById(R.id.power_cron_btn).isShown());
		ScreenCheck.shown("power-schedule-kept-off", host.getWindow().getDecorView(), top().getView().findViewById(R.id.power_cron_btn));
		assertFalse(top().getView().findViewById(R.id.set_time_quantum).isShown() || top().getView().findViewById(R.id.set_repeat).isShown());
	}

	/** The schedule's switch dragged as a finger drags it (On is the thumb at the left): kept On, dragged Off is saved; opened again, dragged On is saved. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the switch's size is its pictures'
	public void powerScheduleSwitchDraggedIsSaved() throws Exception {
		server.cameras.get("cam1").settings("power").addProperty("power_cron", 1);
		host = SettingsTestSupport.openRow(R.id.setting_power_cron);
		// The drag runs from a quarter of the width to three quarters, moving the thumb from the
		// left (On) to the right (Off).
		dragSchedule(.25f, .75f);
		// Off hides the repeat row, just as a tap on the switch does.
		AppTestSupport.waitFor(() -> top().getView().findViewById(R.id.set_repeat).getVisibility() == View.GONE);
		ScreenCheck.tap(barFinish());
		SettingsTestSupport.waitFor(() -> "0".equals(server.cameras.get("cam1").get("power_cron")) && !(top() instanceof CronSettingFragment));
		ScreenCheck.tap(host.findViewById(R.id.setting_power_cron));
		// The reverse drag turns the schedule On, so the repeat row shows again and Done saves
		// "1".
		dragSchedule(.75f, .25f);
		AppTestSupport.waitFor(() -> top().getView().findViewById(R.id.set_repeat).isShown());
		ScreenCheck.tap(barFinish());
		SettingsTestSupport.waitFor(() -> "1".equals(server.cameras.get("cam1").get("power_cron")) && !(top() instanceof CronSettingFragment));
	}

	/** A finger pressed on the schedule's switch at this share of its width, drawn across it to that share, and lifted. */
	private void dragSchedule(float from, float to) throws Exception {
		// Waits until the switch is shown after the schedule has loaded, so its position and size
		// are laid out.
		SettingsTestSupport.waitFor(() -> top() instanceof CronSettingFragment && top().getView().findViewById(R.id.power_cron_btn).isShown());
		View power = top().getView().findViewById(R.id.power_cron_btn);
		int[] at = new int[2];
		// Window coordinates are used because every touch is sent to the root view.
		power.getLocationInWindow(at);
		// The vertical middle of the switch. For example, a top of 400 and a height of 60 give y =
		// 430.
		float y = at[1] + power.getHeight() / 2f;
		// x is the left edge plus a share of the width. For example, a left of 100, a width of 80
		// and from = .25 give 120.
		AppTestSupport.touch(power.getRootView(), MotionEvent.ACTION_DOWN, at[0] + power.getWidth() * from, y);
		AppTestSupport.touch(power.getRootView(), MotionEvent.ACTION_MOVE, at[0] + power.getWidth() * to, y);
		AppTestSupport.touch(power.getRootView(), MotionEvent.ACTION_UP, at[0] + power.getWidth() * to, y);
	}

	/** Drawn as the start command draws: both frame rates show their words. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void frameRateChosenIsReadBack() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_frame_rate);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The rate buttons are used only after the page's commitDialog has closed.
				return !((FrameRateFragment) top()).commitDialog.isShowing();
			}
		});
		ScreenCheck.usable("settings-frame-rate", host.getWindow().getDecorView(), top().getView().findViewById(R.id.frame_rate_15),
				top().getView().findViewById(R.id.frame_rate_25));
		ScreenCheck.tap(top().getView().findViewById(R.id.frame_rate_25));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The page returns to the hub once the chosen rate is saved.
				return top() instanceof SettingFragment;
			}
		});
		// Tapping 25 stores "250" on the server and 250 in the cached live rate, and both are
		// checked.
		assertEquals("250", server.cameras.get("cam1").get("framerate"));
		assertEquals(250, BusinessManager.getCamSettingStrategy().getLiveRate("cam1").getLiveFrameRate());
	}

	@Test
	public void talkVolumeFromThePictureRowIsReadBack() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_picture);
		ViewGroup rows = (ViewGroup) top().getView().findViewById(R.id.baseitemlayout);
		// The first child of the third row opens the audio level page.
		click(((ViewGroup) rows.getChildAt(2)).getChildAt(0));
		assertTrue(top() instanceof CamAudioLevelFragment);
		SeekBar talk = (SeekBar) top().getView().findViewById(R.id.audio_sprogress);
		// setProgress alone does not send; the onStopTrackingTouch call on the next line does.
		talk.setProgress(7);
		((SeekBar.OnSeekBarChangeListener) top()).onStopTrackingTouch(talk); // the finger leaves the bar
		// Advances the main looper's clock by 600 ms so that work posted with a delay runs before
		// the server is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "7".equals(server.cameras.get("cam1").get("volume_talk"));
			}
		});
	}

	@Test
	public void restartReachesTheCamera() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_cam_restart);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the server has counted one restart and the latest dialog has closed.
				return "1".equals(server.cameras.get("cam1").get("restarts")) && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/**
	 * Cloud record info, drawn: its buy button opens the purchase page, its schedule row the cloud schedule; about the
	 * service: a plan's tab shows that plan (its buy button shows only in Chinese).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cloudRecordInfoOpensThePurchasePageScheduleAndPlans() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_cloud_rec);
		assertTrue(top() instanceof CloudRecInfoFragment);
		final View info = top().getView();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The schedule row becomes enabled once the cloud record info has loaded, so the
				// taps below reach a filled page.
				return info.findViewById(R.id.view_set_time).isEnabled();
			}
		});
		ScreenCheck.usable("cloud-info", host.getWindow().getDecorView(), info.findViewById(R.id.detail_btn),
				info.findViewById(R.id.view_set_time), info.findViewById(R.id.want_know_more_btn));
		ScreenCheck.tap(info.findViewById(R.id.detail_btn));
		// The buy button starts an activity; a WebActivity built from that intent shows which URL
		// the page loads.
		Intent page = shadowOf(host).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		Uri url = Uri.parse(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The purchase page is identified by its path and the camera's deviceid query.
		assertEquals("/web/cvrbuy", url.getPath());
		assertEquals("cam1", url.getQueryParameter("deviceid"));
		ScreenCheck.tap(info.findViewById(R.id.view_set_time));
		assertTrue(top() instanceof CronSettingFragment);
		// Pops the schedule page; the top() call then executes the pop, so the info page is back
		// before its next tap.
		BaseFragment.popBackStack(host);
		top();
		ScreenCheck.tap(info.findViewById(R.id.want_know_more_btn));
		assertTrue(top() instanceof CloudRecServiceFragment);
		View service = top().getView();
		// Selects the event plan's tab before drawing, so the detail title is the event plan's.
		ScreenCheck.tap(service.findViewById(R.id.record_cloud_event_btn));
		ScreenCheck.usable("cloud-service", host.getWindow().getDecorView(), service.findViewById(R.id.record_cloud_free_btn),
				service.findViewById(R.id.record_cloud_event_btn), service.findViewById(R.id.record_cloud_duration_btn));
		assertEquals(host.getString(R.string.record_event_detail),
				((TextView) service.findViewById(R.id.cloud_service_detail_title)).getText().toString());
	}

	/** Drawn as the start command draws: the cloud recording's schedule, every day by default, in English's order. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cloudRecordScheduleReadsItsTitleAndTime() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_cloud_rec);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The cloud record row is tapped only after the camera's cvr info is cached, so
				// the schedule page has a schedule to show.
				return BusinessManager.getCamSettingStrategy().getCamCvr("cam1") != null;
			}
		});
		ScreenCheck.tap(top().getView().findViewById(R.id.view_set_time));
		// With nothing set, the recording schedule covers the whole day: "from 00:00 - 24:00".
		assertSchedulePage("cloud-record-schedule", "Recording schedule", "from 00:00 - 24:00");
	}

	@Test
	public void cloudRecordSwitchedOnIsReadBack() throws Exception {
		host = SettingsTestSupport.openRow(R.id.setting_cloud_rec);
		final CheckBox on = (CheckBox) top().getView().findViewById(R.id.cloud_rec_auto_switch_btn);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the cvr info and the switch being enabled, because a click on a
				// disabled switch does nothing.
				return BusinessManager.getCamSettingStrategy().getCamCvr("cam1") != null && on.isEnabled();
			}
		});
		on.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the switch's slide
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server records the switch as cvr "1".
				return "1".equals(server.cameras.get("cam1").get("cvr"));
			}
		});
	}
}
