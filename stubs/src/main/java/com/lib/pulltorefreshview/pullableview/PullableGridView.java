// Stand-in for the pull-to-refresh library's GridView: pulls down at its top and up at its end.
package com.lib.pulltorefreshview.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class PullableGridView extends GridView implements PullableView {

    public PullableGridView(Context context) {
        super(context);
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return atEnd(this);
    }

    static boolean atTop(AbsListView list) {
        View first = list.getChildAt(0);
        return list.getCount() == 0 || list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    static boolean atEnd(AbsListView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && last != null && last.getBottom() <= list.getMeasuredHeight();
    }
}
