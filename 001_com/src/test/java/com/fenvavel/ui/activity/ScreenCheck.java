package com.fenvavel.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cms.fenvavel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * A screen as a person sees it (tests under @GraphicsMode(NATIVE)): drawn to target/screens/NAME.png, each control the
 * code binds shown with a size and a word (a text; an image button's description), and no shown text a view id or a
 * string's own name.
 */
public class ScreenCheck {

	private static Set<String> names;

	public static void usable(String png, View root, View... controls) throws Exception {
		shown(png, root, controls);
		noNames(root);
	}

	/** Drawn, and each control shown with a size and a word (its texts may still be names). */
	public static void shown(String png, View root, View... controls) throws Exception {
		AppTestSupport.idle(); // laid out
		draw(png, root);
		for (View v : controls) {
			shownWithAWord(v, scrolls(v));
		}
	}

	/** The control shown with a size (on screen, or in a scrolling view when a user may scroll to it) and a word. */
	private static void shownWithAWord(View v, boolean scrollsToIt) {
		String id = id(v);
		assertTrue(id + " shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && (v.getGlobalVisibleRect(new Rect()) || scrollsToIt));
		assertFalse(id + " has a word", word(v).trim().isEmpty());
	}

	/**
	 * A user's tap: the control scrolled into sight, shown with a size and a word, and touched at its middle through its
	 * window, so that the view on top there takes the touch.
	 */
	public static void tap(View v) throws Exception {
		AppTestSupport.idle();
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		AppTestSupport.idle();
		shownWithAWord(v, false);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
		AppTestSupport.idle();
	}

	/** Draws the screen to target/screens/NAME.png. */
	public static void draw(String png, View root) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/screens/" + png + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * The dialog drawn to target/screens/PNG.png; these words of it shown, dark on the card behind them, 4.5:1 as a page's
	 * text (the confirm dialog's check in AlarmMessageFragmentTest); the card.
	 */
	public static View readsOnItsCard(String png, View... words) throws Exception {
		View card = null;
		for (View word : words) {
			shown(png, word.getRootView(), word);
			for (card = word; card.getBackground() == null; card = (View) card.getParent()) {
			}
			assertTrue(card.getBackground().toString(), card.getBackground() instanceof ColorDrawable);
			int background = ((ColorDrawable) card.getBackground()).getColor();
			int text = ((TextView) word).getCurrentTextColor();
			assertTrue(Integer.toHexString(text), ColorUtils.calculateContrast(text, background) >= 4.5
					&& ColorUtils.calculateLuminance(text) < ColorUtils.calculateLuminance(background));
		}
		return card;
	}

	/** In a scrolling view: a user scrolls to it. */
	private static boolean scrolls(View v) {
		return v.getParent() instanceof ScrollView || v.getParent() instanceof View && scrolls((View) v.getParent());
	}

	/**
	 * What the control shows: a text's text (or hint), a description, a group's first word shown, or a picture (an image's,
	 * a background that is no plain colour, a video's surface, a view of the app's that draws itself: a timeline); "" for
	 * a control that shows nothing.
	 */
	private static String word(View v) {
		if (v instanceof TextView) {
			CharSequence word = ((TextView) v).getText().length() == 0 ? ((TextView) v).getHint() : ((TextView) v).getText(); // an empty field shows its hint
			return word == null ? "" : word.toString();
		}
		CharSequence word = v.getContentDescription();
		for (int i = 0; (word == null || word.toString().trim().isEmpty()) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			word = ((ViewGroup) v).getChildAt(i).isShown() ? word(((ViewGroup) v).getChildAt(i)) : "";
		}
		boolean picture = v instanceof ImageView && ((ImageView) v).getDrawable() != null
				|| v.getBackground() != null && !(v.getBackground().getCurrent() instanceof ColorDrawable) || drawsItself(v);
		return word != null && !word.toString().trim().isEmpty() ? word.toString() : picture ? "(picture)" : "";
	}

	private static boolean drawsItself(View v) {
		for (Class<?> c = v.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("onDraw", Canvas.class);
				return true;
			} catch (NoSuchMethodException none) {
			}
		}
		return v instanceof SurfaceView || v instanceof TextureView;
	}

	private static void noNames(View v) throws Exception {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString();
			String id = id(v);
			assertFalse("\"" + text + "\" is a name", names().contains(text) || ("_" + id + "_").contains("_" + text + "_"));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			noNames(((ViewGroup) v).getChildAt(i));
		}
	}

	/** The view's id name, or its class's for a view without one. */
	private static String id(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException none) {
			return v.getClass().getSimpleName();
		}
	}

	/**
	 * Ids and strings of more than one word as a placeholder writes them ("Setting cam name", "Buttonleft"); a one-word
	 * name can be a plain word ("Cancel").
	 */
	private static Set<String> names() throws Exception {
		if (names == null) {
			names = new HashSet<String>();
			for (Class<?> c : new Class<?>[] {R.id.class, R.string.class}) {
				for (Field f : c.getFields()) {
					if (f.getName().contains("_") || !f.getName().equals(f.getName().toLowerCase())) {
						String name = f.getName().replace('_', ' ').toLowerCase();
						names.add(Character.toUpperCase(name.charAt(0)) + name.substring(1));
					}
				}
			}
		}
		return names;
	}
}
