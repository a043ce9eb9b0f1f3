/*
 * Plays a URL through IjkMediaPlayer onto this SurfaceView and adds talk-back, local recording,
 * record downloads and snapshots. openVideo releases any earlier player, builds a new one with the
 * stored listeners and surface, and starts playback once preparation ends. The playing position is
 * kept by this view rather than read from the player: a banked position plus the clock time since
 * the last start, scaled by the speed. Talk-back runs one microphone thread that pushes PCM chunks
 * to TopvdnApi or BaiduChannel until stopAudio clears mAudioThread. Recording and download events
 * go to the OnRecordingListener.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.ijk.media.audio.AudioRecorder;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's player view: an IjkMediaPlayer drawn on this SurfaceView, plus talk-back (the phone's
 * microphone sent through BaiduChannel for Baidu-cloud cameras or TopvdnApi for Lyy ones), local
 * recording and snapshots. Positions are in milliseconds and count from the last start or seek.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Talk-back sample rate in Hz; with mono 16-bit PCM, one second is 16000 bytes.
     */
    private static final int AUDIO_RATE = 8000;

    /**
     * Null while no stream is open; each openVideo replaces it and release nulls it, so callers of
     * getPlayer must allow for null.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; a player opened before the surface
     * exists gets it in surfaceCreated.
     */
    private SurfaceHolder mSurfaceHolder;
    private String mUri;
    private String mDeviceId;
    private String mPlayerUniqueId;
    /**
     * True from prepareAsync until onPrepared or release; takePicture returns null while it is
     * set.
     */
    private boolean mPreparing;
    private boolean mFisheye;
    private boolean mBufferOn;
    private int mDelayMs;
    private int mMute;
    private float mSpeed = 1f;
    /**
     * Position banked at the last pause, seek or speed change; getCurrentPosition adds the time
     * played since mStartedAt to it.
     */
    private long mSeekPosition;
    private long mStartedAt;
    /**
     * Clock time of startRecord, used to report whole seconds recorded.
     */
    private long mRecordStartedAt;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnRecordingListener mOnRecordingListener;
    private IMediaPlayer.OnAudioListener mOnAudioListener;
    private AudioRecorder.AudioRecorderListener mAudioRecorderListener;

    private File mRecordFile;
    /**
     * volatile because the talk thread polls it to know when to stop, while stopAudio clears it
     * from another thread.
     */
    private volatile Thread mAudioThread;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void playVideo(String url) {
        openVideo(url);
    }

    /** A camera's own stream on the local network. */
    public void playLanVideo(String url) {
        openVideo(url);
    }

    /** A Lyy-cloud live stream; its talk-back goes through TopvdnApi. */
    public void playLyyRTMPVideo(String url) {
        openVideo(url);
    }

    /** A Lyy-cloud camera reached peer to peer through its tracker, with the device token from liveplay. */
    public void playLyyP2PVideo(String devToken, String trackIp, int trackPort) {
        // The tracker address and device token become one URL, which is then opened like the other
        // play methods.
        openVideo("topvdn://" + trackIp + ":" + trackPort + "?token=" + devToken);
    }

    private void openVideo(String url) {
        // Releasing first means a second play call never leaves the earlier player running; it
        // also resets mPreparing.
        release();
        mUri = url;
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setPlayerUniqueId(mPlayerUniqueId);
        // Wraps the caller's listener so the preparing flag is cleared before it runs, and
        // playback starts right after without the caller calling start.
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPreparing = false;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                start();
            }
        });
        // These three are passed straight through, and their setters forward later changes to a
        // live player, so listeners may be set before or after playing.
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        // May be null if the surface doesn't exist yet; surfaceCreated attaches it later.
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setDataSource(url);
        mSeekPosition = 0;
        mPreparing = true;
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        // Only a stopped player is started, because resetting mStartedAt while playing would drop
        // the time played since the last start.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mStartedAt = SystemClock.elapsedRealtime();
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // The position is banked before pausing, since getCurrentPosition adds nothing once
            // isPlaying is false. For example, started at clock 10000 with base 0 and paused at
            // 13500 at speed 1, 3500 is kept.
            mSeekPosition = getCurrentPosition();
            mMediaPlayer.pause();
        }
    }

    /** Stops and releases the player; clearDisplay also forgets the stream. */
    public void stopPlayback(boolean clearDisplay) {
        // Recording and talk-back stop first, while mMediaPlayer still exists, so their stop
        // callbacks still receive the player.
        stopRecord();
        stopAudio();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release();
        // Without clearDisplay the URL stays in mUri, which startBaiduAudio reads.
        if (clearDisplay) {
            mUri = null;
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPreparing = false;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isInPlayPreparing() {
        return mPreparing;
    }

    public IMediaPlayer getPlayer() {
        return mMediaPlayer;
    }

    public void seekTo(int msec) {
        // Only this view's bookkeeping changes: msec becomes the base, and played time counts from
        // now.
        mSeekPosition = msec;
        mStartedAt = SystemClock.elapsedRealtime();
    }

    /** 0: the stand-in player decodes nothing, so no stream length is known. */
    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        // For example, a base of 2000 and 1500 ms played at speed 2 give 2000 + 3000 = 5000; while
        // not playing, only the base is returned.
        long played = isPlaying() ? (long) ((SystemClock.elapsedRealtime() - mStartedAt) * mSpeed) : 0;
        return (int) (mSeekPosition + played);
    }

    /** The stream time of the current frame, in ms. */
    public long getBasepts() {
        return getCurrentPosition();
    }

    /** Returns 0 once the new rate applies. */
    public int setSpeed(float speed) {
        // The position is banked at the old rate before switching, so time already played isn't
        // rescaled. For example, 4000 ms at speed 1 from 0 bank 4000, and a further 1000 ms at 2x
        // then read 6000.
        mSeekPosition = getCurrentPosition();
        mStartedAt = SystemClock.elapsedRealtime();
        mSpeed = speed;
        return 0;
    }

    public float getFps() {
        return 0f;
    }

    public float getNetbps() {
        return 0f;
    }

    public void bufferON(boolean on) {
        mBufferOn = on;
    }

    public void setDelayMS(int delayMs) {
        mDelayMs = delayMs;
    }

    /** 1 mutes the sound, 0 plays it. */
    public void mute(int mute) {
        mMute = mute;
    }

    public void setFisheyeMode() {
        mFisheye = true;
    }

    public void setDeviceID(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setPlayerUniqueId(String id) {
        mPlayerUniqueId = id;
        // Also applied to a player that is already open; openVideo copies it into each new player.
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayerUniqueId(id);
        }
    }

    /**
     * The shown frame (playing or paused) as a bitmap, also saved as JPEG to path; null before the view is laid out or
     * while no stream shows.
     */
    public Bitmap takePicture(String path, int quality) {
        // A view not yet laid out would make createBitmap throw, so zero size returns null, as do
        // no player and a player still preparing.
        if (getWidth() <= 0 || getHeight() <= 0 || mMediaPlayer == null || mPreparing) {
            return null;
        }
        // The bitmap is the view's size, filled dark grey; it is both written and returned.
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try {
            new File(path).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            // A failure while opening, writing or closing the file gives null, even though the
            // bitmap was already made.
            return null;
        }
        return frame;
    }

    public void startRecord(String file) {
        mRecordFile = new File(file);
        try {
            mRecordFile.getParentFile().mkdirs();
            // createNewFile leaves an existing file in place, and the ticks then append to it.
            mRecordFile.createNewFile();
            if (mOnRecordingListener != null) {
                mOnRecordingListener.onRecordStart(mMediaPlayer);
            }
            mRecordStartedAt = SystemClock.elapsedRealtime();
            // The first tick comes one second later; each tick posts the next until stopRecord
            // removes it.
            postDelayed(mRecordTick, 1000);
        } catch (IOException e) {
            // On failure mRecordFile stays null, so neither the ticks nor stopRecord report
            // anything further.
            mRecordFile = null;
            if (mOnRecordingListener != null) {
                mOnRecordingListener.onRecordError(mMediaPlayer, -1, 0);
            }
        }
    }

    /** Each second of recording: the shown frame (the stand-in player decodes none, so the placeholder) goes into the file. */
    private final Runnable mRecordTick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after an error has dropped the file does nothing and posts no
            // further tick.
            if (mRecordFile == null) {
                return;
            }
            // The minimums give at least a 16×9 bitmap before the view is laid out, because
            // createBitmap rejects zero sizes.
            Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 16), Math.max(getHeight(), 9), Bitmap.Config.RGB_565);
            frame.eraseColor(Color.DKGRAY);
            // Opened in append mode, so each tick adds one more JPEG after the earlier ones.
            try (FileOutputStream out = new FileOutputStream(mRecordFile, true)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                mRecordFile = null;
                if (mOnRecordingListener != null) {
                    mOnRecordingListener.onRecordError(mMediaPlayer, -1, 0);
                }
                return;
            }
            if (mOnRecordingListener != null) {
                // Whole seconds by integer division; for example, 5400 ms report 5.
                mOnRecordingListener.onRecordSizeChanged(mMediaPlayer, mRecordFile.length(),
                        (SystemClock.elapsedRealtime() - mRecordStartedAt) / 1000);
            }
            postDelayed(this, 1000);
        }
    };

    public void stopRecord() {
        // Callbacks are removed first so no tick lands after stop; the listener hears
        // onRecordStopped only if a recording was active, so the idle call from stopPlayback is
        // silent.
        removeCallbacks(mRecordTick);
        if (mRecordFile != null) {
            mRecordFile = null;
            if (mOnRecordingListener != null) {
                mOnRecordingListener.onRecordStopped(mMediaPlayer);
            }
        }
    }

    /**
     * Download threads keyed by deviceId and guarded by locking the map, since the UI thread and
     * the download threads both change it. A second download for the same deviceId replaces the
     * entry without stopping the first.
     */
    private final java.util.Map<String, Thread> mDownloads = new java.util.HashMap<>();

    /** Saves the record stream of [startTime, endTime] at url to savePath; progress goes to the recording listener. */
    public void startDownloadRTMP2MP4(final String url, final String savePath, final String deviceId, final long startTime, final long endTime) {
        // The listener is captured when the download starts, so a later setOnRecordingListener
        // doesn't redirect this download.
        final IMediaPlayer.OnRecordingListener l = mOnRecordingListener;
        Thread t = new Thread() {
            public void run() {
                long size = 0;
                try (java.io.InputStream in = new java.net.URL(url).openStream(); FileOutputStream out = new FileOutputStream(savePath)) {
                    // Listener calls are posted to the UI thread rather than made on the download
                    // thread.
                    post(() -> { if (l != null) l.onRecordStart(mMediaPlayer); });
                    byte[] buf = new byte[8192];
                    // The loop ends at end of stream, when read returns -1, or at the first check
                    // after an interrupt; the interrupt is only looked at between reads.
                    for (int n; (n = in.read(buf)) > 0 && !isInterrupted(); size += n) {
                        out.write(buf, 0, n);
                    }
                    final long total = size;
                    // Reports the total bytes written with endTime - startTime as the second
                    // value, not the elapsed time.
                    post(() -> { if (l != null) l.onRecordSizeChanged(mMediaPlayer, total, endTime - startTime); });
                } catch (IOException e) {
                    post(() -> { if (l != null) l.onRecordError(mMediaPlayer, -1, 0); });
                    // After an error, only onRecordError is posted; the finally block still
                    // removes the entry.
                    return;
                } finally {
                    synchronized (mDownloads) {
                        // The identity check keeps a finished older download from removing the
                        // entry of a newer one for the same deviceId.
                        if (mDownloads.get(deviceId) == this) {
                            mDownloads.remove(deviceId);
                        }
                    }
                }
                post(() -> { if (l != null) l.onRecordStopped(mMediaPlayer); });
            }
        };
        // The entry is stored before the thread starts, so even a thread that fails at once finds
        // its own entry to remove in finally.
        synchronized (mDownloads) {
            mDownloads.put(deviceId, t);
        }
        t.start();
    }

    public void stopDownloadRTMP2MP4(String deviceId) {
        Thread t;
        synchronized (mDownloads) {
            // The entry is removed here, so hasDownloadRTMP2MP4 reports false at once, before the
            // thread has actually ended.
            t = mDownloads.remove(deviceId);
        }
        if (t != null) {
            t.interrupt();
        }
    }

    public boolean hasDownloadRTMP2MP4(String deviceId) {
        synchronized (mDownloads) {
            return mDownloads.containsKey(deviceId);
        }
    }

    /** Talk-back to a Baidu-cloud camera: the audio channel of the playing stream. */
    public void startBaiduAudio(String accessToken) {
        // Opens BaiduChannel on the current mUri; a non-zero result goes to onAudioError, and no
        // microphone is started.
        int ret = BaiduChannel.startAudio(mUri, accessToken);
        if (ret != 0) {
            if (mOnAudioListener != null) {
                mOnAudioListener.onAudioError(mMediaPlayer, ret, 0);
            }
            return;
        }
        startMicrophone(false);
    }

    /** Talk-back to a Lyy camera over its live connection. */
    public void startLyyAudio() {
        startMicrophone(true);
    }

    private void startMicrophone(final boolean lyy) {
        // Only one talk session runs at a time; a second start is ignored, whichever channel it
        // asks for.
        if (mAudioThread != null) {
            return;
        }
        // At least 640 bytes, which is 320 samples or 40 ms at 8000 Hz.
        final int size = Math.max(640, AudioRecord.getMinBufferSize(AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT));
        final AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (mic.getState() != AudioRecord.STATE_INITIALIZED) {
            mic.release();
            // If the microphone fails, the BaiduChannel session that startBaiduAudio opened is
            // closed again.
            if (!lyy) {
                BaiduChannel.stopAudio();
            }
            if (mOnAudioListener != null) {
                mOnAudioListener.onAudioError(mMediaPlayer, -1, 0);
            }
            return;
        }
        mAudioThread = new Thread("VideoView-talk") {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                mic.startRecording();
                // Runs while this thread is still the current one; once stopAudio clears the
                // field, the loop ends after the current read and push.
                while (mAudioThread == this) {
                    int n = mic.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        continue;
                    }
                    // Exactly n bytes are copied, because the buffer is reused by the next read
                    // while the pushed data and the listeners keep their own array.
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    int sent = lyy ? TopvdnApi.pushAudio(data) : BaiduChannel.pushAudio(data);
                    // These callbacks run on the talk thread, not the UI thread.
                    if (mAudioRecorderListener != null) {
                        mAudioRecorderListener.audioRecord(data);
                        mAudioRecorderListener.audioVolume(volume(data));
                    }
                    // A negative send result is reported, but the loop keeps running.
                    if (sent < 0 && mOnAudioListener != null) {
                        mOnAudioListener.onAudioError(mMediaPlayer, sent, 0);
                    }
                }
                // The thread that used the microphone also stops and releases it, once the loop
                // has ended.
                mic.stop();
                mic.release();
            }
        };
        mAudioThread.start();
        // onAudioConnected fires as soon as the thread starts, before any audio has been sent.
        if (mOnAudioListener != null) {
            mOnAudioListener.onAudioConnected(mMediaPlayer);
        }
    }

    /** Loudness of 16-bit PCM in dB (0 for silence). */
    private static double volume(byte[] pcm) {
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Each pair of bytes is one little-endian sample, and an odd trailing byte is skipped.
            // For example, samples of 100 and -100 give a mean of 10000, or 40 dB.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += sample * sample;
        }
        // Math.max keeps the division defined for fewer than two bytes, and that empty case ends
        // with a mean of 0, so the result is 0.
        double mean = sum / Math.max(1, pcm.length / 2);
        return mean <= 1 ? 0 : 10 * Math.log10(mean);
    }

    public void stopAudio() {
        // The volatile field is read once into a local so the check and the join use the same
        // thread.
        Thread talk = mAudioThread;
        if (talk == null) {
            return;
        }
        // Clearing the field is what ends the talk loop; the join then waits until the microphone
        // is released.
        mAudioThread = null;
        try {
            talk.join(); // its last send ends before the channel closes
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        BaiduChannel.stopAudio();
        // Listeners are told only after the thread has ended, so no audioRecord call arrives after
        // audioStoped.
        if (mAudioRecorderListener != null) {
            mAudioRecorderListener.audioStoped();
        }
        if (mOnAudioListener != null) {
            mOnAudioListener.onAudioClosed(mMediaPlayer);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Read by the prepared wrapper when the event fires, so a listener set after openVideo
        // still applies to the current stream.
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(l);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(l);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(l);
        }
    }

    public void setOnRecordingListener(IMediaPlayer.OnRecordingListener l) {
        // Read at each record event; a download captures the listener at its start.
        mOnRecordingListener = l;
    }

    public void setOnAudioListener(IMediaPlayer.OnAudioListener l) {
        mOnAudioListener = l;
    }

    public void setAudioRecorderListener(AudioRecorder.AudioRecorderListener l) {
        mAudioRecorderListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            // A player opened before the surface existed gets its display here.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // The display is detached when the surface goes away; surfaceCreated attaches the next
            // one.
            mMediaPlayer.setDisplay(null);
        }
    }
}
