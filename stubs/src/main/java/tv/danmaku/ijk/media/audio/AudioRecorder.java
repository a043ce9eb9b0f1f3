// Stand-in for the ijkplayer fork's talk-back recorder: only the listener type that the app's
// screens implement.
package tv.danmaku.ijk.media.audio;

public class AudioRecorder {

    public interface AudioRecorderListener {
        void audioRecord(byte[] buffer);

        void audioVolume(double volume);

        void audioStoped();
    }
}
