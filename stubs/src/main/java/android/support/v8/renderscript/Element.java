// Stand-in for the RenderScript support library's Element: only the 4-byte pixel kind that the view-hover
// library's Blur asks for, which the Allocations (ARGB_8888 bitmaps) always hold.
package android.support.v8.renderscript;

public class Element {

	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
