/*
 * Draws grid dividers and sticky header views for a RecyclerView laid out by a GridLayoutManager,
 * and reserves room for them around each item. Both draw entry points run the same routine. One
 * pass paints the divider drawable from the base class into the gaps between cells. A second pass
 * walks the visible children from last to first and paints the cached header view of each child
 * that passes isHeaderVisible. getItemOffsets reserves divider sizes from the provider and, when
 * headers are drawn under items, the measured header height from the shared StickyHeaderCache
 * above items in a header's first row.
 */
package recycleview.stickyheaders.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridStickyHeaderDecoration extends StickyHeaderDecoration {

    public GridStickyHeaderDecoration(boolean overItems, StickyHeaderCache headerCache,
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
        // The cast throws ClassCastException when the RecyclerView uses any other layout manager.
        // Span size and span index are read through the grid's SpanSizeLookup for each child's
        // adapter position.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();

        // With no attached children, neither pass has a child to place anything against.
        if (layoutManager.getChildCount() == 0) {
            return;
        }

        int columns = layoutManager.getSpanCount();

        // Top of the most recently drawn header. It is boxed so that null means no header has been
        // drawn yet in this call. It is used to stack headers in reversed mode.
        Float lastHeaderTop = null;
        int childCount = parent.getChildCount();

        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // The divider drawable exists only when the provider gave a non-zero color; otherwise
            // only headers are drawn.
            if (divider != null) {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int childPosition = parent.getChildAdapterPosition(child);
                    int spanSize = spanSizeLookup.getSpanSize(childPosition);
                    int spanIndex = spanSizeLookup.getSpanIndex(childPosition, layoutManager.getSpanCount());

                    // The arithmetic is done in int before the float store. With a left decoration
                    // of 9 and a divider width of 3, (9 + 1 - 3) / 2 gives 3, the space on each
                    // side of the divider. verticalMargin does the same with the bottom decoration
                    // and the divider height.
                    float margin = (layoutManager.getLeftDecorationWidth(child) + 1 -
                            getHeaderWidth(i)) / 2;
                    float verticalMargin = (layoutManager.getBottomDecorationHeight(child) + 1 -
                            getHeaderHeight(i)) / 2;

                    // first row
                    boolean firstrow = childPosition + spanSize <= layoutManager.getSpanCount();
                    // firstrow holds when the item ends within the first spanCount positions: with
                    // 3 spans, position 1 of span size 2 gives 1 + 2 <= 3. Only rows after the
                    // first, and only at span index 0, draw a horizontal divider. It spans the
                    // width minus the left decoration on both sides and ends verticalMargin above
                    // the child.
                    if (!firstrow && spanIndex == 0) {
                        //Its a start
                        int left = layoutManager.getLeftDecorationWidth(child);
                        int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                        int top = (int) (child.getTop() - verticalMargin) - getHeaderHeight(i);
                        int bottom = top + getHeaderHeight(i);
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }

                    // not the last column
                    if (spanIndex + spanSize != columns) {
                        //Its an end
                        int left = (int) (child.getRight() + margin);
                        // The vertical divider sits margin to the right of every child whose span
                        // does not reach the last column, for example span index 0 and size 1 in a
                        // 3-span grid.
                        int right = left + getHeaderWidth(i);

                        int top = child.getTop();
                        // Children past the first row extend the divider up by verticalMargin so
                        // it reaches the horizontal divider above their row. Dividers in the first
                        // row start at the child's top, and each divider runs verticalMargin past
                        // the child's bottom.
                        boolean inSpanRow = childPosition + spanSize - 1 >= columns;
                        if (inSpanRow) {
                            top = (int) (top - verticalMargin);
                        }
                        int bottom = (int) (child.getBottom() + verticalMargin);
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            }

            // Walking from the last child to the first lets lastHeaderTop, in reversed mode, hold
            // the header drawn for the child below the current one.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                // Children being removed or with invalid views are skipped. So are those without a
                // visible header: isHeaderVisible needs a visible header view and either a
                // header-start holder or, in reversed mode, child index 0.
                if (layoutParams.isItemRemoved() || layoutParams.isViewInvalid() ||
                        !isHeaderVisible(i, holder)) {
                    continue;
                }

                // The header follows the child's vertical translation, so it moves with the child
                // during item animations.
                float translationY = ViewCompat.getTranslationY(child);
                View headerView = headerCache.getHeaderView(holder);
                // headerCache.getHeaderHeight is the measured header view height. It differs from
                // the base class getHeaderHeight(i), which is the divider height for index i.
                int headerHeight = headerCache.getHeaderHeight(holder);
                float childOffset = getChildOffset(child, layoutManager);
                float headerTop;
                // In reversed mode, a header that would overlap the one already drawn below it is
                // moved to sit directly above it. With lastHeaderTop 100, headerHeight 40 and
                // offset plus translation 80, 80 + 40 > 100, so headerTop is 60. Otherwise it
                // starts at the child's decorated top, moved down by the divider height unless
                // headers are over items or the list is reversed.
                if (headerCache.isReversed() && lastHeaderTop != null &&
                        lastHeaderTop < childOffset + translationY + headerHeight) {
                    headerTop = lastHeaderTop - headerHeight;
                } else {
                    headerTop = childOffset + translationY + (overItems || headerCache.isReversed() ? 0 : getHeaderHeight(i));
                }

                c.save();
                // The header is drawn by translating the canvas vertically to headerTop. save and
                // restore keep that translation out of later draws on the same canvas.
                c.translate(0, headerTop);
                headerView.draw(c);
                c.restore();

                // This is updated only for headers actually drawn, so skipped children do not
                // affect stacking.
                lastHeaderTop = headerTop;
            }

        } else {
            // Same two passes with the axes swapped for the other orientation. Headers are still
            // translated only vertically.
            if (divider != null) {
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int childPosition = parent.getChildAdapterPosition(child);
                    int spanSize = spanSizeLookup.getSpanSize(childPosition);
                    int spanIndex = spanSizeLookup.getSpanIndex(childPosition, layoutManager.getSpanCount());

                    // Here margin comes from the right decoration and the divider width, and
                    // verticalMargin from the top decoration and the divider height, with the same
                    // integer rounding as in the vertical case.
                    float margin = (layoutManager.getRightDecorationWidth(child) + 1 -
                            getHeaderWidth(i)) / 2;
                    float verticalMargin = (layoutManager.getTopDecorationHeight(child) + 1 -
                            getHeaderHeight(i)) / 2;

                    // first column
                    boolean firstrow = childPosition + spanSize <= layoutManager.getSpanCount();
                    // Children past the first span line that start at span index 0 get a
                    // full-height divider placed margin to the left of the child.
                    if (!firstrow && spanIndex == 0) {
                        //Its a start
                        int left = (int) (child.getLeft() - margin) - getHeaderWidth(i);
                        int right = left + getHeaderWidth(i);
                        int top = layoutManager.getRightDecorationWidth(child);
                        int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }

                    // not the last row
                    if (spanIndex + spanSize != columns) {
                        //Its an end
                        int left = child.getLeft();
                        // Children outside the last span get a divider strip below them that
                        // starts margin under the child's bottom and is getHeaderWidth(i) thick.
                        // Those past the first column also extend it left by margin.
                        boolean inSpanColumn = childPosition + spanSize - 1 >= columns;
                        if (inSpanColumn) {
                            left = (int) (left - margin);
                        }
                        int right = (int) (child.getRight() + verticalMargin);
                        int top = (int) (child.getBottom() + margin);
                        int bottom = top + getHeaderWidth(i);
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            }

            // The header pass matches the vertical one, including the purely vertical canvas
            // translation.
            for (int i = childCount - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (layoutParams.isItemRemoved() || layoutParams.isViewInvalid() ||
                        !isHeaderVisible(i, holder)) {
                    continue;
                }

                float translationY = ViewCompat.getTranslationY(child);
                View headerView = headerCache.getHeaderView(holder);
                int headerHeight = headerCache.getHeaderHeight(holder);
                float childOffset = getChildOffset(child, layoutManager);
                float headerTop;
                if (headerCache.isReversed() && lastHeaderTop != null &&
                        lastHeaderTop < childOffset + translationY + headerHeight) {
                    headerTop = lastHeaderTop - headerHeight;
                } else {
                    headerTop = childOffset + translationY + (overItems || headerCache.isReversed() ? 0 : getHeaderHeight(i));
                }

                c.save();
                c.translate(0, headerTop);
                headerView.draw(c);
                c.restore();

                lastHeaderTop = headerTop;
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Span index and span size come from the child's GridLayoutManager.LayoutParams, which the
        // grid fills in during layout.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        int position = parent.getChildAdapterPosition(view);
        int columns = layoutManager.getSpanCount();

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // This looks for a header start among this position and the columns - 1 positions before
        // it. For example, with 3 columns, a start at 6 gives positions 6, 7 and 8 the header
        // extent.
        boolean hasHeader = headerCache.isHeaderAt(holder, columns);
        int headerExtent = headerCache.getHeaderHeight(holder);
        // The header's measured height is reserved only when the item has a header and headers are
        // drawn under items. Drawn over items, the header covers content and takes no space.
        if (!hasHeader || overItems) {
            headerExtent = 0;
        }
        // Any non-zero inset from the provider changes which sides get divider space below.
        boolean hasInset = getHeaderInset(position) != 0;

        if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
            // firstRow
            boolean inRow = layoutParams.getSpanSize() + position - 1 < columns;
            if (inRow) {
                outRect.top = headerExtent + getHeaderHeight(position);
            } else {
                outRect.top = headerExtent;
            }

            // last column
            if (!hasInset && layoutParams.getSpanIndex() + layoutParams.getSpanSize() == columns) {
                outRect.right = getHeaderWidth(position);
            }

            // Every vertical-grid item gets the divider height below it, whatever its row or
            // inset.
            outRect.bottom = getHeaderHeight(position);

            // left margin
            if (!hasInset || layoutParams.getSpanIndex() > 0) {
                // With an inset, the first column gets no left offset. Every other column, or
                // every column when there is no inset, gets one.
                outRect.left = getHeaderWidth(position) | getHeaderInset(position);
            }
        } else {
            // firstColumn
            boolean inColum = layoutParams.getSpanSize() + position - 1 < columns;
            // In horizontal grids the first span line is a column, so those items get the divider
            // width on their left while the header extent still goes on top.
            if (inColum) {
                outRect.left = getHeaderWidth(position);
            }

            // last row
            if (!hasInset && layoutParams.getSpanIndex() + layoutParams.getSpanSize() == columns) {
                outRect.bottom = getHeaderHeight(position);
            }

            outRect.right = getHeaderWidth(position);

            if (!hasInset || layoutParams.getSpanIndex() > 0) {
                // Unlike the vertical case, the header extent is applied here only when there is
                // no inset or the span index is above 0.
                outRect.top = headerExtent + (getHeaderHeight(position) | getHeaderInset(position));
            }
        }
    }

}
