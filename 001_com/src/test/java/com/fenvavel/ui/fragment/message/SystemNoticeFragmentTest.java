/*
 * Seeds notice source s1 with one message m1 for u1, then pushes that message while the messages
 * tab shows. The test walks from the tab's system row, to the notice list, to the notice's
 * history. It checks that the unread count goes from 1 to 0 on the click.
 */
package com.fenvavel.ui.fragment.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pushed system message; system notices from the messages tab's system row; opening one marks it read and shows its history. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeFragmentTest extends MessageTestBase {

	@Test
	public void systemRowListsNoticesAndOpeningOneShowsItsHistory() throws Exception {
		// The avatar and image point at the server's own files path, so any image loads go to it.
		String avatar = server.url() + "/files/none.png";
		server.add("notice", "u1", "id", "s1", "name", "News", "type", 1, "avatar", avatar);
		server.add("sysdata", "u1:s1", "msgid", "m1", "title", "Hello", "intro", "First", "image", avatar,
				"time", System.currentTimeMillis() / 1000);
		View page = openMessagesTab();
		// A system message pushed while the app runs: stored unread, the system row gets its mark.
		push("{\"title\":\"News\",\"description\":\"Hello\",\"custom_content\":{\"toid\":\"u1\",\"msgtype\":10,"
				+ "\"fromtype\":1,\"fromid\":\"s1\",\"fromname\":\"News\",\"msgid\":\"m1\",\"title\":\"Hello\",\"time\":1}}");
		// The system row's selected state is its unread mark, set once the pushed message is
		// handled on the main looper.
		waitFor(() -> page.findViewById(R.id.main_message_system).isSelected());
		page.findViewById(R.id.main_message_system).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) main.findViewById(R.id.system_list);
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		// The push alone made the count 1.
		assertEquals(1, BusinessManager.getCamSystemNoticeStrategy().getSystemNotices().get(0).getUnread());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Checked with no looper run after the click, so the notice is marked read synchronously
		// on the click.
		assertEquals(0, BusinessManager.getCamSystemNoticeStrategy().getSystemNotices().get(0).getUnread());

		// Commits the history screen that the click added before its list is looked up.
		main.getSupportFragmentManager().executePendingTransactions();
		final ListView history = (ListView) main.findViewById(R.id.listView);
		waitFor(() -> history.getAdapter().getCount() == 1 && history.getChildCount() == 1);
		// The history's one row is m1, seeded with the title Hello.
		assertEquals("Hello", ((TextView) history.getChildAt(0).findViewById(R.id.message_title)).getText().toString());
	}
}
