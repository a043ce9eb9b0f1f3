package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.alarmcontact.ContactPhoneListFragment;
import com.fenvavel.ui.fragment.camseting.alarmcontact.EditContactPoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactPhoneListFragmentTest {
	private CloudServer server;
	private SettingsTestSupport.Host host;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Fragment top() {
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	private void clickFinish() {
		host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		host.getSupportFragmentManager().executePendingTransactions();
	}

	private void waitForContacts(final int count) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return top() instanceof ContactPhoneListFragment && host.findViewById(R.id.list_view) != null
						&& ((android.widget.ListView) host.findViewById(R.id.list_view)).getAdapter() != null
						&& ((android.widget.ListView) host.findViewById(R.id.list_view)).getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void addedContactIsListed() throws Exception {
		host = SettingsTestSupport.open(ContactPhoneListFragment.actionInstance("cam1"));
		waitForContacts(0);
		clickFinish();
		assertTrue(top() instanceof EditContactPoneFragment);
		((EditText) top().getView().findViewById(R.id.contact_name)).setText("Mum");
		((EditText) top().getView().findViewById(R.id.contact_phone)).setText("13900000001");
		clickFinish();
		waitForContacts(1);
		assertEquals("13900000001", server.list("contact", "cam1").get(0).get("phone").getAsString());
	}

	@Test
	public void aSixthContactIsRefused() throws Exception {
		for (int i = 0; i < 5; i++) {
			server.add("contact", "cam1", "id", "c" + i, "name", "n" + i, "phone", "1390000000" + i);
		}
		host = SettingsTestSupport.open(ContactPhoneListFragment.actionInstance("cam1"));
		waitForContacts(5);
		clickFinish();
		assertTrue(top() instanceof ContactPhoneListFragment);
		assertEquals(5, server.list("contact", "cam1").size());
	}
}
