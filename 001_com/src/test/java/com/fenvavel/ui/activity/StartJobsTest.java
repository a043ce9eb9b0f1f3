/*
 * Drives the app's launch screens under Robolectric against a CloudServer that each test seeds
 * with account u1 and its camera "Front door". Each test builds its screen with
 * Robolectric.buildActivity, acts on it, and asserts which activity it starts next and what
 * preferences or server records it leaves behind. Log-in, waiting for background answers and
 * finding views by their text come from the statically imported AppTestSupport helpers. The
 * NATIVE-graphics test draws the main screen through ScreenCheck and checks each label's contrast
 * against the GradientDrawable box behind it. The category test finds each tab's
 * MineCommonFragment by walking nested fragment managers and reads the camera names from its
 * adapter.
 */
package com.fenvavel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenvavel.ui.activity.AppTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.adapter.CamLiveAdapter;
import com.fenvavel.ui.fragment.MineCommonFragment;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginActivity;
import com.fenvavel.ui.fragment.camseting.SettingFragment;
import com.fenvavel.ui.view.SideViewPager;
import com.github.ihsg.patternlocker.PatternLockerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The launch path against the stand-in server: first run, gesture lock, poster, third-party link, waiting page,
 * version check and the main screen (log-out: PersonalScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Started in setUp and stopped in tearDown, so no test sees another's accounts, cameras or
	 * files.
	 */
	private CloudServer server;
	/**
	 * Account u1 ("tommy", phone 13800000001, password secret1), which the tests log in or give
	 * extra info.
	 */
	private CloudServer.Account tom;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tommy");
		// Every test has this camera; the main-screen test expects it to read "On" when its meta
		// has no status.
		server.addCamera("u1", "137893000001", "Front door");
		// start each job logged out (a log-out queued while logged out could land after this test's log-in)
		logout();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstRunGuideThenLogIn() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent guide = started(splash);
		assertEquals(WelcomeActivity.class.getName(), guide.getComponent().getClassName());

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
		SideViewPager pager = (SideViewPager) welcome.findViewById(R.id.viewpager);
		idle();
		// Page 1, then a drag leftwards from x=300 to x=20 along y=100; after it the welcome
		// screen must start a log-in screen.
		pager.setCurrentItem(1);
		touch(pager, MotionEvent.ACTION_DOWN, 300, 100);
		touch(pager, MotionEvent.ACTION_MOVE, 150, 100);
		touch(pager, MotionEvent.ACTION_UP, 20, 100);

		String next = started(welcome).getComponent().getClassName();
		// Either log-in screen passes, the plain one or the Intl one.
		assertTrue(next, next.endsWith("login.WelcomeLoginActivity") || next.endsWith("login.WelcomeLoginIntlActivity"));
		// Once the guide has been left, the first-run flag is expected to be cleared.
		assertTrue(!BusinessManager.getPreferenceBusiness().isGuideFirst());
	}

	@Test
	public void gestureLockWrongPatternFiveTimesAsksToLogInAgain() throws Exception {
		login(tom);
		BusinessManager.getPreferenceBusiness().setGuideFirst(false);
		// The stored pattern "0124" never matches the 0, 1, 2 drawn below, so every try fails.
		BusinessManager.getPreferenceBusiness().setGesturePwd("u1", "0124");
		BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen("u1", true);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.gesture_pwd_layout).getVisibility());
		PatternLockerView lock = (PatternLockerView) splash.findViewById(R.id.pattern_lock_view);
		for (int i = 0; i < 5; i++) {
			draw(lock, 0, 1, 2);
			if (i == 0) {
				// After the first wrong try, the message is built from gesture_password_wrong with
				// 4 as its argument.
				assertEquals(splash.getString(R.string.gesture_password_wrong, 4),
						((TextView) splash.findViewById(R.id.text_msg)).getText().toString());
			}
			// Advances the main looper by 1.1 s, so work the screen posts with a delay shorter
			// than that runs before the next try.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		}
		// After the fifth wrong try the splash sends the user to MobileLoginActivity and clears
		// u1's stored pattern to "".
		assertEquals(MobileLoginActivity.class.getName(), started(splash).getComponent().getClassName());
		assertEquals("", BusinessManager.getPreferenceBusiness().getGesturePwd("u1"));
	}

	/** Drawn as the start command draws, past the first start's tips: each camera's status and the chosen tab read on their boxes. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loggedInMainListsTheCameras() throws Exception {
		// Garden's meta gets status 0; below, Garden must read "Offline" while Front door, with no
		// status, reads "On".
		server.addCamera("u1", "137893000002", "Garden").meta.addProperty("status", 0);
		login(tom);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		waitFor(() -> shows(root, "Front door") && shows(root, "Garden"));
		for (int i = 0; i < 3; i++) { // the first start's tips, as a user taps through them
			// The first two tips close by confirm_btn and the third by confirm_btn1;
			// ScreenCheck.tap touches the middle of each, so whatever view is on top there takes
			// the touch.
			ScreenCheck.tap(main.findViewById(i < 2 ? R.id.confirm_btn : R.id.confirm_btn1));
		}
		TextView on = status(root, "Front door"), offline = status(root, "Garden");
		// Saved as target/screens/main-cameras.png, with both statuses and the cameras tab checked
		// as shown with a size and a word.
		ScreenCheck.shown("main-cameras", root, on, offline, main.findViewById(R.id.main_tab_cams));
		assertEquals("On", on.getText().toString());
		assertEquals("Offline", offline.getText().toString());
		readable(on);
		readable(offline);
		readable((TextView) main.findViewById(R.id.main_tab_cams));
	}

	/** The status in the camera list's row of the camera with this name. */
	private static TextView status(View root, String name) {
		// Climbs from the view showing the name until an ancestor holds an item_minecommon_status
		// view, which is that camera's row.
		View row = find(root, name);
		while (row.findViewById(R.id.item_minecommon_status) == null) {
			row = (View) row.getParent();
		}
		return (TextView) row.findViewById(R.id.item_minecommon_status);
	}

	/** A text that reads on its box: its colour and its background's differ in contrast by 3 at least. */
	static void readable(TextView v) {
		// Only a GradientDrawable background (in its current state) is read; any other kind fails
		// the cast.
		int box = ((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
		double contrast = ColorUtils.calculateContrast(v.getCurrentTextColor(), box);
		// For example, white text on a #808080 box gives (1.0 + 0.05) / (0.216 + 0.05), about
		// 3.95, which passes.
		assertTrue(v.getText() + " on its box: " + contrast, contrast >= 3);
	}

	/** Upstairs (91) holds Garden and Stairs, Outside (92) Front door and Garden: each tab lists its own, "All" all three. */
	@Test
	public void eachCategoryTabListsItsCameras() throws Exception {
		server.addCamera("u1", "137893000002", "Garden");
		server.addCamera("u1", "137893000003", "Stairs");
		// A category record: its cid, its name, and its cameras' device ids joined by commas.
		server.add("category", "u1", "cid", "91", "category", "Upstairs", "deviceid", "137893000002,137893000003");
		server.add("category", "u1", "cid", "92", "category", "Outside", "deviceid", "137893000001,137893000002");
		login(tom);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		waitFor(() -> shows(root, "Upstairs"));
		// A click on the tab that shows the category's name; waitFor then polls lists until that
		// page holds exactly its cameras.
		find(root, "Upstairs").performClick();
		waitFor(() -> lists(main, 91, "Garden", "Stairs"));
		find(root, "Outside").performClick();
		waitFor(() -> lists(main, 92, "Front door", "Garden"));
		find(root, main.getString(R.string.all)).performClick();
		// The "All" page has category id 0.
		waitFor(() -> lists(main, 0, "Front door", "Garden", "Stairs"));
	}

	/** Whether the camera page of this category (a tab of the main screen's cameras) lists just these cameras. */
	private static boolean lists(MainActivity main, int categoryId, String... names) {
		MineCommonFragment page = page(main.getSupportFragmentManager(), categoryId);
		// A page that isn't there yet gives no adapter and an empty list, so lists stays false and
		// waitFor keeps polling.
		CamLiveAdapter cameras = page == null ? null : (CamLiveAdapter) ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; cameras != null && i < cameras.getItemCount(); i++) {
			shown.add(cameras.getItem(i).getDescription());
		}
		// Sorted before the comparison, so the expected names must be passed in sorted order, as
		// "Front door", "Garden", "Stairs".
		Collections.sort(shown);
		return shown.equals(Arrays.asList(names));
	}

	private static MineCommonFragment page(FragmentManager fragments, int categoryId) {
		// A null fragment list counts as empty; the search is depth-first, each fragment's
		// children before its next sibling.
		for (Fragment f : fragments.getFragments() == null ? new ArrayList<Fragment>() : fragments.getFragments()) {
			// Null entries are skipped; a fragment that doesn't match is searched through its own
			// child fragments.
			MineCommonFragment page = f == null ? null : f instanceof MineCommonFragment && ((MineCommonFragment) f).categoryId == categoryId
					? (MineCommonFragment) f : page(f.getChildFragmentManager(), categoryId);
			if (page != null) {
				return page;
			}
		}
		return null;
	}

	/** Logged in, guide seen, gesture password "0125" (top row, then down the right column) set and on. */
	private SplashActivity lockedSplash() throws Exception {
		login(tom);
		BusinessManager.getPreferenceBusiness().setGuideFirst(false);
		BusinessManager.getPreferenceBusiness().setGesturePwd("u1", "0125");
		BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen("u1", true);
		// Built only after the settings are saved, so the splash opens on the gesture lock.
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	@Test
	public void gestureLockRightPatternOpensMain() throws Exception {
		SplashActivity splash = lockedSplash();
		// Points 0, 1, 2 and 5 match the stored "0125".
		draw(splash.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
		assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
	}

	@Test
	public void gestureLockForgotAsksToLogInAgain() throws Exception {
		SplashActivity splash = lockedSplash();
		splash.findViewById(R.id.forget_password).performClick();
		assertEquals(MobileLoginActivity.class.getName(), started(splash).getComponent().getClassName());
		assertEquals("", BusinessManager.getPreferenceBusiness().getGesturePwd("u1"));
		// The log-out finishes after the new screen has been started, so it is polled for.
		waitFor(() -> !BusinessManager.getAccountAuthStrategy().isLogin());
	}

	@Test
	public void posterIsFetchedThenShownBeforeMain() throws Exception {
		// A black 40x60 JPEG, served by the server as poster.jpg.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", jpg);
		server.files.put("poster.jpg", jpg.toByteArray());
		// The poster record: its image URL on this server, action 0 and a link URL.
		server.add("poster", "", "imgurl", server.url() + "/files/poster.jpg", "action", 0, "url", "http://127.0.0.1/");
		login(tom);
		BusinessManager.getPreferenceBusiness().setGuideFirst(false);

		// no poster yet: the splash fetches one, the ad stand-in has no ad, main follows
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), started(first).getComponent().getClassName());
		// Waits until the fetched poster is marked for showing on the next start.
		waitFor(() -> BusinessManager.getPreferenceBusiness().showSplashPoster());
		// the next start shows the poster with its countdown, then main
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.VISIBLE, second.findViewById(R.id.skip_view).getVisibility());
		// While the poster's countdown runs, nothing has been started yet.
		assertEquals(null, shadowOf(second).getNextStartedActivity());
		// the countdown runs on a timer in real time
		assertEquals(MainActivity.class.getName(), started(second).getComponent().getClassName());
	}

	@Test
	public void thirdPartyLinkSignsInAndOpensCameraSettings() throws Exception {
		// The account's third_token matches the link's thirdToken, and the assertions below expect
		// the splash to be signed in as u1.
		tom.info.addProperty("third_token", "tp-token-1");
		BusinessManager.getPreferenceBusiness().setGuideFirst(false);
		Intent link = new Intent().putExtra("thirdToken", "tp-token-1").putExtra("thirdAction", "Setting")
				.putExtra("thirdParam", "{\"deviceId\":\"137893000001\"}");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		Intent third = started(splash);
		assertEquals(ThirdActionActivity.class.getName(), third.getComponent().getClassName());
		assertEquals("u1", BusinessManager.getAccountAuthStrategy().getUid());

		ThirdActionActivity action = Robolectric.buildActivity(ThirdActionActivity.class, third).setup().get();
		assertTrue(action.getSupportFragmentManager().findFragmentById(R.id.base_fragment) instanceof SettingFragment);
	}

	@Test
	public void activityStartedBeforeInitWaitsThenOpens() throws Exception {
		// The static initialized flag, set through reflection so that newActivity sees the app as
		// not yet initialized.
		Field initialized = ErmuApplication.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		Intent intent = new Intent();
		Activity first;
		initialized.set(null, false);
		try {
			first = new InstrumentationHook().newActivity(getClass().getClassLoader(), MainActivity.class.getName(), intent);
		} finally {
			// Restored in finally, so a failed newActivity doesn't leave the app marked
			// uninitialized for later tests.
			initialized.set(null, true);
		}
		// While not initialized, the hook hands back a WaitingActivity in place of the
		// MainActivity asked for.
		assertTrue(first instanceof WaitingActivity);

		WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
		// The waiting screen, given the same intent, goes on to start MainActivity and finishes
		// itself.
		assertEquals(MainActivity.class.getName(), started(waiting).getComponent().getClassName());
		assertTrue(waiting.isFinishing());
	}

	/** The welcome picture pans without end (AppTestSupport.start lets the looper idle all the same). */
	@Test
	public void newVersionIsOfferedAndDownloaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The installed version is 1.0.0, so the server's 9.9.9 is newer and the upgrade dialog is
		// offered.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
		// 3000 bytes, so the file length checked below shows the whole file was written.
		server.files.put("app-9.9.9.apk", new byte[3000]);
		server.add("appversion", "", "version", "9.9.9", "description", "Faster live view",
				"url", server.url() + "/files/app-9.9.9.apk");

		WelcomeLoginActivity welcome = Robolectric.buildActivity(WelcomeLoginActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shows(dialog, welcome.getString(R.string.upgrade_title, "9.9.9")));
		assertTrue(shows(dialog, "Faster live view"));
		dialog.findViewById(R.id.dialog_upgradetips_confirm).performClick();

		// The expected download path, built from the offered version.
		File apk = new File(app.getExternalFilesDir(null), "apk/update_9.9.9.apk");
		Intent install = started(welcome);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent carries the APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(3000, apk.length());
	}
}
