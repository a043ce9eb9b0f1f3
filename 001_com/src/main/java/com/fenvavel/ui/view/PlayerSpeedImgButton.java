/*
 * Image button that moves a speed level 1, 2, 3, then back to 1, on each single tap while enabled,
 * showing the x1, x2 and x4 icons. Each tap asks OnPlayerSpeedListener to apply the next level,
 * and the stored level and icon change only if the listener returns true. Attaching to a window
 * resets the level to 1 without calling the listener.
 */
package com.fenvavel.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.cms.fenvavel.R;

public class PlayerSpeedImgButton extends ImageButton {

    private OnPlayerSpeedListener speedListener;
    private GestureDetectorCompat gestureDetector;
    /**
     * A level from 1 to 3, not a multiplier: level 3 shows the x4 icon.
     */
    private int playSpeed = 1;

    public PlayerSpeedImgButton(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public PlayerSpeedImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public PlayerSpeedImgButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    public void setOnPlayerSpeedListener(OnPlayerSpeedListener listener) {
        this.speedListener = listener;
    }

    /**
     * 重置播放速度
     */
    public void resetPlaySpeed() {

        setImageResource(R.drawable.rec_speed_x1_selector);
        playSpeed = 1;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        resetPlaySpeed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches the events; super.onTouchEvent still handles press state and
        // clicks, and its result is returned.
        gestureDetector.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                if (isEnabled()) {
                    cycleSpeed();
                }

                return super.onSingleTapUp(e);
            }
        });
    }

    /**
     * 切换播放速度
     */
    @SuppressLint("NewApi")
    private synchronized void cycleSpeed() {

        int speed = 0;
        // Wraps after level 3: from 3 the next level is 1, from 1 it is 2, from 2 it is 3.
        if (playSpeed > 2) {
            speed = 1;
        } else {
            speed = playSpeed + 1;
        }

        // A refused request leaves playSpeed and the icon unchanged, so the next tap asks for the
        // same level again.
        if (requestSpeed(speed)) {
            if (speed == 1) {
                setImageResource(R.drawable.rec_speed_x1_selector);
            } else if (speed == 2) {
                setImageResource(R.drawable.rec_speed_x2_selector);
            } else if (speed == 3) {
                setImageResource(R.drawable.rec_speed_x4_selector);
            }

            playSpeed = speed;
        }
    }

    /**
     * 请求变速播放
     * 
     * @param speed
     */
    @SuppressLint("NewApi")
    private boolean requestSpeed(int speed) {
        // Without a listener, or while detached, every request fails, so taps change nothing.
        if (speedListener != null && isAttachedToWindow()) {
            return speedListener.onSpeedChange(speed);
        }
        return false;
    }

    /**
     * 播放速度变化监听器
     * 
     * 
     */
    public static interface OnPlayerSpeedListener {

        boolean onSpeedChange(int speed);
    }
}
