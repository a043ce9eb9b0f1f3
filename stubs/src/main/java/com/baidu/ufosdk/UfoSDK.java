// Stand-in for the Baidu UFO feedback SDK: its feedback screens are not here, so the feedback
// entry opens nothing.
package com.baidu.ufosdk;

import android.app.Application;
import android.content.Context;

public class UfoSDK {

    public static void init(Application application) {
    }

    public static void startFeedbackActivity(Context context) {
    }
}
