// Stand-in for the maiml library's density helper: dp in whole pixels.
package com.maiml.library.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
