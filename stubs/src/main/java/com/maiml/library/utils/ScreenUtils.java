// Stand-in for the maiml library's screen helper: dp in pixels.
package com.maiml.library.utils;

import android.content.Context;
import android.util.TypedValue;

public class ScreenUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
