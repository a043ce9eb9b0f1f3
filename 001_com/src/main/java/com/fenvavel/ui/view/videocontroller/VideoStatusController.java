/*
 * Lets the record screens listen to PublicCamStatusView through VideoStatusListener.
 * setStatusListener wraps the given listener in a CamStatusListener that forwards refresh, resolve
 * and buy-cloud clicks with this controller as the argument, in place of the view the base class
 * passes. Start clicks are dropped, and passing null removes the listener.
 */
package com.fenvavel.ui.view.videocontroller;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvavel.ui.view.PublicCamStatusView;

/** The record players' state cover: PublicCamStatusView with the record screens' listener. */
public class VideoStatusController extends PublicCamStatusView {

    public interface VideoStatusListener {
        void ctrlVideoRefresh(VideoStatusController controller);

        void ctrlVideoResolve(VideoStatusController controller);

        void ctrlVideoBuyCloud(VideoStatusController controller);
    }

    public VideoStatusController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatusListener(final VideoStatusListener listener) {
        // A new adapter is created on each call, so setting a listener again replaces the earlier
        // one instead of adding to it.
        setListener(listener == null ? null : new CamStatusListener() {
            public void onRefreshClick(PublicCamStatusView view) {
                listener.ctrlVideoRefresh(VideoStatusController.this);
            }

            public void onButtonResolveClick(PublicCamStatusView view) {
                listener.ctrlVideoResolve(VideoStatusController.this);
            }

            public void onButtonStartClick(PublicCamStatusView view) {
            }

            public void onButtonBuyCloudClick(PublicCamStatusView view) {
                listener.ctrlVideoBuyCloud(VideoStatusController.this);
            }
        });
    }
}
