package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's messages tab: alarm notices per camera; a push while it shows marks the camera unread; a picture opened marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MainMessageFragmentTest extends MessageTestBase {

	/** Drawn as the start command draws: the chosen tab's word reads on its box. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void alarmTabListsEachCameraAndOpeningAPictureMarksItRead() throws Exception {
		server.add("alarm", "d1", "time", System.currentTimeMillis() / 1000 - 60, "type", 1, "size", 1000);
		View page = openMessagesTab();
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
		TextView chosen = (TextView) main.findViewById(R.id.main_message_alarm_tab);
		ScreenCheck.shown("messages", main.getWindow().getDecorView(), chosen, main.findViewById(R.id.main_message_face_tab));
		int box = ((GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor();
		assertTrue("the chosen tab's word reads on its box", ColorUtils.calculateContrast(chosen.getCurrentTextColor(), box) >= 3);
		assertEquals("d1", BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().get(0).getDeviceId());

		pushAlarm();
		waitFor(() -> BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().get(0).isUnread());
		assertTrue(BusinessManager.getPreferenceBusiness().isAlarmNotice());

		waitFor(() -> ((ViewGroup) list.getChildAt(0).findViewById(R.id.item_alarmmsg_notice_imgs)).getChildCount() > 0);
		((ViewGroup) list.getChildAt(0).findViewById(R.id.item_alarmmsg_notice_imgs)).getChildAt(0).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> main.findViewById(R.id.alarm_big_image_pager) != null);
		AlarmNotice notice = BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().get(0);
		assertFalse(notice.isUnread());
	}

	/** An alarm pushed while the tab's list is unanswered, handled after the list's answer lands: the camera is marked unread, kept for the next start. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anAlarmPushedWhileTheListLoadsMarksTheCameraUnread() throws Exception {
		View page;
		synchronized (server) { // the stand-in answers each call holding its lock: none until this block ends
			page = openMessagesTab();
			pushAlarm(); // stored; its broadcast reaches the tab when the main thread runs again
		}
		for (int i = 0; i < 1000 && BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().isEmpty(); i++) {
			Thread.sleep(20); // the main thread busy while the list's answer lands
		}
		final RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
		waitFor(() -> list.getChildCount() == 1 && BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().get(0).isUnread());
		waitFor(() -> AlarmNoticeWrapper.getUnique("u1", "d1").isUnread());
		ScreenCheck.draw("messages-pushed-while-loading", page);
	}
}
