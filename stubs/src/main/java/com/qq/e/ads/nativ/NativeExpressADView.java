// Stand-in for the Tencent ads SDK's native express ad view. The stand-in NativeExpressAD never
// loads an ad, so no instance is handed out; the type is here for the callback signatures.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {

    private final AdData boundData;
    private NativeExpressMediaListener mediaListener;

    public NativeExpressADView(Context context, AdData boundData) {
        super(context);
        this.boundData = boundData;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
        mediaListener = null;
    }
}
