/*
 * ViewPager that turns pages on a Handler timer. startAutoScroll starts a self-repeating runnable
 * after a first delay, and stopAutoScroll or detaching from the window ends it.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A banner pager that turns to the next page every interval and wraps round after the last one.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler();
    private long interval = 3000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page it does not turn, but it keeps rescheduling.
            // Example: 3 pages at item 2 gives (2 + 1) % 3 = 0, back to the first page.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // interval is read on each run, so setInterval takes effect from the next turn.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll(int delayTimeInMills) {
        // Removing first keeps a single chain running even when start is called twice.
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayTimeInMills);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the queued runnable from holding the pager after it leaves the
        // window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
