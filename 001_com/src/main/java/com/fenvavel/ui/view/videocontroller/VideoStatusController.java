package com.fenvavel.ui.view.videocontroller;

import android.content.Context;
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
 * State cover over a record player. Status 0 loading, 1 failed (refresh), 3 offline (how to
 * solve), 10 free cloud playback ended (buy cloud); any other status is a plain notice.
 */
public class VideoStatusController extends RelativeLayout implements View.OnClickListener {

    public interface VideoStatusListener {
        void ctrlVideoRefresh(VideoStatusController controller);

        void ctrlVideoResolve(VideoStatusController controller);

        void ctrlVideoBuyCloud(VideoStatusController controller);
    }

    @ViewInject(R.id.status_loading_img)
    ImageView imageViewLoading;
    @ViewInject(R.id.status_text)
    TextView textViewStatus;
    @ViewInject(R.id.status_button)
    Button buttonStatus;

    private VideoStatusListener listener;
    private int status = -1;

    public VideoStatusController(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_public_cam_status, this);
        ViewHelper.inject(this, view);
        buttonStatus.setOnClickListener(this);
    }

    public void setStatusListener(VideoStatusListener listener) {
        this.listener = listener;
    }

    public void showViewStatus(int status, String msg, String buttonText) {
        this.status = status;
        setVisibility(VISIBLE);
        textViewStatus.setText(msg);
        if (status == 0) {
            imageViewLoading.setVisibility(VISIBLE);
            imageViewLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_load));
        } else {
            imageViewLoading.clearAnimation();
            imageViewLoading.setVisibility(GONE);
        }
        int text = status == 1 ? R.string.live_refresh : status == 3 ? R.string.status_resolve
                : status == 10 ? R.string.status_buy_cloud : 0;
        buttonStatus.setVisibility(text == 0 ? GONE : VISIBLE);
        if (text != 0) {
            buttonStatus.setText(buttonText != null ? buttonText : getContext().getString(text));
        }
    }

    public void hideViewStatus() {
        status = -1;
        imageViewLoading.clearAnimation();
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (status == 1) {
            listener.ctrlVideoRefresh(this);
        } else if (status == 3) {
            listener.ctrlVideoResolve(this);
        } else if (status == 10) {
            listener.ctrlVideoBuyCloud(this);
        }
    }
}
