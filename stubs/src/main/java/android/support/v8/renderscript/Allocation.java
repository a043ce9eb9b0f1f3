// Stand-in for the RenderScript support library's Allocation: pixels held in an ARGB_8888 bitmap on the JVM
// (the members that the view-hover library's Blur calls).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

	public enum MipmapControl {
		MIPMAP_NONE
	}

	private final Type type;
	Bitmap pixels;

	private Allocation(Type type, Bitmap pixels) {
		this.type = type;
		this.pixels = pixels;
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
		return new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()), bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	public static Allocation createTyped(RenderScript rs, Type type) {
		return new Allocation(type, Bitmap.createBitmap(type.width, type.height, Bitmap.Config.ARGB_8888));
	}

	public Type getType() {
		return type;
	}

	public void copyTo(Bitmap bitmap) {
		int[] colors = new int[type.width * type.height];
		pixels.getPixels(colors, 0, type.width, 0, 0, type.width, type.height);
		bitmap.setPixels(colors, 0, type.width, 0, 0, type.width, type.height);
	}

	public void destroy() {
		pixels = null;
	}
}
