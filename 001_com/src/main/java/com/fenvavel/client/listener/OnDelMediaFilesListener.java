/*
 * Callback with one no-argument method, so only the call itself signals the event.
 */
package com.fenvavel.client.listener;

public interface OnDelMediaFilesListener {
	public void onDelMediaFiles();
}
