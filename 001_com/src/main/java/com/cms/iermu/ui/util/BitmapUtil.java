/*
 * Turns any Drawable into a Bitmap, reusing the bitmap a BitmapDrawable already holds.
 */
package com.cms.iermu.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {
	/** The drawable drawn at its own size (1x1 when it has none). */
	public static Bitmap drawableToBitmap(Drawable d) {
		// The drawable's own bitmap is returned as it is, not copied, so callers must not recycle
		// or change it.
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) return ((BitmapDrawable) d).getBitmap();
		// A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
		// both sides are clamped to 1.
		int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}
}
