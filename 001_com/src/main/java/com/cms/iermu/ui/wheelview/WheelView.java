package com.cms.iermu.ui.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of the values 0..count-1; getCurrentItem gives the chosen index.
 */
public class WheelView extends NumberPicker {
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(int count, int current) {
		setMinValue(0);
		setMaxValue(count - 1);
		setValue(current);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
