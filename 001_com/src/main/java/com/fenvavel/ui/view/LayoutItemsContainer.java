/*
 * Shows the item views of a BaseAdapter as children of a LinearLayout and paints its own dividers
 * between them. setAdapter registers a DataSetObserver. Each adapter change then runs
 * populateItems, which clears all children, shows or hides the optional empty view, and adds up to
 * maxItemCount item views, giving each enabled one a click listener. The divider size comes from
 * the drawable's intrinsic size or from the custom thickness attribute. measureChildWithMargins
 * writes that size into child margins, and onDraw paints the dividers into that reserved space.
 * When measureWithLargestChild is set, onMeasure measures weighted children again at the size of
 * the largest child.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.cms.fenvavel.R;

/**
 * Description:<br>
 * LinearLayout向较矩阵形式的Item容器
 *
 * Note:使用时,@measureWithLargestChild请设置为false,只能设置itemClickListener实现点击
 * <br>
 * Platform: android<br>
 *
 */
public class LayoutItemsContainer extends LinearLayout {

    /**
     * Below API 11, a ColorDrawable divider is drawn through a clip rectangle instead of
     * setBounds; the other drawing path is used in every other case.
     */
    private static final boolean sdkAtLeastHoneycomb = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? true : false);
    /**
     * Read by position in readAttributes: 0 divider, 1 measureWithLargestChild, 2 showDividers, 3
     * dividerPadding. Reordering this array changes which value each getter reads.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.divider, android.R.attr.measureWithLargestChild, android.R.attr.showDividers, android.R.attr.dividerPadding};

    /**
     * Called by ItemClickListener with the clicked item view, its adapter position and the
     * adapter's id for that position.
     */
    public interface OnLayoutItemClickListener {
        void onLayoutItemClick(LayoutItemsContainer parent, View convertView, int position, long id);
    }

    /**
     * Divider size in pixels. It is used both as the margin reserved on a child and as the painted
     * extent. setDividerThickness can override the value on one axis.
     */
    protected int dividerWidth;
    protected int dividerHeight;
    // divider attr
    private Drawable divider;
    /**
     * Chooses the clip-based drawing path before Honeycomb.
     */
    private boolean isColorDivider;
    /**
     * Bit mask of the LinearLayout SHOW_DIVIDER_BEGINNING, MIDDLE and END flags; 0, the default
     * when the attribute is absent, draws no dividers at all.
     */
    private int showDividers;
    /**
     * Inset in pixels, applied at both ends of every divider along its length.
     */
    private int dividerPadding;

    /**
     * Upper bound on the number of items added; 0 or a negative value means no limit.
     */
    private int maxItemCount;
    private boolean measureWithLargestChild;
    /**
     * Cached from areAllItemsEnabled when setAdapter runs; when true, isEnabled is not asked for
     * each item.
     */
    private boolean allItemsEnabled;

    private View emptyView;
    private BaseAdapter adapter;
    private OnLayoutItemClickListener itemClickListener;

    /**
     * Rebuilds every item view whenever the registered adapter reports a change or an
     * invalidation.
     */
    DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            populateItems();
        }

        @Override
        public void onInvalidated() {
            populateItems();
        }
    };

    public LayoutItemsContainer(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public LayoutItemsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Reads the platform divider attributes first, then the custom styleable. The thickness is
     * applied after setDividerDrawable, so it overrides the drawable's intrinsic size on the
     * orientation axis; a thickness of 0 keeps the intrinsic size. The orientation has already
     * been read by the LinearLayout constructor by the time this runs.
     */
    private void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, DIVIDER_ATTRS);

        // divider attrs
        setDividerDrawable(a.getDrawable(0));
        showDividers = a.getInt(2, 0);
        dividerPadding = a.getDimensionPixelSize(3, 0);
        // measure attrs
        measureWithLargestChild = a.getBoolean(1, false);
        // Recycled before the second TypedArray is obtained; it must not be read after this.
        a.recycle();

        // Index 0 of this styleable is the item limit and index 1 is the divider thickness.
        TypedArray s = context.obtainStyledAttributes(attrs, R.styleable.LayoutItemsContainer);
        maxItemCount = s.getInt(0, 0);

        int dividerThickness = s.getDimensionPixelSize(1, 0);
        if (dividerThickness != 0) {
            setDividerThickness(dividerThickness);
        }
        s.recycle();
    }

    /**
     * 设置item点击事件监听
     *
     * @param listener
     */
    public void setOnLayoutItemClickListener(OnLayoutItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Applies the current empty state at once, so the result is the same whether the empty view is
     * set before or after the adapter.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        ListAdapter adapter = getAdapter();
        updateEmptyState((adapter == null) || adapter.isEmpty());
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * Empty with an empty view: that view is shown and this container becomes GONE. Any other case
     * leaves the container VISIBLE. A later non-empty update hides the empty view again.
     */
    private void updateEmptyState(boolean empty) {
        if (empty) {
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
                setVisibility(GONE);
            } else {
                // Without an empty view, keep the container visible
                setVisibility(VISIBLE);
            }
        } else {
            // If the list is now non-empty, hide the empty view.
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Removes only the child view; the adapter data is untouched, so the next data change adds
     * that item back.
     */
    public void removeItem(int position) {
        removeViewAt(position);
        invalidate();
    }

    /**
     * removeAllViewsInLayout does not request a layout pass itself; only invalidate is called
     * here.
     */
    public void cleanItems() {
        removeAllViewsInLayout();
        invalidate();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置数据适配器,数据变更刷新视图
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // Null is rejected. The observer is removed from the previous adapter so that adapter no
        // longer triggers rebuilds. It is then registered on the new adapter, and the items are
        // built right away.
        if (adapter == null) {
            throw new NullPointerException("adpater is null.");
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }

        this.adapter = adapter;
        adapter.registerDataSetObserver(dataSetObserver);
        allItemsEnabled = adapter.areAllItemsEnabled();
        populateItems();
    }

    /**
     * Sets a drawable as the divider between items. This will set the size to the drawable's
     * intrinsic size.
     *
     * @param divider Drawable that specifies the divider.
     */
    @Override
    public void setDividerDrawable(Drawable divider) {
        // If no change, short circuit
        if (divider != this.divider) {
            // The intrinsic size becomes the divider size on both axes; a null drawable sets both
            // to zero, so no margins are reserved.
            this.divider = divider;
            isColorDivider = divider instanceof ColorDrawable;
            if (divider != null) {
                dividerWidth = divider.getIntrinsicWidth();
                dividerHeight = divider.getIntrinsicHeight();
            } else {
                dividerWidth = 0;
                dividerHeight = 0;
            }
            // onDraw is skipped while there is no divider. A new layout is needed because the
            // child margins depend on the divider size.
            setWillNotDraw(divider == null);
            requestLayout();
        }
    }

    /**
     * Sets the thickness of the divider: its height in a vertical layout, its width otherwise.
     *
     * @param height the thickness of the divider between items in pixels.
     */
    public void setDividerThickness(int height) {
        // Only the axis along the orientation changes: in a VERTICAL layout, a thickness of 4 sets
        // dividerHeight to 4 and leaves dividerWidth as it was.
        if (getOrientation() == VERTICAL) {
            dividerHeight = height;
        } else {
            dividerWidth = height;
        }
        requestLayout();
    }

    /**
     * Measure the child according to the parent measure spec. This results in the child's {@link
     * android.view.View#measure(int, int)} method being called. Add Divider size for children's
     * margin.
     *
     * @param child  the child to measure.
     * @param width  the parent width measure spec.
     * @param height the parent height measure spec.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void measureChildWithMargins(View child, int width, int widthUsed, int height, int heightUsed) {

        // Before handing off to LinearLayout, writes the divider size into the child's own
        // LayoutParams: top or left for a divider before the child, and bottom or right for the
        // end divider on the last child. The value replaces any margin the item set on that side
        // and stays in the params on later passes.
        final int index = indexOfChild(child);
        final int orientation = getOrientation();

        final LayoutParams params =
                (LayoutParams) child.getLayoutParams();

        // Add margin for preceding divider.
        if (shouldDrawDividerAt(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        // Add margin for following divider.
        final int count = getChildCount();
        // Example: with 3 children and SHOW_DIVIDER_END set, only the child at index 2 gets the
        // bottom or right margin, matching shouldDrawDividerAt(3).
        if (index == count - 1) {
            if (shouldDrawDividerAt(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }
        super.measureChildWithMargins(child, width, widthUsed, height, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are painted before super.onDraw, into the margin space reserved during
        // measuring.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalDividers(canvas);
            } else {
                drawHorizontalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Rebuilds from scratch: removes every child, updates the empty state, then asks the adapter
     * for each view up to the limit. addViewInLayout is told to skip its own layout request while
     * the container is visible.
     */
    private void populateItems() {
            removeAllViews();
        updateEmptyState((adapter == null) || adapter.isEmpty());
        if (adapter != null) {
            int itemCount = adapter.getCount();
            // Example: an adapter count of 10 with maxItemCount 6 adds 6 views; with maxItemCount
            // 0 it adds all 10.
            itemCount = itemCount > maxItemCount && maxItemCount > 0 ? maxItemCount : adapter.getCount();
            for (int i = 0; i < itemCount; i++) {
                // An item gets an ItemClickListener bound to index i only when all items are
                // enabled or the adapter reports that item as enabled; other items never reach
                // OnLayoutItemClickListener.
                View itemView = adapter.getView(i, getChildAt(i), this);
                // set click listeners
                if (allItemsEnabled || adapter.isEnabled(i))
                    itemView.setOnClickListener(new ItemClickListener(i));
                addViewInLayout(itemView, -1, itemView.getLayoutParams(), getVisibility() == VISIBLE);
            }
        }
    }

    /**
     * Keeps the position fixed at population time; the id is read from the current adapter when
     * the click happens.
     */
    private class ItemClickListener implements OnClickListener {

        int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null && adapter != null) {
                itemClickListener.onLayoutItemClick(LayoutItemsContainer.this, v, position, adapter.getItemId(this.position));
            }
        }
    }

    // Draw dividers methods

    void drawVerticalDividers(Canvas canvas) {
        // Draws a strip above each qualifying child that is not GONE. The strip starts at the
        // child's top minus its top margin, which is the slot reserved in measureChildWithMargins.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDividerAt(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    final int top = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        // The end divider sits right under the last child. With no children it sits inside the
        // bottom padding: height 200, bottom padding 10 and dividerHeight 2 give a strip starting
        // at y = 188.
        if (shouldDrawDividerAt(count)) {
            final View child = getChildAt(count - 1);
            int bottom = 0;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    void drawHorizontalDividers(Canvas canvas) {
        // The same as drawVerticalDividers on the other axis: each strip starts at the child's
        // left edge minus its left margin.
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDividerAt(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        // The end divider starts at the last child's right edge, or inside the right padding when
        // there are no children.
        if (shouldDrawDividerAt(count)) {
            final View child = getChildAt(count - 1);
            int right = 0;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }
    }

    /**
     * Spans the content width minus dividerPadding on each side and covers dividerHeight pixels
     * down from top. Before Honeycomb a ColorDrawable keeps its bounds and is limited by a clip
     * instead. save and restore stop that clip from affecting later drawing.
     */
    void drawHorizontalDivider(Canvas canvas, int top) {
        if (isColorDivider && !sdkAtLeastHoneycomb) {
            canvas.save();
            canvas.clipRect(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            divider.draw(canvas);
            canvas.restore();
        } else {
            divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            divider.draw(canvas);
        }
    }

    /**
     * Mirror of drawHorizontalDivider: spans the content height minus dividerPadding on each side
     * and covers dividerWidth pixels to the right of left.
     */
    void drawVerticalDivider(Canvas canvas, int left) {
        if (isColorDivider && !sdkAtLeastHoneycomb) {
            canvas.save();
            canvas.clipRect(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
            divider.draw(canvas);
            canvas.restore();
        } else {
            divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
            divider.draw(canvas);
        }
    }

    /**
     * Index 0 means before the first child and getChildCount() means after the last; both depend
     * only on their flag. Any other index gets a middle divider only if some earlier child is not
     * GONE. Example with children A (GONE), B and C and MIDDLE set: index 1 returns false, index 2
     * returns true.
     */
    protected boolean shouldDrawDividerAt(int index) {
        final boolean result;
        if (index == 0) {
            result = (showDividers & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (index == getChildCount()) {
            result = (showDividers & SHOW_DIVIDER_END) != 0;
        } else if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            result = hasVisibleViewBefore;
        } else {
            result = false;
        }
        return result;
    }

    // Measure with largest child methods

    @Override
    public boolean isMeasureWithLargestChildEnabled() {
        // Backed by this class's own field, which readAttributes fills from
        // measureWithLargestChild.
        return measureWithLargestChild;
    }

    @Override
    public void setMeasureWithLargestChildEnabled(boolean enabled) {
        // Does not request a layout; the flag takes effect on the next measure pass.
        measureWithLargestChild = enabled;
    }

    /**
     * @see android.view.View#measure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal LinearLayout measure runs first, and its child sizes are the input to the
        // largest-child pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!measureWithLargestChild) {
            return;
        }

        switch (getOrientation()) {
            case HORIZONTAL:
                measureHorizontalWithLargestChild();
                break;
            case VERTICAL:
                measureVerticalWithLargestChild();
                break;
        }
    }

    /*
     * Finds the largest child width, stored in 'delta', and measures every
     * child with a non-zero weight again to exactly that width. The width of
     * this layout is then set to the sum of the children's widths, their
     * margins and the padding.
     */
    private void measureHorizontalWithLargestChild() {
        // The first loop does not skip GONE children, so they can set delta. Unweighted children
        // keep their measured width. Example: widths 40, 60 and 50 with weights 1, 0 and 1 and no
        // margins give 60 + 60 + 60 = 180, plus padding.
        int delta = 0;
        final int count = getChildCount();

        // Find the widest child
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            delta = Math.max(child.getMeasuredWidth(), delta);
        }
        int childWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == null || child.getVisibility() == GONE) {
                // If the child is GONE, skip it
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (lp.weight > 0) {
                final int childHeight = child.getMeasuredHeight();
                final int childHeightMeasureSpec =
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                final int childWidthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(delta, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                childWidth += delta;
            } else {
                childWidth += child.getMeasuredWidth();
            }
            childWidth += lp.leftMargin + lp.rightMargin;
        }

        int measuredWidth = childWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, getMeasuredHeight());
    }

    /**
     * @see #measureHorizontalWithLargestChild()
     */
    private void measureVerticalWithLargestChild() {
        // Example: heights 30 and 50, both with weight 1 and no margins, are each measured again
        // at 50, so the height becomes 100 plus top and bottom padding.
        int delta = 0;
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            delta = Math.max(child.getMeasuredHeight(), delta);
        }

        int childHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == null || child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (lp.weight > 0) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeightMeasureSpec =
                        MeasureSpec.makeMeasureSpec(delta, MeasureSpec.EXACTLY);
                final int childWidthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                childHeight += delta;
            } else {
                childHeight += child.getMeasuredHeight();
            }
            childHeight += lp.topMargin + lp.bottomMargin;
        }

        final int measuredHeight = childHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), measuredHeight);
    }

}
