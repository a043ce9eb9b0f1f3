/*
 * Watches each finger lift and calls the side listener when the finger moved right by more than
 * criticalValue pixels on the first page, or left by more than that on the last page. Paging
 * itself is still left to ViewPager.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that reports a swipe past its first page (left side) or past its last page (right
 * side) once the finger has travelled more than the critical value in pixels.
 */
public class SideViewPager extends ViewPager {

    private float downX;
    private int criticalValue = 200;
    private SideListener sideListener;

    public SideViewPager(Context context) {
        super(context);
    }

    public SideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }

    public void setOnSideListener(SideListener sideListener) {
        this.sideListener = sideListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down that a child takes reaches only this method, so the start X is recorded here
            // too; the later up may still come to onTouchEvent.
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // With no adapter or a single page, last is 0, so both checks apply to page 0 and
                // the left one is tried first.
                int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                if (sideListener != null) {
                    // For example, with criticalValue 200, a down at 100 and an up at 350 give dx
                    // 250, so on page 0 onSideLeft is called.
                    if (getCurrentItem() == 0 && dx > criticalValue) {
                        sideListener.onSideLeft();
                    } else if (getCurrentItem() == last && -dx > criticalValue) {
                        sideListener.onSideRight();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface SideListener {
        void onSideLeft();

        void onSideRight();
    }
}
