package com.fenvavel.opensdk.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.cms.fenvavel.ssdp.SsdpClient;
import com.cms.fenvavel.ssdp.SsdpSocket;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.client.business.impl.SetupDevBusImpl;
import com.fenvavel.opensdk.api.ApiOkClient;
import com.fenvavel.opensdk.config.AppKeys;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.fenvavel.opensdk.setup.scan.SmartScanThread;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;
import com.fenvavel.stub.device.CamDevice;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.fragment.setupdev.ChoiceDeviceFragment;
import com.fenvavel.ui.fragment.setupdev.ConnDevFragment;
import com.fenvavel.ui.fragment.setupdev.GetCamCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;


/** Adding a camera against the stand-in server (signed in as "owner") and a stand-in camera on a loopback address. */
@RunWith(RobolectricTestRunner.class)
public class CameraSetupJobsTest {
	/**
	 * A new server for each test; tests add their own routes to it.
	 */
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startForSetup();
	}

	@After
	public void tearDown() throws Exception {
		SettingsTestSupport.quitSetup();
		server.stop();
	}

	/**
	 * Resets ShadowToast before the confirm click, so the latest toast can only come from this
	 * click. The code is handled after the click returns, so callers wait on the returned
	 * activity.
	 */
	private static GetCamCodeActivity enterCode(String code) {
		ActivityController<GetCamCodeActivity> c = Robolectric.buildActivity(GetCamCodeActivity.class).setup();
		((EditText) c.get().findViewById(R.id.cam_code)).setText(code);
		ShadowToast.reset();
		c.get().findViewById(R.id.confirm_btn).performClick();
		return c.get();
	}

	/**
	 * The camera counts as added once the mine-cameras strategy returns a live for its id; waits
	 * through SettingsTestSupport.waitFor.
	 */
	private static void waitForCamera(final String deviceId) throws Exception {
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BusinessManager.getMineCamStrategy().getCamLive(deviceId) != null;
			}
		});
	}

	@Test
	public void aCameraCodeAndTheCableAddTheCameraToMyCameras() throws Exception {
		final GetCamCodeActivity a = enterCode("newcam5501");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		CamDev cam = new CamDev();
		// The device id comes from the finished activity's result intent, not from the typed text.
		cam.setDevID(shadowOf(a).getResultIntent().getStringExtra("deviceId"));
		cam.setDevType(7);
		SettingsTestSupport.open(ConnDevFragment.actionInstance(cam));
		waitForCamera("newcam5501");
		// Checked only after the camera appears, so the toast is the one shown on adding.
		assertEquals(a.getString(R.string.setup_dev_added), ShadowToast.getTextOfLatestToast());
	}

	@Test
	// the Wi-Fi page starts the smart config (native TopvdnApi) beside the setup
	public void aScannedCameraCodeTheGuideAndTheWifiPageAddTheCameraToMyCameras() throws Exception {
		// Sets the phone's Wi-Fi and the setup's conf before any page that reads them opens.
		homeWifi(BusinessManager.getSetupDevStrategy());
		final GetCamCodeActivity a = enterCode("newcam5503");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		SettingsTestSupport.Host host = SettingsTestSupport.open(ChoiceDeviceFragment.actionInstance(null));
		// Hands the finished code activity's result intent to the choice page, as a returning
		// activity would.
		SettingsTestSupport.top(host).onActivityResult(0, 1000, shadowOf(a).getResultIntent());
		// top(host) is read again after each click, so wifiPage is the page that the start button
		// opened.
		SettingsTestSupport.top(host).getView().findViewById(R.id.start_configurtion).performClick();
		Fragment wifiPage = SettingsTestSupport.top(host);
		((EditText) wifiPage.getView().findViewById(R.id.wifi_pwd)).setText("pw123456");
		wifiPage.getView().findViewById(R.id.config_next).performClick();
		waitForCamera("newcam5503");
	}

	@Test
	public void aWrongCameraCodeShowsTheAppsMessage() throws Exception {
		// Because enterCode reset ShadowToast, the first toast seen here comes from this confirm
		// click.
		final GetCamCodeActivity a = enterCode("12-34");
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(a.getString(R.string.fenvavel_cam_code_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	// the setup's lock held, as a busy background thread would: the listener is there once added
	public void aListenerAddedBeforeAWifiScanHearsIt() {
		// A one-element array, so the anonymous listener can store what it hears.
		final ScanStatus[] heard = new ScanStatus[1];
		SetupCallback listener = new SetupCallback() {
			@Override
			public void onScanWiFi(ScanStatus status) {
				heard[0] = status;
			}
		};
		CamSetupApi setup = BusinessManager.getSetupDevStrategy();
		// While this block holds the class's monitor, any thread synchronizing on
		// SetupDevBusImpl.class waits; the scan and the callback must still reach the listener.
		synchronized (SetupDevBusImpl.class) {
			setup.addSetupDevListener(listener);
			setup.getScanWifi();
			// Runs what is posted to the main looper, so a scan callback delivered there arrives
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Removed so the listener holds nothing of this test afterwards.
		setup.removeSetupDevListener(listener);
		assertTrue(heard[0] != null);
	}

	/** On the home Wi-Fi, with the router's password given, a listener keeping the last setup status. */
	private final CamDevConf conf = CamDevConf.buildConf("HomeNet");

	/**
	 * Makes the phone report SSID "HomeNet", registers a listener that keeps the last setup
	 * status, and gives conf WPA2 capabilities and the router password. Returns the listener's
	 * one-element array, which callers read after the camera appears.
	 */
	private SetupStatus[] homeWifi(CamSetupApi setup) {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		final SetupStatus[] last = new SetupStatus[1];
		setup.addSetupDevListener(new SetupCallback() {
			@Override
			public void onSetupStatus(SetupStatus status) {
				last[0] = status;
			}
		});
		conf.setWiFiCapabilities("[WPA2-PSK-CCMP]");
		conf.setWiFiPwd("pw123456");
		setup.setDevConf(conf);
		return last;
	}

	@Test
	public void aCameraFoundInTheLanIsConfiguredAndAdded() throws Exception {
		CamDevice device = new CamDevice("127.0.0.2", "lancam7701", AppKeys.getBucket("3")).start();
		SsdpSocket.setSearchHost(device.host);
		try {
			final CamSetupApi setup = BusinessManager.getSetupDevStrategy();
			SetupStatus[] last = homeWifi(setup);
			// The scan runs in the background, so the test waits until the found list is non-empty
			// and takes its first entry.
			setup.scanCam(conf);
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !setup.getScanCamDev().isEmpty();
				}
			});
			CamDev found = setup.getScanCamDev().get(0);
			assertEquals("lancam7701", found.getDevID());
			setup.connectCam(found);
			waitForCamera("lancam7701");
			assertEquals(SetupStatus.SETUP_SUCCESS, last[0]);
			// Each of these values must have reached the device: the home SSID, the password and
			// this server's host and port.
			assertEquals("HomeNet", device.ssid);
			assertEquals("pw123456", device.wifiPwd);
			assertEquals(server.hostPort(), device.cloudHost);
		} finally {
			SsdpSocket.setSearchHost(null);
			device.stop();
		}
	}

	@Test
	public void aCameraBehindAHiwifiRouterIsFoundByItsMacAndAdded() throws Exception {
		// the device id is the router's MAC as a number: 00:00:00:12:34:56 = 1193046
		CamDevice device = new CamDevice("127.0.0.2", "1193046", AppKeys.getBucket("3")).start();
		SsdpSocket.setSearchHost(device.host);
		try {
			CamSetupApi setup = BusinessManager.getSetupDevStrategy();
			SetupStatus[] last = homeWifi(setup);
			// No scan here: the camera is described by hand with its id, type, key and router
			// BSSID, and handed straight to connectCam.
			CamDev hiwifi = new CamDev();
			hiwifi.setDevType(4);
			hiwifi.setDevID("1193046");
			hiwifi.setDevPwd(AppKeys.getBucket("3"));
			hiwifi.setBSSID("00:00:00:12:34:56");
			setup.connectCam(hiwifi);
			waitForCamera("1193046");
			assertEquals(SetupStatus.SETUP_SUCCESS, last[0]);
			assertEquals("pw123456", device.wifiPwd);
		} finally {
			SsdpSocket.setSearchHost(null);
			device.stop();
		}
	}

	@Test
	// a WEP network is joined with a text key in quotes (once) and a hex key bare
	public void aWepNetworkIsJoinedWithItsTextOrHexKey() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		CamDevConf router = CamDevConf.buildConf("OldRouter");
		router.setWiFiCapabilities("[WEP]");
		router.setWiFiPwd("abcde");
		WifiNetworkManager manager = WifiNetworkManager.getInstance(RuntimeEnvironment.getApplication());
		// The first network takes its type from conf's capabilities; the other two take it from
		// CamDevConf.getWiFiType("[WEP]").
		manager.connect("OldRouter", router.getWiFiPwd(), router.getWiFiType(), false);
		manager.connect("CamAp", "pass123456789", CamDevConf.getWiFiType("[WEP]"), true);
		manager.connect("HexNet", "0123456789", CamDevConf.getWiFiType("[WEP]"), false);
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			// Expected key per SSID: "abcde" and "pass123456789" stored in quotes, and
			// "0123456789" (ten hex digits) stored bare.
			String key = "\"OldRouter\"".equals(c.SSID) ? "\"abcde\"" : "\"CamAp\"".equals(c.SSID) ? "\"pass123456789\"" : "0123456789";
			assertEquals(c.SSID, key, c.wepKeys[0]);
		}
		// One entry per connect call; a repeated or dropped entry changes this count.
		assertEquals(3, wifi.getConfiguredNetworks().size());
	}

	@Test
	// the open SDK's client sends PUT and DELETE as such, with their parameters, and a POST that has none as a POST
	public void theOpenSdkClientSendsEachMethodWithItsParameters() throws Exception {
		// Echoes the verb and the name parameter, with "" when name is absent.
		server.route("/v2/echo", c -> CloudServer.obj("verb", c.verb, "name", c.p("name", "")));
		ApiOkClient client = new ApiOkClient(server.url());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "cam");
		assertEquals("{\"verb\":\"PUT\",\"name\":\"cam\"}\n", client.request(ApiOkClient.Method.PUT, "/v2/echo", params));
		assertEquals("{\"verb\":\"DELETE\",\"name\":\"cam\"}\n", client.request(ApiOkClient.Method.DELETE, "/v2/echo", params));
		// The POST carries no parameters, so name echoes the default "".
		assertEquals("{\"verb\":\"POST\",\"name\":\"\"}\n", client.request(ApiOkClient.Method.POST, "/v2/echo", null));
	}

	@Test
	// a second client, made for another host, leaves the first one's host as it was
	public void anOpenSdkClientKeepsItsHostWhenAnotherIsMade() throws Exception {
		server.route("/v2/echo", c -> CloudServer.obj("verb", c.verb, "name", c.p("name", "")));
		ApiOkClient client = new ApiOkClient(server.url());
		new ApiOkClient("http://127.0.0.1:1");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "cam");
		assertEquals("{\"verb\":\"GET\",\"name\":\"cam\"}\n", client.request(ApiOkClient.Method.GET, "/v2/echo", params));
	}

	@Test
	// values with '&', '=', '#', '%' or a number reach the server as they were
	public void theOpenSdkClientSendsValuesAsTheyAre() throws Exception {
		// Each value must arrive whole: an unencoded '&', '=' or '#' would split or cut it. The
		// Integer 1 comes back as the string "1".
		server.route("/v2/echo", c -> CloudServer.obj("name", c.p("name", ""), "n", c.p("n", "")));
		ApiOkClient client = new ApiOkClient(server.url());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "a&n=2 #5%");
		params.put("n", 1);
		String echo = "{\"name\":\"a&n=2 #5%\",\"n\":\"1\"}\n";
		assertEquals(echo, client.request(ApiOkClient.Method.POST, "/v2/echo", params));
		assertEquals(echo, client.request(ApiOkClient.Method.GET, "/v2/echo", params));
	}

	@Test
	// the grant's device list and a scanned code are encoded once, by the client, and reach the server as built
	public void theSetupsListAndCodeReachTheServerAsBuilt() throws Exception {
		final String[] param = new String[1];
		// Keeps the param value that the grantauth call sends to /v2/pcs/device.
		server.route("/v2/pcs/device", "grantauth", c -> {
			param[0] = c.p("param");
			return CloudServer.obj();
		});
		CamDev cam = new CamDev();
		cam.setDevID("newcam5504");
		SetupHelper.grantAuth(cam);
		assertEquals("{\"list\":[{\"deviceid\":\"newcam5504\",\"status\":\"1\"}]}", param[0]);
		assertEquals("newcam5504", SetupHelper.decodeQrCode("sn=newcam5504").getQrCodeInfo().getDeviceId());
	}

	@Test
	// a body that the network cuts off fails the request, as a failed connection does, and is not handed back as whole
	public void anOpenSdkRequestWhoseBodyIsCutOffFails() throws Exception {
		// Port 0 lets the system pick a free port; try-with-resources closes the listening socket
		// when the test ends.
		try (final ServerSocket cut = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					// Reads the request first, then declares a 40-byte body but sends only the 8
					// bytes {"verb": and closes the connection.
					s.getInputStream().read(new byte[8192]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 40\r\n\r\n{\"verb\":".getBytes());
				} catch (IOException e) {
				}
			}).start();
			ApiOkClient client = new ApiOkClient("http://127.0.0.1:" + cut.getLocalPort());
			assertThrows(IOException.class, () -> client.request(ApiOkClient.Method.GET, "/v2/echo", null));
		}
	}

	@Test
	// a smart config whose time runs out gives its callback port back and ends its threads, with no stop called
	public void aSmartConfigThatTimesOutReleasesItsPort() throws Exception {
		final SmartScanThread smart = new SmartScanThread(RuntimeEnvironment.getApplication(), conf);
		// Reads the private serverSocket and lastScanTime fields by reflection.
		final Field socket = SmartScanThread.class.getDeclaredField("serverSocket");
		socket.setAccessible(true);
		smart.start();
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return socket.get(smart) != null;
			}
		});
		// Keeps the callback port, so the test can later check that it can be bound again.
		final int port = ((ServerSocket) socket.get(smart)).getLocalPort();
		Thread.sleep(500);
		// the 100 s of sending have passed
		Field last = SmartScanThread.class.getDeclaredField("lastScanTime");
		last.setAccessible(true);
		// Backdates the last scan by 100000 ms, so the thread's next time check sees its time run
		// out without any stop call.
		last.setLong(smart, System.currentTimeMillis() - 100000L);
		smart.join(5000);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					for (StackTraceElement e : t.getStackTrace()) {
						// The name prefix also matches nested classes such as SmartScanThread$1,
						// so helper threads count too.
						if (e.getClassName().startsWith(SmartScanThread.class.getName())) {
							return false;
						}
					}
				}
				try {
					// Binding the port again succeeds only once the smart config's socket is
					// closed.
					new ServerSocket(port).close();
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		});
	}

	@Test
	// a LAN search that no camera answers runs pass after pass: each new pass closes the last one's socket
	public void aLanSearchKeepsNoSocketOfAnEarlierPass() throws Exception {
		SsdpSocket.setSearchHost("127.0.0.3");
		try {
			final AtomicBoolean finished = new AtomicBoolean();
			SsdpClient client = SsdpClient.getInstance(RuntimeEnvironment.getApplication()).setListener(new SsdpClient.Listener() {
				public void onDeviceFound(String url) {
				}

				public void onScanFinished() {
					finished.set(true);
				}

				public String getCredential(String url) {
					return "";
				}
			});
			int before = openSockets();
			client.startScan(5500);
			SettingsTestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return finished.get();
				}
			});
			// Counted before stopScan, while the client still exists. At most two new sockets may
			// remain; sockets kept from every pass would grow with each pass.
			int opened = openSockets() - before;
			client.stopScan();
			assertTrue("sockets left open: " + opened, opened <= 2);
		} finally {
			SsdpSocket.setSearchHost(null);
		}
	}

	/**
	 * Counts this process's descriptors in /proc/self/fd whose link target starts with "socket:",
	 * which relies on Linux's /proc. A descriptor that closes between listing and reading is
	 * skipped.
	 */
	private static int openSockets() {
		int n = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				n += Files.readSymbolicLink(fd.toPath()).toString().startsWith("socket:") ? 1 : 0;
			} catch (IOException e) {
				// closed while listed
			}
		}
		return n;
	}
}
