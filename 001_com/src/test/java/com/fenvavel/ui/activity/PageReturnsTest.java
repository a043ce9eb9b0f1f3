package com.fenvavel.ui.activity;

import static com.fenvavel.ui.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.live.DeviceCategoryFragment;
import com.fenvavel.ui.fragment.live.NewMineLiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Where a page leads back to, from the main screen after a log-in: Back from a camera's live or the camera groups, a bound email, a changed phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as the start command draws
public class PageReturnsTest {

	private CloudServer server;
	private CloudServer.Account tom;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tom");
		server.addCamera("u1", "137893000001", "Front door");
		server.addCamera("u1", "137893000002", "Garden");
		login(tom);
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/** The main screen on this tab, past the first start's tips as a user taps through them. */
	private View open(int tab, String shown) throws Exception {
		main = mainTab(tab);
		View root = main.getWindow().getDecorView();
		waitFor(() -> shows(root, shown));
		for (int i = 0; i < 3; i++) {
			View tip = main.findViewById(i < 2 ? R.id.confirm_btn : R.id.confirm_btn1);
			if (tip != null && tip.isShown()) {
				ScreenCheck.tap(tip);
			}
		}
		return root;
	}

	/** The page on top of the main screen's stack once the stack settled. */
	private Fragment top() {
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
	}

	/** The camera's picture in the list's row of the camera with this name. */
	private static View picture(View root, String name) {
		View row = find(root, name);
		while (row.findViewById(R.id.live_view) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.live_view);
	}

	@Test
	public void backFromALiveShowsTheListWhereAnotherCameraOpensItsLive() throws Exception {
		View root = open(R.id.main_tab_cams, "Garden");
		ScreenCheck.tap(picture(root, "Front door"));
		assertTrue(top() instanceof NewMineLiveFragment);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> top() == null); // the live page has closed
		ScreenCheck.shown("main-after-live", root, find(root, "Garden"));
		ScreenCheck.tap(picture(root, "Garden"));
		assertTrue(top() instanceof NewMineLiveFragment);
		assertEquals("137893000002", top().getArguments().getString("deviceId"));
	}

	@Test
	public void backFromCameraGroupsShowsTheCameraListWithNoBar() throws Exception {
		View root = open(R.id.main_tab_cams, "Garden");
		ScreenCheck.tap(main.findViewById(R.id.categoryView));
		assertTrue(top() instanceof DeviceCategoryFragment);
		ScreenCheck.tap(main.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_back));
		waitFor(() -> top() == null && !shows(root, "Camera groups")); // as the start shows the tab: no bar
		ScreenCheck.shown("main-after-groups", root, find(root, "Garden"));
	}

	/**
	 * A log-in after another account's list has loaded (no cameras): Me, then Cameras before the stand-in answers (a slow
	 * network) lists this account's cameras, not an empty home.
	 */
	@Test
	public void theCamerasTabListsTheCamerasOfAnAccountLoggedInAfterAnother() throws Exception {
		login(server.addAccount("u2", "13800000002", "secret2", "ann"));
		open(R.id.main_tab_cams, "I received a grant code"); // ann's empty home, the tip tapped away
		login(tom);
		View root;
		synchronized (server) { // the stand-in answers each call holding its lock: none until this block ends
			root = open(R.id.main_tab_personal, "tom");
			ScreenCheck.tap(main.findViewById(R.id.main_tab_cams));
		}
		waitFor(() -> shows(root, "Garden") && !shows(root, "Edit profile")); // the Me tab's bar gone
		ScreenCheck.shown("main-after-another-account", root, find(root, "Garden"));
	}

	/** Me, then Cameras: the Cameras tab shows no bar (not the Me tab's, whose Back closed the main screen); nor on a start without the tip. */
	@Test
	public void theCamerasTabShowsNoBarAfterMeNorOnAStartWithoutTheTip() throws Exception {
		View root = open(R.id.main_tab_personal, "tom"); // the tip tapped away: seen
		ScreenCheck.tap(main.findViewById(R.id.main_tab_cams));
		waitFor(() -> shows(root, "Garden"));
		assertFalse(main.getSupportActionBar().isShowing());
		main = mainTab(R.id.main_tab_cams); // a second log-in
		waitFor(() -> shows(main.getWindow().getDecorView(), "Garden"));
		ScreenCheck.shown("main-second-start", main.getWindow().getDecorView(), find(main.getWindow().getDecorView(), "Garden"));
		assertFalse(main.getSupportActionBar().isShowing());
	}

	/** Binding an email and changing the phone lead back to the Me tab, whose rows then show the new address and number. */
	@Test
	public void theMeTabShowsTheBoundEmailAndTheChangedNumber() throws Exception {
		View root = open(R.id.main_tab_personal, "tom");
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.baseItemLayout);
		ScreenCheck.tap(rows.getChildAt(4));
		((EditText) main.findViewById(R.id.email)).setText("tom@example.com");
		ScreenCheck.tap(main.findViewById(R.id.commit_confirm));
		// read by the Me tab before or after the page's verification mail went out, which the stand-in takes as verified at once
		waitFor(() -> top() == null && (shows(rows.getChildAt(4), "tom@example.com") || shows(rows.getChildAt(4), "tom@example.com(not verified)")));
		ScreenCheck.shown("me-after-email", root, rows, main.findViewById(R.id.main_tab_personal));
		ScreenCheck.tap(rows.getChildAt(2));
		ScreenCheck.tap(main.findViewById(R.id.update_btn));
		code("13800000001");
		ScreenCheck.tap(main.findViewById(R.id.commit));
		waitFor(() -> main.findViewById(R.id.commit_confirm) != null);
		code("13900000009");
		ScreenCheck.tap(main.findViewById(R.id.commit_confirm));
		waitFor(() -> top() == null && shows(rows.getChildAt(2), "13900000009"));
		ScreenCheck.shown("me-after-mobile", root, rows);
		ScreenCheck.tap(rows.getChildAt(2));
		assertEquals("13900000009", ((TextView) main.findViewById(R.id.mobile_email)).getText().toString());
	}

	/** Types the number on the shown page, taps "Get code" and types the code the server sent to it. */
	private void code(String mobile) throws Exception {
		((EditText) main.findViewById(R.id.mobile_num)).setText(mobile);
		ScreenCheck.tap(main.findViewById(R.id.get_message_code));
		waitFor(() -> !server.list("code", mobile).isEmpty());
		((EditText) main.findViewById(R.id.message_code)).setText(server.list("code", mobile).get(0).get("code").getAsString());
	}
}
