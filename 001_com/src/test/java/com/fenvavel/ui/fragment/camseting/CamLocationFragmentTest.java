/*
 * Walks the real MainActivity through SettingsTestSupport against a stub CloudServer that is
 * started with one camera for each test and stopped afterwards. Every step is a click followed by
 * a poll for the next view, because pages fill in asynchronously. Robolectric's record of the last
 * permission request is compared before and after both location permissions are granted. The
 * default locale is kept in a field and restored after the test, since the test changes it for the
 * whole process.
 */
package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.lbs.CamLocationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The camera location page as the share edit page opens it (the main screen's public tab, my lives, the camera's
 * share button, the protocol's begin button, the location row, shown on a phone set to Chinese) asks for the location permissions it lacks, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class CamLocationFragmentTest {
	private CloudServer server;
	/**
	 * The field is captured at construction, before the test switches to Chinese, so tearDown can
	 * restore the locale for later tests in the same JVM.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		// Locale.setDefault is process-wide, so without this reset any later test would run in
		// Chinese.
		Locale.setDefault(locale);
		SettingsTestSupport.stop(server);
	}

	@Test
	public void locationPermissionsAreAskedOnlyWhileMissing() throws Exception {
		Locale.setDefault(Locale.CHINA);
		SettingsTestSupport.cameraView("Front door", R.id.item_minecommon_setting);
		final MainActivity main = SettingsTestSupport.mainScreen();
		SettingsTestSupport.click(main, main.findViewById(R.id.main_tab_public));
		// The public tab's fragment is found by its tag "1". Its views may not exist yet, so the
		// wait below polls for them.
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return square.findViewById(R.id.pub_mine_live) != null;
			}
		});
		SettingsTestSupport.click(main, square.findViewById(R.id.pub_mine_live));
		// The share button exists only once the list of lives has loaded, so it is polled for
		// instead of being looked up at once.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.item_pubsoperation_share) != null;
			}
		});
		SettingsTestSupport.click(main, main.findViewById(R.id.item_pubsoperation_share));
		SettingsTestSupport.click(main, main.findViewById(R.id.buttonBegin));
		View location = SettingsTestSupport.top(main).getView().findViewById(R.id.location_view);
		SettingsTestSupport.click(main, location);
		assertTrue(SettingsTestSupport.top(main) instanceof CamLocationFragment);
		// The expected array is checked in order: coarse, then fine, exactly as requested.
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
				asked.requestedPermissions);

		// The grant is made on the application, so the next permission check on the location page
		// sees both permissions as held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// Going back returns to the share edit page, which lets the same location view be clicked
		// again.
		BaseFragment.popBackStack(main);
		SettingsTestSupport.click(main, location);
		assertTrue(SettingsTestSupport.top(main) instanceof CamLocationFragment);
		// assertSame checks identity, because any new request would leave a new record as the last
		// one.
		assertSame(asked, shadowOf(main).getLastRequestedPermission()); // nothing asked again
	}
}
