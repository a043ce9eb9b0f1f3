/*
 * Caches, for one RecyclerView, the sticky header views built from a StickyHeadersAdapter and
 * their measured heights. It also records, per adapter position, whether that position starts a
 * header group: its header id is not -1 and differs from the previous position's id. Flags are
 * computed lazily and kept until an onItems* notification clears or shifts them, or rebuild
 * recomputes everything. The decorations ask it for header views, heights and start flags while
 * laying out and drawing. A header view is created, bound and measured on first request and shared
 * by all items with the same header id.
 */
package recycleview.stickyheaders.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewHelper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class StickyHeaderCache {

    /**
     * Measured heights keyed by the item id from holder.getItemId(), not by header id. Only
     * rebuild clears this map, so items sharing an item id share one entry.
     */
    private final HashMap<Long, Integer> headerHeights;
    /**
     * Start flag per adapter position: null means not computed yet, and true means the position
     * begins a header group. Header ids [5, 5, 7, -1] give [true, false, true, false].
     */
    private final ArrayList<Boolean> headerStarts;
    /**
     * onItemsRemoved fills this with the start flags of removed items, keyed by item id. rebuild
     * reads its size and refills it keyed by header id.
     */
    private final HashMap<Long, Boolean> headerStartById;
    /**
     * One measured view per header id. Every onItems* notification empties it, so views are
     * rebound on the next request.
     */
    private final HashMap<Long, View> headerViews;
    private final StickyHeadersAdapter headerProvider;
    private RecyclerView.Adapter adapter;
    private final RecyclerView recyclerView;
    private boolean reverse;

    public StickyHeaderCache(RecyclerView recyclerView, RecyclerView.Adapter adapter,
                             StickyHeadersAdapter headerProvider, boolean reverse) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.reverse = reverse;
        this.headerViews = new HashMap<>();
        this.headerStartById = new HashMap<>();
        this.headerStarts = new ArrayList<>();
        this.headerHeights = new HashMap<>();
    }

    public View getHeaderView(RecyclerView.ViewHolder holder) {
        // The layout position is mapped to a post-layout position through RecyclerViewHelper
        // before the adapter is asked for a header id.
        int position = RecyclerViewHelper.convertPreLayoutPositionToPostLayout(recyclerView, holder.getLayoutPosition());
        View headerView;
        // A -1 from the helper yields no header view.
        if (position == -1) {
            return null;
        }

        // The view is created and bound with the first position that asks for this id, then reused
        // for the rest of the group until the map is cleared. An id of -1 never gets a view, so
        // the lookup below returns null for it.
        long id = headerProvider.getHeaderId(position);
        if (id != -1 && !headerViews.containsKey(id)) {
            RecyclerView.ViewHolder headerHolder =
                    headerProvider.onCreateViewHolder(recyclerView);
            headerProvider.onBindViewHolder(headerHolder, position);
            layoutHeader(headerHolder.itemView);
            headerViews.put(id, headerHolder.itemView);
        }

        headerView = headerViews.get(id);
        return headerView;
    }

    public long getHeaderId(int itemPosition) {
        return headerProvider.getHeaderId(itemPosition);
    }

    public int getHeaderHeight(RecyclerView.ViewHolder holder) {
        // The height is 0 when there is no header view or it is GONE. The first result per item id
        // is kept until rebuild, so later size or visibility changes are not seen before then.
        if (!headerHeights.containsKey(holder.getItemId())) {
            View headerView = getHeaderView(holder);
            headerHeights.put(holder.getItemId(),
                    headerView == null || headerView.getVisibility() == View.GONE ? 0 :
                            headerView.getMeasuredHeight());
        }

        return headerHeights.get(holder.getItemId());
    }

    public boolean isHeaderAt(RecyclerView.ViewHolder holder, int offset) {
        // A negative layout position reports no header.
        if (holder.getLayoutPosition() < 0) {
            return false;
        }

        int position = RecyclerViewHelper.convertPreLayoutPositionToPostLayout(recyclerView, holder.getLayoutPosition());
        if (position == -1) {
            return false;
        }

        // Pads with nulls so index position exists. The inner loop fills the whole gap at once, so
        // the while body runs a single time.
        while (headerStarts.size() <= position) {
            headerStarts.ensureCapacity(position + 1);
            for (int i = headerStarts.size(); i <= position; i++) {
                headerStarts.add(null);
            }
        }

        Boolean start = headerStarts.get(position);
        if (start == null) {
            // This position's flag is computed from its own header id and the previous position's
            // id.
            long id = headerProvider.getHeaderId(position);
            headerStarts.set(position, id != -1 && (position == 0 ||
                    (id != headerProvider.getHeaderId(position - 1))));
        }

        // Look back as far as offset to see if there is any headers
        for (int i = 0; i < headerStarts.size(); i++) {
            // Only computed, true flags count, so a start is found only if its flag was filled
            // earlier. With offset 3 and position 4, a start at 2, 3 or 4 returns true.
            start = headerStarts.get(i);
            if (start != null && start && position - i >= 0 && position - i < offset) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine if the holder is a header.
     *
     * @param holder holder to test.
     * @return true if it's head, otherwise - false.
     */
    public boolean isHeader(RecyclerView.ViewHolder holder) {
        int position = RecyclerViewHelper.convertPreLayoutPositionToPostLayout(recyclerView, holder.getLayoutPosition());
        if (position == -1) {
            return false;
        }

        while (headerStarts.size() <= position) {
            headerStarts.ensureCapacity(position + 1);
            for (int i = headerStarts.size(); i <= position; i++) {
                headerStarts.add(null);
            }
        }

        Boolean start = headerStarts.get(position);
        if (start == null) {
            long id = headerProvider.getHeaderId(position);
            headerStarts.set(position,
                    id != -1 && (position == 0 || (id != headerProvider.getHeaderId(position - 1))));
        }

        // The flag is read back so a freshly computed value is returned. It is non-null here, so
        // unboxing cannot fail.
        start = headerStarts.get(position);

        return start;
    }

    public boolean isReversed() {
        return reverse;
    }

    public void onItemsRemoved(int positionStart, int itemCount) {
        headerViews.clear();
        // Flags change only when the cache extends past the removed range; otherwise just the
        // views are dropped.
        if (headerStarts.size() > positionStart + itemCount) {
            for (int i = 0; i < itemCount; i++) {
                // The flags of removed items that still have a holder are saved by item id before
                // their entries go.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(positionStart + i);
                if (holder != null) {
                    headerStartById.put(holder.getItemId(), headerStarts.get(positionStart + i));
                }
            }

            // The first entry after the range is nulled before removal, so it arrives at
            // positionStart uncomputed now that its predecessor has changed. With size 10 and 2
            // removed at 3, index 5 is nulled, indexes 3 and 4 go, and the old 5 sits at 3.
            headerStarts.set(positionStart + itemCount, null);
            for (int i = 0; i < itemCount; i++) {
                headerStarts.remove(positionStart);
            }
        }
    }

    public void onItemsInserted(int positionStart, int itemCount) {
        headerViews.clear();
        // Inserting nulls shifts later flags up by itemCount. A cache ending at or before
        // positionStart is left alone, because new positions are padded lazily.
        if (headerStarts.size() > positionStart) {
            for (int i = 0; i < itemCount; i++) {
                headerStarts.add(positionStart, null);
            }
        }

        if (headerStarts.size() > positionStart + itemCount) {
            // The item now right after the block has a new predecessor, so its flag is recomputed
            // later. With size 5 and 2 inserted at 1, the size becomes 7 and index 3, the old
            // index 1, is cleared.
            headerStarts.set(positionStart + itemCount, null);
        }
    }

    public void onItemsMoved(int fromPosition, int toPosition, int itemCount) {
        headerViews.clear();
        // Pads with nulls through the larger position, so every index set below exists.
        int min = Math.min(fromPosition, toPosition);
        int max = Math.max(fromPosition, toPosition);
        for (int i = min; i <= max; i++) {
            if (i >= headerStarts.size()) {
                headerStarts.add(null);
            }
        }

        // For a forward move, flags at the old position and the one after it are recomputed from
        // the adapter's current ids. The same is then done for the new position and, when inside
        // the list, its successor. Position 0 is set to true without reading its id.
        if (fromPosition < toPosition) {
            if (fromPosition == 0) {
                headerStarts.set(0, true);
            } else {
                long fromId = headerProvider.getHeaderId(fromPosition);
                long beforeFromId = headerProvider.getHeaderId(fromPosition - 1);
                long afterFromId = headerProvider.getHeaderId(fromPosition + 1);
                headerStarts.set(fromPosition, fromId != -1 && fromId != beforeFromId);
                headerStarts.set(fromPosition + 1, afterFromId != -1 && fromId != afterFromId);
            }

            long toId = headerProvider.getHeaderId(toPosition);
            long beforeToId = headerProvider.getHeaderId(toPosition - 1);
            headerStarts.set(toPosition, toId != -1 && toId != beforeToId);
            if (toPosition < headerStarts.size() - 1) {
                long afterToId = headerProvider.getHeaderId(toPosition + 1);
                headerStarts.set(toPosition + 1, afterToId != -1 && toId != afterToId);
            }
        } else if (fromPosition > toPosition) {
            // A backward move does the same with the roles of the two positions swapped.
            if (toPosition == 0) {
                headerStarts.set(0, true);
            } else {
                long toId = headerProvider.getHeaderId(toPosition);
                long beforeToId = headerProvider.getHeaderId(toPosition - 1);
                long afterToId = headerProvider.getHeaderId(toPosition + 1);
                headerStarts.set(toPosition, toId != -1 && toId != beforeToId);
                headerStarts.set(toPosition + 1, afterToId != -1 && toId != afterToId);
            }

            long fromId = headerProvider.getHeaderId(fromPosition);
            long beforeFromId = headerProvider.getHeaderId(fromPosition - 1);
            headerStarts.set(fromPosition, fromId != -1 && fromId != beforeFromId);
            if (fromPosition < headerStarts.size() - 1) {
                long afterFromId = headerProvider.getHeaderId(fromPosition + 1);
                headerStarts.set(fromPosition + 1, afterFromId != -1 && fromId != afterFromId);
            }
        } else {
            // When both positions are equal, the flags there and at the next position are
            // recomputed from neighbouring ids.
            if (fromPosition == 0) {
                headerStarts.set(0, true);
            } else {
                long fromId = headerProvider.getHeaderId(fromPosition);
                long beforeFromId = headerProvider.getHeaderId(fromPosition - 1);
                headerStarts.set(fromPosition, fromId != beforeFromId);
                if (fromPosition < headerStarts.size() - 1) {
                    long afterFromId = headerProvider.getHeaderId(fromPosition + 1);
                    headerStarts.set(fromPosition + 1, fromId != afterFromId);
                }
            }
        }
    }

    public void onItemsChanged(int positionStart, int itemCount) {
        headerViews.clear();
        if (positionStart < headerStarts.size()) {
            int start = Math.min(positionStart, headerStarts.size());
            // Flags are cleared from positionStart through positionStart + itemCount inclusive,
            // because the item after the block compares its id with the last changed one. Two
            // items changed at 3 clear 3, 4 and 5, clamped to the list size.
            int end = Math.min(positionStart + itemCount + 1, headerStarts.size());
            for (int i = start; i < end; i++) {
                headerStarts.set(i, null);
            }
        }
    }

    /**
     * Clears every cache and recomputes start flags for all adapter positions. As many header
     * views as were cached, but no more than there are items, are rebuilt, for positions 0 upward,
     * and heights are remeasured lazily.
     */
    public void rebuild() {
        // The counts are taken before the maps are cleared; they decide how many header views and
        // id entries are rebuilt.
        int visibleHeaders = headerViews.size();
        int startCount = headerStartById.size();
        headerStarts.clear();
        headerViews.clear();
        headerStartById.clear();
        headerHeights.clear();
        int itemCount = adapter.getItemCount();

        for (int i = 0; i < visibleHeaders && i < itemCount; i++) {
            long id = headerProvider.getHeaderId(i);
            if (id != -1 && !headerViews.containsKey(id)) {
                RecyclerView.ViewHolder holder = headerProvider.onCreateViewHolder(recyclerView);
                headerProvider.onBindViewHolder(holder, i);
                layoutHeader(holder.itemView);
                headerViews.put(id, holder.itemView);
            }
        }

        // Refills headerStartById for the first startCount positions, keyed by header id, with the
        // start flag of each one's post-layout position. A repeated id keeps its first entry.
        for (int i = 0; i < startCount; i++) {
            long id = headerProvider.getHeaderId(i);
            if (!headerStartById.containsKey(id)) {
                int position = RecyclerViewHelper.convertPreLayoutPositionToPostLayout(recyclerView, i);
                if (position == -1) {
                    continue;
                }

                long positionId = headerProvider.getHeaderId(position);
                headerStartById.put(id,
                        positionId != -1 && (position == 0 ||
                                (positionId != headerProvider.getHeaderId(position - 1))));
            }
        }

        // Fills a flag for every adapter position. Since headerStarts was cleared, it grows by one
        // per step and ends with exactly itemCount non-null entries.
        for (int i = 0; i < itemCount; i++) {
            while (headerStarts.size() <= i) {
                headerStarts.ensureCapacity(i + 1);
                for (int j = headerStarts.size(); j <= i; j++) {
                    headerStarts.add(null);
                }
            }

            Boolean start = headerStarts.get(i);
            if (start == null) {
                long id = headerProvider.getHeaderId(i);
                headerStarts.set(i, id != -1 && (i == 0 ||
                        (id != headerProvider.getHeaderId(i - 1))));
            }
        }
    }

    private void layoutHeader(View header) {
        // Measures the header at exactly the RecyclerView's current width and at its own preferred
        // height, then lays it out at the origin; draw code uses this size. A RecyclerView not yet
        // measured gives a width of 0.
        header.measure(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
