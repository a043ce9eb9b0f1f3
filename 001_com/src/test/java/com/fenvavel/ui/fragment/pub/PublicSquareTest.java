package com.fenvavel.ui.fragment.pub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiEngine;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.Category;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The public square as the main screen's public tab opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ErmuApplication.class)
public class PublicSquareTest {

	private CloudServer server;
	private CloudServer.Account tom;

	@Before
	public void setUp() throws Exception {
		server = CloudServer.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tom");
		server.addCamera("u1", "dev1", "porch");
		server.addAccount("u2", "13800000002", "secret2", "jerry");
		CloudServer.Camera lake = server.addCamera("u2", "dev2", "Lake view");
		lake.meta.addProperty("share", 1);
		lake.meta.addProperty("shareid", "s2");
		lake.meta.addProperty("category", "7");
		server.add("sharecategory", "", "cid", 7, "category", "Nature");
		ApiRoute.setFenvavelHost(server.hostPort(), true);
		while (!ErmuApplication.isInitialized()) {
			Thread.sleep(10);
		}
		ApiEngine.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private MainActivity loggedInPublicTab() throws Exception {
		BusinessManager.getAccountAuthStrategy().mobileLogin("13800000001", "secret1", "", null);
		waitFor(() -> tom.token != null && tom.token.equals(BusinessManager.getAccountAuthStrategy().getAccessToken()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_public).performClick();
		idle();
		return main;
	}

	private static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void publicTabShowsCategoriesAndRecommendations() throws Exception {
		final MainActivity main = loggedInPublicTab();
		waitFor(() -> shows(main, "Nature") && shows(main, "Lake view"));
	}

	@Test
	public void searchFindsPublicCamera() throws Exception {
		final MainActivity main = loggedInPublicTab();
		main.findViewById(R.id.search_view).performClick();
		idle();
		View bar = main.getSupportActionBar().getCustomView();
		((EditText) bar.findViewById(R.id.actionbar_title)).setText("Lake");
		bar.findViewById(R.id.actionbar_finish).performClick();
		final ListView found = (ListView) main.findViewById(R.id.device_list);
		waitFor(() -> found.getAdapter().getCount() == 1);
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

	@Test
	public void publicShareOpenedAndCancelledFromMyLives() throws Exception {
		final MainActivity main = loggedInPublicTab();
		final View square = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		waitFor(() -> square.findViewById(R.id.pub_mine_live) != null);
		square.findViewById(R.id.pub_mine_live).performClick();
		waitFor(() -> main.findViewById(R.id.item_pubsoperation_share) != null);
		main.findViewById(R.id.item_pubsoperation_share).performClick();
		idle();
		main.findViewById(R.id.buttonBegin).performClick();
		idle();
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
}
