package com.fenvavel.ui.activity;

import static com.fenvavel.ui.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.fragment.live.NewMineLiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Where a page leads back to, from the main screen after a log-in: Back from a camera's live, a bound email. */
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
	public void aBoundEmailLeadsBackToTheMeTab() throws Exception {
		View root = open(R.id.main_tab_personal, "tom");
		ScreenCheck.tap(((ViewGroup) main.findViewById(R.id.baseItemLayout)).getChildAt(4));
		((EditText) main.findViewById(R.id.email)).setText("tom@example.com");
		ScreenCheck.tap(main.findViewById(R.id.commit_confirm));
		waitFor(() -> "tom@example.com".equals(tom.info.has("email") ? tom.info.get("email").getAsString() : null) && top() == null);
		ScreenCheck.shown("me-after-email", root, main.findViewById(R.id.baseItemLayout), main.findViewById(R.id.main_tab_personal));
	}
}
