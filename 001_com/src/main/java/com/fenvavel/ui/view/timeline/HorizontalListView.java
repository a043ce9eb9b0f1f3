package com.fenvavel.ui.view.timeline;

import android.content.Context;
import android.util.AttributeSet;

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

	public void setSelectionCenter(int position) {
		setSelection(position);
	}
}
