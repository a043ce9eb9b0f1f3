/*
 * Clip file states: 2 done, 1 clipping, and 0 done but too large, so the returned address is used
 * for partial download. Each negative value from -1 to -5 marks a failure.
 */
package com.fenvavel.client.model.constant;

public class ClipStatus{
    /** 剪辑文件状态：成功 */
    public static final int CLIP_NORMAL = 2;
    /** 剪辑文件状态：剪辑正常但是文件过大需要根据百度返回的地址进行部分下载：clip成功并且返回了下载路径 */
    public static final int CLIP_PROCESS = 0;
    /** 剪辑文件状态：剪辑文件中 */
    public static final int CLIPPING = 1;
    /** 云端剪辑文件状态：服务未启动 */
    public static final int CLIP_FAILED = -1;
    /** 云端剪辑文件状态：失败 */
    public static final int CLIPPING_ERROR = -2;
    /** 剪辑百度同名文件删除失败 */
    public static final int SAME_NAME_ERROR = -3;
	/** 剪辑下载失败 */
	public static final int DOWNLOAD_ERROR = -4;
	/** 本地文件下载失败 */
	public static final int LOCAL_DOWNLOAD_FAILED = -5;
}
