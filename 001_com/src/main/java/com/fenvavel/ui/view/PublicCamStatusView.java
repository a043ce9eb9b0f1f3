/*
 * Shows a cover over a player with a status text, a spinning image while loading, and at most one
 * action button whose text and callback both depend on the type last passed to showViewStatus. The
 * type field ties the two together: showViewStatus stores it and sets up the button, and onClick
 * reads it to call the matching listener method. A click therefore does nothing until a type with
 * a button has been shown and a listener has been set.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * State cover over a player (live, card and cloud records). Types: 0 loading, 1 failed (refresh),
 * 3 offline (how to solve), 7 powered off (start), 10 free cloud playback ended (buy cloud); any
 * other type is a plain notice. A button text given replaces the type's own.
 */
public class PublicCamStatusView extends RelativeLayout implements View.OnClickListener {

    public interface CamStatusListener {
        void onRefreshClick(PublicCamStatusView view);

        void onButtonResolveClick(PublicCamStatusView view);

        void onButtonStartClick(PublicCamStatusView view);

        void onButtonBuyCloudClick(PublicCamStatusView view);
    }

    @ViewInject(R.id.status_loading_img)
    ImageView imageViewLoading;
    @ViewInject(R.id.status_text)
    TextView textViewStatus;
    @ViewInject(R.id.status_button)
    Button buttonStatus;

    private CamStatusListener listener;
    /**
     * -1 means no state is shown; it matches none of the button types, so onClick calls nothing.
     */
    private int type = -1;

    public PublicCamStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_public_cam_status, this);
        // The @ViewInject fields are filled from this inflated layout here, so buttonStatus can
        // only be used after this call.
        ViewHelper.inject(this, view);
        buttonStatus.setOnClickListener(this);
    }

    public void setListener(CamStatusListener listener) {
        this.listener = listener;
    }

    public void showViewStatus(int type, String text, String buttonText) {
        this.type = type;
        setVisibility(VISIBLE);
        textViewStatus.setText(text);
        if (type == 0) {
            imageViewLoading.setVisibility(VISIBLE);
            // Each loading call starts the rotation anew.
            imageViewLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_load));
        } else {
            imageViewLoading.clearAnimation();
            imageViewLoading.setVisibility(GONE);
        }
        // Zero stands for no button, so type 0 and any type not listed hide it. For example, type
        // 3 with an empty buttonText shows the status_resolve string, while a non-empty buttonText
        // is shown as given.
        int button = type == 1 ? R.string.live_refresh : type == 3 ? R.string.status_resolve
                : type == 7 ? R.string.power_on_live : type == 10 ? R.string.status_buy_cloud : 0;
        buttonStatus.setVisibility(button == 0 ? GONE : VISIBLE);
        if (button != 0) {
            buttonStatus.setText(TextUtils.isEmpty(buttonText) ? getContext().getString(button) : buttonText);
        }
    }

    public void hideViewStatus() {
        // The type is reset so that it no longer selects a callback while the cover is hidden.
        type = -1;
        imageViewLoading.clearAnimation();
        setVisibility(GONE);
    }

    public boolean isViewStatusShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (type == 1) {
            listener.onRefreshClick(this);
        } else if (type == 3) {
            listener.onButtonResolveClick(this);
        } else if (type == 7) {
            listener.onButtonStartClick(this);
        } else if (type == 10) {
            listener.onButtonBuyCloudClick(this);
        }
    }
}
