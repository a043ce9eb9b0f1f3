package com.fenvavel.ui.fragment.setupdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.ChoiceDevice;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The add-camera screens before the network guide, against the stand-in server (signed in as "owner"). */
@RunWith(RobolectricTestRunner.class)
public class SetupScreensTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startForSetup();
	}

	@After
	public void tearDown() {
		// Every host from open goes through pause, stop and destroy before the server stops, so no
		// screen outlives the server it talks to.
		for (ActivityController<BaseFragmentTest.Host> c : hosts) {
			c.pause().stop().destroy();
		}
		server.stop();
	}

	private final List<ActivityController<BaseFragmentTest.Host>> hosts = new ArrayList<ActivityController<BaseFragmentTest.Host>>();

	private BaseFragmentTest.Host open(Fragment fragment) {
		ActivityController<BaseFragmentTest.Host> c = Robolectric.buildActivity(BaseFragmentTest.Host.class).setup();
		hosts.add(c);
		BaseFragment.addToBackStack(c.get(), fragment);
		// Running the transaction here puts the fragment's views in place when open returns; tests
		// read them through host.findViewById right away.
		c.get().getSupportFragmentManager().executePendingTransactions();
		return c.get();
	}

	private static Fragment top(BaseFragmentTest.Host host) {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	@Test
	public void emptyCameraCodeShowsTheAppsMessage() throws Exception {
		ActivityController<GetCamCodeActivity> c = Robolectric.buildActivity(GetCamCodeActivity.class).setup();
		// Clearing earlier toasts means the wait below can only be ended by the toast from this
		// click.
		ShadowToast.reset();
		c.get().findViewById(R.id.confirm_btn).performClick();
		// The toast can come after the click returns, so the main thread is polled until one
		// shows.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(c.get().getString(R.string.fenvavel_empty_code_tip), ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}

	@Test
	public void scannedCameraCodeIsRegisteredAndReturned() throws Exception {
		Intent scan = new Intent().putExtra("type", 3);
		ActivityController<CaptureActivity> cc = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		cc.get().handleDecode("newcam0042");
		Intent next = shadowOf(cc.get()).getNextStartedActivity();
		cc.destroy();
		// With this flag the code screen's result goes to whoever started the capture screen, not
		// to the capture screen, which is already destroyed.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		ActivityController<GetCamCodeActivity> c = Robolectric.buildActivity(GetCamCodeActivity.class, next).setup();
		final GetCamCodeActivity a = c.get();
		assertEquals("newcam0042", ((EditText) a.findViewById(R.id.cam_code)).getText().toString());
		a.findViewById(R.id.confirm_btn).performClick();
		// Confirming registers the code with the server first, so the screen finishes some time
		// after the click.
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// The same result code 1000 is what the models screen is handed in the owner test below.
		assertEquals(1000, shadowOf(a).getResultCode());
		assertEquals("newcam0042", shadowOf(a).getResultIntent().getStringExtra("deviceId"));
		// The server's record shows that the camera was bound to the signed-in account, not only
		// echoed back.
		assertEquals("owner", server.cameras.get("newcam0042").owner);
		c.destroy();
	}

	@Test
	public void connectOpensTheModelsAndAModelOpensItsGuide() throws Exception {
		BaseFragmentTest.Host host = open(ConnAndBuyFragment.actionInstance(null));
		// the stand-in runs as a LAN server: no buying there
		assertEquals(View.INVISIBLE, host.findViewById(R.id.buy_dev_text).getVisibility());
		host.findViewById(R.id.conn_dev_text).performClick();
		assertTrue(top(host) instanceof ChoiceDeviceFragment);

		RecyclerView list = (RecyclerView) host.findViewById(R.id.recyclerView);
		// A RecyclerView makes view holders only during layout; without measure and layout,
		// findViewHolderForAdapterPosition returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// Adapter position 1 is the second model, which the assertion below expects to be the Q1H.
		View q1h = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals(host.getString(R.string.setup_cam_q1h), ((TextView) q1h.findViewById(R.id.imageName)).getText().toString());
		q1h.performClick();
		assertTrue(top(host) instanceof SearchGuideDevFragment);
	}

	@Test
	public void scanOfACameraBoundElsewhereNamesItsOwnerAndOffersResetHelp() throws Exception {
		BaseFragmentTest.Host host = open(ChoiceDeviceFragment.actionInstance(null));
		Intent result = new Intent().putExtra("errorCode", 31354).putExtra("userName", "bob");
		// The result imitates the scan's answer with an error code and the other owner's name; the
		// error screen must show that name in its tip.
		top(host).onActivityResult(0, 1000, result);
		Fragment err = top(host);
		assertTrue(err instanceof ConnDevErrFragment);
		assertEquals(host.getString(R.string.registed_device_tip, "bob"),
				((TextView) err.getView().findViewById(R.id.setup_tip_text)).getText().toString());
		err.getView().findViewById(R.id.conn_err_help).performClick();
		assertTrue(top(host) instanceof DevConnectHelperFragment);
	}

	@Test
	public void noCameraFoundTryAgainGoesBackToTheGuide() throws Exception {
		BaseFragmentTest.Host host = open(ChoiceDeviceFragment.actionInstance(null));
		ChoiceDevice q1h = new ChoiceDevice("Q1H", R.drawable.image_cam_q1h, false, "Q1H", R.string.setup_light_flicker);
		// The stack is built by hand as models, guide, then not found, so going back from not
		// found must land on the guide.
		BaseFragment.addToBackStack(host, SearchGuideDevFragment.actionInstance(host, q1h));
		BaseFragment.addToBackStack(host, FindNoDevFragment.actionInstance("Q1H", 0));
		assertTrue(top(host) instanceof FindNoDevFragment);
		host.findViewById(R.id.try_again).performClick();
		assertTrue(top(host) instanceof SearchGuideDevFragment);
	}

	@Test
	public void savedStaticIpOfAnotherNetworkGivesWayToThePhonesAndEditsAreKept() throws Exception {
		// A static IP is saved on but with another network's addresses; the screen must show the
		// phone's own address and gateway in their place.
		BusinessManager.getPreferenceBusiness().setIpSwitchConfig(true);
		BusinessManager.getPreferenceBusiness().setIpConfig("10.9.8.7", "255.0.0.0", "10.0.0.1");
		BaseFragmentTest.Host host = open(AdvancedConfigFragment.actionInstance());
		WifiNetworkManager wifi = WifiNetworkManager.getInstance(host);
		EditText ip = (EditText) host.findViewById(R.id.ip_txt);
		assertEquals(View.VISIBLE, host.findViewById(R.id.ip_lay).getVisibility());
		assertEquals(wifi.getIpAddressString(), ip.getText().toString());
		assertEquals(wifi.getGateway(), ((EditText) host.findViewById(R.id.gateway)).getText().toString());
		// Each edit is stored at once, with no save step, so the preference already holds the
		// typed address.
		ip.setText("10.9.8.9");
		assertEquals("10.9.8.9", BusinessManager.getPreferenceBusiness().getIpConfig().get("ip"));
	}
}
