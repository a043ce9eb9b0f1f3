/*
 * Chooses, on every draw and offset pass, between a linear and a grid StickyHeaderDecoration, both
 * built once over the same header cache and divider provider. A GridLayoutManager gets the grid
 * one, and every other layout manager gets the linear one. Only one of onDraw and onDrawOver does
 * any work, depending on the draw order, while item offsets are always asked of the chosen
 * decoration.
 */
package recycleview.stickyheaders.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the headers of a StickyHeadersAdapter and the dividers of a DividerProvider, through the
 * grid or linear decoration that fits the list's layout manager.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplies divider sizes per position; getDividerWidth defaults to the height, the inset to 0
     * and the colour to 0.
     */
    public static abstract class DividerProvider {

        public abstract int getDividerHeight(int position);

        public int getDividerWidth(int position) {
            return getDividerHeight(position);
        }

        public int getDividerInset(int position) {
            return 0;
        }

        public int getDividerColor() {
            return 0;
        }
    }

    private final StickyHeaderCache headerCache;
    private final DrawOrder drawOrder;
    private final StickyHeaderDecoration linear;
    private final StickyHeaderDecoration grid;

    /**
     * Package-private: HeaderDecorationBuilder creates it after wiring the cache to the item
     * adapter.
     */
    HeaderItemDecoration(StickyHeaderCache headerCache, DividerProvider dividerProvider, DrawOrder drawOrder) {
        this.headerCache = headerCache;
        this.drawOrder = drawOrder;
        boolean overItems = drawOrder == DrawOrder.OverItems;
        linear = new LinearStickyHeaderDecoration(overItems, headerCache, dividerProvider);
        grid = new GridStickyHeaderDecoration(overItems, headerCache, dividerProvider);
    }

    private StickyHeaderDecoration of(RecyclerView parent) {
        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid case has to be
        // tested by this check; changing the layout manager takes effect on the next pass.
        return parent.getLayoutManager() instanceof GridLayoutManager ? grid : linear;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawOrder == DrawOrder.UnderItems) {
            of(parent).onDrawUnder(c, parent, state);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (drawOrder == DrawOrder.OverItems) {
            of(parent).onDrawOver(c, parent, state);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        of(parent).getItemOffsets(outRect, view, parent, state);
    }
}
