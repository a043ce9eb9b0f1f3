// Stand-in for ijkplayer's native player, without its FFmpeg libraries: nothing is decoded.
// prepareAsync reports prepared, start draws a plain dark placeholder frame on the display and
// reports video rendering start, stop reports completion; all callbacks come on the main thread.
package tv.danmaku.ijk.media.player;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private SurfaceHolder display;
    private String path, uniqueId;
    private boolean playing;

    /** The native log level; there is no native log here. */
    public static void native_setLogLevel(int level) {
    }

    @Override
    public void setDataSource(String path) {
        // The path is only stored and nothing opens it, so a bad URL never reaches the error
        // listener, which this stub never calls.
        this.path = path;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void prepareAsync() {
        handler.post(() -> {
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    @Override
    public void start() {
        playing = true;
        // One frame is drawn per start, and only if the surface is already valid; a surface
        // created later stays blank, unlike the real player, which keeps rendering video.
        Canvas canvas = display == null || display.getSurface() == null || !display.getSurface().isValid()
                ? null : display.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.DKGRAY);
            display.unlockCanvasAndPost(canvas);
        }
        handler.post(() -> {
            if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        });
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
        handler.post(() -> {
            if (onCompletion != null) onCompletion.onCompletion(this);
        });
    }

    @Override
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
        display = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public String getPlayerUniqueId() {
        return uniqueId;
    }

    @Override
    public void setPlayerUniqueId(String id) {
        uniqueId = id;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }

    @Override
    public void setOnErrorListener(OnErrorListener l) { onError = l; }

    @Override
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
}
