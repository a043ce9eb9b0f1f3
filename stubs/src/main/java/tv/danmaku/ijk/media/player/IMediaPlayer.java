// Stand-in for the ijkplayer fork's player interface: the callbacks the app's screens implement
// and the player calls it makes.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    void setDataSource(String path);

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    /** The id the owner gave this player (the app uses the device id). */
    String getPlayerUniqueId();

    void setPlayerUniqueId(String id);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnRecordingListener {
        void onRecordStart(IMediaPlayer mp);

        void onRecordStopped(IMediaPlayer mp);

        void onRecordSizeChanged(IMediaPlayer mp, long size, long time);

        void onRecordError(IMediaPlayer mp, int what, int extra);
    }

    interface OnAudioListener {
        void onAudioConnected(IMediaPlayer mp);

        void onAudioClosed(IMediaPlayer mp);

        void onAudioError(IMediaPlayer mp, int what, int extra);

        /** Microphone level while talking (about 15 quiet .. 33 loud); the stand-in player reports none. */
        default void onAudioVolume(double volume) {
        }
    }
}
