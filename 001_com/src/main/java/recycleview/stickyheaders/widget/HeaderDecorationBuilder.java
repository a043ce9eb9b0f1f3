/*
 * Collects an item adapter, its RecyclerView, a StickyHeadersAdapter, an optional DividerProvider
 * and the sticky flag, then build() turns them into a HeaderItemDecoration. build() creates one
 * StickyHeaderCache and registers an observer on the item adapter that passes each change
 * notification to the cache. Every setter must run before build(), and the adapter must not be
 * null because build() registers on it. Each build() registers a further observer, and none is
 * ever unregistered.
 */
package recycleview.stickyheaders.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Builds a HeaderItemDecoration. Sticky headers are drawn over the items; others sit in space
 * kept above their first row. The item adapter's changes keep the header cache in step.
 */
public class HeaderDecorationBuilder {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private StickyHeadersAdapter headerAdapter;
    private HeaderItemDecoration.DividerProvider dividerProvider;
    /**
     * true draws headers over the items (OverItems); false draws them under the items
     * (UnderItems).
     */
    private boolean sticky;

    public HeaderDecorationBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public HeaderDecorationBuilder setSticky(boolean sticky) {
        this.sticky = sticky;
        return this;
    }

    public HeaderDecorationBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public HeaderDecorationBuilder setHeaderAdapter(StickyHeadersAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        return this;
    }

    public HeaderDecorationBuilder setDividerProvider(HeaderItemDecoration.DividerProvider dividerProvider) {
        this.dividerProvider = dividerProvider;
        return this;
    }

    public HeaderItemDecoration build() {
        final StickyHeaderCache cache = new StickyHeaderCache(recyclerView, adapter, headerAdapter, false);
        // A full change rebuilds the cache, while range notifications are passed on with their
        // positions; the payload form of onItemRangeChanged falls back to the two-argument form
        // handled here.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                cache.rebuild();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                cache.onItemsChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                cache.onItemsInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                cache.onItemsRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                cache.onItemsMoved(fromPosition, toPosition, itemCount);
            }
        });
        // The divider provider is passed through as given and may be null.
        return new HeaderItemDecoration(cache, dividerProvider, sticky ? DrawOrder.OverItems : DrawOrder.UnderItems);
    }
}
