package com.fenvavel.ui.view.ViewPagerZoom;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller a ViewPager is given in place of its own, so its page changes follow the given
 * interpolator.
 */
public class ViewPagerScroller extends Scroller {

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
}
