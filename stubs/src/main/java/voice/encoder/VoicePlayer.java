// Stand-in for the sound-wave Wi-Fi setup player: plays each hex digit of the encoded text as a
// 50 ms sine tone at freqs[digit] (the 17th and 18th frequencies mark start and end), on one
// background thread, so plays queue up in order. Cameras that expect the vendor's encoding will
// not decode it.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class VoicePlayer {

    private static final int RATE = 44100, TONE_MS = 50;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<Future<?>> plays = new ArrayList<Future<?>>();
    private int[] freqs;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    /** Plays text playCount times, with muteInterval ms of silence between the plays. */
    public synchronized void play(final String text, final int playCount, final int muteInterval) {
        final int[] f = freqs;
        plays.add(worker.submit(new Runnable() {
            @Override
            public void run() {
                for (int n = 0; n < playCount && !Thread.interrupted(); n++) {
                    StringBuilder symbols = new StringBuilder().append((char) 16).append(text).append((char) 17);
                    int per = RATE * TONE_MS / 1000;
                    short[] pcm = new short[symbols.length() * per];
                    for (int i = 0; i < symbols.length(); i++) {
                        char c = symbols.charAt(i);
                        int hz = f[c <= 17 ? c : Character.digit(c, 16)];
                        for (int s = 0; s < per; s++) {
                            pcm[i * per + s] = (short) (Math.sin(2 * Math.PI * hz * s / RATE) * 12000);
                        }
                    }
                    AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STATIC);
                    track.write(pcm, 0, pcm.length);
                    track.play();
                    try {
                        Thread.sleep(symbols.length() * TONE_MS + muteInterval);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    track.release();
                }
            }
        }));
    }

    public synchronized void stop() {
        for (Future<?> play : plays) {
            play.cancel(true);
        }
        plays.clear();
    }
}
