/*
 * Shows the user's AI face SIM bindings as a paged, pull-to-refresh list and lets each entry be
 * unbound. Requests go through BusinessManager.getMineCamStrategy(). Results come back through the
 * two listener callbacks this fragment registers in onCreateView and unregisters in onDestroyView.
 * The first page is requested as soon as the view is built. A response with nextpage of 1 or less
 * replaces the adapter, a later one appends to it, and the returned nextpage is kept for the next
 * scroll-triggered load. The swipe layout's refreshing state doubles as the in-flight flag for
 * both refresh and load-more.
 */
package com.fenvavel.ui.fragment.personal.photos;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetAiFaceSimListListener;
import com.fenvavel.client.listener.OnUnbindAiFaceSimListener;
import com.fenvavel.client.model.AiFaceSim;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AiFaceSimsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnGetAiFaceSimListListener, OnUnbindAiFaceSimListener {
    @ViewInject(R.id.refreshLayout)
    SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    /**
     * Page number from the last successful list response; it starts at 0 and is passed unchanged
     * to the next load-more request.
     */
    int _nextpage = 0;
    /**
     * Shared between the unbind click handler, which creates and shows it, and onUnbindAiFaceSim,
     * which dismisses it; each click replaces the previous instance.
     */
    TimedLoadingDialog dialog;

    public AiFaceSimsFragment() {
    }

    public static Fragment actionInstance(FragmentActivity activity) {
        return new AiFaceSimsFragment();
    }


    @Override
    protected void onCreateActionBar(BaseFragment actionFragment) {
        setCommonActionBar(R.string.my_aiface_sim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_aiface_sims, container, false);

        ViewHelper.inject(this, rootView);

        // Listeners are registered before the first request so that its response can reach this
        // fragment.
        BusinessManager.getMineCamStrategy().registerListener(OnGetAiFaceSimListListener.class, this);
        BusinessManager.getMineCamStrategy().registerListener(OnUnbindAiFaceSimListener.class, this);
        BusinessManager.getMineCamStrategy().getAiFaceSimList(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds 50 pixels above and on both sides of every row; the bottom offset is left at the
        // default.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = 50;
                outRect.left = 50;
                outRect.right = 50;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With no laid-out children there is no last row to measure, so nothing is checked
                // while the list is empty.
                if (mRecyclerView.getChildCount() > 0) {
                    //获取最后一个item view
                    View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    // 获取lastChildView的bottom坐标
                    int lastChildBottom = lastChildView.getBottom();
                    // 获取RecyclerView底部的坐标
                    int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                    // 通过这个lastChildView得到这个view当前的position值
                    int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                    // Loads the next page only when no request is pending, the last laid-out row
                    // sits exactly on the list's padded bottom edge, and that row is the adapter's
                    // final item; with 10 items the last visible position must be 9. Setting the
                    // refreshing state right away stops further scroll events from sending the
                    // same request until onAiFaceSimList clears it.
                    if (!mSwipeLayout.isRefreshing() && (lastChildBottom == recyclerBottom) && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        mSwipeLayout.setRefreshing(true);
                        BusinessManager.getMineCamStrategy().getAiFaceSimList(_nextpage);
                    }
                }
            }

        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getMineCamStrategy().unRegisterListener(OnGetAiFaceSimListListener.class, this);
        BusinessManager.getMineCamStrategy().unRegisterListener(OnUnbindAiFaceSimListener.class, this);
    }

    @Override
    public void onRefresh() {
        // Page 0 is requested again; the adapter is rebuilt only if the response reports nextpage
        // of 1 or less.
        BusinessManager.getMineCamStrategy().getAiFaceSimList(0);
    }

    @Override
    public void onAiFaceSimList(Business business, int nextpage, List<AiFaceSim> aiFaceSims) {
        // Cleared first, on success and on failure alike, so the next pull or scroll can start
        // another request.
        if (mSwipeLayout.isRefreshing())
            mSwipeLayout.setRefreshing(false);
        if (business.isSuccess()) {
            if (nextpage <= 1) {
                mRecyclerView.setAdapter(new SimAdapter(aiFaceSims));
            } else {
                // Appending relies on an earlier first-page response having installed a
                // SimAdapter.
                SimAdapter adapter = (SimAdapter) mRecyclerView.getAdapter();
                adapter.addSims(aiFaceSims);
            }
            _nextpage = nextpage;
        } else {
            ErmuApplication.showToast(R.string.network_or_server_faied, business.getErrorCode());
        }
    }

    @Override
    public void onUnbindAiFaceSim(Business business, String aisimId) {
        if (dialog != null)
            dialog.dismiss();
        // On success the row is removed locally by SIM id rather than by reloading the list.
        if (business.isSuccess()) {
            SimAdapter adapter = (SimAdapter) mRecyclerView.getAdapter();
            adapter.removeSim(aisimId);
        } else {
            ErmuApplication.showToast(R.string.network_or_server_faied, business.getErrorCode());
        }
    }

    class SimAdapter extends RecyclerView.Adapter {
        List<AiFaceSim> sims;

        SimAdapter(List<AiFaceSim> aiFaceSims) {
            // A null list becomes an empty one so getItemCount always has a list to size; a
            // non-null list is kept as given, so addSims and removeSim change the caller's list
            // too.
            this.sims = aiFaceSims == null ? new ArrayList<AiFaceSim>() : aiFaceSims;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aiface_sim, parent, false);
            return new SimViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AiFaceSim sim = (AiFaceSim) getItem(position);
            // The SIM id is also stored on the unbind button's tag, so the click handler reads the
            // id of the row now bound to this recycled view rather than the one bound when the
            // listener was created.
            String tips = String.format(getString(R.string.qr_code_aiface_devid), sim.getDeviceId());
            ((SimViewHolder) holder).nameText.setText(sim.getDeviceDesc());
            ((SimViewHolder) holder).idText.setText(tips);
            ((SimViewHolder) holder).unbindButton.setTag(sim.getSimid());
            ((SimViewHolder) holder).unbindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String simid = (String) v.getTag();

                    dialog = new TimedLoadingDialog(getActivity());
                    dialog.setMessage(getString(R.string.dialog_commit));
                    dialog.show();

                    // The row stays until onUnbindAiFaceSim reports success, and the dialog stays
                    // up until that callback arrives.
                    BusinessManager.getMineCamStrategy().unbindAiFaceSim(simid);
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return sims.size();
        }

        Object getItem(int position) {
            return sims.get(position);
        }

        /**
         * Matches entries by SIM id; aiSimId must be non-null because equals is called on it, and
         * notifyDataSetChanged then redraws the whole list.
         */
        void removeSim(String aiSimId) {
            for (int i = 0; i < getItemCount(); i++) {
                AiFaceSim aiFaceSim = (AiFaceSim) getItem(i);
                if (aiSimId.equals(aiFaceSim.getSimid())) {
                    sims.remove(aiFaceSim);
                }
            }
            notifyDataSetChanged();
        }

        void addSims(List<AiFaceSim> aiFaceSims) {
            // A null page leaves the list unchanged but still triggers a redraw.
            if (aiFaceSims != null)
                sims.addAll(aiFaceSims);
            notifyDataSetChanged();
        }

        class SimViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView idText;
            TextView unbindButton;

            public SimViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.item_aiface_devname);
                idText = (TextView) itemView.findViewById(R.id.item_aiface_devid);
                unbindButton = (TextView) itemView.findViewById(R.id.item_aiface_unbind_btn);
            }
        }
    }

}
