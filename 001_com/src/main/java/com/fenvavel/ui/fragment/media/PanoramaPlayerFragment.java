/*
 * Plays a recorded panorama clip for one camera, or shows a panorama still picture, with controls
 * to pause, seek and switch the rendering mode. actionFragment packs the arguments. onCreateView
 * reads them, loads the device's stored panorama config and calls initView. An mp4 path goes to
 * the VideoView with play and seek controls; any other path is loaded through Picasso as a cover
 * bitmap on the render view. Once rendering starts, onInfo sizes the seek bar and starts a timer
 * whose ticks go through mHandler to update the bar and time text. The slide-up LivePanoramaView
 * reports rotation, close and mode changes back through the listener methods.
 */
package com.fenvavel.ui.fragment.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.PreferenceApi;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.LivePanoramaView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.EapilRenderView;
import tv.danmaku.ijk.media.widget.VideoView;

public class PanoramaPlayerFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,LivePanoramaView.PanoramaListener,IMediaPlayer.OnInfoListener {

    @ViewInject(R.id.video_pano_view)
    VideoView mVideoView;
    @ViewInject(R.id.renderView)
    EapilRenderView mRenderView;
    @ViewInject(R.id.play_status_check)
    CheckBox mPlayStatusCheck;
    @ViewInject(R.id.cam_name_txt)
    TextView mCamNameTxt;
    @ViewInject(R.id.record_date_txt)
    TextView mRecordDateTxt;
    @ViewInject(R.id.play_time_txt)
    TextView mPlayTimeTxt;
    @ViewInject(R.id.total_time_txt)
    TextView mTotalTimeTxt;
    @ViewInject(R.id.play_seek)
    SeekBar mPlaySeek;
    @ViewInject(R.id.panorama_in_btn)
    ImageButton mPanoramaInBtn;
    @ViewInject(R.id.panorama_view)
    LivePanoramaView mPanoramaView;
    @ViewInject(R.id.trans_bg)
    View mTransView;

    /**
     * Per-device template string read from preferences; it is handed to the render view as the
     * video template and again with a still cover.
     */
    private String   mPanoramaConfig;
    private String   mDeviceId;
    private String   mRecordPath;
    /**
     * Created in onCreateView and cancelled in onDestroyView; a cancelled java.util.Timer cannot
     * take new tasks, so each new view needs a fresh one.
     */
    private Timer    mPlayTimer;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, which could
     * otherwise be collected before the load completes.
     */
    private Target mTarget;
    private PreferenceApi mPreBusiness;

    /**
     * Absolute rotation handed to the renderer, stepping 0, 90, 180, 270 and back to 0.
     */
    private int              mPanoramaAngle;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the fragment, which
     * lets it touch views for the timer thread. The message code is ignored: both 0 and 1 refresh.
     * Positions are in ms, so dividing by 1000 gives the seconds TimeFormatter gets.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView.isPlaying()) {
                mPlaySeek.setProgress(mVideoView.getCurrentPosition());
                mPlayTimeTxt.setText(TimeFormatter.formatTime(mVideoView.getCurrentPosition() / 1000));
            }
        }
    };

    /**
     * The bundle keys must match the ones read in onCreateView and initView; a missing key yields
     * null there.
     */
    public static PanoramaPlayerFragment actionFragment(String camName, String recordDate, String recordPath,
                                                        String deviceId) {
        PanoramaPlayerFragment playerFragment = new PanoramaPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("camName", camName);
        bundle.putString("recordDate", recordDate);
        bundle.putString("recordPath", recordPath);
        bundle.putString("deviceId", deviceId);
        playerFragment.setArguments(bundle);
        return playerFragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionBarFragment) {
        hideActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama_player, container, false);
        // Must run before any injected field is used; every view field is null until then.
        ViewHelper.inject(this, view);
        mDeviceId = getArguments().getString("deviceId");
        mRecordPath = getArguments().getString("recordPath");
        mPreBusiness = BusinessManager.getPreferenceBusiness();
        mPanoramaConfig=mPreBusiness.getPanoramaConfig(mDeviceId);
        // initView reads mRecordPath, mPreBusiness and mPanoramaConfig, so these must be set
        // before it runs.
        mPlayTimer = new Timer();
        initView();
        return view;
    }

    private void initView() {
        // Set to true when the record is shown as a still picture rather than played.
        boolean useContainer = false;

        mPanoramaView.showPanoramaViewClose();

        mCamNameTxt.setText(getArguments().getString("camName"));
        mRecordDateTxt.setText(getArguments().getString("recordDate"));
        mPanoramaView.setOnPanoramaListener(this);

        // Only the text suffix is tested; any other path, local or remote, falls through to the
        // still-picture branch.
        if (mRecordPath.endsWith("mp4")) {
            mVideoView.setFisheyeMode();

            // The controls show briefly and hide after 2000 ms; a short tap on the render view
            // brings them back.
            mPlayStatusCheck.setVisibility(View.VISIBLE);
            mPlaySeek.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayStatusCheck.setVisibility(View.GONE);
                    mPlaySeek.setVisibility(View.GONE);
                    mTotalTimeTxt.setVisibility(View.GONE);
                    mPlayTimeTxt.setVisibility(View.GONE);
                }
            }, 2000);
            // These listeners are attached only for video, so the still-picture branch never gets
            // seek, check or info callbacks.
            mPlayStatusCheck.setOnCheckedChangeListener(this);
            mPlaySeek.setOnSeekBarChangeListener(this);
            mVideoView.setOnInfoListener(this);

            // Unchecking the box pauses playback, so a drag on the bar seeks through
            // onProgressChanged. Releasing rechecks the box and resumes if it was checked before
            // the press. Returning false lets the SeekBar still handle the drag.
            mPlaySeek.setOnTouchListener(new View.OnTouchListener() {
                private boolean wasChecked = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            wasChecked = mPlayStatusCheck.isChecked();
                            mPlayStatusCheck.setChecked(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (wasChecked) {
                                mPlayStatusCheck.setChecked(true);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // A short tap toggles the four playback controls together, and the check box's current
            // visibility decides which way. Returning false leaves the touch to the render view.
            mRenderView.setOnTouchListener(new View.OnTouchListener() {
                private long downTime = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Example: down at t and up at t+250 toggles the controls; up at t+400
                            // is not treated as a tap and changes nothing.
                            if (System.currentTimeMillis() - downTime < 300) {
                                if (mPlayStatusCheck.getVisibility() == View.VISIBLE) {
                                    mPlayStatusCheck.setVisibility(View.GONE);
                                    mPlaySeek.setVisibility(View.GONE);
                                    mTotalTimeTxt.setVisibility(View.GONE);
                                    mPlayTimeTxt.setVisibility(View.GONE);
                                } else {
                                    mPlayStatusCheck.setVisibility(View.VISIBLE);
                                    mPlaySeek.setVisibility(View.VISIBLE);
                                    mTotalTimeTxt.setVisibility(View.VISIBLE);
                                    mPlayTimeTxt.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

        } else {
            // Records that are not mp4 are shown as a still picture
            useContainer = true;
            mVideoView.setVisibility(View.GONE);
            mPlaySeek.setVisibility(View.GONE);
        }
        // Both branches end here; useContainer tells the posted step whether to load a picture or
        // start the video.
        initPanoramaMode(mPanoramaConfig, useContainer);
    }

    /**
     * pano_action_bar matches no case below, so a click on it does nothing here.
     */
    @OnClick({R.id.back_img, R.id.panorama_in_btn, R.id.pano_action_bar,R.id.trans_bg})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                popBackStack();
                break;
            case R.id.panorama_in_btn:
                viewAnimationSlideInUp(mPanoramaView);
                mTransView.setVisibility(View.VISIBLE);
                break;
            // Tapping the backdrop shown behind the panel closes the panel.
            case R.id.trans_bg:
                viewAnimationSlideOutDown(mPanoramaView);
                break;
        }
    }

    /**
     * Order matters: renders are set up with the logo, then the template, the optional flip and
     * the stored mode, and only then is content loaded in the posted step.
     */
    private void initPanoramaMode(String camProfile, final boolean useContainer) {
        mRenderView.setVisibility(View.VISIBLE);
        final Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.panorama_logo);
        mRenderView.initRenders(logo);
        mRenderView.setVideoTemplate(camProfile);
        // A path containing "panorama_1" has its image flipped.
        if (mRecordPath.contains("panorama_1")) {
            mRenderView.setRenderTurnedOver(true);
        }
        updatePanoramaType(mPreBusiness.getPanoramaType(mDeviceId));
        // Posting waits until the view is laid out, so getHeight below returns the real height and
        // not 0.
        mRenderView.post(new Runnable() {

            @Override
            public void run() {
                // The logo's centre is placed at its half-width from the left and its half-height
                // above the bottom. Example: a 200x80 logo in a 1000-pixel-high view lands at
                // (100, 960).
                mRenderView.setWaterMark(logo, logo.getWidth() / 2, mRenderView.getHeight() - logo.getHeight() / 2, 1);
                if (useContainer) {
                    mTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The size passed is fixed at 1920x1080, whatever the decoded bitmap's
                            // size.
                            mRenderView.setVideoCover(bitmap, 1920, 1080, mPanoramaConfig);
                        }

                        @Override
                        public void onBitmapFailed(Drawable placeHolderDrawable) {
                            // On failure the user is only told by a toast to go back and retry;
                            // nothing is drawn.
                            ErmuApplication.showToast("加载失败,请返回重试");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    // Any "http" prefix, which includes https, is loaded as a URL; anything else
                    // is taken as a local file path.
                    if (mRecordPath.startsWith("http")) {
                        Picasso.with(getContext()).load(mRecordPath).into(mTarget);
                    } else {
                        Picasso.with(getContext()).load(new File(mRecordPath)).into(mTarget);
                    }
                } else {

                    // Playback starts only after the renderer is set up and laid out.
                    mVideoView.playVideo(mRecordPath);
                }
            }
        });
    }

    /**
     * On rendering start the seek bar max is the duration in ms, so progress and position share
     * one unit. Example: 95000 ms gives max 95000 and a total of formatTime(95). One refresh is
     * queued at 1 s, and a task every 500 ms from now posts a refresh while playing. The task runs
     * on the Timer's own thread, so it only sends a message and the handler touches the views.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                int duration = mVideoView.getDuration();
                mPlaySeek.setMax(duration);
                mTotalTimeTxt.setText(TimeFormatter.formatTime(duration / 1000));
                mHandler.sendEmptyMessageDelayed(0, 1000);
                mPlayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mVideoView.isPlaying()) {
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }, 0, 500);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Maps the stored type 1 to 4 to the button icon and the panel state; any other value leaves
     * both as they are. It does not switch the render mode itself, and its numbering is one higher
     * than typeChanged's for the same icon.
     */
    private void updatePanoramaType(int type) {
        switch (type) {
            case 1:
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_fish_eye_in);
                mPanoramaView.updateTypeState(1);
                break;
            case 2:
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_wide_screen_in);
                mPanoramaView.updateTypeState(2);
                break;
            case 3:
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_four_window_in);
                mPanoramaView.updateTypeState(3);
                break;
            case 4:
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_vr_in);
                mPanoramaView.updateTypeState(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer here stops further ticks from posting updates for views that are
        // being torn down.
        mVideoView.stopPlayback(true);
        mRenderView.destoryView();
        mPlayTimer.cancel();
    }

    /**
     * Seeks only while paused. During playback the handler's own setProgress calls reach here too,
     * and seeking on them would jump playback. The SeekBar touch listener pauses first so that a
     * drag takes effect.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (!mVideoView.isPlaying()) {
            mVideoView.seekTo(seekBar.getProgress());
            mPlayTimeTxt.setText(TimeFormatter.formatTime(mVideoView.getCurrentPosition() / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The check box is the play state: checked plays and unchecked pauses. setChecked calls from
     * the SeekBar touch listener also land here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            mVideoView.start();
        } else {
            mVideoView.pause();
        }
    }

    /**
     * Steps by 90 and wraps: 270 becomes 360, which resets to 0, and the absolute angle is passed
     * on.
     */
    @Override
    public void pictureRotation() {
        mPanoramaAngle += 90;
        if (mPanoramaAngle >= 360) {
            mPanoramaAngle = 0;
        }
        mRenderView.attitudeAction(mPanoramaAngle);
    }

    @Override
    public void panoramaViewClose() {
        viewAnimationSlideOutDown(mPanoramaView);
    }

    /**
     * Modes 0 to 3 select ball, wide screen, four windows or VR rendering with the matching icon.
     * The choice is not written back to preferences here.
     */
    @Override
    public void typeChanged(int type) {
        switch (type) {
            case 0:
                mRenderView.renderBall();
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_fish_eye_in);
                break;
            case 1:
                mRenderView.renderWideScreen();
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_wide_screen_in);
                break;
            case 2:
                mRenderView.renderFourScreen();
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_four_window_in);
                break;
            case 3:
                mRenderView.renderVR();
                mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_vr_in);
                break;
            default:
                break;
        }
    }

    /**
     * The fixed 200 ms replaces the animation resource's own duration; the backdrop is shown along
     * with the panel.
     */
    private void viewAnimationSlideInUp(View view) {
        mTransView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        animation.setDuration(200);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the backdrop together with the panel, so a tap outside can no longer reach trans_bg.
     */
    private void viewAnimationSlideOutDown(View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        animation.setDuration(200);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
        mTransView.setVisibility(View.GONE);
    }

    /**
     * Back first closes an open panel and consumes the key; only with the panel hidden does the
     * base class handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mPanoramaView.getVisibility()==View.VISIBLE){
                viewAnimationSlideOutDown(mPanoramaView);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
