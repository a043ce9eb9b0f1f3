/*
 * Callback that receives a boxed Integer isEnable, which being boxed can be null.
 */
package com.fenvavel.client.listener;

public interface OnCardRecordChangedListener {
	public void onRecordChanged(Integer isEnable);
}
