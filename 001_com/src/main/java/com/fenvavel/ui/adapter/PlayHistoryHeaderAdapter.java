/*
 * Supplies sticky date headers for a play-history list, reading each row from the
 * PubsOperationAdapter passed in rather than holding data of its own. getHeaderId hands back the
 * data adapter's header id, so neighbouring rows with the same id share one header. bindHeaderView
 * writes that row's last-update string into the header's date text.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.PlayHistory;
import recycleview.stickyheaders.widget.StickyHeadersAdapter;

public class PlayHistoryHeaderAdapter implements StickyHeadersAdapter {

    private PubsOperationAdapter dataSource;

    @SuppressLint("UseSparseArrays")
    public PlayHistoryHeaderAdapter(Activity context, PubsOperationAdapter dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onBindViewHolder(RecyclerView.ViewHolder hloder, int position) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) hloder;
        bindHeaderView(headerViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public HeaderViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_date_message_header_item, parent, false);
        HeaderViewHolder vh = new HeaderViewHolder(view);
        return vh;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView expireDateView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.textViewDate);
            expireDateView = (TextView) itemView.findViewById(R.id.expireViewDate);
        }
    }

    @SuppressLint("StringFormatMatches")
    public void bindHeaderView(HeaderViewHolder headerHolder, int position) {
        // The cast assumes the data source holds PlayHistory entries while this header adapter is
        // attached; any other CamLive subtype throws ClassCastException here.
        CamLive cam =dataSource.getLive(position);
        String date = ((PlayHistory)cam).getLastUpdateStr();

        headerHolder.dateView.setText(date);
    }

    @Override
    public long getHeaderId(int position) {
        // PubsOperationAdapter derives this id from the PlayHistory last-update string, so rows
        // with equal strings fall under one header.
        return dataSource.getHeaderId(position);
    }
}
