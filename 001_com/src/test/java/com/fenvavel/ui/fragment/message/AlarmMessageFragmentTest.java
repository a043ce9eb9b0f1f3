package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.service.GetuiPushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.ui.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A pushed alarm marks its camera unread; opening the camera's pictures of the day marks it read; one opened big; all deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ErmuApplication.class)
public class AlarmMessageFragmentTest extends MessageTestBase {

	@Test
	public void showsTodaysPicturesAndDeletesTheSelected() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		server.add("alarm", "d1", "time", now - 120, "type", 1, "size", 1000);
		server.add("alarm", "d1", "time", now - 60, "type", 1, "size", 1000);
		// The alarm notice list is synced, as its screen does; then an alarm is pushed while the app runs.
		BusinessManager.getCamAlarmStrategy().syncNewAlarmNotice();
		waitFor(() -> !BusinessManager.getCamAlarmStrategy().getAlarmDataDates("d1").isEmpty());
		Context app = RuntimeEnvironment.getApplication();
		new GetuiPushReceiver().onReceiveMessageData(app, new GTTransmitMessage("a", "t", "m",
				("{\"title\":\"Door\",\"description\":\"Motion\",\"custom_content\":{\"toid\":\"u1\",\"uid\":\"u1\","
						+ "\"natid\":\"d1\",\"type\":1,\"alarmtime\":\"2026-12-17 03:00:00\",\"msgtype\":0}}").getBytes(),
				app.getPackageName(), "c"));
		// What the messages page does on the "intent_new_alarm" broadcast of a push in the foreground.
		BusinessManager.getCamAlarmStrategy().pushNewAlarmReceiver("d1");
		AlarmNotice notice = BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().get(0);
		assertTrue(notice.isUnread());
		BaseFragment.addToBackStack(host, AlarmMessageFragment.actionInstance(notice));
		host.getSupportFragmentManager().executePendingTransactions();
		final RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// Opening the camera's pictures marks its notice read.
		assertFalse(BusinessManager.getCamAlarmStrategy().getAlarmNoticeList().get(0).isUnread());

		// A tap on a picture opens it big, paged over the day's pictures.
		list.getChildAt(0).performClick();
		host.getSupportFragmentManager().executePendingTransactions();
		ViewPager pager = (ViewPager) host.findViewById(R.id.alarm_big_image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		host.onBackPressed();
		host.getSupportFragmentManager().executePendingTransactions();

		host.findViewById(R.id.actionbar_del).performClick();
		host.findViewById(R.id.select_all).performClick();
		host.findViewById(R.id.select_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commitprogress_sure_br).performClick();
		waitFor(() -> server.list("alarm", "d1").isEmpty());
		waitFor(() -> list.getAdapter().getItemCount() == 0);
		assertEquals(0, list.getAdapter().getItemCount());
	}
}
