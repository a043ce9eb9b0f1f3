/*
 * Binds live-camera entries into recycler rows, on top of PullToLoadAdapter, which asks it for
 * data rows through the getData* methods. Each row shows name, viewer, comment and like counts, a
 * status label, share and more buttons and a thumbnail. setLives replaces the list, appendLives
 * grows it, and removeLive and updateLive edit it in place, each followed by a notify call. Clicks
 * go to a PubsOperationListener: the row's position rides in the item view's tag and the CamLive
 * in each button's tag, set again on every bind. Thumbnails load through Picasso under this class
 * as tag, which a Handler message later cancels.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.PlayHistory;
import com.fenvavel.ui.fragment.pub.PubsOperationFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.swiperefresh.PullToLoadAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PubsOperationAdapter extends PullToLoadAdapter implements View.OnClickListener {

    /**
     * what 1 resumes, 2 pauses and 3 cancels every Picasso request tagged with this class; 3 also
     * asks for garbage collection. The no-argument Handler runs messages on the looper of the
     * thread that built the adapter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1)
                Picasso.with(activity).resumeTag(PubsOperationAdapter.class);
            else if (msg.what == 2)
                Picasso.with(activity).pauseTag(PubsOperationAdapter.class);
            else if (msg.what == 3) {
                Picasso.with(activity).cancelTag(PubsOperationAdapter.class);
                System.gc();
            }
        }
    };

    private PubsOperationListener    listener;

    private FragmentActivity         activity;
    private PubsOperationFragment.Category category;
    private List<? extends CamLive> liveList;
    /**
     * One third of the screen width after 16dp is taken off. For example, a 1080px screen with
     * 48px for 16dp gives (1080 - 48) / 3 = 344, and the Picasso request below decodes at half
     * that: 172px square.
     */
    private int                      thumbnailSize;

    public PubsOperationAdapter(FragmentActivity activity, PubsOperationFragment.Category category) {
        super(activity);
        this.activity = activity;
        this.liveList = new ArrayList<>();
        this.category = category;
        this.thumbnailSize = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 16)) / 3;
        setHasStableIds(true);
    }

    public void setListener(PubsOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pubs_operation, parent, false);
        return new PubsViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder hloder, int position) {
        PubsViewHolder viewHolder = (PubsViewHolder) hloder;
        CamLive cam = getLive(position);

        viewHolder.nameView.setText(cam.getDescription());

        int peopleNum = cam.getPersonNum();
        int goodNum = cam.getGoodNumForInt();
        // 人数
        String resPeoplenum;
        if (peopleNum >= 10000) {
            // Counts from 10000 up are shown in units of ten thousand through the
            // public_live_good_num format. The int division truncates before Math.floor, so 25000
            // becomes 2 and is passed as the double 2.0.
            resPeoplenum = String.format(getStringRes(R.string.public_live_good_num), Math.floor(peopleNum / 10000));
        } else {
            resPeoplenum = String.valueOf(peopleNum);
        }
        viewHolder.peopleNumView.setText(resPeoplenum);
        // 评论
        viewHolder.commentNumView.setText(cam.getCommentNum());
        // 赞
        String resGoodnum;
        if (goodNum >= 10000) {
            resGoodnum = String.format(getStringRes(R.string.public_live_good_num), Math.floor(goodNum / 10000));
        } else {
            resGoodnum = String.valueOf(goodNum);
        }
        viewHolder.goodNumView.setText(resGoodnum);

        viewHolder.bindButtons(cam, position);

        if (category == PubsOperationFragment.Category.MYLIVES) {
            int shertType = cam.getShareType();
            viewHolder.shareButton.setVisibility(View.VISIBLE);
            // Share types 1 and 3 count as live: the status label shows public_living, the share
            // button reads stop_live and is selected, and the more button appears.
            if (shertType == 1 || shertType == 3) {// 正在直播
                viewHolder.statusView.setText(R.string.public_living);
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.shareButton.setText(R.string.stop_live);
                viewHolder.shareButton.setSelected(true);
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusView.setVisibility(View.INVISIBLE);
                viewHolder.shareButton.setText(R.string.need_public_live);
                viewHolder.shareButton.setSelected(false);
                viewHolder.moreButton.setVisibility(View.INVISIBLE);
            }
        }else{
            // Outside MYLIVES the label says offline first, otherwise on or close by power state,
            // and it is enabled only while the camera is powered on.
            viewHolder.statusView.setText(cam.isOffline() ? R.string.off_line : (cam.isPowerOn() ? R.string.on : R.string.close));
            viewHolder.statusView.setEnabled(cam.isPowerOn());
            viewHolder.shareButton.setVisibility(View.INVISIBLE);
        }
        // 预览图
        if (cam.isPanorama()) {
            // Panorama thumbnails skip the loaded-id check, so loadPanoramaThumbnail is called on
            // every bind.
            VideoPlayerUtils.loadPanoramaThumbnail(activity, cam, viewHolder.thumbView);
        } else {
            String thumb = getLive(position).getThumbnail();
            // Picasso rejects an empty path, so an empty thumbnail is replaced by the literal
            // "default"; the placeholder drawable shows while it loads.
            thumb = TextUtils.isEmpty(thumb) ? "default" : thumb;

            final long itemId = getItemId(position);
            // The request is skipped when the thumb view already shows this item. getLoadedId
            // matches only if the view's tag holds this id and a drawable is still set, and
            // onViewRecycled clears that drawable. On error the tag becomes -1, which forces a
            // retry on the next bind.
            if (viewHolder.getLoadedId() != itemId) {
                // The class tag lets clearImageCache cancel all these requests together. NO_STORE
                // keeps decoded bitmaps out of Picasso's memory cache, and RGB_565 uses half the
                // bytes per pixel of ARGB_8888.
                Picasso.with(activity).load(thumb).stableKey(String.valueOf(itemId)).tag(PubsOperationAdapter.class).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.fenvavel_thumb_default)
                        .resize(thumbnailSize / 2, thumbnailSize / 2).config(Bitmap.Config.RGB_565).centerCrop().into(viewHolder.thumbView, new Callback() {

                    @Override
                    public void onSuccess() {
                        viewHolder.setLoadedId(itemId);
                    }

                    @Override
                    public void onError() {
                        viewHolder.setLoadedId(-1);
                    }
                });
            }
        }
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    protected long getDataItemId(int position) {
        return liveList.get(position).hashCode();
    }

    @Override
    public long getDataHeaderId(int position) {
        CamLive cam = getLive(position);
        if (cam instanceof PlayHistory)
            return ((PlayHistory) cam).getLastUpdateStr().hashCode();
        return -1;
    }

    @Override
    protected int getDataItemCount() {
        return liveList.size();
    }

    public class PubsViewHolder extends RecyclerView.ViewHolder {

        TextView  nameView;
        TextView  introView;
        ImageView thumbView;
        TextView  statusView;
        ImageButton moreButton;
        Button shareButton;
        TextView peopleNumView;
        TextView commentNumView;
        TextView goodNumView;

        PubsViewHolder(View itemView) {
            super(itemView);
            // The row click reads the position that bindButtons stored in the item view's tag.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, (Integer) v.getTag());
                }
            });

            nameView = (TextView) itemView.findViewById(R.id.item_pubsoperation_name);
            introView = (TextView) itemView.findViewById(R.id.item_pubsoperation_intro);
            thumbView = (ImageView) itemView.findViewById(R.id.item_pubsoperation_thumb);
            statusView = (TextView) itemView.findViewById(R.id.item_pubsoperation_status);
            moreButton = (ImageButton) itemView.findViewById(R.id.item_pubsoperation_more);
            shareButton = (Button) itemView.findViewById(R.id.item_pubsoperation_share);

            peopleNumView = (TextView) itemView.findViewById(R.id.cam_num_people);
            commentNumView = (TextView) itemView.findViewById(R.id.cam_comments_num);
            goodNumView = (TextView) itemView.findViewById(R.id.cam_good_num);
        }

        long getLoadedId() {
            // The thumb view's tag carries the loaded id, because the item view's tag is taken by
            // the position.
            Object obj = thumbView.getTag();
            if (obj != null && thumbView.getDrawable() != null)
                return (Long) obj;

            return -1;
        }

        void setLoadedId(long id) {
            thumbView.setTag(id);
        }

        void clearThumb() {
            thumbView.setImageDrawable(null);
        }

        void bindButtons(CamLive cam, int position) {
            // These tags are set again on every bind because holders are reused for other
            // positions. The listener later reads the CamLive back from whichever button was
            // clicked.
            itemView.setTag(position);
            shareButton.setTag(cam);
            moreButton.setTag(cam);

            shareButton.setOnClickListener(PubsOperationAdapter.this);
            moreButton.setOnClickListener(PubsOperationAdapter.this);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the drawable makes getLoadedId return -1, so a recycled holder reloads its
        // thumbnail on its next bind.
        if (holder instanceof PubsViewHolder) {
            ((PubsViewHolder) holder).clearThumb();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Leaving the RecyclerView cancels pending Picasso work for this adapter through
        // clearImageCache.
        clearImageCache();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_pubsoperation_more) {
            if (listener != null) {
                listener.onItemMore(v);
            }

        } else if (v.getId() == R.id.item_pubsoperation_share) {
            if (listener != null) {
                listener.onItemShare(v);
            }

        }
    }

    public CamLive getLive(int position) {
        return liveList.get(position);
    }

    public interface PubsOperationListener {
        void onItemMore(View view);

        void onItemClick(View view, int position);

        void onItemShare(View view);
    }

    /**
     * 清空下载缓存
     */
    public void clearImageCache() {
        // Pending messages are dropped first so no queued resume runs after the cancel. Message 3
        // then cancels tagged requests and calls System.gc.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(3);
    }

    private String getStringRes(int resId) {
        return activity.getResources().getString(resId);
    }

    public void setLives(List<? extends CamLive> lives) {
        // null becomes an empty list. A non-null list is kept as given, not copied, so later
        // appendLives and removeLive calls write into the caller's list and need it to be
        // modifiable.
        liveList = (lives == null) ? new ArrayList<CamLive>() : lives;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void appendLives(List<? extends CamLive> lives) {
        ((List<CamLive>) liveList).addAll(lives);
        notifyDataSetChanged();
    }

    public void removeLive(String camId) {
        for (int i = 0; i < liveList.size(); i++) {
            // Only the first entry with this device id is removed. The range change afterwards
            // rebinds the remaining rows so their position tags match their new indices.
            if (liveList.get(i).getDeviceId().equals(camId)) {
                liveList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(0, liveList.size());
                break;
            }
        }
    }

    public void updateLive(String camId) {
        // Fresh data from the mine-cam strategy is copied into the first matching entry with
        // fromCopy; if nothing matches, nothing is notified.
        CamLive cam = BusinessManager.getMineCamStrategy().getCamLive(camId);
        for (int i = 0; i < liveList.size(); i++) {
            if (liveList.get(i).getDeviceId().equals(camId)) {
                liveList.get(i).fromCopy(cam);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
