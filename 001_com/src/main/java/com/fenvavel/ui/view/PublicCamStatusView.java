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
 * State cover over a player. Types as the screens use them: 0 loading, 1 failed (refresh),
 * 2 and 5 a plain notice, 3 offline (how to solve), 7 powered off (start), 8 and 9 a plain notice.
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
    private int type = -1;

    public PublicCamStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_public_cam_status, this);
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
            imageViewLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_load));
        } else {
            imageViewLoading.clearAnimation();
            imageViewLoading.setVisibility(GONE);
        }
        switch (type) {
            case 1:
                buttonStatus.setText(R.string.live_refresh);
                break;
            case 3:
                buttonStatus.setText(R.string.status_resolve);
                break;
            case 7:
                buttonStatus.setText(TextUtils.isEmpty(buttonText) ? getContext().getString(R.string.power_on_live) : buttonText);
                break;
            default:
                buttonStatus.setVisibility(GONE);
                return;
        }
        buttonStatus.setVisibility(VISIBLE);
    }

    public void hideViewStatus() {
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
        switch (type) {
            case 1:
                listener.onRefreshClick(this);
                break;
            case 3:
                listener.onButtonResolveClick(this);
                break;
            case 7:
                listener.onButtonStartClick(this);
                break;
        }
    }
}
