package com.cms.iermu.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.iermu.cms.cmsRecStruct;

import java.util.ArrayList;

/**
 * The player's time line: a time tip above a scale (mTSV) whose middle is the cursor time and
 * whose width shows getTimeSpan() seconds; recorded segments are drawn as bars.
 */
public class TimeLineLinearLayout extends LinearLayout {
	public TextView m_timeTip;
	public TimeScaleView mTSV;

	public TimeLineLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public TimeLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		m_timeTip = new TextView(context);
		m_timeTip.setTextColor(Color.WHITE);
		addView(m_timeTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTSV = new TimeScaleView(context);
		addView(mTSV, new LayoutParams(LayoutParams.MATCH_PARENT, mTSV.getEdgeH() * 4));
	}

	/** Records to draw, the screen width and the cursor time (seconds). */
	public void setPlaylist(ArrayList<cmsRecStruct> list, int iScrW, long lCurrT) {
		mTSV.m_list = list;
		mTSV.m_iScrW = iScrW;
		mTSV.m_lCursorT = lCurrT;
		mTSV.invalidate();
	}

	public void setTimecusorT(int t) {
		mTSV.m_lCursorT = t;
		mTSV.invalidate();
	}

	/** Centres the time tip on a screen of width iScrW. */
	public void setTipPos(int iScrW) {
		m_timeTip.measure(0, 0);
		m_timeTip.setX((iScrW - m_timeTip.getMeasuredWidth()) / 2f);
	}

	public static class TimeScaleView extends View {
		ArrayList<cmsRecStruct> m_list;
		int m_iScrW;
		long m_lCursorT;
		private int m_iTimeSpan = 3600;
		private final Paint m_paint = new Paint();

		public TimeScaleView(Context context) {
			super(context);
		}

		/** Width in pixels of the edge zones at both ends, and the scale's tick height. */
		public int getEdgeW() {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}

		public int getEdgeH() {
			return (int) (10 * getResources().getDisplayMetrics().density);
		}

		public int getTimeSpan() {
			return m_iTimeSpan;
		}

		public void setTimeSpan(int iSpan) {
			m_iTimeSpan = Math.max(iSpan, 1);
			invalidate();
		}

		private int width() {
			return getWidth() > 0 ? getWidth() : Math.max(m_iScrW, 1);
		}

		/** Seconds per pixel, at least 1. */
		public int getFactor() {
			return Math.max(m_iTimeSpan / width(), 1);
		}

		/** Fits the span to the width again after a rotation. */
		public void resetW() {
			requestLayout();
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = width(), h = getHeight();
			long lStart = m_lCursorT - (long) m_iTimeSpan / 2;
			m_paint.setColor(0xff3399ff);
			if (m_list != null) {
				for (cmsRecStruct r : m_list) {
					float x1 = (r.rec_start_time - lStart) * (float) w / m_iTimeSpan;
					float x2 = (r.rec_end_time - lStart) * (float) w / m_iTimeSpan;
					if (x2 >= 0 && x1 <= w) canvas.drawRect(Math.max(x1, 0), h / 2f, Math.min(x2, w), h, m_paint);
				}
			}
			m_paint.setColor(Color.RED);
			canvas.drawLine(w / 2f, 0, w / 2f, h, m_paint);
		}
	}
}
