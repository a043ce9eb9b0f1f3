package recycleview.stickyheaders.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Supplies the header views: rows with the same header id share one header.
 */
public interface StickyHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, int position);

    long getHeaderId(int position);
}
