/*
 * Handles swipes in the touch handler itself. A down records the point and the row under it; the
 * up fires the callback when the sideways move is more than a third of the width and more than the
 * vertical move. Every other event goes to ListView as usual.
 */
package com.cms.iermu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are removed by swiping them sideways by a third of the list's width; the
 * callback gets the row's position.
 */
public class SwipeDismissListView extends ListView {
	public interface OnDismissCallback {
		void onDismiss(int dismissPosition);
	}

	private OnDismissCallback mCallback;
	private float mDownX, mDownY;
	/**
	 * Stays INVALID_POSITION until a press lands on a row, and is reset after a dismiss.
	 */
	private int mDownPos = INVALID_POSITION;

	public SwipeDismissListView(Context context) {
		super(context);
	}

	public SwipeDismissListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDismissCallback(OnDismissCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPos = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// Example on a 900 px list: 900 / 3 is 300, so a release 320 px right and 40 px down
			// dismisses, while one 280 px right does not.
			if (mCallback != null && mDownPos != INVALID_POSITION && Math.abs(dx) > getWidth() / 3
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mCallback.onDismiss(mDownPos);
				mDownPos = INVALID_POSITION;
				// Skips ListView's own handling of this up, so the swipe is not also handled as a
				// tap.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
