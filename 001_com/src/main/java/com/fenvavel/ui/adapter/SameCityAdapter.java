/*
 * Lays out nearby live cameras in a grid, on top of PullToLoadAdapter, with a city group followed
 * by a province group. setCategories flattens the per-category lists and records how many entries
 * are city ones, and getDataHeaderId turns that boundary into header ids for
 * SameCityHeaderAdapter. Each cell has a BlurLayout hover offering collect or uncollect plus
 * share, chosen by whether the camera is stored, and the more button toggles it. selectedPosition
 * keeps that one open cell from being reset while the list rebinds. Clicks find their holder,
 * CamLive or position through view tags and go to a SameCityListener or a share dialog.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidviewhover.BlurLayout;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.constant.SameCityCategory;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.dialog.ShareDialog;
import com.fenvavel.ui.view.swiperefresh.PullToLoadAdapter;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SameCityAdapter extends PullToLoadAdapter implements View.OnClickListener {

    private FragmentActivity activity;
    private SameCityListener listener;

    private List<CamLive>    cams;
    /**
     * The position whose hover was opened with the more button, or -1 for none. onClick sets it,
     * and every hover action clears it.
     */
    private int              selectedPosition = -1;


    // 区域统计用
    @SuppressLint("UseSparseArrays")
    private Map<Long, Integer> countByCategory = new HashMap<Long, Integer>();
    private final long           cityKey          = 1;
    private final long           provinceKey      = 2;
    /**
     * The number of leading entries in cams that belong to the city group.
     */
    private int                      cityCount;

    public SameCityAdapter(FragmentActivity activity) {
        super(activity);

        this.cityCount = 0;
        this.activity = activity;
        this.cams = new ArrayList<CamLive>();
        setHasStableIds(true);
    }

    @SuppressLint("InflateParams")
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View camItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_samecity_cam, parent, false);
        // Both hover layouts are inflated without a parent, so each holder owns its own pair for
        // BlurLayout to attach and detach.
        View collectHover = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_samecity_collect_hover, null);
        View uncollectHover = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_samecity_uncollect_hover, null);

        return new SameCityViewHolder(parent, camItemView, collectHover, uncollectHover);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder hloder, int position) {
        CamLive cam = getLive(position);
        SameCityViewHolder holder = (SameCityViewHolder) hloder;
        holder.nameView.setText(cam.getDescription());
        int peopleNum = cam.getPersonNum();
        //观看人数
        String resPeoplenum;
        if (peopleNum >= 10000) {
            resPeoplenum = String.format(getStringRes(R.string.public_live_good_num), Math.floor(peopleNum / 10000));
        } else {
            resPeoplenum = String.valueOf(peopleNum);
        }
        holder.viewNumView.setText(resPeoplenum);

        if (TextUtils.isEmpty(cam.getLocation())) {
            holder.locationView.setVisibility(View.INVISIBLE);
        } else {
            holder.locationView.setVisibility(View.VISIBLE);
            holder.locationView.setText(cam.getLocation());
        }

        // The open row is skipped because updateHover begins with dismissHover. Otherwise the
        // notifyDataSetChanged in onClick's more case would close the hover it had just opened.
        if (selectedPosition != position)
            holder.updateHover(cam);

        holder.bindTags(cam, position);

        // thumbnail
        final long itemId = getItemId(position);

        // Work runs only when the item view's tag lacks this id or the thumb has no drawable.
        // Resetting the tag to -1 first means a failed or different load never counts as done.
        if (holder.getLoadedId() != itemId) {
            holder.setLoadedId(-1);
            // Online but powered-off cameras show a fixed turned-off image, while offline ones
            // take the normal thumbnail paths. The turned-off and panorama branches set no loaded
            // id, so they run again on each bind.
            if (!cam.isOffline() && cam.isPowerOff()) {
                ImageLoader2.create(activity).loadDefault(holder.thumbView, R.drawable.fenvavel_turn_off_);
            } else {
                if (cam.isPanorama()) {
                    VideoPlayerUtils.loadPanoramaThumbnail(activity, cam, holder.thumbView);
                } else {
                    // The key passed is cam.hashCode(), the value getDataItemId returns for this
                    // entry.
                    ImageLoader2.create(activity).display(holder.thumbView, R.drawable.fenvavel_thumb_default, cam.getThumbnail(), cam.hashCode(), new Callback() {

                        @Override
                        public void onSuccess() {
                            holder.setLoadedId(itemId);
                        }

                        @Override
                        public void onError() {
                            holder.setLoadedId(-1);
                        }
                    });
                }
            }
        }

    }

    @Override
    protected long getDataItemId(int i) {
        return getLive(i).hashCode();
    }

    @Override
    protected int getDataItemCount() {
        return cams.size();
    }

    @Override
    protected int getDataItemViewType(int i) {
        return getLive(i).getDataType();
    }

    public CamLive getLive(int position) {
        return cams.get(position);
    }

    public void setListener(SameCityListener onListener) {
        this.listener = onListener;
    }

    private class SameCityViewHolder extends RecyclerView.ViewHolder {
        View collectHover;
        View uncollectHover;
        BlurLayout blurLayout;
        TextView nameView;
        TextView locationView;
        TextView viewNumView;
        ImageButton moreButton;
        ImageView thumbView;

        SameCityViewHolder(ViewGroup parent, View itemView, View collectHover, View uncollectHover) {
            super(itemView);

            this.collectHover = collectHover;
            this.uncollectHover = uncollectHover;

            blurLayout = (BlurLayout) itemView.findViewById(R.id.item_selfcity_blurlayout);

            nameView = (TextView) itemView.findViewById(R.id.item_selfcity_name);
            locationView = (TextView) itemView.findViewById(R.id.item_selfcity_location);
            viewNumView = (TextView) itemView.findViewById(R.id.item_selfcity_viewnum);

            moreButton = (ImageButton) itemView.findViewById(R.id.item_selfcity_more);
            thumbView = (ImageView) itemView.findViewById(R.id.item_selfcity_thumb);

            // The collect hover starts attached, and updateHover swaps in the uncollect hover for
            // stored cameras. With the BlurLayout's touch handling off, the hover is opened
            // through toggleHover from the more button.
            blurLayout.setHoverView(collectHover);
            blurLayout.enableTouchEvent(false);

            thumbView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, (Integer) v.getTag());
                }
            });
            moreButton.setOnClickListener(SameCityAdapter.this);

            this.uncollectHover.findViewById(R.id.item_selfcity_uncollect).setOnClickListener(SameCityAdapter.this);
            this.uncollectHover.findViewById(R.id.item_selfcity_share).setOnClickListener(SameCityAdapter.this);

            this.collectHover.findViewById(R.id.item_selfcity_collect).setOnClickListener(SameCityAdapter.this);
            this.collectHover.findViewById(R.id.item_selfcity_share).setOnClickListener(SameCityAdapter.this);

            // layout size
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            // Cells are half the parent's measured width with a 4:3 aspect; a 1080px parent gives
            // width 540 and height 540 * 3 / 4 = 405. The cast needs the item inflated against a
            // parent whose layout manager is a GridLayoutManager.
            layoutParams.width = parent.getMeasuredWidth() / 2;
            layoutParams.height = parent.getMeasuredWidth() / 2 * 3 / 4;
            itemView.setLayoutParams(layoutParams);
        }

        void bindTags(CamLive cam, int position) {
            // thumbView holds the position for item clicks and the more case, and blurLayout holds
            // the CamLive for the hover actions. Each clickable view holds this holder so onClick
            // can reach both, and the item view's own tag is left for the loaded id.
            thumbView.setTag(position);
            blurLayout.setTag(cam);
            moreButton.setTag(this);
            uncollectHover.findViewById(R.id.item_selfcity_uncollect).setTag(this);
            uncollectHover.findViewById(R.id.item_selfcity_share).setTag(this);
            collectHover.findViewById(R.id.item_selfcity_collect).setTag(this);
            collectHover.findViewById(R.id.item_selfcity_share).setTag(this);
        }

        void updateHover(CamLive cam) {
            // Each swap dismisses the current hover, removes the other hover view, installs the
            // matching one and registers flip-in and flip-out animations for its two buttons.
            if (cam.isStored()) {
                blurLayout.dismissHover();
                blurLayout.removeView(collectHover); // still flipping out: BlurLayout drops only the hover it holds
                blurLayout.setHoverView(uncollectHover);

                blurLayout.addChildAppearAnimator(uncollectHover, R.id.item_selfcity_uncollect, Techniques.FlipInX, 550, 0);
                blurLayout.addChildDisappearAnimator(uncollectHover, R.id.item_selfcity_uncollect, Techniques.FlipOutX, 550, 250);

                blurLayout.addChildAppearAnimator(uncollectHover, R.id.item_selfcity_share, Techniques.FlipInX, 550, 0);
                blurLayout.addChildDisappearAnimator(uncollectHover, R.id.item_selfcity_share, Techniques.FlipOutX, 550, 250);
            } else {
                blurLayout.dismissHover();
                blurLayout.removeView(uncollectHover);
                blurLayout.setHoverView(collectHover);

                blurLayout.addChildAppearAnimator(collectHover, R.id.item_selfcity_collect, Techniques.FlipInX, 550, 0);
                blurLayout.addChildDisappearAnimator(collectHover, R.id.item_selfcity_collect, Techniques.FlipOutX, 550, 250);

                blurLayout.addChildAppearAnimator(collectHover, R.id.item_selfcity_share, Techniques.FlipInX, 550, 0);
                blurLayout.addChildDisappearAnimator(collectHover, R.id.item_selfcity_share, Techniques.FlipOutX, 550, 250);
            }
        }

        long getLoadedId() {
            // The loaded id lives in the item view's tag because thumbView's tag carries the
            // position; -1 means no id is recorded or no drawable is shown.
            Object obj = itemView.getTag();
            if (obj != null && thumbView.getDrawable() != null)
                return (Long) obj;

            return -1;
        }

        void setLoadedId(long id) {
            itemView.setTag(id);
        }
    }

    @Override
    public long getDataHeaderId(int position) {
        // With 4 city and 6 province entries, positions 0-3 give cityKey (1) and 4-9 give
        // provinceKey (2).
        return position  < cityCount ? cityKey : (position >= cityCount ? provinceKey : -1);
    }

    long getCategoryCount(int position) {
        final long category = getHeaderId(position);
        // Returns 1 when the group was not set; with the same 4 and 6, position 5 gives 6.
        return countByCategory.containsKey(category) ? countByCategory.get(category) : 1;
    }

    public interface SameCityListener {
        void onItemClick(View view, int position);

        void onItemCollect(View view, CamLive cam);

        void onItemUnCollect(View view, CamLive cam);
    }

    public void setCategories(Map<SameCityCategory, List<CamLive>> categories) {
        cams.clear();
        cityCount = 0;
        countByCategory.clear();

        // Entries are appended in the map's iteration order, while header ids assume city entries
        // come first. The map must therefore iterate CITY before PROVINCE.
        for (List<CamLive> camLives : categories.values()) {
            cams.addAll(camLives);
        }

        if (categories.containsKey(SameCityCategory.CITY)) {
            cityCount = categories.get(SameCityCategory.CITY).size();
            countByCategory.put(cityKey, categories.get(SameCityCategory.CITY).size());
        }

        if (categories.containsKey(SameCityCategory.PROVINCE)) {
            countByCategory.put(provinceKey, categories.get(SameCityCategory.PROVINCE).size());
        }

        notifyDataSetChanged();
    }

    public void updateLive(String camId) {
        // Data comes from the pub-cam strategy. Every entry with this device id is updated, and
        // the list refreshes even when none matched.
        CamLive cam = BusinessManager.getPubCamStrategy().getCamLive(camId);
        for (int i = 0; i < cams.size(); i++) {
            if (cams.get(i).getDeviceId().equals(camId)) {
                cams.get(i).fromCopy(cam);
            }
        }
        notifyDataSetChanged();
    }

    private String getStringRes(int resId) {
        return activity.getResources().getString(resId);
    }

    @Override
    public void onClick(View v) {
        // bindTags tags every view wired to this listener with its holder, so the cast holds for
        // each id handled below.
        SameCityViewHolder holder = (SameCityViewHolder) v.getTag();

        switch (v.getId()) {
            case R.id.item_selfcity_more:
                // The full refresh rebinds every row, and each row except this one has its hover
                // reset by updateHover.
                selectedPosition = (Integer) holder.thumbView.getTag();
                holder.blurLayout.toggleHover();
                notifyDataSetChanged();
                break;

            case R.id.item_selfcity_collect: {
                CamLive cam = (CamLive) holder.blurLayout.getTag();

                selectedPosition = -1;
                holder.blurLayout.dismissHover();
                // Each hover action clears the selection and closes the hover before playing a
                // 550ms Tada animation on the pressed button.
                YoYo.with(Techniques.Tada).duration(550).playOn(v);

                if (listener != null)
                    listener.onItemCollect(v, cam);
                break;
            }
            case R.id.item_selfcity_uncollect: {
                CamLive cam = (CamLive) holder.blurLayout.getTag();

                selectedPosition = -1;
                holder.blurLayout.dismissHover();
                YoYo.with(Techniques.Tada).duration(550).playOn(v);

                if (listener != null)
                    listener.onItemUnCollect(v, cam);
                break;
            }
            case R.id.item_selfcity_share: {
                CamLive cam = (CamLive) holder.blurLayout.getTag();

                selectedPosition = -1;
                holder.blurLayout.dismissHover();
                YoYo.with(Techniques.Tada).duration(550).playOn(v);

                // Share opens a ShareDialog for the camera's device id directly, without going
                // through the listener.
                ShareDialog.create(activity, cam.getDeviceId()).show();
                break;
            }
        }
    }
}
