// Stand-in for the PagerSlidingTabStrip widget (repackaged under com.viewpagerindicator): a
// scrolling row of page-title tabs for a ViewPager, with an indicator bar under the current tab
// that follows the swipe, an underline and dividers. Tapping a tab selects its page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int current;
    private float offset;
    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666, underlineColor = 0x1A000000, dividerColor = 0x1A000000;
    private int indicatorHeight, underlineHeight, tabPadding, textSize, tabBackground;
    private int textColor = 0xFF666666, selectedTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        tabPadding = dp(24);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Adds this listener beside any others on the pager, unlike the library, which replaces
        // the pager's listener through setOnPageChangeListener and forwards each event to the
        // delegate.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                current = position;
                offset = positionOffset;
                View tab = tabs.getChildAt(position);
                if (tab != null) {
                    // Centres the current tab in the strip while swiping, unlike the library,
                    // which scrolls the tab's left edge plus the swipe offset to a fixed scroll
                    // offset (52dp by default) from the strip's left side. Example: a 100px tab at
                    // left 300 in a 400px strip, swiped halfway, scrolls to 300 + 50 - 150 = 200.
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty strip here, while the library's setViewPager
        // throws IllegalStateException for it.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        current = pager.getCurrentItem();
        offset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            } else {
                tab.setBackground(null);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabs.getChildCount();
        if (count == 0) {
            return;
        }
        int h = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, h - underlineHeight, tabs.getWidth(), h, paint);
        View tab = tabs.getChildAt(Math.min(current, count - 1));
        float left = tab.getLeft(), right = tab.getRight();
        if (offset > 0f && current + 1 < count) {
            View next = tabs.getChildAt(current + 1);
            left += offset * (next.getLeft() - left);
            right += offset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, h - indicatorHeight, right, h, paint);
        paint.setColor(dividerColor);
        int pad = dp(12);
        for (int i = 0; i < count - 1; i++) {
            int x = tabs.getChildAt(i).getRight();
            canvas.drawRect(x, pad, x + 1, h - pad, paint);
        }
    }

    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int color) { indicatorColor = color; invalidate(); }

    public void setIndicatorHeight(int px) { indicatorHeight = px; invalidate(); }

    public void setUnderlineHeight(int px) { underlineHeight = px; invalidate(); }

    public void setDividerColor(int color) { dividerColor = color; invalidate(); }

    public void setTextSize(int px) { textSize = px; updateTabStyles(); }

    public void setTextColor(int color) { textColor = color; updateTabStyles(); }

    public void setSelectedTextColor(int color) { selectedTextColor = color; updateTabStyles(); }

    public void setTabBackground(int resId) { tabBackground = resId; updateTabStyles(); }

    public void setTabPaddingLeftRight(int px) { tabPadding = px; updateTabStyles(); }
}
