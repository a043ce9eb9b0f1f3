package com.fenvavel.ui.fragment.setupdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.client.model.ChoiceDevice;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.fenvavel.stub.device.CamDevice;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;


/** The network guide, the Wi-Fi settings, the QR code for the camera and the connecting screen (signed in as "owner"). */
@RunWith(RobolectricTestRunner.class)
public class SetupGuideJobsTest {
	private CloudServer server;
	private final List<ActivityController<BaseFragmentTest.Host>> hosts = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startForSetup();
	}

	@After
	public void tearDown() throws Exception {
		// the screens leave their listeners and the setup flow stops
		for (ActivityController<BaseFragmentTest.Host> c : hosts) {
			c.pause().stop().destroy();
		}
		if (main != null) {
			main.pause().stop().destroy();
			ShadowChoreographer.setPaused(false);
		}
		SettingsTestSupport.quitSetup();
		server.stop();
	}

	private ActivityController<MainActivity> main;

	private BaseFragmentTest.Host open(Fragment fragment) {
		ActivityController<BaseFragmentTest.Host> c = Robolectric.buildActivity(BaseFragmentTest.Host.class).setup();
		hosts.add(c);
		BaseFragment.addToBackStack(c.get(), fragment);
		return c.get();
	}

	private static Fragment top(android.support.v4.app.FragmentActivity host) {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void guideMovesFromTheLightToTheCableAndOnToItsSettings() {
		ChoiceDevice q1h = new ChoiceDevice("Q1H", R.drawable.viewpager_line, false, "Q1H", R.string.setup_light_flicker);
		BaseFragmentTest.Host host = open(SearchGuideDevFragment.actionInstance(null, q1h));
		Fragment guide = top(host);
		assertEquals(host.getString(R.string.setup_red_light), text(guide, R.id.start_configurtion));

		guide.getView().findViewById(R.id.actionbar_tab2).performClick();
		assertEquals(host.getString(R.string.setup_wired_success), text(guide, R.id.start_configurtion));
		assertEquals(View.GONE, guide.getView().findViewById(R.id.no_blue_or_red).getVisibility());

		guide.getView().findViewById(R.id.start_configurtion).performClick();
		Fragment next = top(host);
		assertTrue(next instanceof ConfigWifiFragment);
		// the cable needs no Wi-Fi input
		assertEquals(View.GONE, next.getView().findViewById(R.id.wifi_lay).getVisibility());
	}

	@Test
	public void aWifiOnlyCameraHasOneGuidePageAndNoTabs() {
		ChoiceDevice k1 = new ChoiceDevice("K1", R.drawable.viewpager_line, true, "K1", R.string.guide_light_smart_normal);
		Fragment guide = top(open(SearchGuideDevFragment.actionInstance(null, k1)));
		assertEquals(1, ((ViewPager) guide.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, guide.getView().findViewById(R.id.actionbar_title).getVisibility());
	}

	/** An account without cameras, with the phone at 127.0.0.1 on the home Wi-Fi: the main screen's add camera, to its models. */
	private MainActivity addCameraFromTheEmptyMainScreen() throws Exception {
		server.cameras.remove("cam1");
		BusinessManager.getMineCamStrategy().syncNewCamList();
		AppTestSupport.waitFor(() -> BusinessManager.getMineCamStrategy().getCamLive("cam1") == null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// no frames: the empty main screen's pictures fade into each other for ever
		ShadowChoreographer.setPaused(true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = main.get();
		final View root = a.getWindow().getDecorView();
		AppTestSupport.waitFor(() -> AppTestSupport.find(root, a.getString(R.string.main_add_cam)) != null);
		AppTestSupport.find(root, a.getString(R.string.main_add_cam)).performClick();
		top(a).getView().findViewById(R.id.conn_dev_text).performClick();
		return a;
	}

	/** With cameras listed, the camera list's add camera opens the add flow. */
	/** Waits until the new camera is in my cameras and the add screens are gone, and shows it on the main screen. */
	private void showsInMyCameras(final MainActivity a, final String deviceId) throws Exception {
		final View root = a.getWindow().getDecorView();
		AppTestSupport.waitFor(() -> BusinessManager.getMineCamStrategy().getCamLive(deviceId) != null && top(a) == null);
		final String name = server.cameras.get(deviceId).meta.get("description").getAsString();
		AppTestSupport.waitFor(() -> {
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			return AppTestSupport.find(root, name) != null;
		});
	}

	/** The add screen's second model, then its guide's start: the Wi-Fi page. */
	private Fragment wifiPageOfTheSecondModel(MainActivity a) {
		RecyclerView list = (RecyclerView) top(a).getView().findViewById(R.id.recyclerView);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		top(a).getView().findViewById(R.id.start_configurtion).performClick();
		return top(a);
	}

	/** The Wi-Fi page of the second model with the password typed, then its next: the QR code's page. */
	private Fragment qrPageOfTheSecondModel(MainActivity a) {
		Fragment wifiPage = wifiPageOfTheSecondModel(a);
		((EditText) wifiPage.getView().findViewById(R.id.wifi_pwd)).setText("pw123456");
		wifiPage.getView().findViewById(R.id.config_next).performClick();
		return top(a);
	}

	@Test
	public void aNewCameraThatReadTheQrCodeIsAddedFromTheMainScreen() throws Exception {
		final MainActivity a = addCameraFromTheEmptyMainScreen();
		Fragment wifiPage = wifiPageOfTheSecondModel(a);
		assertEquals("HomeNet", ((EditText) wifiPage.getView().findViewById(R.id.wifi_ssid)).getText().toString());
		((EditText) wifiPage.getView().findViewById(R.id.wifi_pwd)).setText("pw123456");
		wifiPage.getView().findViewById(R.id.config_next).performClick();
		final ScanQRFragment qr = (ScanQRFragment) top(a);
		AppTestSupport.waitFor(() -> qr.vQrImage.getVisibility() == View.VISIBLE);

		// the camera reads the QR code and registers itself with the cloud under its auth code
		Bitmap bitmap = ((BitmapDrawable) qr.vQrImage.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		String content = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		assertTrue(content.startsWith("ssid=HomeNet&pwd=pw123456&mode=0&user=&authcode="));
		CamDevice camera = new CamDevice("127.0.0.2", "qrcam0101", "");
		assertEquals(200, camera.readQr(content, server.url()));
		assertEquals("pw123456", camera.wifiPwd);

		// the app sees it registered to this account, and it shows in my cameras
		showsInMyCameras(a, "qrcam0101");
	}

	/** The QR page's "not received?" tip, closed with the back key, asks the cloud for one new code. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theNotReceivedTipClosedWithBackAsksForOneNewCode() throws Exception {
		final MainActivity a = addCameraFromTheEmptyMainScreen();
		final ScanQRFragment qr = (ScanQRFragment) qrPageOfTheSecondModel(a);
		AppTestSupport.waitFor(() -> qr.vQrImage.getVisibility() == View.VISIBLE);
		ScreenCheck.tap(ShadowDialog.getLatestDialog().findViewById(R.id.qrconntip_ok_btn));
		final AtomicInteger codes = new AtomicInteger();
		server.route("/v2/pcs/device", "authcode", c -> CloudServer.obj("authcode", "acnew" + codes.incrementAndGet(), "expires_in", 600, "interval", 3));
		ScreenCheck.tap(qr.mNotReceiveTip);
		ShadowDialog.getLatestDialog().onBackPressed();
		AppTestSupport.waitFor(() -> codes.get() > 0 && qr.vQrImage.getVisibility() == View.VISIBLE);
		Thread.sleep(500);
		assertEquals(1, codes.get());
	}

	@Test
	// the guide's prompt volume and the code's brightness give way again to the phone's muted music and automatic brightness
	public void leavingTheQrCodeGivesBackTheMutedMusicAndAutomaticBrightness() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		final MainActivity a = addCameraFromTheEmptyMainScreen();
		Fragment qr = qrPageOfTheSecondModel(a);
		assertEquals(100, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		ShadowDialog.getLatestDialog().dismiss(); // the tip over the code
		qr.getView().findViewById(R.id.actionbar_back).performClick();
		assertTrue(top(a) instanceof ConfigWifiFragment);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws it
	// the Wi-Fi page of a camera known by its code sends the Wi-Fi by smart config (native TopvdnApi)
	public void twoNewCamerasThatHeardTheSmartConfigAreAddedFromTheMainScreen() throws Exception {
		MainActivity a = addCameraFromTheEmptyMainScreen();
		addBySmartConfig(a, "20015998343868", "pw000001");
		// with cameras listed, the camera list's add button opens the add screen (MineCommonFragment, actionbar_adddev)
		AppTestSupport.find(a.getWindow().getDecorView(), a.getString(R.string.main_add_cam)).performClick();
		assertTrue(top(a) instanceof ConnAndBuyFragment);
		top(a).getView().findViewById(R.id.conn_dev_text).performClick();
		addBySmartConfig(a, "20015998343869", "pw000002");
		assertTrue(BusinessManager.getMineCamStrategy().getCamLive("20015998343868") != null);
	}

	/** From the models of the add screen: the code on the camera's body, its guide, the Wi-Fi page, then the camera hears it. */
	private void addBySmartConfig(MainActivity a, String id, String devPwd) throws Exception {
		// the user scans the code on the camera's body; the code screen's result goes back to the models
		top(a).getView().findViewById(R.id.qr_add).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
		capture.get().handleDecode(id);
		ActivityController<GetCamCodeActivity> code = Robolectric.buildActivity(GetCamCodeActivity.class,
				shadowOf(capture.get()).getNextStartedActivity()).setup();
		code.get().findViewById(R.id.confirm_btn).performClick();
		AppTestSupport.waitFor(code.get()::isFinishing);
		shadowOf(a).receiveResult(scan.intent, shadowOf(code.get()).getResultCode(), shadowOf(code.get()).getResultIntent());
		code.pause().stop().destroy();
		capture.pause().stop().destroy();
		// the model's guide, then the Wi-Fi page
		top(a).getView().findViewById(R.id.start_configurtion).performClick();
		Fragment wifiPage = top(a);
		((EditText) wifiPage.getView().findViewById(R.id.wifi_pwd)).setText("pw123456");
		wifiPage.getView().findViewById(R.id.config_next).performClick();

		// the camera hears the smart config, registers under its auth code and calls the phone back; the main looper
		// waits meanwhile, as the setup's success on it ends the smart config
		CamDevice camera = new CamDevice("127.0.0.2", id, devPwd);
		CamSetupApi setup = BusinessManager.getSetupDevStrategy();
		int answer = -1;
		for (long end = System.currentTimeMillis() + 10000; setup.getScanCamDev().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			answer = answer < 0 ? camera.hearSmartConfig(server.url()) : answer;
		}
		assertEquals(0, answer);
		assertEquals("HomeNet", camera.ssid);
		assertEquals("pw123456", camera.wifiPwd);
		CamDev found = setup.getScanCamDev().get(0);
		assertEquals(id, found.getDevID());
		assertEquals("127.0.0.2", found.getDevIP());
		assertEquals(devPwd, found.getDevPwd());
		showsInMyCameras(a, id);
	}

	@Test
	public void anExpiredCodeShowsTheTipForThatModel() {
		BaseFragmentTest.Host host = open(ConfigWifiFragment.actionInstance(0, "Q1H"));
		top(host).getView().findViewById(R.id.config_next).performClick();
		ScanQRFragment qr = (ScanQRFragment) top(host);
		qr.mSetupDevListener.onScanQRCode(ScanStatus.AUTH_EXPIRED);
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.fenvavel.ui.view.QrTipDialog);
		assertEquals(host.getString(R.string.setup_qr_notreceive_qiangji_txt),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewCommonTitle)).getText().toString());
	}

	@Test
	public void aCameraBoundElsewhereNamesItsOwnerAndCountsAFailedAdd() {
		BusinessManager.getPreferenceBusiness().setDevAddErrorTimes(2);
		CamDev camDev = new CamDev();
		camDev.setDevID("newcam0077");
		camDev.setDevType(7);
		BaseFragmentTest.Host host = open(ConnDevFragment.actionInstance(camDev));
		((ConnDevFragment) top(host)).mSetupDevListener.onSetupStatus(SetupStatus.REGISTED.setUsername("bob"));
		Fragment err = top(host);
		assertTrue(err instanceof ConnDevErrFragment);
		assertEquals(host.getString(R.string.registed_device_tip, "bob"), text(err, R.id.setup_tip_text));
		assertEquals(3, BusinessManager.getPreferenceBusiness().getDevAddErrorTimes());
	}

	@Test
	public void anUnreachableCameraOpensTheNoDeviceHelp() {
		CamDev camDev = new CamDev();
		camDev.setDevID("newcam0078");
		BaseFragmentTest.Host host = open(ConnDevFragment.actionInstance(camDev));
		((ConnDevFragment) top(host)).mSetupDevListener.onSetupStatus(SetupStatus.CONNECT_DEV_FAIL);
		assertTrue(top(host) instanceof FindNoDevFragment);
	}
}
