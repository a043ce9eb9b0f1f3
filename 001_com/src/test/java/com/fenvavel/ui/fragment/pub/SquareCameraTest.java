package com.fenvavel.ui.fragment.pub;

import static com.fenvavel.ui.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** A public camera's card on the square as a finger reaches it: its picture opens the live, its More the share and QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareCameraTest {

	private CloudServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		CloudServer.Account tom = server.addAccount("u1", "13800000001", "secret1", "tom");
		PublicSquareTest.publicLakeView(server);
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false); // the first-run tip over the main screen was tapped away before
		login(tom);
		main = mainTab(R.id.main_tab_public);
	}

	@After
	public void tearDown() {
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(true); // the other tests' first start
		AppTestSupport.stop(server);
	}

	/** The square's "Nature" tab tapped: the card of its camera. */
	private View natureCard() throws Exception {
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		final View tabs = square.findViewById(R.id.page_indicator);
		waitFor(() -> shows(tabs, "Nature"));
		ScreenCheck.tap(find(tabs, "Nature"));
		final ViewPager pager = (ViewPager) square.findViewById(R.id.pager);
		final RecyclerView hot = (RecyclerView) ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1))
				.getView().findViewById(R.id.recyclerHotView);
		waitFor(() -> { // the page slides in as the screen draws its frames
			ScreenCheck.draw("square-nature", main.getWindow().getDecorView());
			return hot.getChildCount() > 0 && shows(hot, "Lake view") && pager.getScrollX() == pager.getWidth();
		});
		return hot.getChildAt(0);
	}

	@Test
	public void squareCameraOpensItsPublicLive() throws Exception {
		View card = natureCard();
		ScreenCheck.usable("square-card", main.getWindow().getDecorView(), card.findViewById(R.id.live_view));
		ScreenCheck.tap(card.findViewById(R.id.live_view));
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof PublicLiveFragment
				&& shows(main.getWindow().getDecorView(), "Lake view"));
	}

	/** More, Share, the link copied, then the QR code: its picture is the code of that link; Close closes it. */
	@Test
	public void shareQrCodeHoldsTheLink() throws Exception {
		View card = natureCard();
		ScreenCheck.tap(card.findViewById(R.id.more_function_btn));
		ScreenCheck.tap(card.findViewById(R.id.share_btn));
		waitFor(() -> main.findViewById(R.id.share_type) != null && main.findViewById(R.id.share_type).getAlpha() == 1f); // slid in
		View panel = main.findViewById(R.id.share_type);
		ScreenCheck.tap(panel.findViewById(R.id.share_link));
		String link = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		ScreenCheck.tap(panel.findViewById(R.id.share_code));
		Dialog qr = ShadowDialog.getLatestDialog();
		ImageView code = (ImageView) qr.findViewById(R.id.ar_code_img);
		ScreenCheck.usable("square-qr", qr.getWindow().getDecorView(), qr.findViewById(R.id.cam_name), code, qr.findViewById(R.id.save_qr));
		assertTrue(link, link.contains("s2"));
		Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
		// the picture is the code itself, pixel for pixel (not a photo of it): read as a pure code
		assertEquals(link, new QRCodeReader().decode(read, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
		ScreenCheck.tap(qr.findViewById(R.id.close));
		assertFalse(qr.isShowing());
	}

	/**
	 * More, Favourite on the "Nature" card, which the server refuses: Remove favourite while the request is under way
	 * (the server holds it till then), Favourite again once it is refused.
	 */
	@Test
	public void refusedFavouriteOffersFavouriteAgain() throws Exception {
		server.cameras.get("dev2").meta.addProperty("connect_type", 2); // a camera whose favourite needs no Baidu account
		final Semaphore answer = new Semaphore(0);
		server.route("/v2/pcs/device", "subscribe", c -> {
			answer.tryAcquire(10, TimeUnit.SECONDS);
			throw CloudServer.error(500, 31000, "busy");
		});
		final RecyclerView hot = (RecyclerView) natureCard().getParent();
		final Callable<String> label = () -> ((Button) hot.getChildAt(0).findViewById(R.id.collection_btn)).getText().toString();
		ScreenCheck.tap(hot.getChildAt(0).findViewById(R.id.more_function_btn));
		ScreenCheck.tap(hot.getChildAt(0).findViewById(R.id.collection_btn));
		try {
			waitFor(() -> main.getString(R.string.public_unstore).equals(label.call()));
		} finally {
			answer.release();
		}
		waitFor(() -> main.getString(R.string.public_collection).equals(label.call()));
	}
}
