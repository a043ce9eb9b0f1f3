/*
 * One callback delivers a LiveMediaResponse from the business api response package to the
 * implementer.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.business.api.response.LiveMediaResponse;

public interface OnGetRemoteRecordDownLoadUrlListener {

    void onGetRemoteRecordDownLoadUrl(LiveMediaResponse liveMedia);

}
