// Stand-in for the RenderScript support library's context (android.support.v8.renderscript), which ships with
// the Android build tools and no package registry serves. The view-hover library's Blur calls it; the work is
// done on the JVM by ScriptIntrinsicBlur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	public void destroy() {
	}
}
