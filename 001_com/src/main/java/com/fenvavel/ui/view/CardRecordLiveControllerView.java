/*
 * Overlays a video player with top and bottom control bars, a date grid, a horizontal strip and a
 * snapshot preview, routing every button and grid click to itself before forwarding it to a
 * ControlListener. changeToLandscape and changeToPortrait resize this view and the one given to
 * setViewTop and move the toast and preview, so setViewTop, setVideoView and setVideoHeight have
 * to run before either is called. In landscape, changeLanscapeControlHideState toggles the bars
 * and scheduleAutoHide hides them eight seconds after the latest interaction, using
 * landscapeCtrlHidden, ctrlHeld and pendingHideCount together. snapshot starts a chain of delayed
 * messages on messageHandler that shows and then clears the preview and a save toast.
 */
package com.fenvavel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.adapter.RecordDateGridAdapter;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.timeline.HorizontalListView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Receives clicks, date-grid item clicks and touches from its own children, plus scroll callbacks
 * as a HorizontalTouchListener; onTopTouch and onScrollViewTouch are public entry points for
 * callers that forward touches.
 */
public class CardRecordLiveControllerView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, HorizontalListView.HorizontalTouchListener {

    @ViewInject(R.id.buttonOutFullScreen)
    ImageButton buttonOutFullScreen;

    @ViewInject(R.id.linearLayoutTop)
    View linearLayoutTop;

    @ViewInject(R.id.buttonVoice)
    ImageButton buttonVoice;

    @ViewInject(R.id.buttonPlayCtrl)
    ImageButton buttonPlayCtrl;

    @ViewInject(R.id.buttonPrintScreenCtrl)
    ImageButton buttonPrintScreenCtrl;

    @ViewInject(R.id.buttonSelectDateCtrl)
    LinearLayout buttonSelectDateCtrl;

    @ViewInject(R.id.gridViewDatesCtrl)
    GridView gridViewDatesCtrl;

    @ViewInject(R.id.linearLayoutBottom)
    View linearLayoutBottom;

    @ViewInject(R.id.textViewControllerTitle)
    TextView textViewControllerTitle;

    @ViewInject(R.id.textViewSelectDateCtrl)
    TextView textViewSelectDateCtrl;

    @ViewInject(R.id.viewTimeLineCtrl)
    View viewTimeLineCtrl;

    @ViewInject(R.id.textViewTimeLineCtrl)
    TextView textViewTimeLineCtrl;

    @ViewInject(R.id.imageViewTimeLineDot)
    ImageView imageViewTimeLineDot;

    @ViewInject(R.id.viewThumbnailCtrl)
    View viewThumbnailCtrl;

    @ViewInject(R.id.textViewThumbnailCtrl)
    TextView textViewThumbnailCtrl;

    @ViewInject(R.id.imageViewThumbnailDot)
    ImageView imageViewThumbnailDot;

    @ViewInject(R.id.viewGridViewDate)
    View viewGridViewDate;

    @ViewInject(R.id.viewHorizontalCtrl)
    LinearLayout viewHorizontalCtrl;

    @ViewInject(R.id.viewCut)
    View viewCut;

    @ViewInject(R.id.imageViewCut)
    ImageView imageViewCut;

    @ViewInject(R.id.textViewToast)
    TextView textViewToast;

    @ViewInject(R.id.textViewCut)
    TextView textViewCut;

    @ViewInject(R.id.viewStatus)
    PublicCamStatusView viewStatus;

    /**
     * True while the date grid is visible; while set, landscape touches close the grid instead of
     * toggling the bars or extending their delay.
     */
    private boolean dateGridShown = false;

    private boolean playing = true;

    private boolean landscape = false;

    /**
     * True means the next changeLanscapeControlHideState call hides the bars: that method hides
     * when it is true, shows when it is false, then flips it. The auto-hide runnable resets it to
     * false after hiding so the next toggle shows them again.
     */
    private boolean landscapeCtrlHidden = false;

    private boolean voiceOn = true;

    /**
     * Set when a toggle hid the bars and cleared when a toggle showed them; an auto-hide runnable
     * that fires while it is set leaves the bars and landscapeCtrlHidden alone.
     */
    private boolean ctrlHeld = false;

    /**
     * Number of auto-hide runnables still waiting; only the runnable that brings it back to 0 may
     * hide the bars, so hiding follows the latest scheduleAutoHide call.
     */
    private int pendingHideCount = 0;

    private Context context;

    private View topView;

    private VideoView videoView;

    private int videoHeight;

    private ControlListener controlListener;

    public CardRecordLiveControllerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CardRecordLiveControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setViewTop(View viewTop) {
        this.topView = viewTop;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * 添加水平滚动的component
     */
    public void setHorizontalView(View view) {
        // onTouch returns false, so registering this view as listener leaves the added view
        // handling its own touches.
        view.setOnTouchListener(this);
        viewHorizontalCtrl.addView(view);
    }

    public void removeHorizontalView(View view) {
        viewHorizontalCtrl.removeView(view);
    }

    /**
     * 设置视频日期adapter
     */
    public void setGridViewDateAdapter(RecordDateGridAdapter gridViewDatesCtrlAdapter) {
        gridViewDatesCtrl.setAdapter(gridViewDatesCtrlAdapter);
    }

    public void setOnControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public PublicCamStatusView getViewStatus() {
        return viewStatus;
    }

    public interface ControlListener {

        /**
         * 选择日期
         */
        void onDateItemClick(int selectPosition, CardRecordLiveControllerView view);

        /**
         * 播放或暂停
         */
        void onPlayClick(CardRecordLiveControllerView view);

        /**
         * 切换声音播放
         */
        void onSoundClick(CardRecordLiveControllerView view);

        /**
         * 退出全屏
         */
        void onOutFullScreenClick(CardRecordLiveControllerView view);

        /**
         * 截屏
         */
        void onPrintScreenClick(CardRecordLiveControllerView view);

        /**
         * 分享截屏
         */
        void onViewCutClick(CardRecordLiveControllerView view, View mView);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_record_live_controller, this);
        ViewHelper.inject(this, view);
        buttonOutFullScreen.setOnClickListener(this);
        buttonVoice.setOnClickListener(this);
        buttonPlayCtrl.setOnClickListener(this);
        gridViewDatesCtrl.setOnItemClickListener(this);
        buttonPrintScreenCtrl.setOnClickListener(this);
        buttonSelectDateCtrl.setOnClickListener(this);
        viewCut.setOnClickListener(this);
        viewTimeLineCtrl.setOnClickListener(this);
        viewThumbnailCtrl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonOutFullScreen:
                if (controlListener != null) {
                    controlListener.onOutFullScreenClick(this);
                }
                break;
            case R.id.buttonPrintScreenCtrl:
                if (controlListener != null) {
                    controlListener.onPrintScreenClick(this);
                }
                // Each control press restarts the eight-second countdown, so the bars stay up
                // while the user keeps interacting.
                scheduleAutoHide();
                ErmuApplication.preventRepeatClick(100L, v, this);
                break;
            case R.id.viewCut:
                StatEvents.trackFullscreenCloudSnapshot(getContext());
                if (controlListener != null) {

                    controlListener.onViewCutClick(this, v);
                }
                break;
            case R.id.buttonPlayCtrl:
                StatEvents.trackFullscreenCloudPause(getContext());
                if (controlListener != null) {
                    controlListener.onPlayClick(this);
                }
                scheduleAutoHide();
                break;
            case R.id.buttonVoice:
                // The voice flag flips before the listener runs, so onSoundClick reads the new
                // state through isVoiceOn.
                changeVoiceState();
                if (controlListener != null) {
                    controlListener.onSoundClick(this);
                }
                scheduleAutoHide();
                break;
            case R.id.buttonSelectDateCtrl:
                StatEvents.trackOpenFullscreenCloudDatePanel(getContext());
                // Opening the grid also toggles the bars; in portrait that toggle does nothing.
                viewGridViewDate.setVisibility(View.VISIBLE);
                dateGridShown = true;
                changeLanscapeControlHideState();
                StatEvents.trackOpenCloudDatePanel(getContext());
                break;
            case R.id.viewTimeLineCtrl:
                switchToTimeLine();
                break;
            case R.id.viewThumbnailCtrl:
                switchToThumbnail();
                break;

        }
    }

    /**
     * Switches to the full-screen layout; the NewApi suppression covers removeRule, which needs
     * API 17.
     */
    @SuppressLint("NewApi")
    public void changeToLandscape() {
        videoView.setTranslationX(0);
        textViewCut.setVisibility(View.GONE);
        landscape = true;
        // Resetting the flag makes the toggle below take its show branch: it animates both bars
        // in, clears ctrlHeld, schedules an auto-hide and sets the flag to true. The delayed call
        // 300 ms later also forces both bars VISIBLE without animation.
        landscapeCtrlHidden = false;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showLanscapeCtrl(false);
            }
        }, 300);
        changeLanscapeControlHideState();
        // 全屏参数
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // One params object makes both topView and this view fill the parent.
        topView.setLayoutParams(param);
        this.setLayoutParams(param);
        LayoutParams textViewToastParam = (LayoutParams) this.textViewToast.getLayoutParams();
        // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so it switches the rule on,
        // while a verb of 0 switches it off; the toast moves to the centre and leaves the bottom
        // edge.
        textViewToastParam.addRule(RelativeLayout.CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);
        textViewToastParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        LayoutParams viewCutParam = (LayoutParams) this.viewCut.getLayoutParams();
        // The preview sits above the bottom bar instead of on the parent's bottom edge, so the bar
        // does not cover it.
        viewCutParam.addRule(RelativeLayout.ABOVE, linearLayoutBottom.getId());
        viewCutParam.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LayoutParams videoParams = (LayoutParams) videoView.getLayoutParams();
        // Clears the margins on the video view's existing params object.
        videoParams.setMargins(0, 0, 0, 0);

    }

    /**
     * Reverses changeToLandscape: closes the date grid, hides the bars without animation, and
     * gives topView and this view one shared params object of full width and videoHeight height
     * aligned to the top; the toast and preview return to the bottom edge.
     */
    @SuppressLint("NewApi")
    public void changeToPortrait() {
        hideViewGridViewDate();
        textViewCut.setVisibility(View.VISIBLE);
        hideLanscapeCtrl(false);
        landscape = false;
        landscapeCtrlHidden = false;
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, videoHeight);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topView.setLayoutParams(param);
        this.setLayoutParams(param);
        LayoutParams textViewToastParam = (LayoutParams) this.textViewToast.getLayoutParams();
        textViewToastParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        textViewToastParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        LayoutParams viewCutParam = (LayoutParams) this.viewCut.getLayoutParams();
        viewCutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        viewCutParam.removeRule(RelativeLayout.ABOVE);
    }

    /** Shows or hides the timeline / thumbnail indicator dots. */
    public void setIsIndicatorShow(boolean show) {
        imageViewTimeLineDot.setVisibility(show ? VISIBLE : INVISIBLE);
        imageViewThumbnailDot.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setLeftAndRightMergin(int margin) {
        setPadding(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    public void setTitle(int title) {
        textViewControllerTitle.setText(title);
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setIsPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setButtonPlayEnable(boolean enable) {
        buttonPlayCtrl.setEnabled(enable);
    }

    /**
     * Acts only in landscape. Starting from landscapeCtrlHidden false: shows with animation,
     * clears ctrlHeld, schedules an auto-hide, flag becomes true; the next call hides with
     * animation, sets ctrlHeld, flag becomes false.
     */
    public void changeLanscapeControlHideState() {
        if (landscape) {
            if (landscapeCtrlHidden) {
                ctrlHeld = true;
                hideLanscapeCtrl(true);
            } else {
                ctrlHeld = false;
                showLanscapeCtrl(true);
                scheduleAutoHide();
            }
            landscapeCtrlHidden = !landscapeCtrlHidden;
        }
    }

    /**
     * 切换到timeline模式
     */
    public void switchToTimeLine() {
        StatEvents.trackFullscreenCloudTimeline(getContext());
        StatEvents.trackCloudTimelineSlide(getContext());
        textViewTimeLineCtrl.setTextColor(0xff00acef);
        imageViewTimeLineDot.setVisibility(View.VISIBLE);
        textViewThumbnailCtrl.setTextColor(0xffffffff);
        imageViewThumbnailDot.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换到thumbnail模式
     */
    public void switchToThumbnail() {
        StatEvents.trackFullscreenCloudClip(getContext());
        textViewTimeLineCtrl.setTextColor(0xffffffff);
        imageViewTimeLineDot.setVisibility(View.INVISIBLE);
        textViewThumbnailCtrl.setTextColor(0xff00acef);
        imageViewThumbnailDot.setVisibility(View.VISIBLE);
    }

    /**
     * Each call posts its own 8000 ms runnable and bumps the counter; calls at 0 s and 5 s give a
     * runnable at 8 s that leaves the count at 1 and does nothing, and one at 13 s that brings it
     * to 0 and hides the bars.
     */
    private void scheduleAutoHide() {
        pendingHideCount++;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pendingHideCount--;
                if (ctrlHeld == false && pendingHideCount == 0) {
                    hideLanscapeCtrl(true);
                    // Reset so the next toggle takes its show branch.
                    landscapeCtrlHidden = false;
                }
            }
        }, 8000);
    }

    /**
     * The selected state marks sound off: while voiceOn is true the button becomes selected and
     * voiceOn flips to false.
     */
    public void changeVoiceState() {
        if (voiceOn) {
            StatEvents.trackFullscreenCloudAudioOpen(getContext());
            buttonVoice.setSelected(true);
        } else {
            StatEvents.trackFullscreenCloudAudioClose(getContext());
            buttonVoice.setSelected(false);
        }
        voiceOn = !voiceOn;
    }

    /**
     * 声音按钮是否可用
     */
    public void setButtonVoiceEnable(boolean enable) {
        buttonVoice.setEnabled(enable);
    }

    /**
     * 改变播放状态图标
     */
    public void changePlayStateButton() {
        // The selected state marks paused; it reads the playing flag, which this class changes
        // only through setIsPlaying.
        if (playing) {
            buttonPlayCtrl.setSelected(false);
        } else {
            buttonPlayCtrl.setSelected(true);
        }
    }

    public void setButtonPrintScreenEnabled(boolean enabled) {
        buttonPrintScreenCtrl.setEnabled(enabled);
    }

    /**
     * Clears all pending messages first, so an earlier snapshot's hide and toast messages cannot
     * cut into this one, then saves a frame of the video to a path built from the camera's device
     * id and description.
     */
    public void snapshot(Activity activity, CamLive camLive) {
        // 截屏后立刻展示
        messageHandler.removeCallbacksAndMessages(null);
        // 取得的文件路径
        String deviceId = camLive.getDeviceId();
        String fileNamePhoto = FilePaths.buildClipPhotoPath(deviceId, camLive.getDescription());
        VideoPlayerUtils.takeSnapshotWithSound(activity, videoView, fileNamePhoto);
        // 展示截屏
        Message msgStartCut = Message.obtain();
        msgStartCut.what = 100;
        msgStartCut.obj = fileNamePhoto;
        // Message 100 shows the preview at once; the 101 sent next hides it after 2500 ms, before
        // the 3000 ms toast that 100 schedules.
        messageHandler.sendMessage(msgStartCut);
        // 一定时间后销毁截屏
        messageHandler.sendEmptyMessageDelayed(101, 2500L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the tapped position only for clicks that come from the date grid.
        if (parent.getId() == R.id.gridViewDatesCtrl) {
            if (controlListener != null) {
                controlListener.onDateItemClick(position, this);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AdapterView<?> view, int scrollState) {
    }

    @Override
    public void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 转动时间选择条时 增加延迟
        scheduleAutoHide();
    }

    public void setDate(String date) {
        textViewSelectDateCtrl.setText(date);
    }

    public void hideViewGridViewDate() {
        StatEvents.trackCloseFullscreenCloudDatePanel(getContext());
        // Called from changeToPortrait and from landscape touches while dateGridShown is set.
        viewGridViewDate.setVisibility(View.GONE);
        dateGridShown = false;
    }

    /**
     * 隐藏横屏的头部和底部控制块
     */
    public void hideLanscapeCtrl(boolean showAnim) {
        StatEvents.trackFullscreenCloudHideToolbar(getContext());
        // With animation the bars slide out over 300 ms and this method does not change their
        // visibility; without it they become GONE at once.
        if (showAnim) {
            YoYo.with(Techniques.SlideOutUp).duration(300L).playOn(linearLayoutTop);
            YoYo.with(Techniques.SlideOutDown).duration(300L).playOn(linearLayoutBottom);
        } else {
            linearLayoutTop.setVisibility(GONE);
            linearLayoutBottom.setVisibility(GONE);
        }

    }

    /**
     * 显示横屏的头部和底部控制块
     */
    public void showLanscapeCtrl(boolean showAnim) {
        StatEvents.trackFullscreenCloudShowToolbar(getContext());
        if (showAnim) {
            YoYo.with(Techniques.SlideInDown).duration(300L).playOn(linearLayoutTop);
            YoYo.with(Techniques.SlideInUp).duration(300L).playOn(linearLayoutBottom);
        } else {
            linearLayoutTop.setVisibility(VISIBLE);
            linearLayoutBottom.setVisibility(VISIBLE);
        }
    }

    /**
     * Acts only on ACTION_DOWN in landscape: closes an open date grid, otherwise extends the
     * auto-hide delay when the touch is on the timeline or thumbnail strip.
     */
    public void onTopTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (landscape) {
                if (dateGridShown) {
                    hideViewGridViewDate();
                } else if (v.getId() == R.id.rec_thumbnailline_view || v.getId() == R.id.rec_timeline_view) {
                    scheduleAutoHide();
                }
            }
        }
    }

    /**
     * Unlike onTopTouch it acts on whatever event it is passed; touches outside the two strips
     * toggle the bars, so a tap elsewhere shows or hides them.
     */
    public void onScrollViewTouch(View v, MotionEvent event) {
        if (landscape) {
            if (dateGridShown) {
                hideViewGridViewDate();
            } else {
                if (v.getId() == R.id.rec_thumbnailline_view || v.getId() == R.id.rec_timeline_view) {
                    scheduleAutoHide();
                } else {
                    changeLanscapeControlHideState();
                }
            }
        }
    }

    /**
     * Returning false leaves each event to the view that registered this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 处理发送过来的消息
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The path stored as the preview's tag lets onViewCutClick read the file from the view
            // it receives.
            if (msg.what == 100) {
                String path = (String) msg.obj;
                viewCut.setTag(path);
                viewCut.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300L).playOn(viewCut);
                textViewCut.setText(R.string.share_println);
                VideoPlayerUtils.loadImageFile(getContext(), imageViewCut, path);
                textViewToast.setVisibility(View.GONE);
                // Chains the save toast: 102 arrives 3000 ms after 100 and shows it, then 103
                // hides it 3000 ms later.
                messageHandler.sendEmptyMessageDelayed(102, 3000L);
            } else if (msg.what == 101) {
                viewCut.setVisibility(View.GONE);
                imageViewCut.setImageBitmap(null);
            } else if (msg.what == 102) {
                textViewToast.setText(R.string.save_screen);
                textViewToast.setVisibility(View.VISIBLE);
                messageHandler.sendEmptyMessageDelayed(103, 3000L);
            } else if (msg.what == 103) {
                textViewToast.setVisibility(View.GONE);
            }
        }
    };

}
