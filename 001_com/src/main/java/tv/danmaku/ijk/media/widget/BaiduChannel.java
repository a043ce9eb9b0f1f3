/*
 * Streams audio to a remote live endpoint through native code from two loaded libraries.
 * startAudio builds an audio address from the given url, replaces any running channel with a new
 * instance, sets its device and token options, then connects and starts it. pushAudio hands byte
 * buffers to that one shared instance, and stopAudio closes it. Library loading and native init
 * each run under a lock on IjkMediaPlayer.class.
 */
package tv.danmaku.ijk.media.widget;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BaiduChannel {

    /**
     * The one live channel: startAudio sets it and stopAudio clears it; pushAudio reads it, so
     * startAudio must run first.
     */
    private static BaiduChannel _channel;

    private native void _setoption(String key, String value);

    private native int _connect(String addr);

    private native int _push_data(byte[] data, int length);

    private native int _close();

    private native int _start();

    private static native void _init();

    private static volatile boolean mIsNativeInitialized = false;

    private static IjkLibLoader sLocalLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            System.loadLibrary(libName);
        }
    };

    private static volatile boolean mIsLibLoaded = false;

    private static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            // If either load throws, the flag stays false and the next instance tries again.
            if (!mIsLibLoaded) {
                    libLoader.loadLibrary("cmsffmpeg");
                    libLoader.loadLibrary("bdchannel");
                mIsLibLoaded = true;
            }
        }
    }

    private static void initNativeOnce() {
        synchronized (IjkMediaPlayer.class) {
            if (!mIsNativeInitialized) {
                _init();
                mIsNativeInitialized = true;
            }
        }
    }

    private BaiduChannel() {
        this(sLocalLibLoader);
    }

    private BaiduChannel(IjkLibLoader libLoader) {
        Init(libLoader);
    }

    private void Init(IjkLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        initNativeOnce();
    }

    public static int startAudio(String url, String accessToken) {
        int ret = -1;
        if (!TextUtils.isEmpty(url)) {
            // Example: for a url with path /live/abc and query deviceid=42, cid is 42 and the
            // fallback mainUrl ends in abc; get(1) needs at least two path segments.
            String cid = Uri.parse(url).getQueryParameter("deviceid");
            String mainUrl = "rtmp://bj.cam.baidu.com:1935/live/" + Uri.parse(url)
                    .getPathSegments().get(1);
            // With a query present, everything before the last '?' replaces the fallback, giving
            // the url's own base plus _audio?deviceid=42.
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                int end = url.lastIndexOf("?");
                mainUrl = url.substring(0, end);
            }
            String res = mainUrl + "_audio?deviceid=" + cid;
            Log.d("ContentValues", "startAudio  0 : " + res);
            stopAudio();
            _channel = new BaiduChannel();
            _channel.SetOption("devid", cid);
            _channel.SetOption("accesstoken", accessToken);
            _channel.SetOption("user", "true");
            _channel.SetOption("devtype", "2");

            Log.d("ContentValues", "startAudio  1 : " + url);
            ret = _channel.Connect(res);
            Log.d("ContentValues", "startAudio: 2" + ret);
            // Start runs only after Connect returns 0; the result is -1 for an empty url, else the
            // Connect code or the Start code.
            if (ret == 0 && _channel != null) {
                ret = _channel.Start();
            }

        }
        return ret;
    }

    public static void stopAudio() {
        if (_channel != null) {
            Log.d("ContentValues", "stopAudio");
            _channel.Close();
            _channel = null;
        }
    }

    public static int pushAudio(byte[] data) {
        return _channel._push_data(data, data.length);
    }

    private void SetOption(String key, String value) {
        _setoption(key, value);
    }

    private int Connect(String addr) {
        return _connect(addr);
    }

    private int Start() {
        return _start();
    }

    private int Close() {
        // Clearing the flag makes the next instance call _init again before it connects.
        mIsNativeInitialized = false;
        return _close();
    }
}
