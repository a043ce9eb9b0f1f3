package com.fenvavel.ui.fragment.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.MapData;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnAllRecommendCamListListener;
import com.fenvavel.client.model.Category;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.adapter.PubsOperationAdapter;
import com.fenvavel.ui.adapter.SameCityAdapter;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.PubCamListActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.SplashActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.LocationHelper;
import com.squareup.picasso.Callback;

import static com.fenvavel.ui.activity.AppTestSupport.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The public square as the main screen's public tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class PublicSquareTest {

	private CloudServer server;
	private CloudServer.Account tom;
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tom");
		server.addCamera("u1", "dev1", "porch");
		publicLakeView(server);
	}

	/** Jerry's "Lake view", shared publicly (s2) in the square's category 7, "Nature". */
	static void publicLakeView(CloudServer server) {
		server.addAccount("u2", "13800000002", "secret2", "jerry");
		CloudServer.Camera lake = server.addCamera("u2", "dev2", "Lake view");
		lake.meta.addProperty("share", 1);
		lake.meta.addProperty("shareid", "s2");
		lake.meta.addProperty("category", "7");
		server.add("sharecategory", "", "cid", 7, "category", "Nature");
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		AppTestSupport.stop(server);
	}

	private MainActivity loggedInPublicTab() throws Exception {
		login(tom);
		return mainTab(R.id.main_tab_public);
	}

	private static boolean shows(Activity a, String text) {
		return AppTestSupport.shows(a.getWindow().getDecorView(), text);
	}

	@Test
	public void publicTabShowsCategoriesAndRecommendations() throws Exception {
		final MainActivity main = loggedInPublicTab();
		waitFor(() -> shows(main, "Nature") && shows(main, "Lake view"));
	}

	/** Drawn as the start command draws: the search page's bar, its Back and the Clear beside a typed word. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchWordGoesFromTheClearControl() throws Exception {
		com.fenvavel.client.BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false); // the first-run tip over the main screen was tapped away before
		try {
			final MainActivity main = loggedInPublicTab();
			waitFor(() -> main.findViewById(R.id.search_view) != null && main.findViewById(R.id.search_view).isShown());
			ScreenCheck.tap(main.findViewById(R.id.search_view));
			waitFor(() -> main.getSupportActionBar().getCustomView() != null && main.getSupportActionBar().getCustomView().findViewById(R.id.clear_text_img) != null);
			View bar = main.getSupportActionBar().getCustomView();
			android.widget.EditText word = (android.widget.EditText) bar.findViewById(R.id.actionbar_title);
			word.setText("lake");
			for (int i = 0; i < 20; i++) {
				idle(); // the page has slid in
			}
			ScreenCheck.usable("public-search", main.getWindow().getDecorView(), bar.findViewById(R.id.actionbar_back), bar.findViewById(R.id.clear_text_img));
			ScreenCheck.tap(bar.findViewById(R.id.clear_text_img));
			assertEquals("", word.getText().toString());
		} finally {
			com.fenvavel.client.BusinessManager.getPreferenceBusiness().setMainFenvavelTip(true); // the other tests' first start
		}
	}

	/** Without log-in: the app's start leads to the welcome page, whose "have a look" opens the square. */
	@Test
	public void guestBrowsesTheSquare() throws Exception {
		logout();
		BusinessManager.getPreferenceBusiness().setGuideFirst(false);
		Intent welcome = started(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Activity login = Robolectric.buildActivity(WelcomeLoginIntlActivity.class, welcome).setup().get();
		login.findViewById(R.id.have_look).performClick();
		final Activity square = Robolectric.buildActivity(PubCamListActivity.class, started(login)).setup().get();
		waitFor(() -> shows(square, "Nature") && shows(square, "Lake view"));
	}

	/** The public search by finger: "Zebra" shows the no-result view with its word; "Lake" lists two cameras on screen, and a tap opens one's live. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchFindsPublicCamera() throws Exception {
		CloudServer.Camera shore = server.addCamera("u2", "dev4", "Lake shore");
		shore.meta.addProperty("share", 1);
		shore.meta.addProperty("shareid", "s4");
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false); // the first-run tip was tapped away before
		try {
			final MainActivity main = loggedInPublicTab();
			final View root = main.getWindow().getDecorView();
			waitFor(() -> main.findViewById(R.id.search_view) != null && main.findViewById(R.id.search_view).isShown());
			ScreenCheck.tap(main.findViewById(R.id.search_view));
			waitFor(() -> main.getSupportActionBar().getCustomView() != null && main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish) != null);
			View bar = main.getSupportActionBar().getCustomView();
			EditText word = (EditText) bar.findViewById(R.id.actionbar_title);
			for (int i = 0; i < 20; i++) {
				idle(); // the page has slid in
			}
			word.setText("Zebra");
			ScreenCheck.tap(bar.findViewById(R.id.actionbar_finish));
			waitFor(() -> main.findViewById(R.id.no_search_device).isShown());
			ScreenCheck.shown("public-search-none", root, main.findViewById(R.id.no_search_device));
			word.setText("Lake");
			ScreenCheck.tap(bar.findViewById(R.id.actionbar_finish));
			waitFor(() -> shows(main, "Lake view") && shows(main, "Lake shore"));
			ScreenCheck.shown("public-search-found", root, find(root, "Lake view"), find(root, "Lake shore"));
			ScreenCheck.tap(find(root, "Lake shore"));
			waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof PublicLiveFragment);
			assertEquals("dev4", main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getArguments().getString("deviceId"));
		} finally {
			BusinessManager.getPreferenceBusiness().setMainFenvavelTip(true); // the other tests' first start
		}
	}

	@Test
	public void emptySearchStaysLocal() throws Exception {
		final MainActivity main = loggedInPublicTab();
		main.findViewById(R.id.search_view).performClick();
		idle();
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		assertEquals(main.getString(R.string.please_input_viluble), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryPickedFromCategoryList() throws Exception {
		final MainActivity main = loggedInPublicTab();
		View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		final ViewPager pager = (ViewPager) square.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		square.findViewById(R.id.categoryView).performClick();
		idle();
		final GridView grid = (GridView) main.findViewById(R.id.fragment_category_gridiew);
		int nature = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("Nature".equals(((Category) grid.getAdapter().getItem(i)).getCategoryName())) {
				nature = i;
			}
		}
		grid.performItemClick(grid.getAdapter().getView(nature, null, grid), nature, nature);
		idle();
		assertEquals(nature, pager.getCurrentItem());
		assertEquals(null, main.findViewById(R.id.fragment_category_gridiew));
	}

	/** 换一换 on a category page swaps its 20 recommended cameras for the next batch, and after the last batch begins again. */
	@Test
	public void changeButtonShowsNextBatch() throws Exception {
		for (int i = 0; i < 24; i++) {
			CloudServer.Camera cam = server.addCamera("u2", "pub" + i, "Pub " + i);
			cam.meta.addProperty("share", 1);
			cam.meta.addProperty("category", "7");
		}
		// the hot page loads every category's first page once the categories are in, which takes the batch's place
		final boolean[] firstPages = {false};
		OnAllRecommendCamListListener all = () -> firstPages[0] = true;
		BusinessManager.getPubCamStrategy().registerListener(OnAllRecommendCamListListener.class, all);
		try {
			final MainActivity main = loggedInPublicTab();
			final ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.pager);
			waitFor(() -> pager.getAdapter().getCount() == 2);
			pager.setCurrentItem(1);
			idle();
			View nature = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
			final RecyclerView hot = (RecyclerView) nature.findViewById(R.id.recyclerHotView);
			waitFor(() -> firstPages[0] && hot.getAdapter().getItemCount() == 20);
			nature.findViewById(R.id.change_btn).performClick();
			waitFor(() -> hot.getAdapter().getItemCount() == 5);
			nature.findViewById(R.id.change_btn).performClick();
			waitFor(() -> hot.getAdapter().getItemCount() == 20);
		} finally {
			BusinessManager.getPubCamStrategy().unRegisterListener(OnAllRecommendCamListListener.class, all);
		}
	}

	/** The square's entry opens the list of my favourites (kind "subscribe") or watch history; a row's "more" offers only its list's drop, which drops the camera. */
	private void droppedFromList(final int entry, int drop, int other, final String kind) throws Exception {
		server.add(kind, "u1", "deviceid", "dev2", "lastupdate", 1);
		final MainActivity main = loggedInPublicTab();
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		waitFor(() -> square.findViewById(entry) != null);
		square.findViewById(entry).performClick();
		waitFor(() -> main.findViewById(R.id.item_pubsoperation_more) != null && shows(main, "Lake view"));
		ScreenCheck.tap(main.findViewById(R.id.item_pubsoperation_more));
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		assertFalse(menu.findViewById(other).isShown());
		ScreenCheck.usable("pubs-operation", menu.getWindow().getDecorView(), menu.findViewById(drop), menu.findViewById(R.id.dialog_pubs_operation_cancel));
		ScreenCheck.tap(menu.findViewById(drop));
		waitFor(() -> server.list(kind, "u1").isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void favouriteDropped() throws Exception {
		droppedFromList(R.id.pub_mine_collect, R.id.dialog_pubs_operation_unstore, R.id.dialog_pubs_operation_delplay, "subscribe");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void watchHistoryDropped() throws Exception {
		droppedFromList(R.id.pub_watch_history, R.id.dialog_pubs_operation_delplay, R.id.dialog_pubs_operation_unstore, "playhistory");
	}

	/** More favourites than one page holds: scrolled to the end, the list shows the next page's too, each once. */
	@Test
	public void favouritesPastTheFirstPageListed() throws Exception {
		for (int i = 0; i < 21; i++) {
			CloudServer.Camera cam = server.addCamera("u2", "fav" + i, "Fav " + i);
			cam.meta.addProperty("share", 1);
			cam.meta.addProperty("shareid", "f" + i);
			server.add("subscribe", "u1", "deviceid", "fav" + i);
		}
		final MainActivity main = loggedInPublicTab();
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		waitFor(() -> square.findViewById(R.id.pub_mine_collect) != null);
		square.findViewById(R.id.pub_mine_collect).performClick();
		waitFor(() -> main.findViewById(R.id.item_pubsoperation_more) != null);
		final RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.base_fragment).getView().findViewById(R.id.recyclerview);
		final PubsOperationAdapter rows = (PubsOperationAdapter) list.getAdapter();
		list.scrollBy(0, 100000);
		waitFor(() -> rows.getDataCount() == 21);
		list.scrollBy(0, 100000); // at the end again: nothing more to ask for
		Thread.sleep(500);
		idle();
		assertEquals(21, rows.getDataCount());
		assertEquals("fav20", rows.getLive(20).getDeviceId());
	}

	/**
	 * With a location fix in Hangzhou, the same-city page lists the public cameras there only, and Hangzhou's weather; its
	 * list and banners come to it on the main thread (a view touched off it kills the app on a phone).
	 */
	@Test
	public void sameCityCamerasAndWeatherListed() throws Exception {
		final java.util.List<Throwable> offMain = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler printed = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> offMain.add(e));
		server.cameras.get("dev2").meta.addProperty("province", "Zhejiang");
		server.cameras.get("dev2").meta.addProperty("city", "Hangzhou");
		CloudServer.Camera far = server.addCamera("u2", "dev3", "Harbour");
		far.meta.addProperty("share", 1);
		far.meta.addProperty("province", "Fujian");
		allowLocation();
		locate(30.2590, 120.1490, "Zhejiang", "Hangzhou", "0571");
		MapData.setWeather("Hangzhou", "多云", "21", "60");
		MapData.setWeather("Fuzhou", "晴", "25", "70");
		final MainActivity main = loggedInPublicTab();
		View page = sameCityPage(main).getView();
		final SameCityAdapter found = (SameCityAdapter) ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter();
		final TextView weather = (TextView) page.findViewById(R.id.fragment_samecity_weather);
		try {
			waitFor(() -> found.getDataCount() > 0 && weather.getText().toString().equals("多云 21°C\n湿度 60%"));
			for (int i = 0; i < found.getDataCount(); i++) {
				assertEquals("dev2", found.getLive(i).getDeviceId());
			}
			idle();
			for (Throwable e : offMain) {
				assertFalse(e.toString(), e instanceof android.view.ViewRootImpl.CalledFromWrongThreadException);
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(printed);
			// leaving the page stops the locator, whose one instance the next page takes up
			main.getSupportFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * Without a fix the same-city page says so; locating again still without one asks no weather, and once a fix comes, locating
	 * again finds it and shows its city's weather.
	 */
	@Test
	public void sameCityLocatesAgainAfterAFailedFix() throws Exception {
		allowLocation();
		MapData.setWeather("Hangzhou", "多云", "21", "60");
		final MainActivity main = loggedInPublicTab();
		final SameCityCamsFragment page = sameCityPage(main);
		final TextView city = (TextView) page.getView().findViewById(R.id.fragment_samecity_citylbs);
		final TextView weather = (TextView) page.getView().findViewById(R.id.fragment_samecity_weather);
		try {
			waitFor(() -> main.getString(R.string.lbs_location_empty).equals(city.getText().toString()));
			final boolean[] asked = {false};
			LocationHelper.getInstance(page).setCallback(new LocationHelper.LocationCallbackAdapter() {
				@Override
				public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int rCode) {
					asked[0] = true;
				}
			}).locateAndFetchWeather();
			for (int i = 0; i < 10; i++) {
				idle();
			}
			assertFalse(asked[0]);
			locate(30.2590, 120.1490, "Zhejiang", "Hangzhou", "0571");
			LocationHelper.getInstance(page).setCallback(page).locateAndFetchWeather();
			waitFor(() -> weather.getText().toString().equals("多云 21°C\n湿度 60%"));
		} finally {
			main.getSupportFragmentManager().popBackStackImmediate(); // leaving the page stops the locator
		}
	}

	/** A second of the looper's time and of real time, which the row hover's buttons count their delays in: it has flipped. */
	private static void flipped() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Taps this control of the same-city page's first row by finger, its hover flipped before and after. */
	private static void tapRow(MainActivity main, int id) throws Exception {
		flipped();
		ScreenCheck.tap(main.findViewById(id));
		flipped();
	}

	/** dev2 stands in Hangzhou, where the user is; the public tab opens with the first-run tip tapped away before. */
	private MainActivity publicTabInHangzhou() throws Exception {
		server.cameras.get("dev2").meta.addProperty("province", "Zhejiang");
		server.cameras.get("dev2").meta.addProperty("city", "Hangzhou");
		allowLocation();
		locate(30.2590, 120.1490, "Zhejiang", "Hangzhou", "0571");
		BusinessManager.getPreferenceBusiness().setMainFenvavelTip(false);
		return loggedInPublicTab();
	}

	/** The square's same-city page, opened from its entry. */
	private static SameCityCamsFragment sameCityPage(final MainActivity main) throws Exception {
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		waitFor(() -> square.findViewById(R.id.pub_intra_wide) != null);
		ScreenCheck.tap(square.findViewById(R.id.pub_intra_wide));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(SameCityCamsFragment.class.getName()) != null);
		return (SameCityCamsFragment) main.getSupportFragmentManager().findFragmentByTag(SameCityCamsFragment.class.getName());
	}

	/** The square's same-city page, then its row's More. */
	private void sameCityMoreTapped(final MainActivity main) throws Exception {
		sameCityPage(main);
		waitFor(() -> main.findViewById(R.id.item_selfcity_more) != null);
		tapRow(main, R.id.item_selfcity_more);
	}

	/**
	 * A same-city row's More, tapped as a finger does, shows Favourite over the row's picture; Favourite stores the camera,
	 * then More offers Remove favourite, which drops it (and the picture opens the live), then Favourite again.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sameCityCameraStoredFromItsMore() throws Exception {
		final MainActivity main = publicTabInHangzhou();
		try {
			sameCityMoreTapped(main);
			View root = main.getWindow().getDecorView();
			ScreenCheck.usable("samecity-more", root, main.findViewById(R.id.item_selfcity_collect));
			ScreenCheck.tap(main.findViewById(R.id.item_selfcity_collect));
			waitFor(() -> main.getString(R.string.public_store).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("dev2", server.list("subscribe", "u1").get(0).get("deviceid").getAsString());
			tapRow(main, R.id.item_selfcity_more);
			ScreenCheck.usable("samecity-more-stored", root, main.findViewById(R.id.item_selfcity_uncollect));
			ScreenCheck.tap(main.findViewById(R.id.item_selfcity_uncollect));
			waitFor(() -> main.getString(R.string.public_unstore_tip).equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(server.list("subscribe", "u1").isEmpty());
			tapRow(main, R.id.item_selfcity_thumb); // no hover left over the picture
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof PublicLiveFragment);
			main.getSupportFragmentManager().popBackStackImmediate();
			tapRow(main, R.id.item_selfcity_more);
			ScreenCheck.usable("samecity-more-again", root, main.findViewById(R.id.item_selfcity_collect));
		} finally {
			BusinessManager.getPreferenceBusiness().setMainFenvavelTip(true); // the other tests' first start
			main.getSupportFragmentManager().popBackStackImmediate(); // leaving the page stops the locator
		}
	}

	/** A same-city row's Share, then WeChat, on another user's camera (none of the user's own records): the panel closes. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sameCityCameraSharedToWechat() throws Exception {
		final MainActivity main = publicTabInHangzhou();
		try {
			sameCityMoreTapped(main);
			tapRow(main, R.id.item_selfcity_share);
			android.app.Dialog share = ShadowDialog.getLatestDialog();
			ScreenCheck.tap(share.findViewById(R.id.dialog_share_pubcam_wechat));
			assertFalse(share.isShowing());
		} finally {
			BusinessManager.getPreferenceBusiness().setMainFenvavelTip(true); // the other tests' first start
			main.getSupportFragmentManager().popBackStackImmediate(); // leaving the page stops the locator
		}
	}

	/** A same-city row's picture, loaded the first time it is shown, is marked loaded, so that a rebind of the row keeps it. */
	@Test
	public void sameCityThumbnailMarkedLoaded() throws Exception {
		final MainActivity main = publicTabInHangzhou();
		try {
			final RecyclerView list = (RecyclerView) sameCityPage(main).getView().findViewById(R.id.recyclerview);
			waitFor(() -> main.findViewById(R.id.item_selfcity_thumb) != null);
			final View row = list.findContainingItemView(main.findViewById(R.id.item_selfcity_thumb));
			final long id = list.getAdapter().getItemId(list.getChildAdapterPosition(row));
			waitFor(() -> Long.valueOf(id).equals(row.getTag()));
		} finally {
			BusinessManager.getPreferenceBusiness().setMainFenvavelTip(true); // the other tests' first start
			main.getSupportFragmentManager().popBackStackImmediate(); // leaving the page stops the locator
		}
	}

	/** A cover that the server does not have: the loader tells its caller that the load failed. */
	@Test
	public void missingCoverReportedAsFailed() throws Exception {
		final MainActivity main = loggedInPublicTab();
		ImageView cover = new ImageView(main);
		((ViewGroup) main.findViewById(android.R.id.content)).addView(cover, new ViewGroup.LayoutParams(160, 90));
		final boolean[] failed = {false};
		ImageLoader2.create(main).display(cover, R.drawable.fenvavel_thumb_default, server.url() + "/files/gone.jpg", 4711, new Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
				failed[0] = true;
			}
		});
		waitFor(() -> failed[0]);
	}

	/** A recommended camera's share panel: WeChat gets the live's link (the link and QR code: SquareCameraTest). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recommendedLiveSharedToWechatAndLink() throws Exception {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		final MainActivity main = loggedInPublicTab();
		waitFor(() -> main.findViewById(R.id.share_btn) != null);
		main.findViewById(R.id.share_btn).performClick();
		waitFor(() -> main.findViewById(R.id.share_wechat) != null);
		final View panel = main.findViewById(R.id.share_type);
		waitFor(() -> panel.getAlpha() == 1f); // slid in
		ScreenCheck.usable("public-share", main.getWindow().getDecorView(), panel.findViewById(R.id.qr_code), panel.findViewById(R.id.cam_name),
				panel.findViewById(R.id.share_wechat), panel.findViewById(R.id.share_moments), panel.findViewById(R.id.share_link),
				panel.findViewById(R.id.share_code), panel.findViewById(R.id.share_cancel));
		main.findViewById(R.id.share_wechat).performClick();
		Intent sent = started(main);
		assertEquals("com.tencent.mm", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("s2"));
	}

	/** My lives, the camera's share button, the protocol's begin: the share edit page. */
	private MainActivity shareEditPage() throws Exception {
		final MainActivity main = loggedInPublicTab();
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		waitFor(() -> square.findViewById(R.id.pub_mine_live) != null);
		square.findViewById(R.id.pub_mine_live).performClick();
		waitFor(() -> main.findViewById(R.id.item_pubsoperation_share) != null);
		main.findViewById(R.id.item_pubsoperation_share).performClick();
		idle();
		main.findViewById(R.id.buttonBegin).performClick();
		idle();
		return main;
	}

	@Test
	public void publicShareNamedDescribedAndCancelledFromMyLives() throws Exception {
		server.cameras.get("dev1").meta.addProperty("intro", "Gate");
		final MainActivity main = shareEditPage();
		waitFor(() -> shows(main, "Gate")); // the page has read the intro, which would write over a new one
		main.findViewById(R.id.cam_name_view).performClick();
		idle();
		((EditText) main.findViewById(R.id.set_camera_name)).setText("Porch cam");
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		waitFor(() -> "Porch cam".equals(server.cameras.get("dev1").meta.get("description").getAsString())
				&& main.findViewById(R.id.share_intro) != null && main.findViewById(R.id.share_intro).isShown());
		main.findViewById(R.id.share_intro).performClick();
		idle();
		((EditText) main.findViewById(R.id.intro_content)).setText("My porch");
		main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_finish).performClick();
		idle();
		main.findViewById(R.id.buttonOk).performClick();
		waitFor(() -> server.cameras.get("dev1").meta.has("share") && server.cameras.get("dev1").meta.get("share").getAsInt() == 1);
		assertEquals("My porch", server.cameras.get("dev1").meta.get("intro").getAsString());
		waitFor(() -> main.findViewById(R.id.item_pubsoperation_share) != null && main.findViewById(R.id.item_pubsoperation_share).isSelected());
		main.findViewById(R.id.item_pubsoperation_share).performClick();
		waitFor(() -> server.cameras.get("dev1").meta.get("share").getAsInt() == 0);
	}

	/** A camera added to the account since the app read its cameras is listed in my lives, and its share page shares it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraAddedSinceTheListWasReadSharedPubliclyFromMyLives() throws Exception {
		final MainActivity main = loggedInPublicTab();
		waitFor(() -> BusinessManager.getMineCamStrategy().getCamLive("dev1") != null); // the app has read its cameras
		server.addCamera("u1", "dev3", "garage"); // added from another phone
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		waitFor(() -> square.findViewById(R.id.pub_mine_live) != null);
		ScreenCheck.tap(square.findViewById(R.id.pub_mine_live));
		waitFor(() -> shows(main, "garage"));
		ScreenCheck.tap(((View) find(main.getWindow().getDecorView(), "garage").getParent()).findViewById(R.id.item_pubsoperation_share));
		ScreenCheck.tap(main.findViewById(R.id.buttonBegin));
		ScreenCheck.tap(main.findViewById(R.id.buttonOk));
		waitFor(() -> server.cameras.get("dev3").meta.get("share").getAsInt() == 1 && shows(main, "garage"));
	}

	private void allowLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * The share edit page's location row (shown to Chinese users, who allowed location) with a fix in Hangzhou: two places
	 * within the page's 500 m and one beyond, and one in another city. Returns once the places around the fix are listed.
	 */
	private MainActivity locationPage() throws Exception {
		Locale.setDefault(Locale.CHINA);
		allowLocation();
		locate(30.2590, 120.1490, "Zhejiang", "Hangzhou", "0571");
		MapData.addPlace("Bridge Market", "20 Bridge Street", 30.2570, 120.1480, "0571");
		MapData.addPlace("Lakeside Park", "1 Lakeside Road", 30.2599, 120.1490, "0571");
		MapData.addPlace("Hill Park", "3 Hill Road", 30.2800, 120.1490, "0571");
		MapData.addPlace("Harbour Park", "5 Harbour Road", 26.0745, 119.2965, "0591");
		MainActivity main = shareEditPage();
		main.findViewById(R.id.location_view).performClick();
		idle();
		final ListView list = (ListView) main.findViewById(R.id.listView);
		waitFor(() -> list.isShown() && list.getAdapter().getCount() > 1);
		return main;
	}

	/** The camera's location on the server is this place, and the share edit page shows it. */
	private void savedAndShown(final MainActivity main, final String place) throws Exception {
		waitFor(() -> server.cameras.get("dev1").meta.has("location")
				&& place.equals(server.cameras.get("dev1").meta.getAsJsonObject("location").get("name").getAsString()));
		waitFor(() -> main.findViewById(R.id.cam_location) != null && place.equals(((TextView) main.findViewById(R.id.cam_location)).getText().toString()));
	}

	/** The places around the fix: its city, then those within 500 m, nearest first; the one picked is the camera's location. */
	@Test
	public void nearbyPlacePickedAsCameraLocation() throws Exception {
		final MainActivity main = locationPage();
		ListView list = (ListView) main.findViewById(R.id.listView);
		assertEquals(4, list.getAdapter().getCount());
		String[] titles = {"Hangzhou", "Lakeside Park", "Bridge Market"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((PoiItem) list.getAdapter().getItem(i + 1)).getTitle());
		}
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		savedAndShown(main, "Bridge Market");
	}

	/** The location page's search page; its bar holds the field and the search button. */
	private View searchBar(MainActivity main) {
		main.findViewById(R.id.cam_search).performClick();
		idle();
		return main.getSupportActionBar().getCustomView();
	}

	private static void type(View bar, String text) {
		((EditText) bar.findViewById(R.id.actionbar_title)).setText(text);
	}

	/**
	 * Typed text gets the titles of the fix's city that begin with it; a keyword searched finds the places of the fix's city
	 * whose title holds it, and the one tapped is the camera's location.
	 */
	@Test
	public void placeFoundByKeywordAsCameraLocation() throws Exception {
		final MainActivity main = locationPage();
		View bar = searchBar(main);
		type(bar, "H");
		waitFor(() -> shows(main, "Hill Park"));
		assertFalse(shows(main, "Harbour Park"));
		type(bar, "Park");
		bar.findViewById(R.id.actionbar_finish).performClick();
		waitFor(() -> shows(main, "Lakeside Park") && shows(main, "Hill Park"));
		assertFalse(shows(main, "Harbour Park"));
		View row = find(main.getWindow().getDecorView(), "Hill Park");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.performClick();
		savedAndShown(main, "Hill Park");
	}

	@Test
	public void keywordWithNoMatchFindsNothing() throws Exception {
		final MainActivity main = locationPage();
		View bar = searchBar(main);
		type(bar, "Zoo");
		bar.findViewById(R.id.actionbar_finish).performClick();
		waitFor(() -> main.getString(R.string.lbs_search_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shows(main, "Lakeside Park"));
	}
}
