package com.fenvavel.ui.fragment.camseting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.lbs.CamLocationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera location page as the share pages open it asks for the location permissions it lacks, and only those. */
@RunWith(RobolectricTestRunner.class)
public class CamLocationFragmentTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void locationPermissionsAreAskedOnlyWhileMissing() throws Exception {
		SettingsTestSupport.Host host = SettingsTestSupport.open(CamLocationFragment.actionInstance(RuntimeEnvironment.getApplication(), "cam1", null, true));
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
				shadowOf(host).getLastRequestedPermission().requestedPermissions);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		host = SettingsTestSupport.open(CamLocationFragment.actionInstance(RuntimeEnvironment.getApplication(), "cam1", null, true));
		assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
				shadowOf(host).getLastRequestedPermission().requestedPermissions);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		host = SettingsTestSupport.open(CamLocationFragment.actionInstance(RuntimeEnvironment.getApplication(), "cam1", null, true));
		assertNull(shadowOf(host).getLastRequestedPermission());
	}
}
