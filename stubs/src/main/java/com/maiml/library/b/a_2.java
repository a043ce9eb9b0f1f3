// Stand-in for BaseItemLayout's size helper, under the name the code uses: a(context, dp) is dp
// in whole pixels.
package com.maiml.library.b;

import android.content.Context;
import android.util.TypedValue;

public class a_2 {

    public static int a(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
