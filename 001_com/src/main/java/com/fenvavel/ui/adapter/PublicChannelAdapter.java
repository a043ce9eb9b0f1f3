/*
 * Lists public live channels. Each row shows the owner, the description, the intro (hidden when
 * empty), the comment count, the live state, the viewer count, the like count, a full-width 16:9
 * thumbnail and a round avatar. Counts of 10000 or more are shown in units of ten thousand with
 * one decimal, through a format string resource. Panorama channels load their thumbnail through
 * VideoPlayerUtils. Other channels load it through Picasso at half size.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公开直播频道列表adapter
 */
public class PublicChannelAdapter extends BaseAdapter {
    private Activity context;
    private List<CamLive> camLives;
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private int screenWidth;
    private ExecutorService executor;

    public PublicChannelAdapter(Activity context, List<CamLive> camLives) {
        // A null list becomes an empty one, so getCount and getItem never see null.
        this.camLives = camLives == null ? new ArrayList<CamLive>() : camLives;
        this.context = context;
        initScreenWidth();
        executor = Executors.newCachedThreadPool();
    }

    private void initScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public int getCount() {
        return camLives.size();
    }

    @Override
    public CamLive getItem(int position) {
        return camLives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            holder = new ChannelViewHolder();
            convertView = View.inflate(context, R.layout.item_publiccam_item,
                    null);
            holder.whereText = (TextView) convertView
                    .findViewById(R.id.cam_where);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.cam_name);
            holder.authImage = (ImageView) convertView
                    .findViewById(R.id.auth_cam_img);
            holder.stateText = (TextView) convertView
                    .findViewById(R.id.cam_state);
            holder.numPeopleText = (TextView) convertView
                    .findViewById(R.id.cam_num_people);
            holder.avatorImage = (CircleImageView) convertView
                    .findViewById(R.id.avator_img);
            holder.logoImage = (ImageView) convertView
                    .findViewById(R.id.lyy_logo_);
            holder.introText = (TextView) convertView
                    .findViewById(R.id.cam_intro);
            holder.commentsNumText = (TextView) convertView.findViewById(R.id.cam_comments_num);
            holder.goodNumText = (TextView) convertView.findViewById(R.id.cam_good_num);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }



        CamLive camLive = getItem(position);



        //显示评论点赞数
        String goodNum = camLive.getGoodNum();
        String commentNum = camLive.getCommentNum();
        String introString = camLive.getIntro();

        holder.commentsNumText.setText(commentNum);
        holder.introText.setText(introString);
        holder.introText.setVisibility(TextUtils.isEmpty(introString) ? View.GONE: View.VISIBLE);

        // 用户名
        String name = camLive.getOwnerName();
        holder.nameText.setText(name);

        // 直播标题
        String where = camLive.getDescription();
        holder.whereText.setText(where);

        // 缩略图地址
        String authImageUrl = camLive.getThumbnail();
        // The tag holds the thumbnail URL as given, before the "default" substitution below.
        holder.authImage.setTag(authImageUrl);

        // 在线状态
        if (camLive.isOffline()) {
            holder.stateText.setText(R.string.off_line);
        } else {
            if (camLive.isPowerOn()) {
                holder.stateText.setText(R.string.public_living);
            } else {
                holder.stateText.setText(R.string.close);
            }
        }

        // 播放数
        int playCount = camLive.getPersonNum() == 0 ? 0 : camLive.getPersonNum();
        // Rounding mode 3 is BigDecimal.ROUND_FLOOR, so the value is cut down and not rounded. For
        // example, 12345 gives 1.2 and 19999 gives 1.9.
        if (playCount >= 10000) {
            String str_playCount = String.valueOf(new BigDecimal(((double)playCount)/10000D).setScale(1,3).doubleValue());
            String totleGoodStr = String.format(context.getResources().getString(R.string.public_live_good_num),str_playCount);
            holder.numPeopleText.setText(totleGoodStr);
        } else {
            holder.numPeopleText.setText(playCount + "");
        }

        // 点赞数
        double num = Double.valueOf(goodNum);
        num =  num == 0 ? 0.0 : num;
        if (num >= 10000) {
            String goodNumStr = String.valueOf(new BigDecimal(num/10000D).setScale(1,3).doubleValue());
            String totleGoodStr = String.format(context.getResources().getString(R.string.public_live_good_num),goodNumStr);
            holder.goodNumText.setText(totleGoodStr);
        } else {
            // The cast truncates any fraction, so "12.7" shows as 12.
            holder.goodNumText.setText((int)num+"");
        }

        // An empty URL is replaced by a non-empty string, so Picasso is never handed an empty path
        // and falls back to its placeholder drawable.
        final String thumbnailPath = TextUtils.isEmpty(camLive.getThumbnail()) ? "default" : camLive.getThumbnail();
        String avatorPath = TextUtils.isEmpty(camLive.getAvator()) ? "default" : camLive.getAvator();


        ViewGroup.LayoutParams layoutParams = holder.authImage.getLayoutParams();
        layoutParams.width = screenWidth;
        // For example, a width of 1080 gives 9720 / 16 = 607.
        layoutParams.height = screenWidth * 9 / 16;
        holder.authImage.setLayoutParams(layoutParams);

    // 判断是否是全景设备
        if (camLive.isPanorama()) {

            VideoPlayerUtils.loadPanoramaThumbnail(context,camLive,holder.authImage);

        } else {

            // The decode size is evaluated left to right. For example, at a width of 1080 it is
            // 540 x (540 * 9 / 16) = 540 x 303.
            Picasso.with(context)
                    .load(thumbnailPath).stableKey(String.valueOf(camLive.hashCode()))
                    .placeholder(R.drawable.alarm_big_image_default)
                    .resize(screenWidth / 2, screenWidth / 2 * 9 / 16)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.authImage);
        }
        Picasso.with(context)
                .load(avatorPath).stableKey(String.valueOf(camLive.hashCode()))
                .placeholder(R.drawable.avator_img)
                .config(Bitmap.Config.RGB_565)
                .into(holder.avatorImage);
        return convertView;
    }

    public void notifyDataSetChanged(List<CamLive> camLives) {
        // Stores the caller's list itself, and a null list becomes an empty one.
        this.camLives = camLives;
        if (camLives == null) {
            this.camLives = new ArrayList<CamLive>();
        }
        notifyDataSetChanged();
    }

    class ChannelViewHolder {
        TextView whereText;
        TextView nameText;
        ImageView authImage;
        TextView stateText;
        TextView numPeopleText;
        CircleImageView avatorImage;
        ImageView logoImage;
        TextView introText;
        TextView commentsNumText;
        TextView goodNumText;
    }
}
