/*
 * Lists every reply to a comment, one text line per reply. Each line is built with "^" and "$"
 * around names, and TextHighlighter colours the marked spans. A reply whose replyId differs from
 * its parentId names the person it answers.
 */
package com.fenvavel.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamComment;
import com.fenvavel.ui.util.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部回复适配器
 */
public class PublicLiveMoreCommentsAdapter extends BaseAdapter {
    private FragmentActivity activity; // 根Activity
    private List<CamComment> comments = new ArrayList<CamComment>();//评论列表


    public PublicLiveMoreCommentsAdapter(FragmentActivity activity,List<CamComment> camComments) {
        this.activity = activity;
        // The list is stored as given, and getCount has no null guard, so the caller must pass a
        // non-null list.
        this.comments = camComments;
    }

    public void notifyDataSetChanged(List<CamComment> comments, int startIndex) {
        this.comments = comments;
        if (comments == null) {
            this.comments = new ArrayList<CamComment>();
        }
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CamComment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder holder = null;
        CamComment item = getItem(position);
        // holder starts as null, so every call inflates a new row, and the else branch is never
        // taken.
        if (holder == null) {
            holder = new ReplyViewHolder();
            convertView = View.inflate(activity, R.layout.item_public_live_comment_reply, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.contentText.setTag(item);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder)convertView.getTag();
        }

        //  一级回复 格式：^昵称$:内容
        //  二级回复。格式：^昵称$回复 @被回复人昵称: 内容

        String content = "^"+item.getOwnerName() + "$:" + item.getContent();

        // Equal ids mean a direct reply to the parent comment. Different ids add the reply word
        // and "@parentName".
        if (!item.getReplyId().equals(item.getParentId())) {
            content = "^"+item.getOwnerName() + "$" + activity.getString(R.string.public_live_reply) + "^@" + item.getParentName() + "$:" + item.getContent();
        }
        holder.contentText.setText(content);
        // Colours the spans between "^" and "$", using the mycam_talk colour.
        TextHighlighter.colorizeMarkedTextWithAt(holder.contentText,activity.getResources().getColor(R.color.mycam_talk));
        return convertView;
    }


    class ReplyViewHolder {
        TextView contentText;
    }

}
