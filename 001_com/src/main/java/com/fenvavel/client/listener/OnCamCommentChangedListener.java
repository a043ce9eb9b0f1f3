/*
 * Callback whose single method receives only one boolean, the iscomment flag.
 */
package com.fenvavel.client.listener;

public interface OnCamCommentChangedListener {
	public void onCamCommentChanged(boolean iscomment);
}
