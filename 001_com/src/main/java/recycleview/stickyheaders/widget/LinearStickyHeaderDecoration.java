/*
 * Draws dividers and sticky header views for a RecyclerView using a LinearLayoutManager, and
 * reserves their space around each item. Both draw entry points run one routine per orientation.
 * It first paints a divider after each visible child except the last. It then walks the children
 * from last to first and paints the cached header view of each child that passes isHeaderVisible.
 * getItemOffsets puts the provider's divider sizes on the sides, and the measured header height on
 * top of header-starting items unless headers are drawn over items. Header views come from the
 * shared StickyHeaderCache, which creates and measures them on first request.
 */
package recycleview.stickyheaders.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearStickyHeaderDecoration extends StickyHeaderDecoration {

    public LinearStickyHeaderDecoration(boolean overItems, StickyHeaderCache headerCache,
                                      HeaderItemDecoration.DividerProvider headerProvider) {
        super(overItems, headerCache, headerProvider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHeaders(c, parent, state);
    }

    @Override
    void onDrawUnder(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHeaders(c, parent, state);
    }

    private void drawHeaders(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager type throws ClassCastException here; GridLayoutManager extends
        // LinearLayoutManager, so it passes.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        if (layoutManager.getChildCount() == 0) {
            return;
        }

        Float lastHeaderTop = null;
        int childCount = parent.getChildCount();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            if (divider != null) {
                // The loop stops before the last child, so no divider is drawn below the last
                // visible child.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    // With a top decoration of 10 and a divider height of 2, topMargin is 5 and
                    // margin is (10 + 1 - 2) / 2 = 4 in integer math. The divider top then lands 1
                    // pixel above the child's bottom.
                    int topMargin = layoutManager.getTopDecorationHeight(child) / 2;
                    float margin = (layoutManager.getTopDecorationHeight(child) + 1 -
                            getHeaderHeight(i)) / 2;
                    int left = layoutManager.getLeftDecorationWidth(child);
                    int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                    //Its an end
                    int top = (int) (child.getBottom() + margin  - topMargin);
                    int bottom = top + getHeaderHeight(i);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }

            // Last-to-first order lets lastHeaderTop, in reversed mode, hold the header of the
            // child below the current one.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (layoutParams.isItemRemoved() || layoutParams.isViewInvalid() ||
                        !isHeaderVisible(i, holder)) {
                    continue;
                }

                // childTop holds only the vertical translation. The decorated top comes in through
                // childOffset, which is clamped to 0 in reversed mode once the child scrolls above
                // the list.
                float childTop = ViewCompat.getTranslationY(child);
                View headerView = headerCache.getHeaderView(holder);
                int headerHeight = headerCache.getHeaderHeight(holder);
                float childOffset = getChildOffset(child, layoutManager);
                float headerTop;
                // In reversed mode, an overlapping header is placed headerHeight above the
                // previous one, as in the grid. Unlike the grid, the other branch adds the divider
                // height whenever headers are drawn under items, in reversed mode too.
                if (headerCache.isReversed() && lastHeaderTop != null &&
                        lastHeaderTop < childOffset + childTop + headerHeight) {
                    headerTop = lastHeaderTop - headerHeight;
                } else {
                    headerTop = childOffset + childTop + (overItems ? 0 : getHeaderHeight(i));
                }

                c.save();
                c.translate(0, headerTop);
                headerView.draw(c);
                c.restore();

                lastHeaderTop = headerTop;
            }

        } else {
            if (divider != null) {
                // Horizontal lists draw a vertical divider after each visible child except the
                // last, with the same rounding applied to the left decoration and the divider
                // width.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    int leftMargin = layoutManager.getLeftDecorationWidth(child) / 2;
                    float margin = (layoutManager.getLeftDecorationWidth(child) + 1 -
                            getHeaderWidth(i)) / 2;

                    int left = (int) (child.getRight() + margin - leftMargin);
                    int right = left + getHeaderWidth(i);
                    int top = layoutManager.getTopDecorationHeight(child);
                    int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }

            for (int i = childCount - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (layoutParams.isItemRemoved() || layoutParams.isViewInvalid() ||
                        !isHeaderVisible(i, holder)) {
                    continue;
                }

                float childTop = ViewCompat.getTranslationX(child);
                View headerView = headerCache.getHeaderView(holder);
                // The extent along x is the header view's width, which layoutHeader set to the
                // RecyclerView's width when the header was measured. The offset is the decorated
                // left, clamped to 0 in reversed mode.
                int headerHeight = headerView.getWidth();
                float childOffset = headerCache.isReversed() && layoutManager.getDecoratedLeft(child) < 0 ? 0 :
                        layoutManager.getDecoratedLeft(child);
                float headerTop;
                if (headerCache.isReversed() && lastHeaderTop != null &&
                        lastHeaderTop < childOffset + childTop + headerHeight) {
                    headerTop = lastHeaderTop - headerHeight;
                } else {
                    headerTop = childOffset + childTop + (overItems  ? 0 : getHeaderWidth(i));
                }

                c.save();
                // The canvas moves along x only, so in reversed mode headers stack horizontally.
                c.translate(headerTop, 0);
                headerView.draw(c);
                c.restore();

                lastHeaderTop = headerTop;
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = parent.getChildAdapterPosition(view);
        // An offset of 1 makes this true only for the item whose own position starts a header.
        boolean hasHeader = headerCache.isHeaderAt(holder, 1);
        int headerExtent = headerCache.getHeaderHeight(holder);
        if (!hasHeader || overItems) {
            headerExtent = 0;
        }

       if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
           // Only the child at adapter position getItemCount() - 1 gets the trailing divider.
           if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
               //Its a last
               outRect.bottom = getHeaderHeight(position);
           }

           // Each vertical-list item gets the divider height plus any header extent on top, and
           // the divider width on both sides.
           outRect.top = headerExtent + getHeaderHeight(position);
           outRect.left = getHeaderWidth(position);
           outRect.right = getHeaderWidth(position);

        } else {
           // In horizontal lists the trailing divider width goes on the right of the last adapter
           // item instead.
           if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
               //Its a last
               outRect.right = getHeaderWidth(position);
           }

           // Horizontal items still get the header extent on top, plus the divider height on top
           // and bottom and the divider width on the left.
           outRect.top = headerExtent + getHeaderHeight(position);
           outRect.left = getHeaderWidth(position);
           outRect.bottom = getHeaderHeight(position);
        }
    }

}
