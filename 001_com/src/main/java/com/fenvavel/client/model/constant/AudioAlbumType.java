/*
 * String actions on an audio album: play, favorite, comment, download and recommend. Each value is
 * the action word in lowercase.
 */
package com.fenvavel.client.model.constant;

public class AudioAlbumType {
    /** 播放 */
    public static final String ALBUM_PLAY = "play";
    /** 收藏 */
    public static final String ALBUM_FAVORITE = "favorite";
    /** 评论 */
    public static final String ALBUM_COMMENT = "comment";
    /** 下载 */
    public static final String ALBUM_DOWNLOAD = "download";
    /** 推荐 */
    public static final String ALBUM_RECOMMEND = "recommend";

}
