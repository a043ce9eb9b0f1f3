// Stand-in for the RenderScript support library's blur intrinsic: blurs the input Allocation into the output
// one on the JVM with the app's own box blur (com.fenvavel.ui.util.BitmapUtils) of the radius set.
package android.support.v8.renderscript;

import com.fenvavel.ui.util.BitmapUtils;

public class ScriptIntrinsicBlur {

	private float radius = 5f;
	private Allocation input;

	public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation output) {
		output.pixels = BitmapUtils.blur(input.pixels, Math.round(radius), false);
	}

	public void destroy() {
		input = null;
	}
}
