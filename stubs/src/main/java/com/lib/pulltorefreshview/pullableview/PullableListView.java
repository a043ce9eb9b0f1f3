// Stand-in for the pull-to-refresh library's ListView: pulls down at its top (on by default) and
// up at its end (off until setPullUp(true)).
package com.lib.pulltorefreshview.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements PullableView {

    private boolean pullDown = true, pullUp;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullDown(boolean enable) {
        pullDown = enable;
    }

    public void setPullUp(boolean enable) {
        pullUp = enable;
    }

    @Override
    public boolean canPullDown() {
        return pullDown && PullableGridView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return pullUp && PullableGridView.atEnd(this);
    }
}
