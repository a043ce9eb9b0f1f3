package com.fenvavel.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;

public class BitmapUtils {

	/** Null when the file is missing or not an image. */
	public static Bitmap loadBitmap(File file) {
		return file != null && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public static Bitmap loadDrawableBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Bitmap toGrayscale(Bitmap src) {
		Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(src, 0, 0, paint);
		return gray;
	}

	/**
	 * Box blur of the given radius, one pass across and one down. With reuse the source bitmap
	 * (which must then be mutable) is blurred in place, otherwise a blurred copy is returned.
	 */
	public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? src : src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		boxBlur(pixels, w, h, 1, w, Math.min(radius, w - 1));
		boxBlur(pixels, h, w, w, 1, Math.min(radius, h - 1));
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs each of the lines (length len, next pixel at step, next line at lineStep) in place. */
	private static void boxBlur(int[] pixels, int len, int lines, int step, int lineStep, int r) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				line[i] = pixels[base + i * step];
			}
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int c = line[Math.max(0, Math.min(len - 1, i))];
				a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			int n = 2 * r + 1;
			for (int i = 0; i < len; i++) {
				pixels[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
				int out = line[Math.max(0, i - r)];
				int in = line[Math.min(len - 1, i + r + 1)];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
