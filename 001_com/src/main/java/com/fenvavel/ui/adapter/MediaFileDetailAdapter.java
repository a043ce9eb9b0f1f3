/*
 * Shows media files in a pager with one page per file, as a full-width 16:9 picture with a loading
 * view and a play overlay. instantiateItem inflates each page and loads the local file through
 * Picasso. The load result decides whether the picture becomes zoomable and whether the overlay
 * stays visible. The overlay carries its MediaFile as a tag, so onClick can hand that file to the
 * PlayClickListener. notifyDeleteItemChanged swaps in a shortened copy of the list and raises the
 * flag that isDeleted reports.
 */
package com.fenvavel.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.MediaFile;
import com.fenvavel.opensdk.DeviceUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * mediafile详情页适配器
 */
public class MediaFileDetailAdapter extends PagerAdapter implements
        View.OnClickListener {
    private Activity context;
    private List<MediaFile> datas;
    private PageChangeListener listener;
    private PlayClickListener playClickListener;
    private int screenWidth;
    /**
     * Set by notifyDeleteItemChanged and never cleared, so it records whether any page was removed
     * during this adapter's life.
     */
    private boolean deleted = false;

    public MediaFileDetailAdapter(Activity context, List<MediaFile> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount and get never see null.
        this.datas = datas == null ? new ArrayList<MediaFile>() : datas;
        initImageWidth();
    }

    public void setListener(PageChangeListener listener,
                            PlayClickListener playClickListener) {
        this.listener = listener;
        this.playClickListener = playClickListener;
    }

    /**
     * Fills the screenWidth field. instantiateItem declares its own local screenWidth from
     * DeviceUtils, which hides this field.
     */
    private int initImageWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The pager calls isViewFromObject for each identity check, so onPageChanged may fire
        // several times per layout and not only once per page turn.
        if (listener != null) {
            listener.onPageChanged();
        }
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.item_mediafile_detail_pager,
                null);
        container.addView(view);
        final PhotoView photoView = (PhotoView) view
                .findViewById(R.id.photoView);
        final View viewLoading = view.findViewById(R.id.viewLoading);
        final RelativeLayout video_play = (RelativeLayout) view
                .findViewById(R.id.video_play);
        View bgView = view.findViewById(R.id.viewBg);

        video_play.setOnClickListener(this);

        // 设置背景图情况
        int screenWidth = DeviceUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bgView
                .getLayoutParams();
        param.width = screenWidth;
        // Integer division rounds down. For example, a width of 1080 gives a height of 9720 / 16 =
        // 607.
        param.height = screenWidth * 9 / 16;
        bgView.setLayoutParams(param);

        final MediaFile mediaFile = datas.get(position);
        video_play.setTag(mediaFile);

        // The photo view gets the same params object as the background, so both share one size.
        photoView.setLayoutParams(param);

        // NO_STORE and NO_CACHE skip Picasso's memory cache, so each page decodes the file from
        // disk again.
        Picasso.with(context).load(new File(mediaFile.getFilePath())).fit()
                .centerCrop().config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        String panoramaRotate = BusinessManager.getPreferenceBusiness().getPanoramaConfig(mediaFile.getDeviceId());
                        // A panorama config for the device that is neither empty nor "-1" counts
                        // as enabled. In that case even an image keeps its play overlay and is not
                        // made zoomable.
                        boolean enable = !TextUtils.isEmpty(panoramaRotate) && !"-1".equals(panoramaRotate);
                        if (mediaFile.isImage() && !enable) {
                            photoView.enable();
                        }
                        video_play.setVisibility(mediaFile.isImage() && !enable ? View.GONE : View.VISIBLE);
                        viewLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        if (mediaFile.isImage()) {
                            photoView.enable();
                        }
                        video_play.setVisibility(mediaFile.isImage() ? View.GONE
                                : View.VISIBLE);
                        viewLoading.setVisibility(View.GONE);
                    }
                });

        return view;
    }

    public void notifyDeleteItemChanged(int position) {
        // The removal happens on a copy, so the list passed in by the caller stays unchanged.
        // remove(int) removes by index and throws when the position is out of range.
        List<MediaFile> newDatas = new ArrayList<MediaFile>(datas);
        newDatas.remove(position);
        datas = newDatas;
        deleted = true;
        notifyDataSetChanged();
    }

    public MediaFile getItem(int position) {
        return datas.get(position);
    }

    public String getItemFilePath(int position) {
        MediaFile mediaFile = datas.get(position);
        // A null entry in the list gives an empty path instead of a null dereference.
        return mediaFile == null ? "" : mediaFile.getFilePath();
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void onClick(View v) {
        MediaFile mediaFile = (MediaFile) v.getTag();
        // setListener must have supplied a PlayClickListener before any click, because it is
        // called without a check.
        playClickListener.onPlay(mediaFile);
    }

    public interface PageChangeListener {
        void onPageChanged();
    }

    public interface PlayClickListener {
        void onPlay(MediaFile mediaFile);
    }
}
