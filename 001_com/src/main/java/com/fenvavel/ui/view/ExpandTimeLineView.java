package com.fenvavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.List;

/**
 * The card-record timeline: a TimeLineView in a horizontal scroll, SECOND_PER_PIX seconds a pixel. The centre of the view is the
 * time shown; scrolling reports that time (ms) to the listener.
 */
public class ExpandTimeLineView extends HorizontalScrollView {
	public static final int SECOND_PER_PIX = 2;

	public interface TimeLineListener {
		void onScroll(long scrollX);

		void onTouchUp(View view);

		void onTimeLineTouch(View view, MotionEvent event);
	}

	private TimeLineView mTimeLine;
	private TimeLineListener mListener;
	private long mStartTime;
	private int mActionUpX;
	private boolean mTouchAble = true;

	public ExpandTimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTimeLine = new TimeLineView(context, attrs);
		addView(mTimeLine, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setListener(TimeLineListener listener) {
		mListener = listener;
	}

	public void setTouchAble(boolean touchAble) {
		mTouchAble = touchAble;
	}

	public int getActionUpX() {
		return mActionUpX;
	}

	/** Lays out [st, et] (seconds) with half of width free on each side, so both ends can reach the centre. */
	public void drawCardRecord(long st, long et, int width, List<RecordItem> records) {
		mStartTime = st;
		mTimeLine.setLayoutParams(new LayoutParams((int) ((et - st) / SECOND_PER_PIX) + width, LayoutParams.MATCH_PARENT));
		mTimeLine.draw(width, st, st, records, null);
	}

	/** Brings the given time (seconds) to the centre. */
	public void scrollTo(long time) {
		scrollTo((int) ((time - mStartTime) / SECOND_PER_PIX), 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScroll((mStartTime + (long) l * SECOND_PER_PIX) * 1000);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTouchAble) {
			return false;
		}
		if (mListener != null) {
			mListener.onTimeLineTouch(this, ev);
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				mActionUpX = getScrollX();
				mListener.onTouchUp(this);
			}
		}
		return super.onTouchEvent(ev);
	}
}
