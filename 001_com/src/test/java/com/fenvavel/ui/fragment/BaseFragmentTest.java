/*
 * Checks BaseFragment's push and pop of screens inside a bare AppCompat activity under
 * Robolectric. Host prepares the theme and the image loader before it inflates the layout that
 * holds the R.id.base_fragment container. Screen titles the action bar from its "title" argument
 * and records whatever onFragmentResult hands it. barTitle reads that title back from the bar, so
 * the test can see which screen is on top after a push and after a pop with a result.
 */
package com.fenvavel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.util.ImageLoader2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	public static class Host extends AppCompatActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// AppCompatActivity needs an AppCompat theme before super.onCreate builds its decor,
			// so the theme has to be set first.
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			// as the app's hosts (BaseActionBarActivity) do before their screens load pictures: a Picasso.with first
			// makes Picasso's own singleton, and the next app screen's ImageLoader2.init then throws
			ImageLoader2.init(this);
			// This layout supplies the R.id.base_fragment container that every screen in the test
			// is added to and looked up by.
			setContentView(R.layout.activity_base_fragment);
		}
	}

	public static class Screen extends BaseFragment {
		/**
		 * Both fields stay at 0 and null until a screen above this one pops with a result.
		 */
		int mCode;
		Intent mData;

		@Override
		protected void onCreateActionBar(BaseFragment fragment) {
			// The title comes only from the arguments that create sets, so a Screen built without
			// them has null arguments and fails here.
			setCommonActionBar(getArguments().getString("title"));
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// An empty FrameLayout is enough because the test checks only the stack and the bar,
			// never the screen's content.
			return new FrameLayout(getActivity());
		}

		@Override
		protected void onFragmentResult(int requestCode, Intent data) {
			mCode = requestCode;
			mData = data;
		}

		static Screen create(String title) {
			Screen screen = new Screen();
			Bundle args = new Bundle();
			args.putString("title", title);
			screen.setArguments(args);
			return screen;
		}
	}

	private static String barTitle(Host host) {
		// The bar's title lives in a custom view, so it is read from the actionbar_title TextView
		// and not from the bar's own title.
		return ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText()
				.toString();
	}

	@Test
	public void pushedScreenReturnsItsResultToTheOneBelow() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		Screen first = Screen.create("First");
		// commitNow attaches the first screen at once, so its bar title is already set when the
		// assertion runs.
		host.getSupportFragmentManager().beginTransaction().add(R.id.base_fragment, first).commitNow();
		assertEquals("First", barTitle(host));

		BaseFragment.addToBackStack(host, Screen.create("Second"));
		// addToBackStack only queues its transaction, so it is flushed here before
		// findFragmentById can return the pushed screen.
		host.getSupportFragmentManager().executePendingTransactions();
		Screen second = (Screen) host.getSupportFragmentManager().findFragmentById(R.id.base_fragment);
		assertTrue(second.existBackStackTop());
		assertTrue(first.isHidden());
		assertEquals("Second", barTitle(host));

		// The code 200 and the intent's "location" extra are expected to reach the first screen's
		// onFragmentResult, which the asserts below check.
		second.popBackStack(200, new Intent().putExtra("location", "here"));
		assertEquals(200, first.mCode);
		assertEquals("here", first.mData.getStringExtra("location"));
		assertTrue(first.existBackStackTop());
		assertFalse(first.isHidden());
		assertEquals("First", barTitle(host));
	}
}
