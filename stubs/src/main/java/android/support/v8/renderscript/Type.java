// Stand-in for the RenderScript support library's Type: the size of an Allocation's pixels.
package android.support.v8.renderscript;

public class Type {

	final int width;
	final int height;

	Type(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
