package com.fenvavel.ui.fragment.tipfrag;

import static com.fenvavel.ui.activity.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.stub.server.CloudServer;
import com.fenvavel.ui.activity.AppTestSupport;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.ScreenCheck;
import com.fenvavel.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Locale;

/** The empty home (an account with no cameras) after a log-in, in English and on a Chinese phone, where it links binding Baidu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFenvavelEmptyFragmentTest {

	private CloudServer server;
	private CloudServer.Account tom;
	private Locale locale;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		locale = Locale.getDefault();
		server = AppTestSupport.start();
		tom = server.addAccount("u1", "13800000001", "secret1", "tommy");
		logout();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
		Locale.setDefault(locale);
	}

	/** The empty home that the main screen shows after a log-in; each of its shown texts has a size and is no string's own name. */
	private View emptyHome() throws Exception {
		login(tom);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.bing_bd_account) != null && root.findViewById(R.id.bing_bd_account).getWidth() > 0);
		View home = (View) root.findViewById(R.id.add_cam).getParent();
		assertTrue(shows(home, main.getString(R.string.main_add_cam)));
		assertTrue(shows(home, main.getString(R.string.main_grant_code)));
		noOwnNames(home);
		return home;
	}

	private static void noOwnNames(View v) throws Exception {
		if (v instanceof TextView && v.isShown()) {
			String text = ((TextView) v).getText().toString();
			assertTrue(text + " " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0 && !text.isEmpty());
			for (Field f : R.string.class.getFields()) {
				if (text.equals(v.getResources().getString(f.getInt(null)))) {
					assertTrue(text, !text.equalsIgnoreCase(f.getName().replace('_', ' ')));
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			noOwnNames(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Drawn as the start command draws: an account with no cameras, and no Baidu binding offered, is asked to add one. */
	@Test
	public void englishEmptyHome() throws Exception {
		View home = emptyHome();
		for (int i = 0; i < 3; i++) { // the first start's tips, as a user taps through them
			ScreenCheck.tap(main.findViewById(i < 2 ? R.id.confirm_btn : R.id.confirm_btn1));
		}
		ScreenCheck.shown("empty-home", main.getWindow().getDecorView(), home.findViewById(R.id.bing_bd_account));
		assertEquals("No cameras yet: add one to watch it here.", ((TextView) home.findViewById(R.id.bing_bd_account)).getText().toString());
	}

	@Test
	public void chineseEmptyHomeLinksBindingBaidu() throws Exception {
		RuntimeEnvironment.setQualifiers("zh-rCN");
		View home = emptyHome();
		TextView bind = (TextView) home.findViewById(R.id.bing_bd_account);
		assertEquals(home.getResources().getString(R.string.have_and_add_cam), bind.getText().toString());
		ClickableSpan[] links = ((Spanned) bind.getText()).getSpans(0, bind.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		int start = ((Spanned) bind.getText()).getSpanStart(links[0]);
		assertEquals(home.getResources().getString(R.string.bind_baidu),
				bind.getText().subSequence(start, ((Spanned) bind.getText()).getSpanEnd(links[0])).toString());
		links[0].onClick(bind);
		assertEquals(WebActivity.class.getName(), started(main).getComponent().getClassName());
	}
}
