// Stand-in for the android-wheel library's WheelView, built on the platform NumberPicker: it
// shows the adapter's texts as a scrolling wheel of three rows and reports changes.
package com.kankan.wheel.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.kankan.wheel.widget.widget.a.c;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {

    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private c adapter;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged(oldVal, newVal);
            }
        });
    }

    private void notifyChanged(int oldVal, int newVal) {
        for (OnWheelChangedListener l : listeners) {
            l.onChanged(this, oldVal, newVal);
        }
    }

    public void setViewAdapter(c adapter) {
        this.adapter = adapter;
        String[] texts = new String[Math.max(1, adapter.getCount())];
        for (int i = 0; i < adapter.getCount(); i++) {
            texts[i] = adapter.a(i).toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(adapter.getCount() > 0 ? texts : null);
    }

    public c getViewAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    /** Like the wheel library, a change made here is reported to the listeners too. */
    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        if (getValue() != old) {
            notifyChanged(old, getValue());
        }
    }

    /** The picker always shows three rows, the number the dialog asks for. */
    public void setVisibleItems(int count) {
    }

    /** The picker draws no shadows. */
    public void setDrawShadows(boolean draw) {
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }
}
