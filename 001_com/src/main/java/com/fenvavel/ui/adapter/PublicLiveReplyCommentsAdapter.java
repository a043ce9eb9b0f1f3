/*
 * Turns a list of live-stream comments into one TextView per row, reading either "owner: content"
 * or "owner <reply text> @parent: content". The names are wrapped in markers, then colored by
 * TextHighlighter. notifyDataSetChanged(List, int) swaps in a new list and redraws.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.CamComment;
import com.fenvavel.ui.util.TextHighlighter;
import com.fenvavel.ui.view.LayoutItemsContainer;

import java.util.ArrayList;
import java.util.List;

public class PublicLiveReplyCommentsAdapter extends BaseAdapter {
	private FragmentActivity activity;
	private LayoutItemsContainer container;
	private List<CamComment> comments = new ArrayList<>();

	public PublicLiveReplyCommentsAdapter(FragmentActivity activity, LayoutItemsContainer container, List<CamComment> comments) {
		this.activity = activity;
		this.container = container;
		this.comments = comments;
	}

	/**
	 * A null list is replaced with an empty one, so getCount and getItem never call into null.
	 */
	public void notifyDataSetChanged(List<CamComment> comments, int replyId) {
		this.comments = comments;
		if (comments == null) {
			this.comments = new ArrayList<>();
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		final CamComment item = getItem(i);

		// A new TextView is built on every call and convertView is ignored, so no row state
		// carries over from one position to another.
		TextView v = new TextView(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10,10,10,8);
		v.setLineSpacing(10, 1.2f);
		v.setTextColor(activity.getResources().getColor(R.color.color_black));
		v.setTextSize(14);
		v.setLayoutParams(layoutParams);
		// "^...$" marks the names that get highlighted
		if(item.getReplyId().equals(item.getParentId())){
			// A top-level comment (reply id equal to parent id) marks only its owner: owner "A"
			// with content "hi" gives "^A$:hi".
			v.setText("^" + item.getOwnerName() + "$:" + item.getContent());
		}else {
			// A nested reply marks both names: owner "A" replying to "B" with "hi" gives "^A$",
			// then the reply string, then "^@B$:hi".
			v.setText("^" + item.getOwnerName() + "$"+activity.getString(R.string.public_live_reply)+"^@" + item.getParentName() + "$:" + item.getContent());
		}
		TextHighlighter.colorizeMarkedTextWithAt(v, activity.getResources().getColor(R.color.mycam_talk));
		return v;
	}
}
