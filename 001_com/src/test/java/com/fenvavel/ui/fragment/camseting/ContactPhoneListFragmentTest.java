package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnDeleteContactListener;
import com.fenvavel.client.model.ContactPhone;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.camseting.alarmcontact.ContactPhoneListFragment;
import com.fenvavel.ui.fragment.camseting.alarmcontact.EditContactPoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Locale;

import java.util.concurrent.Callable;

/** The alarm contacts, from the hub's alarm row: one added is listed by the server; a sixth is refused; the second of two opened and its number changed, one swiped away and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactPhoneListFragmentTest {
	private CloudServer server;
	private MainActivity host;
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		SettingsTestSupport.stop(server);
	}

	private Fragment top() {
		return SettingsTestSupport.top(host);
	}

	private void clickFinish() throws Exception {
		ScreenCheck.tap(SettingsTestSupport.barFinish(host));
	}

	/** The hub's alarm row, then its contacts row (shown on a phone set to Chinese). */
	private void openContacts() throws Exception {
		Locale.setDefault(Locale.CHINA);
		host = SettingsTestSupport.openRow(R.id.setting_alarm);
		ScreenCheck.tap(host.findViewById(R.id.set_contact_phone));
	}

	private void waitForContacts(final int count) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (!(top() instanceof ContactPhoneListFragment)) {
					return false;
				}
				android.widget.ListView list = (android.widget.ListView) top().getView().findViewById(R.id.list_view);
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** Drawn as the start command draws: the contact's two fields, each with its clear button once it holds text. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addedContactIsListed() throws Exception {
		openContacts();
		waitForContacts(0);
		clickFinish();
		assertTrue(top() instanceof EditContactPoneFragment);
		View page = top().getView();
		EditText name = (EditText) page.findViewById(R.id.contact_name);
		name.setText("Mum");
		((EditText) page.findViewById(R.id.contact_phone)).setText("13900000001");
		ScreenCheck.usable("settings-contact-edit", host.getWindow().getDecorView(), name, page.findViewById(R.id.contact_name_close),
				page.findViewById(R.id.contact_phone), page.findViewById(R.id.contact_phone_close), SettingsTestSupport.barFinish(host));
		ScreenCheck.tap(page.findViewById(R.id.contact_name_close));
		assertEquals("", name.getText().toString());
		name.setText("Mum");
		clickFinish();
		waitForContacts(1);
		assertEquals("13900000001", server.list("contact", "cam1").get(0).get("phone").getAsString());
	}

	@Test
	public void aSixthContactIsRefused() throws Exception {
		for (int i = 0; i < 5; i++) {
			server.add("contact", "cam1", "id", "c" + i, "name", "n" + i, "phone", "1390000000" + i);
		}
		openContacts();
		waitForContacts(5);
		clickFinish();
		assertTrue(top() instanceof ContactPhoneListFragment);
		assertEquals(5, server.list("contact", "cam1").size());
	}

	/** Two contacts under the list's title: the second shown and opened by a tap, its page titled; its new number is stored and read back on the list. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondContactOpenedAndItsNewNumberSaved() throws Exception {
		openTwoContacts();
		ScreenCheck.shown("settings-contacts", host.getWindow().getDecorView(),
				host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title), SettingsTestSupport.find(top().getView(), "Dad"));
		ScreenCheck.tap(SettingsTestSupport.find(top().getView(), "Dad"));
		AppTestSupport.waitFor(() -> top() instanceof EditContactPoneFragment); // the list's click comes after the tap's press time
		ScreenCheck.shown("settings-contact-dad", host.getWindow().getDecorView(),
				host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title));
		((EditText) top().getView().findViewById(R.id.contact_phone)).setText("13900000009");
		clickFinish();
		AppTestSupport.waitFor(() -> top() instanceof ContactPhoneListFragment
				&& "13900000009".equals(((ContactPhone) contacts().getItemAtPosition(1)).getPhone()));
		assertEquals("13900000009", server.list("contact", "cam1").get(1).get("phone").getAsString());
	}

	/** Of two contacts, the first swiped by a finger and its delete tapped: gone from the server, and from the list once it answers. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void contactSwipedAndDeletedIsGone() throws Exception {
		openTwoContacts();
		final boolean[] answered = {false};
		OnDeleteContactListener answer = business -> answered[0] = true;
		BusinessManager.getCamSettingStrategy().registerListener(OnDeleteContactListener.class, answer);
		ViewGroup row = (ViewGroup) contacts().getChildAt(0);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float y = at[1] + row.getHeight() / 2f;
		for (int i = 0; i <= 10; i++) { // a finger drawn from the right to the left across the row
			AppTestSupport.touch(row.getRootView(), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at[0] + row.getWidth() * (.9f - i * .08f), y);
		}
		AppTestSupport.touch(row.getRootView(), MotionEvent.ACTION_UP, at[0] + row.getWidth() * .1f, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the row's slide
		ScreenCheck.tap(((ViewGroup) row.getChildAt(0)).getChildAt(0)); // the menu's delete
		AppTestSupport.waitFor(() -> answered[0]);
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnDeleteContactListener.class, answer);
		AppTestSupport.idle();
		assertEquals(1, server.list("contact", "cam1").size());
		assertEquals("Dad", ((ContactPhone) contacts().getItemAtPosition(0)).getName());
		assertEquals(1, contacts().getCount());
	}

	/** The contacts page listing Mum and Dad. */
	private void openTwoContacts() throws Exception {
		server.add("contact", "cam1", "id", "c1", "name", "Mum", "phone", "13900000001");
		server.add("contact", "cam1", "id", "c2", "name", "Dad", "phone", "13900000002");
		openContacts();
		waitForContacts(2);
	}

	/** The contacts page's list. */
	private ListView contacts() {
		return (ListView) top().getView().findViewById(R.id.list_view);
	}
}
