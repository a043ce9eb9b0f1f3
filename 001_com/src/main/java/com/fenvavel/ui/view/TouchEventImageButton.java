/*
 * Reports press and release of this button to one optional listener as TOUCH_DOWN and TOUCH_UP,
 * then passes every event on to ImageButton so normal click handling still happens.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * 监听触摸状态的 ImageButton
 */
public class TouchEventImageButton extends ImageButton {

    TouchEventListener listener;

    public TouchEventImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventImageButton(Context context) {
        super(context);
    }

    public interface TouchEventListener {

        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DOWN = 0;

        public void onTouchStateChanged(int state);
    }

    /**
     * 设置触摸事件
     *
     * @param listener
     */
    public void setTouchEventListener(TouchEventListener listener) {

        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getAction is compared unmasked, so only plain DOWN and UP are reported; a cancelled
        // gesture sends no TOUCH_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onTouchStateChanged(TouchEventListener.TOUCH_DOWN);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouchStateChanged(TouchEventListener.TOUCH_UP);
            }

        }

        // The result comes from the superclass, so the listener cannot consume events.
        return super.onTouchEvent(event);
    }
}
