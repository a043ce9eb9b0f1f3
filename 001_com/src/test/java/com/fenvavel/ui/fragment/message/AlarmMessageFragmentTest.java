package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** One camera's alarm pictures of the day from its row on the messages tab: paged by 30, space full, one opened big, all deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh") // the space is asked in Chinese only
public class AlarmMessageFragmentTest extends MessageTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTodaysPicturesPagedAndDeletesTheSelected() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 31; i++) {
			server.add("alarm", "d1", "time", now - i, "type", 1, "size", 1000);
		}
		d1.settings.addProperty("alarm_space", 30000); // 31 pictures of 1000 fill it
		final RecyclerView notices = (RecyclerView) openMessagesTab().findViewById(R.id.recyclerView);
		waitFor(() -> notices.getAdapter().getItemCount() == 1 && notices.getChildCount() == 1);
		notices.getChildAt(0).findViewById(R.id.item_alarmmsg_notice_more).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		View page = main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getView();
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() >= 30);
		page.findViewById(R.id.fragment_alarmmessage_grouptype_layout).performClick();
		ScreenCheck.tap(AppTestSupport.find(page, "All alarms"));
		assertEquals("All alarms", ((TextView) page.findViewById(R.id.fragment_alarmmessage_grouptype)).getText().toString());
		waitFor(() -> list.getAdapter().getItemCount() >= 30);
		waitFor(() -> page.findViewById(R.id.alarm_pan_full).getVisibility() == View.VISIBLE);
		list.smoothScrollToPosition(29); // at the end the next page comes
		waitFor(() -> list.getAdapter().getItemCount() == 31);
		// The header counts the day's pictures of the type picked from its list: all of them.
		TextView count = (TextView) page.findViewById(R.id.img_num);
		ScreenCheck.draw("alarm-pictures", main.getWindow().getDecorView());
		assertEquals("31  pictures, 31 in all (cloud storage: 0 days)", count.getText().toString());

		// A tap on a picture opens it big, paged over the day's pictures.
		list.getChildAt(0).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		ViewPager pager = (ViewPager) main.findViewById(R.id.alarm_big_image_pager);
		assertEquals(31, pager.getAdapter().getCount());
		main.onBackPressed();
		main.getSupportFragmentManager().executePendingTransactions();

		main.findViewById(R.id.actionbar_del).performClick();
		page.findViewById(R.id.select_all).performClick();
		page.findViewById(R.id.select_delete).performClick();
		// The dialog's words read on its card: title and Yes contrast with its background (4.5:1, as a page's text).
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br);
		ScreenCheck.readsOnItsCard("alarm-pictures-delete", ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_title), yes);
		ScreenCheck.tap(yes);
		waitFor(() -> server.list("alarm", "d1").isEmpty() && list.getAdapter().getItemCount() == 0);
		assertEquals(0, list.getAdapter().getItemCount());
	}
}
