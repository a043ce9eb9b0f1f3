/*
 * Full-screen playback controls overlaid on a video: a top bar, a right button column, a bottom
 * timeline bar, and a second right panel holding a date grid, all slid in and out by YoYo
 * animations. Every show and hide goes through one Handler. Callers post message codes,
 * sendControlMessage sets a transitional status at once, and handleMessage runs the animation and
 * sets the final status. Confirmed taps from the GestureDetector, button clicks, date grid picks
 * and timeline scroll events all feed this queue, and user actions are reported to the
 * ControlListener. Panels are moved offscreen after the first layout, and hideController or
 * showVideoStatus snaps them back there.
 */
package com.fenvavel.ui.view.videocontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.adapter.RecordDateGridAdapter;
import com.fenvavel.ui.view.PlayerTimeTextView;
import com.fenvavel.ui.view.timeline.HorizontalScrollTimeline;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewinject.annotation.event.OnItemClick;

import java.util.Date;

public class RecordFullScreenController extends RelativeLayout implements HorizontalScrollTimeline.ScrollListener {

    /**
     * CENTER means the video status view has the screen and the controls were pushed offscreen by
     * showVideoStatus.
     */
    private enum CtrlStatus {
        IDLE, CENTER, LEVEL1, LEVEL2, SHOWLING, HIDEING;

        /**
         * SHOWLING counts as showing, so a tap during the delay before a show message runs does
         * nothing. HIDEING and CENTER count as hidden, so a tap brings level 1 back.
         */
        boolean isShowing() {
            return this != IDLE && this != HIDEING && this != CENTER;
        }

        public boolean isCenter() {
            return this == CENTER;
        }
    }

    public interface ControlListener {

        /** 点击播放/暂停按钮 */
        void ctrlChangePlay(RecordFullScreenController ctrl);
        /** 点击声音控制按钮 */
        void ctrlChangeSound(RecordFullScreenController ctrl, View view);
        /** 点击截屏按钮 */
        void ctrlSnapshot(RecordFullScreenController ctrl);
        /** 点击退出全屏按钮 */
        void ctrlOutFullScreen(RecordFullScreenController ctrl);

        /** 从指定到时间播放 */
        void ctrlContinuePlay(RecordFullScreenController ctrl, long startTime);

        /** 点击日期选择器中的某一天 */
        void ctrlOnDateItem(RecordFullScreenController ctrl, RecordDateGridAdapter adapter, int position);

        /**
         * Asked by changePlayStateButton. True keeps the play button unselected and disables the
         * date label.
         */
        boolean ctrlRemotePlayRecordExist(RecordFullScreenController ctrl);
    }

    /**
     * Codes for the panel animation queue; cancelPendingMessages removes exactly these four.
     */
    private static final int MSG_LEVEL1 = 0x07d0;
    private static final int MSG_LEVEL2 = 0x07d1;
    private static final int MSG_HIDE1 = 0x07d2;
    private static final int MSG_HIDE2 = 0x07d3;

    /**
     * Timeline codes kept out of cancelPendingMessages, so opening or closing panels does not drop
     * a pending resume. Only hideController and touch scrolling remove them.
     */
    private static final int MSG_SCROLL_STOPPED = 0x0bb8;
    private static final int MSG_CTRL_STOPPED = 0x0bb9;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events go to the gesture detector first; the default RelativeLayout handling runs only
        // when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Child id read from the first styleable attribute; onAttachedToWindow moves the first child
     * to draw just above that child.
     */
    private int anchorViewId;

    private ControlListener controlListener;

    private CtrlStatus status = CtrlStatus.IDLE;
    /**
     * Set on the first layout, the first point at which measured sizes exist for the offscreen
     * translations.
     */
    private boolean translationsApplied = false;
    /**
     * Gate for tap toggling: false between hideController and the next showController, so taps are
     * ignored in that span.
     */
    private boolean controllerVisible = false;
    /**
     * Limits the child reordering to the first attach; a later reattach would otherwise move
     * whatever child is first by then.
     */
    private boolean overlayMoved = false;

    @ViewInject(R.id.layout_record_fullscreen_controller_top)
    View mControllerTop;

    @ViewInject(R.id.layout_record_fullscreen_controller_title)
    TextView mTopTitle;

    // Right part (level 1)

    @ViewInject(R.id.layout_record_fullscreen_controller_right)
    View mControllerRight;

    @ViewInject(R.id.layout_record_fullscreen_controller_snapshot)
    ImageButton mRightSnapshot;

    @ViewInject(R.id.layout_record_fullscreen_controller_sound)
    ImageButton mRightSound;

    // Right part (level 2) (left datesview)

    @ViewInject(R.id.layout_record_fullscreen_controller_right2)
    View mControllerRight2;

    @ViewInject(R.id.layout_record_fullscreen_controller_datesgrid)
    GridView mLeftDatesGrid;
    /**
     * Built in initView and returned by getDatesAdapter; updateDateText marks the selected day in
     * it.
     */
    private RecordDateGridAdapter datesAdapter;

    // Bottom

    @ViewInject(R.id.layout_record_fullscreen_controller_bottom)
    View mControllerBottom;

    @ViewInject(R.id.layout_record_fullscreen_controller_timeline)
    HorizontalScrollTimeline mBottomTimeline;

    @ViewInject(R.id.layout_record_fullscreen_controller_play)
    ImageButton mBottomPlay;

    @ViewInject(R.id.layout_record_fullscreen_controller_currentdate)
    TextView mBottomDate;

    @ViewInject(R.id.layout_record_fullscreen_controller_timeline_currenttime)
    PlayerTimeTextView mBottomPlayerTime;

    @ViewInject(R.id.layout_record_fullscreen_controller_videostatus)
    VideoStatusController mControllerVideoStatus;
    /**
     * Slots 0 to 2 hold the level-1 slide animations and slot 3 the date panel's, so
     * hideController and showVideoStatus can stop them before snapping views offscreen.
     */
    private YoYo.YoYoString[] animators = new YoYo.YoYoString[4];

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1000) {
                if (msg.getCallback() != null) {
                    msg.getCallback().run();
                }

            } else if (msg.what == 1001) {
                View view = (View) msg.obj;
                view.setEnabled(true);
            } else if (msg.what == 1002) {
                // Re-enables what disableViewsTemporarily turned off, skipping null entries as
                // that method does.
                View[] views = (View[]) msg.obj;
                for (View v : views) {
                    if (v != null) {
                        v.setEnabled(true);
                    }
                }

            } else if (msg.what == MSG_LEVEL1) {
                // The final status is set when the show actually runs, replacing the SHOWLING set
                // at post time.
                status = CtrlStatus.LEVEL1;
                animators[0] = startAnimation(Techniques.SlideInDown, 300, mControllerTop);
                animators[1] = startAnimation(Techniques.SlideInRight, 300, mControllerRight);
                animators[2] = startAnimation(Techniques.SlideInUp, 300, mControllerBottom);

            } else if (msg.what == MSG_LEVEL2) {
                status = CtrlStatus.LEVEL2;
                animators[3] = startAnimationWithListener(Techniques.SlideInRight, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Once the date panel has arrived, the label and grid selection are
                        // refreshed from the timeline's current scroll time.
                        long startTime = mBottomTimeline.getScrollToTime();
                        updateDateText(startTime);
                    }
                }, mControllerRight2);

            } else if (msg.what == MSG_HIDE1) {
                // Hide branches leave the status at HIDEING, which isShowing treats as hidden.
                animators[0] = startAnimation(Techniques.SlideOutUp, 300, mControllerTop);
                animators[1] = startAnimation(Techniques.SlideOutDown, 300, mControllerBottom);
                animators[2] = startAnimation(Techniques.SlideOutRight, 300, mControllerRight);

            } else if (msg.what == MSG_HIDE2) {
                animators[3] = startAnimation(Techniques.SlideOutRight, 300, mControllerRight2);

            } else if (msg.what == MSG_SCROLL_STOPPED) {
                // obj holds the time boxed by onScrollChanged.
                long scrollTime = (Long) msg.obj;
                updateDateText(scrollTime);
                String dateString = TimeFormatter.formatDate(new Date(scrollTime), "yyyy-MM-dd HH:mm:ss");
                mBottomPlayerTime.updateTime(dateString);
                // The copy keeps obj, so the MSG_CTRL_STOPPED branch can still read the time.
                // Example: the drag ends at time t and IDLE fires at 0 ms. The labels update at 50
                // ms, and at about 850 ms the controls hide and ctrlContinuePlay(t) is called,
                // unless a new touch scroll removes the message first.
                sendControlMessage(Message.obtain(msg), MSG_CTRL_STOPPED, 800);

            } else if (msg.what == MSG_CTRL_STOPPED) {
                postControlMessage(MSG_HIDE1, 0); // 隐藏界面
                if (controlListener != null) {
                    controlListener.ctrlContinuePlay(RecordFullScreenController.this, (Long) msg.obj);
                }
            }
        }
    };

    public RecordFullScreenController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public RecordFullScreenController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RecordFullScreenController(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated views children of this view, and
        // onAttachedToWindow later reorders them.
        View rootView = inflater.inflate(R.layout.layout_record_fullscreen_controller, this, true);

        ViewHelper.inject(this, rootView);

        datesAdapter = new RecordDateGridAdapter(context);
        datesAdapter.setAdapterType(2);
        mLeftDatesGrid.setAdapter(datesAdapter);

        gestureDetector = new GestureDetector(context, gestureListener);

        TypedArray a = context.obtainStyledAttributes(attrs, com.fenvavel.R.styleable.RecordFullScreenController);
        // Index 0 is the first attribute of the styleable; the value is 0 when the attribute is
        // absent.
        anchorViewId = a.getResourceId(0, 0);
        a.recycle();
    }

    private void moveControllersOffscreen() {
        // Uses measured sizes, so before the first measure every translation would be zero;
        // onLayout therefore makes the first call. Example: a 48 px tall top bar gets translationY
        // -48, and on a 1080 px wide view the side panels get translationX 1080.
        mControllerTop.setTranslationY(-mControllerTop.getMeasuredHeight());
        mControllerBottom.setTranslationY(getMeasuredHeight());
        mControllerRight.setTranslationX(getMeasuredWidth());
        mControllerRight2.setTranslationX(getMeasuredWidth());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Move the first child right above the anchor view
        if (overlayMoved) {
            return;
        }
        // The first child is taken before the loop, which starts at 1 to skip it.
        View view = getChildAt(0);

        // removeViewInLayout detaches without requesting a layout. Re-adding at i puts the
        // view right after the anchor, so it draws above it and below later children. If no child
        // has the anchor id, the view stays where it is.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == anchorViewId) {
                overlayMoved = true;
                // Removing index 0 shifts the anchor from i to i-1. For example, an anchor at 3
                // moves to 2 and the view goes back in at 3.
                removeViewInLayout(view);
                addView(view, i);
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the first layout applies the offsets, so later layouts do not reset translations
        // that a slide-in animation has set.
        if (translationsApplied == false) {
            translationsApplied = true;
            moveControllersOffscreen();
        }
    }

    public void setOnControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public void setOnVideoStatusListener(VideoStatusController.VideoStatusListener listener) {
        mControllerVideoStatus.setStatusListener(listener);
    }

    public void changeVoiceState() {
        // Only flips the selection; the click handler then passes the button itself to the
        // listener.
        mRightSound.setSelected(!mRightSound.isSelected());
    }

    public void changePlayState(boolean selected) {
        // Selection becomes the inverse of the argument, so passing the current selection toggles
        // it, as the play click does.
        mBottomPlay.setSelected(!selected);
    }

    public void changePlayStateButton(boolean enable) {
        // Stays false without a listener, so the play button's selection then follows enable
        // alone.
        boolean remotePlayRecordExist = false;

        if (controlListener != null) {
            remotePlayRecordExist = controlListener.ctrlRemotePlayRecordExist(this);
        }

        // Selected only when enabled and no remote record exists. For example, enable true with a
        // record present leaves the button unselected but enabled.
        mBottomPlay.setSelected(enable && !remotePlayRecordExist);
        mBottomPlay.setEnabled(enable);

        mRightSound.setEnabled(enable);
        mRightSnapshot.setEnabled(enable);

        mBottomDate.setEnabled(!remotePlayRecordExist);
    }

    public void setTitle(@StringRes int title) {
        mTopTitle.setText(title);
    }

    public HorizontalScrollTimeline getTimeline() {
        return mBottomTimeline;
    }

    public RecordDateGridAdapter getDatesAdapter() {
        return datesAdapter;
    }

    public void showVideoStatus(int status, String msg) {
        // Drops queued panel messages but not the timeline ones, then stops running slides before
        // snapping the panels offscreen.
        cancelPendingMessages();
        for (int i = 0; i < animators.length; ++i) {
            YoYo.YoYoString animatorBuilder = animators[i];
            if (animatorBuilder != null) {
                animatorBuilder.stop(true);
                animators[i] = null;
            }
        }
        moveControllersOffscreen();

        // With CENTER, a tap treats the controls as hidden and hideVideoStatus knows it may reset
        // to IDLE.
        this.status = CtrlStatus.CENTER;

        mControllerVideoStatus.showViewStatus(status, msg, null);
    }

    public void hideVideoStatus() {
        // Only CENTER is reset, so a show or hide already in progress keeps its status.
        if (status.isCenter()) {
            status = CtrlStatus.IDLE;
        }
        mControllerVideoStatus.hideViewStatus();
    }

    @SuppressLint("NewApi")
    public void showController(long startTime) {
        // The level-1 slide runs after 500 ms while the status turns SHOWLING at once; the date
        // label is updated immediately.
        controllerVisible = true;
        cancelPendingMessages();
        postControlMessage(MSG_LEVEL1, 500);

        updateDateText(startTime);
    }

    private void updateDateText(long startTime) {
        // Non-Chinese locales get MM-dd, for example 03-05 for March 5; other locales get a
        // month/day pattern with suffix characters.
        String pattern = LanguageUtil.isNonChineseLanguage() ? "MM-dd" : "MM\u6708dd\u65e5";
        String dateString = TimeFormatter.formatDate(new Date(startTime), pattern);
        mBottomDate.setText(dateString);

        // Keeps the grid's selected day in step with the label.
        datesAdapter.notifySelectPosition(startTime);
    }

    @SuppressLint("NewApi")
    public void hideController() {
        controllerVisible = false;
        cancelPendingMessages();
        // Also drops any queued scroll-stop or resume message, so no ctrlContinuePlay fires after
        // hiding.
        handler.removeMessages(MSG_SCROLL_STOPPED);
        handler.removeMessages(MSG_CTRL_STOPPED);

        for (int i = 0; i < animators.length; ++i) {
            YoYo.YoYoString animatorBuilder = animators[i];
            if (animatorBuilder != null) {
                animatorBuilder.stop(true);
                animators[i] = null;
            }
        }

        moveControllersOffscreen();
    }

    @OnClick({R.id.layout_record_fullscreen_controller_back,
            R.id.layout_record_fullscreen_controller_play,
            R.id.layout_record_fullscreen_controller_currentdate,
            R.id.layout_record_fullscreen_controller_sound,
            R.id.layout_record_fullscreen_controller_snapshot})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_record_fullscreen_controller_back:
                // Disables the back button and this whole view for 200 ms, so a second tap inside
                // that window does not reach onClick.
                disableViewsTemporarily(200, v, this);
                hideController();
                if (controlListener != null) {
                    controlListener.ctrlOutFullScreen(RecordFullScreenController.this);
                }
                break;

            case R.id.layout_record_fullscreen_controller_play:
                // The play selection is toggled before the listener sees the click.
                changePlayState(v.isSelected());
                if (controlListener != null) {
                    controlListener.ctrlChangePlay(RecordFullScreenController.this);
                }
                break;

            case R.id.layout_record_fullscreen_controller_currentdate:
                disableViewsTemporarily(200, v, this);
                // Both messages are sent with no delay and run in order: level 1 slides away, then
                // the date panel slides in, ending in LEVEL2.
                cancelPendingMessages();
                postControlMessage(MSG_HIDE1, 0);
                postControlMessage(MSG_LEVEL2, 0);
                break;

            case R.id.layout_record_fullscreen_controller_sound:
                changeVoiceState();
                if (controlListener != null) {
                    controlListener.ctrlChangeSound(RecordFullScreenController.this, v);
                }
                break;

            case R.id.layout_record_fullscreen_controller_snapshot:
                if (controlListener != null) {
                    controlListener.ctrlSnapshot(RecordFullScreenController.this);
                }
                break;
        }
    }

    @OnItemClick(R.id.layout_record_fullscreen_controller_datesgrid)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.layout_record_fullscreen_controller_datesgrid) {
            // Days without a record are ignored. A pick hides the panel, updates the label from
            // that day's start time and tells the listener.
            if (datesAdapter.getItem(position).isExistRecord()) {
                cancelPendingMessages();
                postControlMessage(MSG_HIDE2, 0);
                updateDateText(datesAdapter.getStartTime(position));

                if (controlListener != null) {
                    controlListener.ctrlOnDateItem(RecordFullScreenController.this, datesAdapter, position);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(HorizontalScrollTimeline.ScrollType type, long time) {
        // A touch scroll removes any pending resume. IDLE schedules MSG_SCROLL_STOPPED after 50 ms
        // with the boxed time, and other scroll types do nothing.
        if (type != HorizontalScrollTimeline.ScrollType.TOUCH_SCROLL) {
            if (type == HorizontalScrollTimeline.ScrollType.IDLE) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_SCROLL_STOPPED;
                msg.obj = time;
                handler.sendMessageDelayed(msg, 50);
            }

        } else {
            handler.removeMessages(MSG_SCROLL_STOPPED);
            // 左右滑动,先取消继续播放
            handler.removeMessages(MSG_CTRL_STOPPED);
        }
    }

    private GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Taps pass through unchanged while the controller is hidden.
            if (controllerVisible == false) {
                return super.onSingleTapConfirmed(e);
            }

            // Tap cycle: hidden goes to LEVEL1, LEVEL1 to hidden, LEVEL2 to hidden, and SHOWLING
            // does nothing.
            if (status.isShowing() == false) { // show 1
                cancelPendingMessages();
                postControlMessage(MSG_LEVEL1, 0);

            } else if (status == CtrlStatus.LEVEL1) { // hide 1
                cancelPendingMessages();
                postControlMessage(MSG_HIDE1, 0);

            } else if (status == CtrlStatus.LEVEL2) { // hide2
                cancelPendingMessages();
                postControlMessage(MSG_HIDE2, 0);
            }

            return super.onSingleTapConfirmed(e);
        }
    };

    private void cancelPendingMessages() {
        handler.removeMessages(MSG_LEVEL1);
        handler.removeMessages(MSG_LEVEL2);
        handler.removeMessages(MSG_HIDE1);
        handler.removeMessages(MSG_HIDE2);
    }

    private void postControlMessage(int what, long delay) {
        sendControlMessage(null, what, delay);
    }

    private void sendControlMessage(Message reuseMsg, int what, long delay) {
        // Status changes at post time, not when the message is handled, so taps during the delay
        // see SHOWLING or HIDEING. Other codes leave the status alone.
        if (what == MSG_LEVEL1 || what == MSG_LEVEL2) {
            status = CtrlStatus.SHOWLING;

        } else if (what == MSG_HIDE1 || what == MSG_HIDE2) {
            status = CtrlStatus.HIDEING;
        }

        // A passed message is reused as is, keeping its obj and target.
        Message msg = reuseMsg;

        if (msg == null) {
            msg = Message.obtain(handler);
        }
        msg.what = what;

        // A delay of zero or less sends the message at once.
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    private void disableViewsTemporarily(long delayMillis, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(false);
            }
        }

        // One delayed 1002 message re-enables the whole array.
        Message msg = Message.obtain(handler);
        msg.what = 1002;
        msg.obj = views;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private YoYo.YoYoString startAnimationWithListener(Techniques type, long duration,
            Animator.AnimatorListener listener, View target) {
        return YoYo.with(type).duration(duration).withListener(listener).playOn(target);
    }

    private YoYo.YoYoString startAnimation(Techniques type, long duration, View target) {
        return YoYo.with(type).duration(duration).playOn(target);
    }
}
