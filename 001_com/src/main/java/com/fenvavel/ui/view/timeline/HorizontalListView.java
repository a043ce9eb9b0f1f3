package com.fenvavel.ui.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

/**
 * The thumbnail row of the record panel: the older generation's horizontal list, which can bring an item to its centre.
 */
public class HorizontalListView extends com.cms.iermu.ui.HorizontalListView {
	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scroll state and position of the row, as a list view reports them. */
	public interface HorizontalTouchListener {
		void onScrollStateChanged(AdapterView<?> view, int scrollState);

		void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public void setSelectionCenter(int position) {
		setSelection(position);
	}
}
