/*
 * Supplies sticky headers for SameCityAdapter's grid, taking every header id from that adapter.
 * Rows below its city count share one header and the rest share another. bindHeaderView picks the
 * title from the header id of the row it is bound for.
 */
package com.fenvavel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import recycleview.stickyheaders.widget.StickyHeadersAdapter;

public class SameCityHeaderAdapter implements StickyHeadersAdapter {
    SameCityAdapter dataSource;

    public SameCityHeaderAdapter(SameCityAdapter dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hloder, int position) {
        final SameCityHeaderViewHolder headerViewHolder = (SameCityHeaderViewHolder) hloder;
        bindHeaderView(headerViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public SameCityHeaderViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_samecity_header, parent, false);
        return new SameCityHeaderViewHolder(view);
    }

    public void bindHeaderView(SameCityHeaderViewHolder holder, int position) {
        String category;
        // City rows (header id 1) get the first label and province rows the second.
        if (getHeaderId(position) == 1) {
            category = "精彩同城";
        } else {
            category = "身边此刻";
        }
        holder.titleView.setText(category);
    }

    public long getHeaderKey(int position) {
        // Returns the entry count of the position's group, or 1 when that group is missing, not a
        // header id.
        return dataSource.getCategoryCount(position);
    }

    @Override
    public long getHeaderId(int position) {
        // Ids are 1 for city positions and 2 for province positions, matching the test in
        // bindHeaderView.
        return dataSource.getHeaderId(position);
    }

    public static class SameCityHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SameCityHeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_samecity_header_title);
        }
    }
}
