// Stands in for the Baidu GL video surface of the light-app player (native GL renderer). It is a
// plain view with nothing to draw, since the stand-in player decodes no picture.
package com.baidu.android.glview;

import android.content.Context;
import android.view.View;

public class GL2RenderJNIView extends View {
    public GL2RenderJNIView(Context context) {
        super(context);
    }
}
