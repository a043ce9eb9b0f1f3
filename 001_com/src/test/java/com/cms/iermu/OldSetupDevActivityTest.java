package com.cms.iermu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.ssdp.SsdpSocket;
import com.cms.iermu.cms.cmsNetUtils;
import com.fenvavel.opensdk.config.AppKeys;
import com.fenvavel.stub.device.CamDevice;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.BindException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The older set-up wizard, opened by the older camera list's Add, as a new user goes through it: the phone on its home
 * Wi-Fi (the host's part: Robolectric's Wi-Fi and connectivity shadows, joining the networks the app enables), the camera
 * a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldSetupDevActivityTest {
	private static final String HOME = "HomeNet", HOME_BSSID = "00:11:22:33:44:55";
	private final Context app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private OldGenTestServer cloud;
	private CamDevice camera;
	private SetupDevActivity wizard;
	private final List<ScanResult> around = new ArrayList<ScanResult>();
	private int joined = -1;
	private long enabledAt;

	@Before
	public void setUp() throws Exception {
		cloud = new OldGenTestServer();
		cloud.loggedIn();
		around.add(network(HOME, HOME_BSSID));
		shadowOf(wifi).setScanResults(around);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.netmask = 0x00ffffff; // 255.255.255.0, first byte lowest as Android gives it
		dhcp.gateway = 0x0101a8c0; // 192.168.1.1
		shadowOf(wifi).setDhcpInfo(dhcp);
		join(HOME, HOME_BSSID, "192.168.1.23");
	}

	@After
	public void tearDown() throws Exception {
		if (camera != null) camera.stop();
		SsdpSocket.setSearchHost(null);
		cmsNetUtils.setApHost(null);
		Thread.sleep(1200); // the wizard's worker threads see their end
		cloud.stop();
	}

	@Test
	public void aWiredCameraIsFoundSetUpAndListed() throws Exception {
		camera = camera("127.0.0.2", "137893903301");
		SsdpSocket.setSearchHost(camera.host); // the home LAN's search reaches the wired camera
		addAndSee();
		assertEquals("******", camera.ssid); // a wired camera is sent no network of the phone
	}

	@Test
	public void aNewCameraIsSetUpOverItsOwnWifi() throws Exception {
		camera = camera("127.0.58.1", "133919755355"); // its MAC 00:1f:2e:3d:4c:5b
		cmsNetUtils.setApHost(camera.host);
		SsdpSocket.setSearchHost("127.0.0.1"); // not on the home LAN yet: no camera answers the search
		around.add(network("iermu_4c5b", "00:1f:2e:3d:4c:5b"));
		addAndSee();
		assertEquals(HOME, camera.ssid);
		assertEquals("pw123456", camera.wifiPwd);
		assertEquals("\"" + HOME + "\"", wifi.getConnectionInfo().getSSID()); // the phone is back home
	}

	/**
	 * A camera that takes none of the app's commands (another LAN password): the wizard does not call it set up, and the
	 * user, waiting, sets a fixed address in Advanced settings and leaves the setup, which asks first.
	 */
	@Test
	public void aCameraThatRefusesItsSettingsIsNotAddedAndTheUserLeavesTheSetup() throws Exception {
		camera = camera("127.0.0.2", "137893903302", "not-the-apps");
		SsdpSocket.setSearchHost(camera.host);
		search();
		final TextView next = (TextView) wizard.findViewById(id("btnScanWifi"));
		waitFor(() -> next.isEnabled() && next.getText().toString().equals("Add the chosen camera"));
		ScreenCheck.tap(next);
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("btn_see_dev")) != null);
		assertEquals("The camera did not answer", ((TextView) wizard.findViewById(id("scan_dev_tip"))).getText().toString());
		assertEquals(null, camera.ssid);

		ScreenCheck.tap(wizard.findViewById(id("btnAdset")));
		Dialog adset = ShadowDialog.getLatestDialog();
		EditText ip = (EditText) adset.findViewById(id("cms_net_ip"));
		assertEquals("192.168.1.", ip.getText().toString()); // the phone's network, the camera's own number to add
		assertEquals("255.255.255.0", ((TextView) adset.findViewById(id("cms_net_mask"))).getText().toString());
		ScreenCheck.usable("old-setdev-advanced", adset.getWindow().getDecorView(), adset.findViewById(id("manual_switch")),
				adset.findViewById(id("dhcp_switch")), ip, adset.findViewById(id("cms_net_gateway")), adset.findViewById(id("btn_ok")),
				adset.findViewById(id("btn_cancel")));
		ScreenCheck.tap(adset.findViewById(id("dhcp_switch")));
		ScreenCheck.tap(adset.findViewById(id("btn_ok"))); // the address is not whole: refused, the form stays
		assertTrue(adset.isShowing());
		ip.setText("192.168.1.77");
		ScreenCheck.tap(adset.findViewById(id("btn_ok")));
		assertFalse(adset.isShowing());

		ScreenCheck.tap(wizard.findViewById(id("textTip")));
		Dialog ask = ShadowDialog.getLatestDialog();
		ScreenCheck.usable("old-setdev-exit", ask.getWindow().getDecorView(), ask.findViewById(id("btn_ok")), ask.findViewById(id("btn_cancel")));
		ScreenCheck.tap(ask.findViewById(id("btn_ok"))); // go on
		assertFalse(ask.isShowing() || wizard.isFinishing());
		ScreenCheck.tap(wizard.findViewById(id("textTip")));
		ScreenCheck.tap(ask.findViewById(id("btn_cancel"))); // leave
		assertTrue(wizard.isFinishing());
		assertEquals(MainActivity.class.getName(), AppTestSupport.started(wizard).getComponent().getClassName());
	}

	/** From the older list's Add to the search for cameras, with the home Wi-Fi's password. */
	private void search() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View add = main.findViewById(id("add"));
		waitFor(add::isShown);
		ScreenCheck.tap(add);
		wizard = Robolectric.buildActivity(SetupDevActivity.class, AppTestSupport.started(main)).setup().get();
		View next = wizard.findViewById(id("btnScanWifi"));
		ScreenCheck.tap(next); // the light blinks: on to the Wi-Fi
		assertEquals(HOME, ((TextView) wizard.findViewById(id("tvWifiTip"))).getText().toString());
		((EditText) wizard.findViewById(id("et_ignore_wifi"))).setText("pw123456");
		ScreenCheck.tap(next);
	}

	/** Searches, sets the found camera up, and sees it in the older list. */
	private void addAndSee() throws Exception {
		search();
		final TextView next = (TextView) wizard.findViewById(id("btnScanWifi"));
		waitFor(() -> next.isEnabled() && next.getText().toString().equals("Add the chosen camera"));
		ListView found = (ListView) wizard.findViewById(id("list_dev"));
		ScreenCheck.usable("old-setdev-found", wizard.getWindow().getDecorView(), found.getChildAt(0), next);
		assertEquals("Camera ID: " + camera.devId, ((TextView) found.getChildAt(0).findViewById(id("wifiText"))).getText().toString());
		ScreenCheck.tap(next);

		final Dialog[] ok = new Dialog[1];
		waitFor(() -> (ok[0] = ShadowDialog.getLatestDialog()) != null && ok[0].isShowing() && ok[0].findViewById(id("btn_see_dev")) != null);
		TextView name = (TextView) ok[0].findViewById(id("dev_name"));
		assertEquals("My camera", name.getText().toString());
		assertEquals(cloud.token, camera.registerKey);
		assertEquals("1001", camera.ownerUid);
		assertEquals("1001", cloud.server.cameras.get(camera.devId).owner);
		ScreenCheck.usable("old-setdev-added", ok[0].getWindow().getDecorView(), name, ok[0].findViewById(id("btn_see_dev")));
		ScreenCheck.tap(ok[0].findViewById(id("btn_see_dev")));

		Intent list = AppTestSupport.started(wizard);
		assertEquals(camera.devId, list.getStringExtra("scan_dev"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, list).setup().get();
		waitFor(() -> AppTestSupport.shows(main.getWindow().getDecorView(), "My camera"));
	}

	private CamDevice camera(String host, String devId) throws Exception {
		return camera(host, devId, AppKeys.getBucket("3")); // the LAN password the app knows
	}

	private CamDevice camera(String host, String devId, String password) throws Exception {
		for (int i = 0; ; i++) {
			try {
				return new CamDevice(host, devId, password).start();
			} catch (BindException inUse) { // another test's stand-in camera
				if (i == 30) throw inUse;
				Thread.sleep(1000);
			}
		}
	}

	private int id(String name) {
		return cmsUtils.getRes(app, name, "id");
	}

	private static ScanResult network(String ssid, String bssid) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = bssid;
		r.capabilities = "[WPA2-PSK-CCMP][ESS]";
		r.frequency = 2437;
		r.level = -50;
		return r;
	}

	/** The phone joins a network as Android does: its connection and address, then the broadcast of the change. */
	private void join(String ssid, String bssid, String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setFrequency(2437);
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
	}

	/** The host: a network the app enabled is joined a second later (a camera's own network gives 192.168.58.x). */
	private void host() throws Exception {
		Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
		if (enabled == null || enabled.first == joined) return;
		if (enabledAt == 0) enabledAt = System.currentTimeMillis();
		if (System.currentTimeMillis() - enabledAt < 1000) return;
		joined = enabled.first;
		enabledAt = 0;
		String ssid = shadowOf(wifi).getWifiConfiguration(enabled.first).SSID.replace("\"", "");
		for (ScanResult r : around) {
			if (r.SSID.equals(ssid)) join(ssid, r.BSSID, ssid.equals(HOME) ? "192.168.1.23" : "192.168.58.100");
		}
	}

	/** Runs the main looper, the host playing its part, until the condition holds (30 s at most). */
	private void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host();
			AppTestSupport.idle();
			Thread.sleep(10);
		}
	}
}
