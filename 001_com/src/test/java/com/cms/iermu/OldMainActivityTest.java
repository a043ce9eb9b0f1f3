package com.cms.iermu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.cms.iermu.ui.XListView;
import com.cms.iermu.ui.banner.BannerView;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.ScreenCheck;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {
	private OldGenTestServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = new OldGenTestServer();
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The older main screen's camera list. */
	private static FragmentMycam mycam(MainActivity a) {
		FragmentMycam found = null;
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentMycam) found = (FragmentMycam) f;
		}
		return found;
	}

	@Test
	public void showsTheUsersCamerasFromTheCloud() throws Exception {
		cloud.server.addCamera("1001", "137893903201", "Front door");
		cloud.server.addCamera("1001", "137893903202", "Garage");
		cloud.server.addCamera("2002", "137893903203", "Not mine");
		cloud.loggedIn();

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = c.get();
		final FragmentMycam mycam = mycam(a);
		waitFor(() -> mycam.getMycamNum() == 2);

		assertEquals(2, mycam.getMycamNum());
		XListView list = (XListView) mycam.getView().findViewById(cmsUtils.getRes(a, "list", "id"));
		ListAdapter adapter = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			TextView tv = (TextView) v.findViewById(cmsUtils.getRes(a, "text", "id"));
			if (tv != null) shown.append(tv.getText()).append('|');
		}
		assertTrue(shown.toString(), shown.toString().contains("Front door") && shown.toString().contains("Garage"));
		assertTrue(!shown.toString().contains("Not mine"));
	}

	/** Drawn as the start command draws: the list's add control and a camera's Settings, Share and Playback buttons, each with its word. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCameraListsControlsShowTheirWords() throws Exception {
		cloud.server.addCamera("1001", "137893903201", "Front door");
		cloud.loggedIn();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = c.get();
		final View list = mycam(a).getView();
		final View add = list.findViewById(cmsUtils.getRes(a, "add", "id"));
		waitFor(() -> add.isShown() && list.findViewById(cmsUtils.getRes(a, "btn_playback", "id")) != null);
		View playback = list.findViewById(cmsUtils.getRes(a, "btn_playback", "id"));
		ScreenCheck.usable("old-cam-list", a.getWindow().getDecorView(), add, list.findViewById(cmsUtils.getRes(a, "btn_menu", "id")),
				list.findViewById(cmsUtils.getRes(a, "btn_share", "id")), playback);
		ScreenCheck.tap(playback);
		assertEquals(vodPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ScreenCheck.tap(add);
		assertEquals(SetupDevActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A guest (no log-in) sees the public cameras first; the title bar's search opens their search box. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGuestsSearchOpensThePublicCamerasSearchBox() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenCheck.tap(a.findViewById(cmsUtils.getRes(a, "btn_search", "id")));
		android.widget.PopupWindow box = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(box != null && box.isShowing());
		assertTrue(box.getContentView().findViewById(cmsUtils.getRes(a, "comments_edit", "id")) != null);
	}

	/** The first camera row of an older list, once its page is drawn in full. */
	private static View firstRow(final MainActivity a, Class<?> page) throws Exception {
		Fragment f = null;
		for (Fragment x : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(x)) f = x;
		}
		final ListView list = (ListView) f.getView().findViewById(cmsUtils.getRes(a, "list", "id"));
		AppTestSupport.waitFor(() -> { // drawn frames move the tabs' pager to the page
			ScreenCheck.draw(page.getSimpleName(), a.getWindow().getDecorView());
			Rect seen = new Rect();
			return list.getChildCount() > 1 && list.getChildAt(1).getGlobalVisibleRect(seen) && seen.width() == list.getWidth();
		});
		return list.getChildAt(1);
	}

	/** The screen a tap started (a list's item click runs once the row's pressed state has shown). */
	private static Intent started(final MainActivity a) throws Exception {
		AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The phone on Wi-Fi: the older list plays a camera on Wi-Fi only until its settings allow mobile data. */
	private static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A camera of the stand-in cloud whose paid records run on for a month (no reminder comes up). */
	private CloudServer.Camera camera(String uid, String id, String name) {
		CloudServer.Camera cam = cloud.server.addCamera(uid, id, name);
		cam.meta.addProperty("cvr_end_time", System.currentTimeMillis() / 1000 + 86400 * 30);
		return cam;
	}

	/** A finger's tap on a row: the own camera's live view, the alarm list's camera alarms, the public camera's player. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTapOnARowOfEachOlderListOpensItsCamera() throws Exception {
		camera("1001", "137893903201", "Front door");
		CloudServer.Camera pub = camera("2002", "137893903205", "Lobby");
		pub.meta.addProperty("share", 1);
		pub.meta.addProperty("shareid", "sh5");
		cloud.loggedIn();
		onWifi();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenCheck.tap(firstRow(a, FragmentMycam.class));
		Intent live = started(a);
		assertEquals(mycamPlayerActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("s137893903201", live.getStringExtra("stream_id"));

		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(cmsUtils.getRes(a, "tab_bar", "id"))).getChildAt(0);
		ScreenCheck.tap(tabs.getChildAt(1));
		ScreenCheck.tap(firstRow(a, FragmentErmuZS.class));
		Intent alarms = started(a);
		assertEquals(zsActivity.class.getName() + " Front door", alarms.getComponent().getClassName() + " " + alarms.getStringExtra("description"));

		ScreenCheck.tap(tabs.getChildAt(2));
		ScreenCheck.tap(firstRow(a, FragmentPubCam.class));
		Intent shared = started(a);
		assertEquals(pubcamPlayerActivity.class.getName() + " sh5", shared.getComponent().getClassName() + " " + shared.getStringExtra("shareid"));
	}

	/** The shown text of a dialog or menu that reads word (rows of a list show theirs once laid out). */
	private static TextView word(View root, String word) throws Exception {
		AppTestSupport.idle();
		return find(root, word);
	}

	/** The view, or one inside it, that reads word. */
	private static TextView find(View v, String word) {
		if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), word);
			if (found != null) return found;
		}
		return null;
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Taps the control and waits for the dialog that it opens (a list's item click runs once the row's pressed state has shown). */
	private static View tapForDialog(View v) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		ScreenCheck.tap(v);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return dialog();
	}

	private static View ok() {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
	}

	/** The records reminder, the camera's Settings menu, its advanced menu and its name dialog: each entry shown with its words. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCamerasMenusLeadToItsNewName() throws Exception {
		CloudServer.Camera cam = camera("1001", "137893903201", "Front door");
		cam.meta.addProperty("cvr_end_time", System.currentTimeMillis() / 1000 + 86400 * 3);
		FragmentMycam.m_bCheckCvr = false; // a fresh start of the app
		cloud.loggedIn();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View row = firstRow(a, FragmentMycam.class);
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView near = word(dialog(), a.getString(R.string.fenvavel_cvr_tip_near));
		ScreenCheck.shown("old-cvr-reminder", dialog(), near, ((View) near.getParent()).findViewById(R.id.tip));
		ScreenCheck.tap(ok());
		View menu = tapForDialog(row.findViewById(R.id.btn_menu));
		View settings = tapForDialog(word(menu, a.getString(R.string.cms_dev_settings)));
		TextView advanced = word(settings, a.getString(R.string.dev_param_ad_set));
		ScreenCheck.shown("old-cam-settings", settings, word(settings, a.getString(R.string.dev_info_alarm)),
				word(settings, a.getString(R.string.dev_info_alarm_tip)), advanced);
		View rename = tapForDialog(word(tapForDialog(advanced), a.getString(R.string.dev_desc_update)));
		EditText name = (EditText) rename.findViewById(R.id.dev_desc);
		ScreenCheck.usable("old-cam-name", rename, rename.findViewById(R.id.tvTitle), name);
		assertEquals("Front door", name.getText().toString());
		name.setText("Back door");
		ScreenCheck.tap(ok());
		AppTestSupport.waitFor(() -> find(a.getWindow().getDecorView(), "Back door") != null); // the list shows the new name
		assertEquals("Back door", cam.meta.get("description").getAsString());
	}

	/** A granted camera's record search: the last day's two times (an end before the start is refused), then the records found there, and a tap plays one. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRecordSearchListsTheDaysRecordsAndPlaysOne() throws Exception {
		camera("2002", "137893903207", "Shop").grants.add("1001");
		long now = System.currentTimeMillis() / 1000;
		cloud.server.add("record", "137893903207", "begin", now - 23 * 3600, "end", now - 22 * 3600); // mostly yesterday
		cloud.server.add("record", "137893903207", "begin", now - 3600, "end", now - 1800);
		cloud.server.add("record", "137893903207", "begin", now - 30 * 3600, "end", now - 29 * 3600); // before the search's start
		cloud.loggedIn();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View search = recordSearch(a);
		TextView from = (TextView) search.findViewById(R.id.rec_stime), to = (TextView) search.findViewById(R.id.rec_etime);
		ScreenCheck.usable("old-rec-search", search, from, to);
		long start = seconds(from), end = seconds(to); // the last day up to now
		assertEquals(now, end, 5);
		assertEquals(86400, end - start, 1);

		// a mistake: the end turned a year back, before the start
		final Dialog searchDialog = ShadowDialog.getLatestDialog();
		final View wheels = tapForDialog(to);
		final NumberPicker year = (NumberPicker) wheels.findViewById(R.id.year);
		final int thisYear = year.getValue();
		assertEquals(to.getText().toString().substring(0, 4), year.getDisplayedValues()[thisYear]); // the wheel shows the year
		touch(year, 0.1f, 0);
		AppTestSupport.waitFor(() -> { // drawn frames turn the wheel
			ScreenCheck.draw("old-rec-time", wheels);
			return year.getValue() == thisYear - 1;
		});
		ScreenCheck.tap(ok());
		assertTrue(to.getText().toString(), seconds(to) < start);
		ScreenCheck.tap(((AlertDialog) searchDialog).getButton(AlertDialog.BUTTON_POSITIVE));
		AppTestSupport.waitFor(() -> a.getString(R.string.tip_search_rec_time_err).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		recordSearch(a);
		View records = tapForDialog(ok());
		assertEquals(null, word(records, cmsUtils.timeStamp2Date(now - 30 * 3600)));
		TextView first = word(records, cmsUtils.timeStamp2Date(now - 23 * 3600));
		ScreenCheck.usable("old-rec-list", records, first, ((View) first.getParent()).findViewById(R.id.tip), word(records, cmsUtils.timeStamp2Date(now - 3600)));
		ScreenCheck.tap(first);
		Intent play = started(a);
		assertEquals(vodPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(now - 23 * 3600, play.getLongExtra("stream_id", 0));
	}

	/** An own camera without paid records: its menu's record-plan info opens and names the camera. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theRecordPlanInfoOfACameraWithoutAPlanOpens() throws Exception {
		cloud.server.addCamera("1001", "137893903201", "Front door").meta.remove("cvr_end_time"); // the cloud names no end of records
		cloud.loggedIn();
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		touch(firstRow(a, FragmentMycam.class), 0.5f, ViewConfiguration.getLongPressTimeout() + 200);
		View info = tapForDialog(word(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), a.getString(R.string.cvr_info)));
		String text = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
		assertTrue(text, text.contains("Front door\n137893903201"));
	}

	/** A banner whose image names are all empty hides itself, with no scroll timer; stopping it then is harmless. */
	@Test
	public void aBannerWithoutImageNamesStops() {
		cmsUtils.cmsBannerStruct banner = new cmsUtils.cmsBannerStruct();
		banner.iNum = 1;
		banner.ImgUrl_H[0] = banner.ImgUrl_W[0] = "";
		BannerView view = new BannerView(Robolectric.buildActivity(Activity.class).setup().get(), banner);
		assertEquals(View.GONE, view.getVisibility());
		view.onStop();
	}

	/** The record search of the list's first camera: a long press on its row, then its menu's Recordings. */
	private static View recordSearch(MainActivity a) throws Exception {
		touch(firstRow(a, FragmentMycam.class), 0.5f, ViewConfiguration.getLongPressTimeout() + 200);
		return tapForDialog(word(shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), a.getString(R.string.dev_view_rec)));
	}

	private static long seconds(TextView time) throws Exception {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.getText().toString()).getTime() / 1000;
	}

	/** A finger on the view at this height (a share of it), held for some time (a long press: its long-press time). */
	private static void touch(View v, float height, long ms) throws Exception {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * height;
		long down = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		AppTestSupport.idle();
	}
}
