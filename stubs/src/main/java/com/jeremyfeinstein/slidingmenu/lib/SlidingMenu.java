// Stand-in for the SlidingMenu library's view: a menu ("behind") under the content ("above");
// toggle() slides the content right by the behind width to show the menu, fading the menu in
// by the fade degree and moving it by the scroll scale, with the shadow drawn at the content's
// left edge. A tap on the content while the menu shows closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1;

    private View behind, above;
    private Drawable shadow;
    private int shadowWidth, behindWidth, touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree, behindScrollScale = 0.33f;
    private boolean open;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMenu(View view) {
        if (behind != null) removeView(behind);
        behind = view;
        addView(behind, 0, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slid(0);
    }

    public void setContent(View view) {
        if (above != null) removeView(above);
        above = view;
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        above.setBackground(a.getDrawable(0));
        a.recycle();
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidthRes(int resId) {
        behindWidth = getResources().getDimensionPixelSize(resId);
        if (behind != null) {
            behind.getLayoutParams().width = behindWidth;
            behind.requestLayout();
        }
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN; here both close the open menu on a tap on the content. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public boolean isMenuShowing() {
        return open;
    }

    public void toggle() {
        open = !open;
        if (above == null) {
            return;
        }
        above.animate().translationX(open ? behindWidth : 0).setDuration(250)
                .setUpdateListener(a -> slid(behindWidth == 0 ? 0 : above.getTranslationX() / behindWidth)).start();
    }

    /** Places the menu for the given open fraction (0 closed, 1 open). */
    private void slid(float fraction) {
        if (behind != null) {
            behind.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
            behind.setTranslationX(-(1 - fraction) * behindWidth * behindScrollScale);
            behind.setAlpha(1 - fadeDegree * (1 - fraction));
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (open && above != null && ev.getX() >= above.getTranslationX()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) toggle();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return open || super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && above != null && above.getTranslationX() > 0) {
            int left = (int) above.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
    }
}
