/*
 * GridView that ignores drag scrolling and measures tall enough to show every row, telling an
 * optional listener after each measure pass.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are consumed before reaching the grid, so dragging cannot scroll it, while
		// down and up still pass and item taps work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large makes the grid report the full height of all rows; the
		// shift keeps the size inside MeasureSpec's 30 size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

		if (measureListener != null) {
			measureListener.onMeasured();
		}
	}

	private OnMeasureListener measureListener;

	public void setOnMeasureListener(OnMeasureListener l) {
		measureListener = l;
	}

	/**
	 * 
	 * @ClassName: OnMeasureListener
	 * @Description: 测量监听器
	 * 
	 */
	public static interface OnMeasureListener {

		public void onMeasured();
	}
}
