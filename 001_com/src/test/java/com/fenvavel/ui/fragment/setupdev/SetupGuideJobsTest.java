package com.fenvavel.ui.fragment.setupdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.ChoiceDevice;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.fenvavel.stub.device.CamDevice;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.BaseFragmentTest;
import com.fenvavel.ui.fragment.camseting.SettingsTestSupport;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The network guide, the Wi-Fi settings, the QR code for the camera and the connecting screen (signed in as "owner"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.fenvavel.client.ErmuApplication.class)
public class SetupGuideJobsTest {
	private CloudServer server;
	private final List<ActivityController<BaseFragmentTest.Host>> hosts = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		ErmuOpenSDK.getInstance().init(RuntimeEnvironment.getApplication()).setAppId(ApiRoute.IP).setClientCredentials(
				BusinessManager.getAccountAuthStrategy().getAccessToken(), BusinessManager.getAccountAuthStrategy().getUid());
	}

	@After
	public void tearDown() {
		// the screens leave their listeners and the setup flow stops
		for (ActivityController<BaseFragmentTest.Host> c : hosts) {
			c.pause().stop().destroy();
		}
		if (main != null) {
			main.pause().stop().destroy();
			ShadowChoreographer.setPaused(false);
		}
		BusinessManager.getSetupDevStrategy().quitSetupDev();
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

	@Test
	public void aNewCameraThatReadTheQrCodeIsAddedFromTheMainScreen() throws Exception {
		// an account without cameras, on the home Wi-Fi: the main screen offers to add one
		server.cameras.remove("cam1");
		BusinessManager.getMineCamStrategy().syncNewCamList();
		AppTestSupport.waitFor(() -> BusinessManager.getMineCamStrategy().getCamLive("cam1") == null);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// no frames: the empty main screen's pictures fade into each other for ever
		ShadowChoreographer.setPaused(true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = main.get();
		final View root = a.getWindow().getDecorView();
		AppTestSupport.waitFor(() -> AppTestSupport.find(root, a.getString(R.string.main_add_cam)) != null);
		AppTestSupport.find(root, a.getString(R.string.main_add_cam)).performClick();
		top(a).getView().findViewById(R.id.conn_dev_text).performClick();
		RecyclerView list = (RecyclerView) top(a).getView().findViewById(R.id.recyclerView);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		top(a).getView().findViewById(R.id.start_configurtion).performClick();
		Fragment wifiPage = top(a);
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
		AppTestSupport.waitFor(() -> BusinessManager.getMineCamStrategy().getCamLive("qrcam0101") != null && top(a) == null);
		AppTestSupport.waitFor(() -> {
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			return AppTestSupport.find(root, "qrcam0101") != null;
		});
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
