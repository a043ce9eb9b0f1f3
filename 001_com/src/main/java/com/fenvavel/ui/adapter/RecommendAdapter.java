/*
 * Shows a vertical list of recommendation categories, each row holding a title and a horizontal
 * RecyclerView of that category's lives. Every bind builds a new HotLiveAdapter and
 * LinearLayoutManager for the row and registers this adapter as the inner listener. Share events
 * from any row therefore reach the single RecommendListener through onPubShare. Title clicks
 * report the row's adapter position through onClickView.
 */
package com.fenvavel.ui.adapter;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.RecommendList;
import com.fenvavel.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter implements HotLiveAdapter.PublicLiveListener {

    private FragmentActivity activity;
    private RecommendListener listener;

    private List<RecommendList> recommendLists;

    public RecommendAdapter(FragmentActivity activity) {
        this.activity = activity;
        recommendLists = new ArrayList<RecommendList>();
    }

    public void setListener(RecommendListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.type_item_public_fragment, null);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hloder, int position) {
        RecommendViewHolder holder = (RecommendViewHolder) hloder;
        // A fresh inner adapter per bind means a recycled row never keeps the previous category's
        // lives, at the cost of a new adapter and layout manager each time.
        HotLiveAdapter adapter = new HotLiveAdapter(activity, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        RecommendList recommendList = recommendLists.get(position);
        holder.titleView.setText(recommendList.getCategoryName());
        adapter.addLives(recommendList.getList(), recommendList.getCategoryId());
    }

    @Override
    public int getItemCount() {
        return recommendLists.size();
    }

    public interface RecommendListener {
        void onPubShare(CamLive cam);
        void onClickView(View view, int position);
    }

    public void setRecommendList(List<RecommendList> recommendLists) {
        // A null list leaves the current rows untouched. Otherwise entries are copied into this
        // adapter's own list, so later changes to the caller's list show only after another call.
        if (recommendLists != null) {
            this.recommendLists.clear();
            this.recommendLists.addAll(recommendLists);
            notifyDataSetChanged();
        }
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RecyclerView recyclerView;
        TextView titleView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycleView);
            // The decoration is added once per holder here; adding it in onBindViewHolder would
            // stack another 14dp gap on every rebind.
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(activity, 14)));
            titleView = (TextView) itemView.findViewById(R.id.title);
            titleView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before a pending data change is laid out.
                listener.onClickView(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onPublicLive(CamLive cam) {


    }

    @Override
    public void onPubShare(CamLive cam) {
        if (listener != null) {
            listener.onPubShare(cam);
        }
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // RecyclerView zeroes outRect before this call, so every inner item except the first
            // gets space pixels on its left, giving gaps between cards and none before the first.
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.left=0;
            } else{
                outRect.left=space;
            }
        }
    }
}
