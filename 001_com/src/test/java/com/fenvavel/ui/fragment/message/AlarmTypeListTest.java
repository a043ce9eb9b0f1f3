/*
 * Drives camera d1's alarm pictures page against alarms seeded on the server, reaching it through
 * the messages tab with openMessagesTab and openAlarmPictures. The first test filters the pictures
 * by type through the page's type list. The second checks the state the page opens in, then
 * selects a picture in edit mode. Between steps, waitFor runs the main looper until the server's
 * answers have reached the views.
 */
package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		// Alarm times are seconds since the epoch, one, two and three seconds before now, so all
		// three alarms are of the current day.
		long now = System.currentTimeMillis() / 1000;
		server.add("alarm", "d1", "time", now - 1, "type", 3, "size", 1000); // motion
		server.add("alarm", "d1", "time", now - 2, "type", 6, "size", 1000); // sound
		server.add("alarm", "d1", "time", now - 3, "type", 6, "size", 1000);
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		// Only d1 is signed to u1, so its notices list has one row, and that row must be laid out
		// before openAlarmPictures reads child 0.
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1);
		View page = openAlarmPictures(notices);
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		// All three alarms are counted before filtering, so the later drop to two comes from the
		// chosen type alone.
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		ScreenCheck.tap(page.findViewById(R.id.fragment_alarmmessage_grouptype_layout));
		// The type rows exist only after the tap above opens the list, so they are looked up by
		// their words here.
		View sound = AppTestSupport.find(page, "Sound");
		ScreenCheck.shown("alarm-types", main.getWindow().getDecorView(), AppTestSupport.find(page, "All alarms"),
				AppTestSupport.find(page, "Motion"), sound);
		ScreenCheck.tap(sound);
		assertEquals("Sound", ((TextView) page.findViewById(R.id.fragment_alarmmessage_grouptype)).getText().toString());
		// The filtered list arrives by a reload, so the count is awaited rather than asserted
		// straight after the tap.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
	}

	/** The page opens with its type list closed and its type word shown; in edit mode a tap at the first picture picks it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pageOpensWithTheTypeListClosedSoATapPicksTheFirstPicture() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		server.add("alarm", "d1", "time", now - 1, "type", 3, "size", 1000);
		server.add("alarm", "d1", "time", now - 2, "type", 3, "size", 1000);
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1);
		View page = openAlarmPictures(notices);
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		// Waiting for a laid-out view at position 0 makes sure the tap below lands on a real
		// picture.
		waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getLayoutManager().findViewByPosition(0) != null);
		TextView type = (TextView) page.findViewById(R.id.fragment_alarmmessage_grouptype);
		ScreenCheck.shown("alarm-pictures-opened", main.getWindow().getDecorView(), type);
		assertEquals("All alarms", type.getText().toString());
		// Motion is one of the type list's rows, so finding no view with that word shows the list
		// is closed.
		assertNull(AppTestSupport.find(page, "Motion")); // the type list closed
		// In edit mode a tap selects a picture, where otherwise it would open the picture big.
		ScreenCheck.tap(main.findViewById(R.id.actionbar_del));
		ScreenCheck.tap(list.getLayoutManager().findViewByPosition(0));
		// One tap selects one picture, so the delete button's count reads 1.
		assertEquals("Delete (1)", ((TextView) page.findViewById(R.id.select_delete)).getText().toString());
	}
}
