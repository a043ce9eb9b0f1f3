/*
 * Callback whose single method receives one CommonResponse object from the api response package.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.business.api.response.CommonResponse;

/**
 * 视频页面，单条事件删除 回调
 */
public interface OnDeleteFaceEventListener {
    public void onDeleteFaceEvent(CommonResponse response);
}
