/*
 * Callback whose single method receives one ClipRecordStatus object from the client model package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.ClipRecordStatus;

public interface OnClipRecordListener {
	public void onClipCloudRecord(ClipRecordStatus clipRecord);
}
