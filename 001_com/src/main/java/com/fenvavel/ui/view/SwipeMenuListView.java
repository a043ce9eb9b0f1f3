/*
 * Extends the library swipe-menu list so it can sit inside a scrolling parent: it measures to its
 * full content height and, through a gesture detector fed from onTouchEvent, asks the parent to
 * stop intercepting once a scroll is more horizontal than vertical, leaving vertical scrolls to
 * the parent.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeMenuListView extends com.baoyz.swipemenulistview.SwipeMenuListView {

    private GestureDetector gestureDetector;

    public SwipeMenuListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, scrollGestureListener);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, scrollGestureListener);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, scrollGestureListener);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list report the height of every row; the shift by two
        // keeps the size clear of the two high bits a MeasureSpec uses for its mode.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed only through this log call, so removing the line would stop
        // horizontal swipes from being kept from the parent.
        Log.w("MyLog","-- "+gestureDetector.onTouchEvent(event)+" --");

        return super.onTouchEvent(event);
    }

    /**
     * 设置自身滑事件动不影响父ScrollView
     *
     * @param flag
     */
    private void setParentScrollAble(boolean flag) {
        getParent().requestDisallowInterceptTouchEvent(!flag);
    }


    private GestureDetector.OnGestureListener scrollGestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean isScrollUD = false;
            Log.w("MyLog", "onScroll");
            if (Math.abs(distanceY) < Math.abs(distanceX)) {
                setParentScrollAble(false);
            } else {
                isScrollUD = true;
            }
            return isScrollUD;
        }
    };


}
