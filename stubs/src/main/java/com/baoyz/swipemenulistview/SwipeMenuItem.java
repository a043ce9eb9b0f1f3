// Stand-in for the swipe menu's item, with the one-letter setters the code uses:
// a(Drawable) background, a(int) icon resource, b(int) width in pixels.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int icon, width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void a(Drawable background) {
        this.background = background;
    }

    public void a(int iconRes) {
        icon = iconRes;
    }

    public void b(int width) {
        this.width = width;
    }
}
