package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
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
		server.add("alarm", "d1", "time", now - 86400, "type", 1, "size", 1000); // the day before
		server.add("alarm", "d1", "time", now - 60, "type", 1, "size", 1000);
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1);
		View page = openAlarmPictures(notices);
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() >= 1);
		TextView day = (TextView) page.findViewById(R.id.fragment_alarmmessage_groupdate);
		ScreenCheck.shown("alarm-pictures-english", main.getWindow().getDecorView(), day);
		SimpleDateFormat english = new SimpleDateFormat("MMM d", Locale.US);
		english.setTimeZone(TimeZone.getTimeZone(d1.meta.get("timezone").getAsString())); // the camera's day
		assertEquals(english.format(new Date((now - 60) * 1000)), day.getText().toString()); // the newest day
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
}
