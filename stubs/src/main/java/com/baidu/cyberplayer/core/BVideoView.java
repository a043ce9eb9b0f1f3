// Stands in for the Baidu cyberplayer video view (native decoder). There is no decoder here: the
// view keeps the path, reports prepared when started and counts the position in seconds from
// start(); a path that is empty reports an error instead.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.view.View;

public class BVideoView extends View {
    public interface OnPreparedListener { void onPrepared(); }
    public interface OnCompletionListener { void onCompletion(); }
    public interface OnErrorListener { boolean onError(int what, int extra); }
    public interface OnInfoListener { boolean onInfo(int what, int extra); }
    public interface OnPlayingBufferCacheListener { void onPlayingBufferCache(int percent); }

    private static String sAK, sSK;
    private OnPreparedListener mPrepared;
    private OnCompletionListener mCompletion;
    private OnErrorListener mError;
    private String mPath;
    private boolean mPlaying;
    private long mStartMs, mPausedAt = -1;
    private int mSeek;

    public BVideoView(Context context) {
        super(context);
    }

    /** The player's access keys; kept only. */
    public static void setAKSK(String ak, String sk) {
        sAK = ak;
        sSK = sk;
    }

    public void setOnPreparedListener(OnPreparedListener l) { mPrepared = l; }
    public void setOnCompletionListener(OnCompletionListener l) { mCompletion = l; }
    public void setOnErrorListener(OnErrorListener l) { mError = l; }
    /**
     * Ignored in this stub, so no info or buffering callbacks ever arrive, whereas the real player
     * reports them while it streams.
     */
    public void setOnInfoListener(OnInfoListener l) { }
    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) { }
    public void setDecodeMode(int mode) { }
    public void setRetainLastFrame(boolean b) { }
    public void showCacheInfo(boolean b) { }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public String getVideoPath() {
        return mPath;
    }

    public void start() {
        if (mPath == null || mPath.length() == 0) {
            if (mError != null) mError.onError(1, 0);
            return;
        }
        mPlaying = true;
        mSeek = 0;
        mPausedAt = -1;
        mStartMs = System.currentTimeMillis();
        if (mPrepared != null) mPrepared.onPrepared();
    }

    public void pause() {
        if (mPlaying && mPausedAt < 0) mPausedAt = System.currentTimeMillis();
    }

    public void resume() {
        if (mPausedAt >= 0) {
            mStartMs += System.currentTimeMillis() - mPausedAt;
            mPausedAt = -1;
        }
    }

    public void seekTo(int sec) {
        mSeek = sec;
        mStartMs = System.currentTimeMillis();
    }

    public boolean isPlaying() {
        return mPlaying && mPausedAt < 0;
    }

    public int getCurrentPosition() {
        if (!mPlaying) return 0;
        long now = mPausedAt >= 0 ? mPausedAt : System.currentTimeMillis();
        return mSeek + (int) ((now - mStartMs) / 1000);
    }

    /**
     * Fixed at 0 in this stub, as are the width and height below, whereas the real view reports
     * the opened media's duration and size.
     */
    public int getDuration() { return 0; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }

    public void stopPlayback() {
        boolean b = mPlaying;
        mPlaying = false;
        if (b && mCompletion != null) mCompletion.onCompletion();
    }
}
