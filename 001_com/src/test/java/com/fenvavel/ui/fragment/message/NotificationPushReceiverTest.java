/*
 * Starts no activity, so the push from pushAlarm arrives while the app is in the background. The
 * test follows that push from storage, to the posted notification, to the screen the
 * notification's intent opens.
 */
package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.business.dao.AlarmNoticeWrapper;
import com.fenvavel.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push received while the app runs in the background: stored unread, shown as a notification that opens the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPushReceiverTest extends MessageTestBase {

	@Test
	public void pushedAlarmIsStoredAndNotified() throws Exception {
		// Cleared first, so the later check proves the push is what set the flag.
		BusinessManager.getPreferenceBusiness().setAlarmNotice(false);
		pushAlarm();
		// This is read straight after the push with no looper run, so the receiver stores the
		// notice synchronously.
		assertEquals(1, AlarmNoticeWrapper.getUnique("u1", "d1").getUnread());
		// The intake's broadcast reaches the manifest's NotificationPushReceiver.
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted only after the broadcast runs on the main looper, so it is
		// awaited under id 1.
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Motion", shadowOf(n).getContentText());
		assertTrue(BusinessManager.getPreferenceBusiness().isAlarmNotice());

		// The intent saved in the notification's PendingIntent, started below as the tap on the
		// notification would start it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(R.id.main_tab_message, ((RadioGroup) startMain(open).findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
	}
}
