package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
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
}
