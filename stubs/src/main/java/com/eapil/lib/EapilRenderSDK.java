// Stand-in for the Eapil panorama SDK's process-wide instance, which holds the callback.
package com.eapil.lib;

public class EapilRenderSDK {

    private static final EapilRenderSDK INSTANCE = new EapilRenderSDK();

    EapilSDKCallback callback;

    public static EapilRenderSDK getInstace() {
        return INSTANCE;
    }

    public void setEapilRenderSDKCallback(EapilSDKCallback callback) {
        this.callback = callback;
    }
}
