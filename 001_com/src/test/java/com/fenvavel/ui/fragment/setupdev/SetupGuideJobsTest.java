package com.fenvavel.ui.fragment.setupdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.BaseFragment;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The network guide, the Wi-Fi settings, the QR code for the camera and the connecting screen (signed in as "owner"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.fenvavel.client.ErmuApplication.class)
public class SetupGuideJobsTest {
	private CloudServer server;
	private final List<ActivityController<SettingsTestSupport.Host>> hosts = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = SettingsTestSupport.startWithCamera();
		ErmuOpenSDK.getInstance().init(RuntimeEnvironment.getApplication()).setAppId(ApiRoute.IP).setClientCredentials(
				BusinessManager.getAccountAuthStrategy().getAccessToken(), BusinessManager.getAccountAuthStrategy().getUid());
	}

	@After
	public void tearDown() {
		// the screens leave their listeners and the setup flow stops
		for (ActivityController<SettingsTestSupport.Host> c : hosts) {
			c.pause().stop().destroy();
		}
		BusinessManager.getSetupDevStrategy().quitSetupDev();
		server.stop();
	}

	private SettingsTestSupport.Host open(Fragment fragment) {
		ActivityController<SettingsTestSupport.Host> c = Robolectric.buildActivity(SettingsTestSupport.Host.class).setup();
		hosts.add(c);
		BaseFragment.addToBackStack(c.get(), fragment);
		return c.get();
	}

	private static Fragment top(SettingsTestSupport.Host host) {
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void guideMovesFromTheLightToTheCableAndOnToItsSettings() {
		ChoiceDevice q1h = new ChoiceDevice("Q1H", R.drawable.viewpager_line, false, "Q1H", R.string.setup_light_flicker);
		SettingsTestSupport.Host host = open(SearchGuideDevFragment.actionInstance(null, q1h));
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
	public void theQrCodeCarriesTheWifiAndAuthCodeAndTheCameraThatUsedItIsConnected() throws Exception {
		final SettingsTestSupport.Host host = open(ConfigWifiFragment.actionInstance(0, "AIH1"));
		Fragment wifi = top(host);
		((EditText) wifi.getView().findViewById(R.id.wifi_ssid)).setText("HomeNet");
		((EditText) wifi.getView().findViewById(R.id.wifi_pwd)).setText("pw123456");
		wifi.getView().findViewById(R.id.config_next).performClick();
		final ScanQRFragment qr = (ScanQRFragment) top(host);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return qr.vQrImage.getVisibility() == View.VISIBLE;
			}
		});
		Bitmap bitmap = ((BitmapDrawable) qr.vQrImage.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		String content = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		String authCode = content.substring(content.indexOf("&authcode=") + 10);
		assertEquals("ssid=HomeNet&pwd=pw123456&mode=0&user=&authcode=" + authCode, content);
		assertEquals(BusinessManager.getAccountAuthStrategy().getUid(), server.list("authcode", authCode).get(0).get("uid").getAsString());

		// the camera read the code and registered itself for this account
		server.addCamera(BusinessManager.getAccountAuthStrategy().getUid(), "qrcam0101", "Hall").meta
				.addProperty("registered", System.currentTimeMillis() / 1000);
		SettingsTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return top(host) instanceof ConnDevFragment;
			}
		});
		assertEquals("qrcam0101", ((CamDev) top(host).getArguments().getSerializable("camDev")).getDevID());
	}

	@Test
	public void anExpiredCodeShowsTheTipForThatModel() {
		SettingsTestSupport.Host host = open(ConfigWifiFragment.actionInstance(0, "Q1H"));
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
		SettingsTestSupport.Host host = open(ConnDevFragment.actionInstance(camDev));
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
		SettingsTestSupport.Host host = open(ConnDevFragment.actionInstance(camDev));
		((ConnDevFragment) top(host)).mSetupDevListener.onSetupStatus(SetupStatus.CONNECT_DEV_FAIL);
		assertTrue(top(host) instanceof FindNoDevFragment);
	}
}
