/*
 * Lists the top-level comments of a public live stream, and each row can carry a nested block of
 * replies. holder starts as null, so each getView call inflates a new row and convertView is not
 * reused. Each row shows the avatar, the name, an admin badge when the commenter's uid equals
 * ownerUid, the date, the text, and a "more" link when there are over five replies. Replies are
 * bound through a new PublicLiveReplyCommentsAdapter. Clicks on "more" report the row position,
 * and clicks on a reply report its CamComment, both to the CommentActionListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamComment;
import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.view.LayoutItemsContainer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开直播评论列表adapter
 */
public class PublicLiveCommentsAdapter extends BaseAdapter implements View.OnClickListener{
    private FragmentActivity activity; // 根Activity
    private List<CamCommentParent> comments;//评论列表
    /**
     * This is set by the constructor and by setAdapterCamLive. While it is null, no comment shows
     * the admin badge.
     */
    private String ownerUid;
    private CommentActionListener commentListener;

    public PublicLiveCommentsAdapter(FragmentActivity activity, String ownerUid) {
        this.activity = activity;
        this.ownerUid = ownerUid;
        this.comments = new ArrayList<CamCommentParent>() ;
    }

    public void setCommentListListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * Stores the caller's list itself, and a null list becomes an empty one.
     */
    public void notifyDataSetChanged(List<CamCommentParent> comments, int startIndex) {
         this.comments = comments;
         if (comments == null) {
             this.comments = new ArrayList<CamCommentParent>();

         }
        notifyDataSetChanged();
    }

    /**
     * A null CamLive leaves ownerUid as it was and does not refresh the list.
     */
    public void setAdapterCamLive(CamLive mCamLive) {
        if (mCamLive != null) {
            this.ownerUid = mCamLive.getOwnerUid();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CamCommentParent getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (holder == null) {
            holder = new CommentViewHolder();
            convertView = View.inflate(activity, R.layout.item_public_live_comment_other, null);
            // 评论列表
            holder.replyLayout = (RelativeLayout)convertView.findViewById(R.id.comment_list_layout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.imageViewAvator);
            holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            holder.adminText = (TextView) convertView.findViewById(R.id.textViewAdmin);
            holder.dateText = (TextView) convertView.findViewById(R.id.textViewData);
            holder.contentText = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.moreText = (TextView) convertView.findViewById(R.id.comment_more);
            holder.lastLine = convertView.findViewById(R.id.last_line);
            holder.repliesContainer = (LayoutItemsContainer) convertView.findViewById(R.id.listView);
            // The position tag is set on the freshly inflated row, so onClick reports this row's
            // position.
            holder.moreText.setTag(Integer.valueOf(position));
            holder.moreText.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        CamCommentParent camCommentParent = getItem(position);
        CamComment item = camCommentParent.getCamComment();
        String avator = TextUtils.isEmpty(item.getAvator()) ? "default":item.getAvator();
        Picasso.with(activity).load(avator).fit().centerCrop()
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.avator_img)
                .into(holder.avatarImage);

        // 评论时间为秒，转换为毫秒
        String time = TimeFormatter.formatDisplayTime(Long.parseLong(item.getDate()) * 1000L);

        holder.nameText.setText(item.getOwnerName());
        // getUid must not be null here, because equals is called on it.
        holder.adminText.setVisibility(item.getUid().equals(ownerUid) ? View.VISIBLE: View.GONE);

        holder.dateText.setText(time);
        holder.contentText.setText(item.getContent());
        // Only the last row hides its divider line.
        holder.lastLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        // 添加回复评论项
        int replyNum = camCommentParent.getCamComment().getReplyNum();
        String more = String.format(activity.getResources().getString(R.string.comment_more), replyNum);
        holder.moreText.setText(more);
        // For example, 6 replies shows the link, while 5 hides it.
        holder.moreText.setVisibility(replyNum > 5 ? View.VISIBLE: View.GONE);

        if(camCommentParent.getList() != null && camCommentParent.getList().size() > 0){
            holder.replyLayout.setVisibility(View.VISIBLE);
            // A new reply adapter and click listener are built on each bind, for the row that was
            // just inflated.
            PublicLiveReplyCommentsAdapter  commentsAdapter = new PublicLiveReplyCommentsAdapter(activity, holder.repliesContainer, camCommentParent.getList());
            holder.repliesContainer.setOnLayoutItemClickListener(new LayoutItemsContainer.OnLayoutItemClickListener() {
                @Override
                public void onLayoutItemClick(LayoutItemsContainer parent, View view, int position, long id) {
                    // The position here belongs to the reply container, not to the outer list.
                    CamComment comment = (CamComment) parent.getAdapter().getItem(position);
                    if (commentListener != null) {
                        commentListener.onReplyClick(comment);
                    }
                }
            });
            holder.repliesContainer.setAdapter(commentsAdapter);
            commentsAdapter.notifyDataSetChanged();
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.comment_more) {
            if (commentListener != null) {
                // The Integer tag was set at inflation in getView.
                int position = (Integer) view.getTag();
                commentListener.onCommentMoreClick(position);
            }
        }
    }

    // 评论相关回调
    public interface CommentActionListener {
        void onCommentMoreClick(int position);
        void onReplyClick(CamComment comment);
    }

    class CommentViewHolder {
        RelativeLayout replyLayout;
        ImageView avatarImage;
        TextView nameText;
        TextView adminText;
        TextView dateText;
        TextView contentText;
        TextView moreText;
        View lastLine;
        LayoutItemsContainer repliesContainer;
    }

}
