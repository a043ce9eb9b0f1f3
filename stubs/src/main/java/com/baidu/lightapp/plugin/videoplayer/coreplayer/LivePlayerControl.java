// Stands in for the Baidu light-app live player (native ffmpeg decoder and GL output). There is
// no decoder here: the stand-in keeps the path, walks the player states a stream goes through and
// counts the position in seconds from start(), reporting each change to the listener.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public class LivePlayerControl {
    public enum PLAYER_STATUS { PLAYER_IDLE, PLAYER_INIT, PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_STOPPED, PLAYER_COMPLETE }
    public enum CACHE_STATUS { CACHE_START, CACHE_END }

    private LivePlayerControllerListener mListener;
    private String mPath;
    private PLAYER_STATUS mStatus = PLAYER_STATUS.PLAYER_IDLE;
    private long mStartMs, mPausedAt = -1;
    private int mSeek;

    public void setLogLevel(Constants.LOGLEVEL level) {
    }

    public void setControllerListener(LivePlayerControllerListener l) {
        mListener = l;
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public String getVideoPath() {
        return mPath;
    }

    private void status(PLAYER_STATUS s) {
        mStatus = s;
        if (mListener != null) mListener.onPlayStatusChanged(s, 0, 0);
    }

    public void start() {
        if (mPath == null || mPath.length() == 0) {
            if (mListener != null) mListener.onError(-1);
            return;
        }
        mStartMs = System.currentTimeMillis();
        mSeek = 0;
        mPausedAt = -1;
        status(PLAYER_STATUS.PLAYER_INIT);
        status(PLAYER_STATUS.PLAYER_PREPARED);
        status(PLAYER_STATUS.PLAYER_PLAYING);
    }

    public void play() {
        if (mPausedAt >= 0) {
            mStartMs += System.currentTimeMillis() - mPausedAt;
            mPausedAt = -1;
        }
    }

    public void pause() {
        if (mPausedAt < 0) mPausedAt = System.currentTimeMillis();
    }

    public void seekTo(int sec) {
        mSeek = sec;
        mStartMs = System.currentTimeMillis();
        if (mPausedAt >= 0) mPausedAt = mStartMs;
    }

    public boolean isPlaying() {
        return mStatus == PLAYER_STATUS.PLAYER_PLAYING && mPausedAt < 0;
    }

    public int getCurrentPosition() {
        if (mStatus != PLAYER_STATUS.PLAYER_PLAYING) return 0;
        long now = mPausedAt >= 0 ? mPausedAt : System.currentTimeMillis();
        return mSeek + (int) ((now - mStartMs) / 1000);
    }

    /** 0: a live stream has no length, and nothing here knows a recording's. */
    public int getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void close() {
        if (mStatus != PLAYER_STATUS.PLAYER_IDLE && mStatus != PLAYER_STATUS.PLAYER_STOPPED) status(PLAYER_STATUS.PLAYER_STOPPED);
    }

    public void exit() {
        close();
        mListener = null;
    }
}
