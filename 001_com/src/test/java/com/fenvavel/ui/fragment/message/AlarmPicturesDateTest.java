package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** One camera's alarm pictures on an English phone (as the start runs): the day reads in English. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicturesDateTest extends MessageTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayOfThePicturesReadsInEnglish() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		View page = openPicturesOnTwoDays(now);
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() >= 1);
		TextView day = (TextView) page.findViewById(R.id.fragment_alarmmessage_groupdate);
		ScreenCheck.shown("alarm-pictures-english", main.getWindow().getDecorView(), day);
		assertEquals(cameraDay(now - 60), day.getText().toString()); // the newest day
	}

	/** Pictures of camera d1 the day before and a minute ago; its alarm pictures page opened from its row. */
	private View openPicturesOnTwoDays(long now) throws Exception {
		server.add("alarm", "d1", "time", now - 86400, "type", 1, "size", 1000); // the day before
		server.add("alarm", "d1", "time", now - 60, "type", 1, "size", 1000);
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1);
		return openAlarmPictures(notices);
	}

	/** The day of this time at the camera (its zone), in English. */
	private String cameraDay(long time) {
		SimpleDateFormat english = new SimpleDateFormat("MMM d", Locale.US);
		english.setTimeZone(TimeZone.getTimeZone(d1.meta.get("timezone").getAsString()));
		return english.format(new Date(time * 1000));
	}

	/** The camera's alarm list does not answer, so its days never come; a pushed alarm's row opens the pictures: today reads in English. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayOfAPageOpenedBeforeTheDaysComeReadsInEnglish() throws Exception {
		server.route("/v2/pcs/device", "listalarm", c -> { throw CloudServer.error(500, 31000, "busy"); });
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		pushAlarm();
		waitFor(() -> notices.getChildCount() == 1); // the pushed alarm's row
		TextView day = (TextView) openAlarmPictures(notices).findViewById(R.id.fragment_alarmmessage_groupdate);
		ScreenCheck.shown("alarm-pictures-no-days-english", main.getWindow().getDecorView(), day);
		assertEquals(new SimpleDateFormat("MMM d", Locale.US).format(new Date()), day.getText().toString()); // today, the phone's
	}

	/** A phone in UTC, the camera in +08:00 (Asia/Shanghai): the date strip's day of Thursday 17 Dec 2026 reads Thu 17. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void stripDayReadsTheCamerasWeekday() throws Exception {
		TimeZone phone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			server.add("alarm", "d1", "time", 1797472800L, "type", 1, "size", 1000); // 2026-12-17 10:00 at the camera
			final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
			waitFor(() -> notices.getChildCount() == 1);
			View page = openAlarmPictures(notices);
			ScreenCheck.tap(page.findViewById(R.id.fragment_alarmmessage_groupdate_layout)); // opens the date strip
			final ViewGroup strip = (ViewGroup) page.findViewById(R.id.layout_items_container);
			waitFor(() -> strip.getChildCount() == 1);
			TextView name = (TextView) strip.getChildAt(0).findViewById(R.id.layout_expanditem_alarmmsgdate_title);
			ScreenCheck.shown("alarm-pictures-strip-utc-phone", main.getWindow().getDecorView(), name);
			assertEquals("Thu 17", name.getText() + " " + ((TextView) strip.getChildAt(0).findViewById(R.id.layout_expanditem_alarmmsgdate_date)).getText());
		} finally {
			TimeZone.setDefault(phone);
		}
	}

	/** Pictures on two days: a tap at the centre of the older day on the date strip picks that day. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tapOnAStripDayPicksThatDay() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		View page = openPicturesOnTwoDays(now);
		final ViewGroup strip = (ViewGroup) page.findViewById(R.id.layout_items_container);
		ScreenCheck.tap(page.findViewById(R.id.fragment_alarmmessage_groupdate_layout)); // opens the date strip
		waitFor(() -> strip.getChildCount() == 2 // the camera's two days, the strip opened all the way
				&& (((View) strip.getParent()).getAnimation() == null || ((View) strip.getParent()).getAnimation().hasEnded()));
		View older = strip.getChildAt(0);
		ScreenCheck.shown("alarm-pictures-strip-two-days", main.getWindow().getDecorView(), older);
		int[] at = new int[2];
		older.getLocationInWindow(at); // a finger's tap at the older day's centre
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			AppTestSupport.touch(older.getRootView(), action, at[0] + older.getWidth() / 2f, at[1] + older.getHeight() / 2f);
		}
		// The strip scrolls the day to its middle, posting each step at once until its time is up; the looper's clock
		// stands still while it runs, so a frame's time passes between the steps, as on a phone.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int frame = 0; frame < 1000 && looper.getNextScheduledTaskTime().toMillis() != 0
				&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); frame++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		assertEquals(cameraDay(now - 86400), ((TextView) page.findViewById(R.id.fragment_alarmmessage_groupdate)).getText().toString());
	}
}
