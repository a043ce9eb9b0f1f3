/*
 * Shows or hides an optional empty view beside this list, driven only by the flag from
 * setEnableEmpty and not by the adapter's contents. Both setters reapply the state, so the view
 * and the flag can be set in either order. A flag set before any empty view exists is kept and
 * takes effect when the view arrives.
 */
package com.fenvavel.ui.view.swiperefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView with an empty view: the empty view shows while empty mode is on.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

	private View mEmptyView;
	private boolean mEnableEmpty;

	public RecyclerViewEmptySupport(Context context) {
		super(context);
	}

	public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmptyView(View emptyView) {
		mEmptyView = emptyView;
		refresh();
	}

	public void setEnableEmpty(boolean enableEmpty) {
		mEnableEmpty = enableEmpty;
		refresh();
	}

	private void refresh() {
		if (mEmptyView != null) {
			mEmptyView.setVisibility(mEnableEmpty ? VISIBLE : GONE);
		}
	}
}
