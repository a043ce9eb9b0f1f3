/*
 * Adapts a sticky-header list to the pull-to-refresh library's PullableView, reporting when the
 * wrapped ListView rests at its top or bottom edge so a pull may start.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lib.pulltorefreshview.pullableview.PullableView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PullableStickyListHeadersListView extends StickyListHeadersListView implements PullableView {

    public PullableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableStickyListHeadersListView(Context context) {
        super(context);
    }

    @Override
    public boolean canPullDown() {
        ListView listView = this.getWrappedList();
        if (this.getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        }
        // && binds tighter than ||, so a null list alone allows the pull; otherwise the first item
        // must be visible with its top not above the list.
        return  (listView == null) || (listView.getFirstVisiblePosition() == 0)
                && (listView.getChildAt(0) != null)
                && listView.getChildAt(0).getTop() >= 0;

    }

    @Override
    public boolean canPullUp() {
        ListView listView = this.getWrappedList();

        // getChildAt indexes visible children, so last minus first visible position picks the last
        // shown row, whose bottom must fit within the measured height.
        return  this.getCount() == 0 || (listView == null)
               || ((listView.getLastVisiblePosition() == (this.getCount() - 1))
               && (listView.getChildAt(listView.getLastVisiblePosition()-listView.getFirstVisiblePosition()) != null)
               && listView.getChildAt(listView.getLastVisiblePosition()-listView.getFirstVisiblePosition()).getBottom() <= getMeasuredHeight());
    }
}
