/*
 * Shows a strip of camera thumbnails, each with a time label and a selection box, and tracks which
 * position is selected. The list is replaced through notifyThumbnailsChanged. The selection is set
 * directly by position, or chosen by time in notifySelectItem, which redraws only when the
 * selection changes. Each row's image view keeps, as a tag, the hash of the url it last loaded
 * successfully, so binding the same url again skips a new Picasso load.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamThumbnail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailLineAdapter extends BaseAdapter {

    private FragmentActivity activity;

    private List<CamThumbnail> thumbnails;

    /**
     * Starts at 0 and is not range-checked against the list.
     */
    private int selectPosition;

    @SuppressLint("UseSparseArrays")
    public ThumbnailLineAdapter(FragmentActivity activity) {
        super();
        this.activity = activity;
        thumbnails = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    public void notifyThumbnailsChanged(List<CamThumbnail> list) {
        // A null list becomes an empty one.
        this.thumbnails = list != null ? list : new ArrayList<CamThumbnail>();
        this.notifyDataSetChanged();
    }

    public void notifySelectPosition(int position) {
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Selects the thumbnail whose time is closest to the given time;
     * falls back to the last one if none is later.
     */
    public int notifySelectItem(long time) {
        int position;
        position = -1;
        // Takes the first thumbnail later than time and picks whichever of it and the one before
        // is nearer; on a tie the later one wins. With times 100, 200, 300: 140 gives 0, 150 gives
        // 1, 160 gives 1, and 50 gives 0. The nearest is found only if the list is in ascending
        // time order.
        for (int i = 0; i < thumbnails.size(); i++) {
            long thumbTime = thumbnails.get(i).getThumbTimeOfLocal();
            if (thumbTime > time) {
                if (i > 0 && Math.abs(thumbnails.get(i - 1).getThumbTimeOfLocal() - time) < Math.abs(thumbTime - time)) {
                    position = i - 1;
                } else {
                    position = i;
                }
                break;
            }
        }
        // On an empty list this yields -1.
        position = position >= 0 ? position : getCount() - 1;
        // Redraws only on a real change of selection.
        if (selectPosition != position) {
            selectPosition = position;
            notifyDataSetChanged();
        }

        return position;
    }

    @Override
    public CamThumbnail getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;
        if (convertView == null) {
            holder = new ThumbnailViewHolder();
            convertView = View.inflate(activity, R.layout.item_thumbnailline_view, null);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.item_thumbnailline_thumbnail);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_thumbnailline_date);
            holder.selectBox = convertView.findViewById(R.id.item_thumbnailline_selectbox);

            // Each row's width is 16/9 of the parent's measured height, so a height of 90 gives a
            // width of 160; this runs only when a row is first inflated.
            int height = parent.getMeasuredHeight();
            convertView.setLayoutParams(new ViewGroup.LayoutParams(height * 16 / 9, height));
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }

        CamThumbnail thumbnail = getItem(position);
        holder.dateView.setText(thumbnail.getThumbTimeYMDHMSStr());
        // The selection box is set on every bind because rows are reused.
        holder.selectBox.setSelected(position == selectPosition);

        // -1 means no image; the url's int hashCode is widened to long.
        final long urlHash = TextUtils.isEmpty(thumbnail.getUrl()) ? -1 : thumbnail.getUrl().hashCode();

        // reload only when the image view does not already show this url
        if (!TextUtils.isEmpty(thumbnail.getUrl()) && holder.getBoundHash() != urlHash) {
            // The hash is recorded only on success; on error it is reset to -1 so the next bind
            // tries again.
            final ThumbnailViewHolder finalHolder = holder;
            Picasso.with(activity).load(thumbnail.getUrl()).fit().centerCrop().placeholder(R.drawable.record_thumbnial_default).config(Bitmap.Config.RGB_565).into(holder.thumbnailView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    finalHolder.setBoundHash(urlHash);
                }

                @Override
                public void onError() {
                    finalHolder.setBoundHash(-1);
                }
            });
        } else if (TextUtils.isEmpty(thumbnail.getUrl())) {
            // An empty url cancels any pending load into this reused view, so an image requested
            // for an earlier row cannot land here. It then shows the default image and clears the
            // hash.
            Picasso.with(activity).cancelRequest(holder.thumbnailView);
            holder.thumbnailView.setImageResource(R.drawable.record_thumbnial_default);
            holder.setBoundHash(-1);
        }

        return convertView;
    }

    private class ThumbnailViewHolder {
        ImageView thumbnailView;
        TextView dateView;
        View selectBox;

        /**
         * Returns -1 when no hash tag is set or the view holds no drawable, which forces a reload.
         */
        long getBoundHash() {
            Object object = thumbnailView.getTag();
            return (object != null && thumbnailView.getDrawable() != null) ? (long) object : -1;
        }

        void setBoundHash(long hash) {
            thumbnailView.setTag(hash);
        }
    }
}
