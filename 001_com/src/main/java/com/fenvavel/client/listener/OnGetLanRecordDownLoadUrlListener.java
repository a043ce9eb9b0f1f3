/*
 * One callback passes a download URL, as a plain string, to the implementer.
 */
package com.fenvavel.client.listener;

public interface OnGetLanRecordDownLoadUrlListener {
    void onGetLanRecordDownLoadUrl(String url);

}
