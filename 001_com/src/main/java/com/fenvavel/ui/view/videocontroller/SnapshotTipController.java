/*
 * Confirms a saved snapshot or screen recording: a thumbnail bounces in and hides, then a toast
 * shows and hides. snapshot and recVideo clear the Handler queue, then post code 100 and, 2500 ms
 * later, code 101. Code 100 schedules code 102 after 3000 ms, and 102 schedules 103 after another
 * 3000 ms. Example: the thumbnail appears at 0 ms and is gone at 2500, and the toast appears at
 * 3000 and is gone at 6000. Tapping the thumbnail forwards to the ThumbListener.
 */
package com.fenvavel.ui.view.videocontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import tv.danmaku.ijk.media.widget.VideoView;

public class SnapshotTipController extends RelativeLayout {

    public interface ThumbListener {
        void ctrlSnapshotThumb(SnapshotTipController controller, View view);
    }

    /**
     * Null until setOnThumbListener is called; thumbnail taps are dropped until then.
     */
    private ThumbListener thumbListener;

    @ViewInject(R.id.layout_screen_recording_tip_thumb)
    ImageView mScreenRecordingImg;

    @ViewInject(R.id.layout_snapshot_tip_thumb)
    ImageView mThumbImg;

    @ViewInject(R.id.layout_snapshot_tip_tip)
    TextView mThumbTip;

    @ViewInject(R.id.layout_snapshot_tip_toast)
    TextView mToast;

    @ViewInject(R.id.layout_snapshot_tip_thumb_view)
    View mThumbView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                String thumb = (String) msg.obj;
                // arg1 of 1 marks a recording and 0 a photo; it picks the tip text, the recording
                // badge and the later toast text.
                boolean isVideo = msg.arg1 == 1;

                // The tag keeps the file path on the view that the click listener passes on.
                mThumbView.setTag(thumb);
                mThumbView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300).playOn(mThumbView);
                mThumbTip.setText(isVideo ? R.string.screen_cap_save_tips : R.string.share_println);
                mScreenRecordingImg.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.INVISIBLE);
                VideoPlayerUtils.loadImageFile(getContext(), mThumbImg, thumb);
                mToast.setVisibility(View.GONE);

                // The copy keeps obj and target, and arg1 is reused for the toast's string id.
                Message msg2 = Message.obtain(msg);
                msg2.what = 102;
                msg2.arg1 = isVideo ? R.string.screen_cap_video_save : R.string.save_screen;
                handler.sendMessageDelayed(msg2, 3000);

            } else if (msg.what == 101) {
                mThumbView.setVisibility(View.GONE);
                mThumbImg.setImageBitmap(null);

            } else if (msg.what == 102) {
                int msgID = msg.arg1;
                mToast.setText(msgID);
                mToast.setVisibility(View.VISIBLE);
                // The toast hides 3000 ms after it appears.
                handler.sendEmptyMessageDelayed(103, 3000);

            } else if (msg.what == 103) {
                mToast.setVisibility(View.GONE);
            }
        };
    };

    public SnapshotTipController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public SnapshotTipController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnapshotTipController(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_snapshottip_controller, this);

        ViewHelper.inject(this, root);

        // Both start hidden until the first capture or toast call.
        mThumbView.setVisibility(View.GONE);
        mToast.setVisibility(View.GONE);

        mThumbView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (thumbListener != null) {
                    thumbListener.ctrlSnapshotThumb(SnapshotTipController.this, v);
                }
            }
        });
    }

    public void snapshot(Activity activity, VideoView videoView, CamLive camLive) {
        // Clears pending hides and toasts left from an earlier capture.
        handler.removeCallbacksAndMessages(null);

        String deviceId = camLive.getDeviceId();
        String cameraName = camLive.getDescription();
        // The path is built from the device id and description, and the same path goes to the
        // snapshot call and the thumbnail.
        String filePath = FilePaths.buildClipPhotoPath(deviceId, cameraName);
        VideoPlayerUtils.takeSnapshotWithSound(activity, videoView, filePath);

        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = filePath;
        msg.arg1 = 0; // 截屏
        handler.sendMessage(msg);
        handler.sendEmptyMessageDelayed(101, 2500);
    }

    public void recVideo(String filePath) {
        handler.removeCallbacksAndMessages(null);

        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = filePath;
        msg.arg1 = 1; // 录像
        handler.sendMessage(msg);
        handler.sendEmptyMessageDelayed(101, 2500);
    }

    /**
     * Does not clear the queue, so it can run alongside a capture sequence; the toast hides after
     * 3000 ms.
     */
    public void toast(int resId) {
        Message msg = Message.obtain();
        msg.what = 102;
        msg.arg1 = resId;
        handler.sendMessage(msg);
    }

    public void setOnThumbListener(ThumbListener listener) {
        this.thumbListener = listener;
    }
}
