// Stand-in for the android-wheel library's change listener.
package com.kankan.wheel.widget.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
