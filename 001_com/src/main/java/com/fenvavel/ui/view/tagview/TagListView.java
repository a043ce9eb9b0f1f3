package com.fenvavel.ui.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;

import com.fenvavel.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags in rows of three; a tap checks a tag (only one at a time in single mode) and is reported to
 * the OnTagCheckedChangedListener. A tag that can't be checked is only reported.
 */
public class TagListView extends GridLayout implements View.OnClickListener {

	public interface OnTagCheckedChangedListener {
		void onTagCheckedChanged(TagListView tagListView, TagItemView view, Tag tag);
	}

	/** The view of one tag. */
	public static class TagItemView extends CheckBox {
		public TagItemView(Context context) {
			super(context);
		}
	}

	private final List<Tag> tags = new ArrayList<>();
	private boolean singleMode;
	private OnTagCheckedChangedListener listener;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
	}

	/** Shows the tags; with clear, instead of the ones shown so far. */
	public void setTags(List<Tag> list, boolean clear) {
		if (clear) {
			tags.clear();
			removeAllViews();
		}
		for (Tag tag : list) {
			tags.add(tag);
			TagItemView view = new TagItemView(getContext());
			view.setText(tag.getTitle());
			view.setChecked(tag.isChecked());
			view.setMinWidth(getTagViewMinWidth());
			if (tag.getTextColor() != 0) {
				view.setTextColor(tag.getTextColor());
			}
			if (tag.getBackgroundResId() != 0) {
				view.setBackgroundResource(tag.getBackgroundResId());
			}
			view.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, 0, 0);
			view.setTag(tag);
			view.setOnClickListener(this);
			addView(view);
		}
	}

	public void setSingleMode(boolean singleMode) {
		this.singleMode = singleMode;
	}

	public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
		this.listener = listener;
	}

	public int getTagViewMinWidth() {
		return DensityUtil.dip2px(getContext(), 72);
	}

	/** The checked tag, or null. */
	public Tag getSingleTagChecked() {
		for (Tag tag : tags) {
			if (tag.isChecked()) {
				return tag;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		TagItemView view = (TagItemView) v;
		Tag tag = (Tag) view.getTag();
		if (!tag.isEnableChecked()) {
			view.setChecked(false);
		} else {
			if (singleMode && view.isChecked()) {
				for (int i = 0; i < getChildCount(); i++) {
					TagItemView other = (TagItemView) getChildAt(i);
					if (other != view) {
						other.setChecked(false);
						((Tag) other.getTag()).setChecked(false);
					}
				}
			}
			tag.setChecked(view.isChecked());
		}
		if (listener != null) {
			listener.onTagCheckedChanged(this, view, tag);
		}
	}
}
