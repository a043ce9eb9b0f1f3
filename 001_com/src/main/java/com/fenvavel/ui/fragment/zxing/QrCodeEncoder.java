package com.fenvavel.ui.fragment.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fenvavel.client.util.FileUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片, with an optional logo in the middle.
 */
public class QrCodeEncoder {
	private static final int SIZE = 600;

	/** Draws the QR code of content, w x h; null when it can't be encoded. */
	public static Bitmap createQRCode(String content, Bitmap logo, int w, int h) {
		if (content == null || content.length() == 0 || w <= 0 || h <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
		} catch (WriterException e) {
			return null;
		}
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		if (logo != null) {
			int size = Math.min(w, h) / 5;
			Bitmap small = Bitmap.createScaledBitmap(logo, size, size, true);
			new Canvas(bitmap).drawBitmap(small, (w - size) / 2, (h - size) / 2, null);
		}
		return bitmap;
	}

	/** Writes the QR code of content as a PNG to path; false when that fails. */
	public static boolean encode(String content, Bitmap logo, String path) {
		Bitmap bitmap = createQRCode(content, logo, SIZE, SIZE);
		if (bitmap == null) {
			return false;
		}
		FileUtils.createParentDirs(path); // the app's cache folder may not be there yet
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
