/*
 * Holds the state the sticky header decorations share: the draw-over flag, the header cache, the
 * divider provider and a divider drawable built from the provider's color. Subclasses implement
 * drawing and item offsets. They use these helpers to read divider sizes per position, a child's
 * top edge in reversed mode and whether a child shows a header.
 */
package recycleview.stickyheaders.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class StickyHeaderDecoration
{

    protected boolean overItems;
    protected final StickyHeaderCache headerCache;
    protected HeaderItemDecoration.DividerProvider headerProvider;
    protected Drawable divider;

    public StickyHeaderDecoration(boolean overItems, StickyHeaderCache headerCache,
                                  HeaderItemDecoration.DividerProvider headerProvider) {
        this.overItems = overItems;
        this.headerCache = headerCache;
        this.headerProvider = headerProvider;
        // The drawable is created only for a non-zero color, so subclasses skip divider drawing
        // while it is null.
        if (headerProvider.getDividerColor() != 0) {
            this.divider = new ColorDrawable(headerProvider.getDividerColor());
        }
    }


    abstract void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state);
    abstract void onDrawUnder(Canvas c, RecyclerView parent, RecyclerView.State state);
    abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                 RecyclerView.State state);

    /**
     * These are divider dimensions from the provider, not header view sizes. Callers pass either a
     * child index or an adapter position.
     */
    protected int getHeaderHeight(int position) {
        return headerProvider.getDividerHeight(position);
    }

    protected int getHeaderWidth(int position) {
        return headerProvider.getDividerWidth(position);
    }

    protected int getHeaderInset(int position) {
        return headerProvider.getDividerInset(position);
    }

    protected float getChildOffset(View child, RecyclerView.LayoutManager layoutManager) {
        // In reversed mode, a child scrolled above the top yields 0, which pins its header to the
        // top edge.
        return headerCache.isReversed() && layoutManager.getDecoratedTop(child) < 0 ? 0 :
                layoutManager.getDecoratedTop(child);
    }

    protected boolean isHeaderVisible(int index, RecyclerView.ViewHolder holder) {
        View firstView = headerCache.getHeaderView(holder);
        // In reversed mode, the first child shows its group's header even when it does not start
        // the group.
        return firstView != null &&
                firstView.getVisibility() == View.VISIBLE &&
                ((index == 0 && headerCache.isReversed()) || headerCache.isHeader(holder));
    }

}
