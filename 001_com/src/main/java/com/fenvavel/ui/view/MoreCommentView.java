/*
 * Shows one camera comment with its replies. setDate stores the activity, camera id, comment id
 * and viewing user's id, then initDate finds that comment in the camera's comment list from
 * BusinessManager and fills the header and the reply list. Taps on a reply and on the back image
 * go to the OnReplyClickListener set through setOnMoreReplyClickLister. setDate has to run before
 * the view shows data or reacts to taps, because initDate builds the adapter and registers both
 * click handlers.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamComment;
import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.ui.adapter.PublicLiveMoreCommentsAdapter;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * @ClassName: MoreCommentView
 * @Description: 直播更多评论页面
 *
 */
public class MoreCommentView extends RelativeLayout implements OnClickListener,
		OnItemClickListener {

	/**
	 * @Field: replyListener
	 * @description: 评论转发回复
	 */
	private OnReplyClickListener replyListener;

	/**
	 * @Field: activity
	 * @description: 上下文对像
	 */
	FragmentActivity activity;

	/**
	 * @Field: adapter
	 * @description: 更多回复适配器
	 */
	private PublicLiveMoreCommentsAdapter adapter;

	/**
	 * @Field: commentId
	 * @description: 当前评论ID
	 */
	String commentId;

	/**
	 * @Field: camId
	 * @description: 当前摄像头ID
	 */
	String camId;

	/**
	 * @Field: commentParent
	 * @description: 当前评论
	 */
	CamCommentParent commentParent;

	/**
	 * @Field: currentUid
	 * @description: 当前用户ID
	 */
	private String currentUid;

	/**
	 * @Fields back_img
	 * @description: 当前界面返回
	 */
	@ViewInject(R.id.back_img)
	ImageView back_img;

	/**
	 * @Fields imageViewAvator
	 * @description: 头像
	 */
	@ViewInject(R.id.imageViewAvator)
	ImageView imageViewAvator;

	/**
	 * @Fields textViewName
	 * @description: 名字
	 */
	@ViewInject(R.id.textViewName)
	TextView textViewName;

	/**
	 * @Fields textViewAdmin
	 * @description: 我
	 */
	@ViewInject(R.id.textViewAdmin)
	TextView textViewAdmin;

	/**
	 * @Fields textViewData
	 * @description: 时间
	 */
	@ViewInject(R.id.textViewData)
	TextView textViewData;

	/**
	 * @Fields textViewContent
	 * @description: 内容
	 */
	@ViewInject(R.id.textViewContent)
	TextView textViewContent;

	/**
	 * @Fields more_list_view
	 * @description: 更多回复
	 */
	@ViewInject(R.id.more_list_view)
	ListView more_list_view;

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public MoreCommentView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 * @param attrs
	 */
	public MoreCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates view_comment_more, attaches it to this layout, then passes the inflated tree to
		// ViewHelper.inject for the @ViewInject fields that initDate writes to.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_comment_more, this, true);
		// viewinject
		ViewHelper.inject(this, view);
	}

	/**
	 * 更多回复点击回复监听事件
	 *
	 * @param onReplyClickListener
	 */
	public void setOnMoreReplyClickLister(
			OnReplyClickListener onReplyClickListener) {
		// Replaces any earlier listener; with null, reply and back taps do nothing, because both
		// handlers check for null.
		this.replyListener = onReplyClickListener;
	}

	/**
	 * 传递camid commentId
	 *
	 * @param fragmentActivity
	 */
	public void setDate(FragmentActivity fragmentActivity, String camId,
			String commentId, String currentUid) {
		activity = fragmentActivity;
		this.camId = camId;
		this.commentId = commentId;
		this.currentUid = currentUid;
		// initDate runs at once, so all four values must be passed together; a later call with
		// another commentId rebuilds the header and the adapter.
		initDate();
	}

	/**
	 * @return commentParent
	 */
	public CamCommentParent getCamCommentParent() {
		// Null until initDate finds a matching comment, and null again after a call that finds
		// none.
		return commentParent;
	}

	/**
	 *更多回复页面初始化
	 */
	public void initDate() {

		// Linear scan for the first parent whose comment cId equals commentId; commentParent is
		// cleared first so getCamCommentParent reports null when nothing matches.
		List<CamCommentParent> camCommentParents = BusinessManager
				.getCamCommentStrategy().getCommentList(camId);
		commentParent = null;
		for (CamCommentParent camCommentParent : camCommentParents) {
			if (camCommentParent.getCamComment().getcId().equals(commentId)) {
				commentParent = camCommentParent;
				break;
			}
		}
		// With no match the header, list and click handlers stay as they were; on a first call
		// none are set, so taps have no effect.
		if (commentParent == null) {
			return;
		}
		CamComment camComment = commentParent.getCamComment();
		String avator_path = camComment.getAvator();
		// Picasso rejects an empty path with IllegalArgumentException, so an empty or null avatar
		// is swapped for a non-empty path, and avator_img shows as the placeholder.
		if (TextUtils.isEmpty(avator_path)) {
			avator_path = "default";
		}
		// fit() sizes the request to the ImageView after layout; RGB_565 uses 2 bytes per pixel
		// instead of 4 and drops alpha.
		Picasso.with(activity).load(avator_path).fit().centerCrop()
				.config(Bitmap.Config.RGB_565).placeholder(R.drawable.avator_img)
				.into(imageViewAvator);

		// The date is in seconds, read as a long. A non-numeric value throws
		// NumberFormatException.
		long datetime = Long.parseLong(camComment.getDate());
		String time = TimeFormatter.formatTime(datetime);
		textViewName.setText(camComment.getOwnerName());
		// The admin label shows only when the comment's uid equals the viewing user's id.
		textViewAdmin.setVisibility(camComment.getUid().equals(currentUid) ? VISIBLE
				: GONE);
		textViewData.setText(time);
		textViewContent.setText(camComment.getContent());

		// A new adapter is built on every initDate over the parent's reply list, so onItemClick
		// reads from the latest list.
		adapter = new PublicLiveMoreCommentsAdapter(activity,
				commentParent.getList());
		more_list_view.setAdapter(adapter);
		back_img.setOnClickListener(this);
		adapter.notifyDataSetChanged();
		more_list_view.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position is used directly as the adapter index, since no header views are added to this
		// list; the reply is forwarded, not handled here.
		CamComment camComment = adapter.getItem(position);
		if (replyListener != null) {
			replyListener.onCommentClick(camComment);
		}

	}

	/**
	 * 更多评论页面--评论点击监听事件
	 *
	 */
	public static interface OnReplyClickListener {

		/**
		 * 评论点击
		 * @param camComment
		 */
		void onCommentClick(CamComment camComment);

		/**
		 * 更多评论界面返回
		 */
		void onBackClick();
	}

	@Override
	public void onClick(View v) {
		// Only back_img is given this listener, in initDate, so back taps work only after a
		// successful lookup.
		switch (v.getId()) {
		// 更多回复返回
			case R.id.back_img:
				if (replyListener != null) {
					replyListener.onBackClick();
				}
				break;
		}

	}
}
