// Stand-in for the Tencent ads SDK's splash ad: no ad server is reachable, so every request
// answers, on the main thread as the SDK does, that there is no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }
}
