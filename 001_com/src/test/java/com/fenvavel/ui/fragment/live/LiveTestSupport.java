package com.fenvavel.ui.fragment.live;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of the live tests over the app's test support: a signed-in viewer, a camera's live opened from the main screen. */
class LiveTestSupport extends AppTestSupport {

	private static ActivityController<MainActivity> mainScreen;

	static CloudServer startSignedIn(String uid, String mobile) throws Exception {
		CloudServer server = start();
		login(server.addAccount(uid, mobile, "secret1", uid));
		return server;
	}

	/** Opens my camera's live as the app does: the main screen's camera list, a tap on the camera's picture. */
	static NewMineLiveFragment openFromMain(String name) throws Exception {
		return openFromMain(R.id.main_tab_cams, name, NewMineLiveFragment.class);
	}

	/** Opens a camera's live as the app does: this tab of the main screen, a tap on the camera's picture. */
	static <T extends Fragment> T openFromMain(int tab, String name, Class<T> screen) throws Exception {
		return tap(pictureOnMain(tab, name), screen);
	}

	/** The camera's picture on this tab of the main screen, once listed. */
	static View pictureOnMain(int tab, final String name) throws Exception {
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainScreen.get();
		main.findViewById(tab).performClick();
		final View[] hit = new View[1];
		waitFor(() -> (hit[0] = find(main.getWindow().getDecorView(), name)) != null);
		View row = hit[0];
		while (row.findViewById(R.id.live_view) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.live_view);
	}

	static <T extends Fragment> T tap(View picture, Class<T> screen) {
		picture.performClick();
		mainScreen.get().getSupportFragmentManager().executePendingTransactions();
		return screen.cast(mainScreen.get().getSupportFragmentManager().findFragmentByTag(screen.getName()));
	}

	/** Tests share one process: the main screen leaves, so its listeners don't take the next test's answers. */
	static void closeMain() {
		if (mainScreen != null) {
			mainScreen.pause().stop().destroy();
			mainScreen = null;
		}
	}
}
