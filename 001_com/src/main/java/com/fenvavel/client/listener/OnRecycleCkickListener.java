/*
 * One callback passes an int seatId to the implementer.
 */
package com.fenvavel.client.listener;

public interface OnRecycleCkickListener {

	void onRecycleClick(int seatId);

}
