// Stand-in for the Eapil panorama SDK's callbacks.
package com.eapil.lib;

import android.graphics.Bitmap;

public interface EapilSDKCallback {
    void onAuthSuccess();

    void onAuthFailed();

    void onSaveFileSuccess();

    void onSaveFileSuccessWithBitmap(Bitmap bitmap);

    void onLoadTemplateSuccess();

    void onLoadTemplateFailed();

    void onAppKeyExpired();

    void onRenderFirstFrameSuccess();

    void onMarkerPicCallback(Bitmap bitmap);
}
