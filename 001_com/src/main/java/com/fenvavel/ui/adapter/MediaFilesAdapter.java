/*
 * Backs a sticky-header list of media files grouped by the day they were taken, and adds a
 * selection mode used for deleting. Each row shows a 16:9 thumbnail, the time as HH:mm, the device
 * name, and a play icon for non-images. Selection is kept as a set of file paths. setTimeHide
 * enters selection mode and setTimeShow leaves it, and both empty the selection. getDeleteFiles
 * reads the chosen paths, and notifyDeletedChanged drops those rows and clears the selection.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.util.DensityUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MediaFilesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Activity context;
    /**
     * notifyDataSetChanged(List) stores the caller's list itself, and getList returns it. Removals
     * in notifyDeletedChanged therefore also shrink the caller's list.
     */
    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();//listview的集合
    /**
     * Also acts as the selection-mode flag. When it is true, the select icon shows in place of the
     * time.
     */
    private boolean timeHidden = false; // 是否隐藏时间
    /**
     * Selection is keyed by path, so rows that share a file path are selected and deselected
     * together.
     */
    private Set<String> selectedPaths = new HashSet<String>();
    private int itemWidth;

    public MediaFilesAdapter(FragmentActivity context) {
        this.context = context;
        initItemWidth();
    }

    @Override
    public int getCount() {
        return mediaFiles.size();
    }

    @Override
    public MediaFile getItem(int position) {
        return mediaFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MediaFileViewHolder holder;
        if (convertView == null) {
            holder = new MediaFileViewHolder();
            convertView = View.inflate(context, R.layout.item_mediafile_list, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R
                    .id.image_view);
            holder.timeText = (TextView) convertView.findViewById(R.id
                    .time_txt);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id
                    .is_select);
            holder.clipPlayIcon = (ImageView) convertView.findViewById(R.id
                    .clip_play);
            holder.deviceNameText = (TextView) convertView.findViewById(R.id
                    .my_device_name);

            convertView.setTag(holder);
        } else {
            holder = (MediaFileViewHolder) convertView.getTag();
        }


        // 获取数据
        MediaFile mediaFile = getItem(position);
        final String filePath = mediaFile.getFilePath();
        String deviceName = mediaFile.getDeviceName();
        long fetctTime = mediaFile.getFileTime();

        // 设置图片尺寸
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        layoutParams.width = itemWidth;
        // For example, an itemWidth of 846 gives 7614 / 16 = 475 for the height.
        layoutParams.height = itemWidth * 9 / 16;
        holder.thumbnail.setLayoutParams(layoutParams);

        // 隐藏或显示选择
        holder.timeText.setVisibility(timeHidden ? View.INVISIBLE : View.VISIBLE);
        holder.selectIcon.setVisibility(timeHidden ? View.VISIBLE : View.INVISIBLE);
        // A recycled row re-reads its mark from selectedPaths, so marks follow the data and not
        // the view.
        if (selectedPaths.contains(filePath)) {
            holder.selectIcon.setBackgroundResource(R.drawable.add_icon_finish);
        } else {
            holder.selectIcon.setBackgroundResource(R.drawable.add_icon_normal);
        }
        holder.clipPlayIcon.setVisibility(mediaFile.isImage() ? View.GONE : View.VISIBLE);

        String time = TimeFormatter.format(fetctTime, "HH:mm");
        holder.timeText.setText(time);
        // 相同显示的项目不重新加载
        if (!holder.getImagePath().equals(filePath)) {
            final MediaFileViewHolder h = holder;
            // The tag is cleared before loading, so until onSuccess runs this view never counts as
            // holding the new file.
            h.setImagePath("");
            // The bitmap is decoded at half the box size, for example 423 x 237 for an 846 x 475
            // box, and then cropped to fill.
            Picasso.with(context).load(new File(filePath))
                    .placeholder(R.drawable.fenvavel_thumb_default)
                    .resize(layoutParams.width / 2, layoutParams.height / 2)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .into(holder.thumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            h.setImagePath(filePath);
                        }

                        @Override
                        public void onError() {
                            h.setImagePath("");
                        }
                    });
        }

        holder.deviceNameText.setText(deviceName);

        return convertView;
    }

    private class HeaderViewHolder {
        TextView timeHeadText;
    }

    /**
     * Shows the day label for a row. The sticky-header list draws one header for each run of
     * consecutive rows that share a header id.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headViewHolder;
        if (convertView == null) {
            headViewHolder = new HeaderViewHolder();
            convertView = View.inflate(context,
                    R.layout.item_mediafiles_header, null);
            headViewHolder.timeHeadText = (TextView) convertView
                    .findViewById(R.id.time_head);
            convertView.setTag(headViewHolder);
        } else {
            headViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        MediaFile mediaFile = getItem(position);
        long time = mediaFile.getFileTime();
        headViewHolder.timeHeadText.setText(TimeFormatter.formatDisplayTime(time));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        MediaFile mediaFile = getItem(position);
        String headerId = TimeFormatter.format(mediaFile.getFileTime(), "yyyy-MM-dd");
        // Rows on the same calendar day produce the same string, so they produce the same hash and
        // share a header.
        return headerId.hashCode();
    }

    public void setTimeShow() {
        selectedPaths.clear();
        timeHidden = false;
        notifyDataSetChanged();
    }

    public void setTimeHide() {
        selectedPaths.clear();
        timeHidden = true;
        notifyDataSetChanged();
    }

    public void selectOrUnSelectOne(int position) {
        MediaFile selectMediaFile = mediaFiles.get(position);
        String filePath = selectMediaFile.getFilePath();
        if (!selectedPaths.contains(filePath)) {
            selectedPaths.add(filePath);
        } else {
            selectedPaths.remove(filePath);
        }

        notifyDataSetChanged();
    }

    public void selectAllOrUnSelectAll() {
        int selectCount = selectedPaths.size(); // 选择个数
        int allCount = mediaFiles.size();
        boolean allSelected = true;
        // Stops at the first unselected path. An empty list leaves allSelected true, and the clear
        // below then does nothing.
        for (int i = 0; i < allCount; i++) {
            if (!selectedPaths.contains(mediaFiles.get(i).getFilePath())) {
                allSelected = false;
                break;
            }
        }
        // If any row's path is not selected, everything is selected; otherwise
        // everything is cleared, so repeated calls toggle.
        if (!allSelected) {
            for (int i = 0; i < allCount; i++) {
                MediaFile selectMediaFile = mediaFiles.get(i);
                selectedPaths.add(selectMediaFile.getFilePath());
            }
        } else {
            selectedPaths.clear();
        }

        notifyDataSetChanged();
    }

    private void initItemWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        // The row is the screen width minus 78 dp. For example, at 1080 px with 3x density this is
        // 1080 − 234 = 846.
        itemWidth = screenWidth - DensityUtil.dip2px(context, 78);
    }

    public void notifyDeletedChanged() {
        // Runs backwards so that removing index i does not shift the rows still to be checked.
        for (int i = mediaFiles.size() - 1; i >= 0; --i) {
            MediaFile selectMediaFile = mediaFiles.get(i);
            String filePath = selectMediaFile.getFilePath();
            if (selectedPaths.contains(filePath)) {
                mediaFiles.remove(i);
            }
        }
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    class MediaFileViewHolder {
        ImageView thumbnail;
        TextView timeText;
        ImageView selectIcon;
        ImageView clipPlayIcon;
        TextView deviceNameText;

        String getImagePath() {
            Object obj = thumbnail.getTag();
            // A tag without a drawable also counts as empty, so only a view that really shows a
            // bitmap reports its path.
            boolean isEmpty = obj == null || thumbnail.getDrawable() == null;
            String path = "";
            if (!isEmpty) {
                path = (String) obj;
            }
            return path;
        }

        void setImagePath(String path){
            thumbnail.setTag(path);
        }
    }

    public void notifyDataSetChanged(List<MediaFile> datas) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        mediaFiles = datas == null ? new ArrayList<MediaFile>() : datas;
        notifyDataSetChanged();
    }

    public List<String> getDeleteFiles() {
        // Returns a copy, so callers can change it without touching the selection. The order
        // follows the HashSet and not the list.
        return new ArrayList<String>(selectedPaths);
    }

    public List<MediaFile> getList(){
        return mediaFiles;
    }
}
