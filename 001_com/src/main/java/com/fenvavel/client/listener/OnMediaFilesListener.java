package com.fenvavel.client.listener;

import com.fenvavel.client.business.impl.MediaFilesBusImpl;
import com.fenvavel.client.model.MediaFile;

import java.util.List;

/**
 * 获取Lan录像 录像列表接口回调
 *
 */
public interface OnMediaFilesListener {

	/**
	 * 请求数据回调
	 *
	 * @param requestType 请求类型
	 * @param list        录像列表
	 */
	public void onMediaFiles(MediaFilesBusImpl.RequestType requestType, List<MediaFile> list);

}
