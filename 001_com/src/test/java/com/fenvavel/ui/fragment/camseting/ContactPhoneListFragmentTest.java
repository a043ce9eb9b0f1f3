package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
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

import java.util.Locale;

import java.util.concurrent.Callable;

/** The alarm contacts, from the hub's alarm row: one added is listed by the server; a sixth is refused. */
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
}
