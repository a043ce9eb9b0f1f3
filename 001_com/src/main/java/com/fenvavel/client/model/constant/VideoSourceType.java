/*
 * Video origin codes: 1 and 2 clips cut from cloud recordings on two services, 3 local clips, 4
 * live recordings.
 */
package com.fenvavel.client.model.constant;

public class VideoSourceType {
    /** 云端录像视频剪辑视频-百度 */
    public static final int VIDEO_CLIPBAIDU = 1;
    /** 云端录像视频剪辑视频-零氧云 */
    public static final int VIDEO_CLIPLYY = 2;
    /** 本地剪辑视频*/
    public static final int VIDEO_CLIPLOCAL = 3;
    /** 实时录像 */
    public static final int VIDEO_RECVIDEO = 4;




}
