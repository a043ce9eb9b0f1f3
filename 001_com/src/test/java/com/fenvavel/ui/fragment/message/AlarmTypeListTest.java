package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The alarm pictures' type list, from the camera's row on the messages tab: its rows one under another, each chosen by a tap. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTypeListTest extends MessageTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws
	public void soundChosenInTheTypeListShowsTheSoundAlarmsOnly() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		server.add("alarm", "d1", "time", now - 1, "type", 3, "size", 1000); // motion
		server.add("alarm", "d1", "time", now - 2, "type", 6, "size", 1000); // sound
		server.add("alarm", "d1", "time", now - 3, "type", 6, "size", 1000);
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1);
		View page = openAlarmPictures(notices);
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		ScreenCheck.tap(page.findViewById(R.id.fragment_alarmmessage_grouptype_layout));
		View sound = AppTestSupport.find(page, "Sound");
		ScreenCheck.shown("alarm-types", main.getWindow().getDecorView(), AppTestSupport.find(page, "All alarms"),
				AppTestSupport.find(page, "Motion"), sound);
		ScreenCheck.tap(sound);
		assertEquals("Sound", ((TextView) page.findViewById(R.id.fragment_alarmmessage_grouptype)).getText().toString());
		waitFor(() -> list.getAdapter().getItemCount() == 2);
	}
}
