/*
 * Callback whose single method receives one int value, named stamp, from the caller.
 */
package com.fenvavel.client.listener;

public interface OnCardVodSeekListener {
	public void onCardVodSeek(int stamp);
}
