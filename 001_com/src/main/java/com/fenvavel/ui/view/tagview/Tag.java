/*
 * A serializable bean for one tag: its title and checked state, whether it may be checked at all,
 * and optional styling. TagListView reads it when it builds each tag's view and writes the checked
 * state back when the tag is tapped.
 */
package com.fenvavel.ui.view.tagview;

import java.io.Serializable;

/**
 * One entry of a TagListView.
 */
public class Tag implements Serializable {
	private int id;
	private String title;
	/**
	 * A free string carried with the tag; it is separate from the View tag that TagListView sets
	 * to this object.
	 */
	private String tag;
	private boolean checked;
	/**
	 * True by default; when false, a tap unchecks the view and leaves checked unchanged.
	 */
	private boolean enableChecked = true;
	/**
	 * 0 leaves the checkbox's own text colour.
	 */
	private int textColor;
	/**
	 * 0 keeps the checkbox's default background.
	 */
	private int backgroundResId;
	/**
	 * Drawable shown on the left of the title; 0 shows none.
	 */
	private int leftDrawableResId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEnableChecked() {
		return enableChecked;
	}

	public void setEnableChecked(boolean enableChecked) {
		this.enableChecked = enableChecked;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}
}
