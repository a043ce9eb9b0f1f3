/*
 * Wraps the native lyy libraries behind static methods that share one lazily created TopvdnApi
 * instance, held in _topvdnapi. start_lyy_service creates that instance and starts the native
 * service. The connect, push and disconnect methods then go through private helpers that track
 * connection fds in four two-element slot arrays and in the vod address string. Constructing an
 * instance loads the two native libraries once per process and binds the static event handler to a
 * looper. Native code reports events through postEventFromNative, which queues them as messages on
 * that handler.
 */
package tv.danmaku.ijk.media.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.annotations.CalledByNative;

public final class TopvdnApi {
    /**
     * There are four connection slots; element 1 holds the fd and -1 marks the slot as free. The
     * whole array is handed to the native connect call.
     */
    private int[] mLyyFD = {-1, -1};
    private int[] mLyyFD1 = {-1, -1};
    private int[] mLyyFD2 = {-1, -1};
    private int[] mLyyFD3 = {-1, -1};
    private native int lyy_start(String pkey, String klen, byte[] param);

    private native void lyy_stop();
    private native void lyy_log();
    private native int lyy_conn_rtmp_cam(String url, int[] fd);
    private native int lyy_conn_p2p_cam(String did, String pwd, int video, int[] fd);

    private native void lyy_get_data(int fd);
    private native int lyy_push_data(byte[] data, int size);
    private native int lyy_push_data_rtmp(byte[] data, int size, int fd);

    private native int lyy_vod_open(String pkey, String klen, int chn, int start_time, int end_time);
    private native int lyy_vod_seek(int fd, int second);

    private native String lyy_get_debug_info();
    
    private native void lyy_disconn_cam_rtmp(int fd);
    private native void lyy_disconn_cam_vod(int fd);

    private native void lyy_disconn_cam();

    private native void cmsMSendWifiInfo(String ssid, String pwd,
                                         byte encryption, String token, int port,
                                         short timeout, String mUid, String channel)
                                                            throws IllegalStateException;

    /**
     * Set by _lyy_vod_open and parsed by getVodFd to get the vod fd back; it is null before any
     * open and after a failed one.
     */
    private static String mVodAddr = null; // lyy://vod_fd_chn_time
    /**
     * All static entry points share this instance. start_lyy_service replaces it on every call,
     * while pushAudio and send_smartconfig_wifi create it only when it is null.
     */
    private static TopvdnApi _topvdnapi = null;
    /**
     * Static, so each new instance overwrites the handler that the previous one installed.
     */
    private static EventHandler mEventHandler;
    public static int start_lyy_service(String pkey, String klen, byte[] param) {
        _topvdnapi = new TopvdnApi();
        return _topvdnapi.lyy_start(pkey, klen, param);
    }

    public static void stop_lyy_service() {
        // Depends on an instance created earlier by start_lyy_service, pushAudio or
        // send_smartconfig_wifi.
        _topvdnapi.lyy_stop();
    }

    public static int connect_rtmp_live(String url) {
        _topvdnapi.lyy_log();
        return _topvdnapi.lyy_conn_rtmp_cam(url);
    }

    public static int connect_p2p_live(String did, String pwd, int video) {
        return _topvdnapi.lyy_conn_p2p_cam(did, pwd, video);
    }

    public static int connect_record(String pkey, String klen, int chn, int start_time, int end_time) {
        return _topvdnapi._lyy_vod_open(pkey, klen, chn, start_time, end_time);
    }

    public static int pushAudio(byte[] data) {
        if (_topvdnapi == null) {
            _topvdnapi = new TopvdnApi();
        }
        return _topvdnapi.lyy_push_data(data);
    }

    public static void rtmp_disconnect() {
        _topvdnapi.lyy_disconn_cam_rtmp();
    }

    public static void record_disconnect() {
        _topvdnapi.lyy_disconn_cam_vod();
    }

    public static String getLyyVodPath() {
        return mVodAddr;
    }

    public static void send_smartconfig_wifi(String ssid, String pwd,
                                                    byte encryption, String token, int time_out,
                                                    short flag, String mUid, String channel) throws IllegalStateException
    {
        if (_topvdnapi == null) {
            _topvdnapi = new TopvdnApi();
        }
        _topvdnapi.cmsMSendWifiInfo(ssid, pwd, encryption, token, time_out, flag, mUid, channel);
    }

    public TopvdnApi() {
        this(sLocalLibLoader);
    }
    public TopvdnApi(CmsLibLoader libLoader) {
        initLyy(libLoader);
    }

    // Uses the first fd slot that is still free, falling back to the first one
    private int lyy_conn_rtmp_cam(String url) {
        if (mLyyFD[1] == -1) {
            return lyy_conn_rtmp_cam(url, mLyyFD);
        } else if (mLyyFD1[1] == -1) {
            return lyy_conn_rtmp_cam(url, mLyyFD1);
        } else if (mLyyFD2[1] == -1) {
            return lyy_conn_rtmp_cam(url, mLyyFD2);
        } else if (mLyyFD3[1] == -1) {
            return lyy_conn_rtmp_cam(url, mLyyFD3);
        } else {
            // When all four slots hold an fd, the first slot's array is passed to the native call
            // again.
            return lyy_conn_rtmp_cam(url, mLyyFD);
        }
    }
    private int lyy_conn_p2p_cam(String did, String pwd, int video) {
        // Always uses the first slot. On a 0 result its element 1 is reset to -1, so later pushes
        // take the lyy_push_data path instead of the rtmp one.
        int ret = lyy_conn_p2p_cam(did, pwd, video, mLyyFD);
        if (ret == 0) {
            mLyyFD[1] = -1;
        }
        return ret;
    }

    private int _lyy_vod_open(String pkey, String klen, int chn, int start_time, int end_time) {
        int ret = lyy_vod_open(pkey, klen, chn, start_time, end_time);

        mVodAddr = (ret < 0) ? null : "lyy://vod_" + ret + "_" + chn + "_" + start_time;
        Log.d("ContentValues", "_lyy_vod_open:   ret : " + ret + "mVodAddr :" + mVodAddr);

        return ret;
    }

    private int lyy_push_data(byte[] data) {
        // Null or empty data returns -1 without any native call.
        if(data==null || data.length ==0){
            return -1;
        }

        // Only the first slot decides the route. With no fd there the data goes to lyy_push_data;
        // otherwise it is sent to that slot's rtmp fd.
        if(mLyyFD[1]<0){
            return lyy_push_data(data, data.length);
        }

        return lyy_push_data_rtmp(data,data.length,mLyyFD[1]);
    }

    private int pushAudio(byte[] data,int index) {
        if(data==null || data.length ==0){
            return -1;
        }

        if(mLyyFD[1]==-1){
            return lyy_push_data(data, index);
        }

        return lyy_push_data_rtmp(data,index,mLyyFD[1]);
    }

    private void lyy_disconn_cam_rtmp() {
        // Each slot holding an fd is disconnected and then marked free, so calling this twice does
        // not disconnect any fd twice.
        if (mLyyFD[1] >= 0){
            lyy_disconn_cam_rtmp(mLyyFD[1]);
            mLyyFD[1]=-1;
        }
        if (mLyyFD1[1] >= 0){
            lyy_disconn_cam_rtmp(mLyyFD1[1]);
            mLyyFD1[1]=-1;
        }
        if (mLyyFD2[1] >= 0){
            lyy_disconn_cam_rtmp(mLyyFD2[1]);
            mLyyFD2[1]=-1;
        }
        if (mLyyFD3[1] >= 0){
            lyy_disconn_cam_rtmp(mLyyFD3[1]);
            mLyyFD3[1]=-1;
        }
        else{
            lyy_disconn_cam();
        }
    }

    private void lyy_disconn_cam_vod() {
        // getVodFd returns -1 when no address is stored and -2 when the address has no "_"
        // separator, and neither case reaches the native call.
        int fd = getVodFd();
        if (fd >= 0)
            lyy_disconn_cam_vod(fd);
    }

    private int getVodFd() {
        int fd = -1;
        if (mVodAddr == null)
            fd = -1;
        else {
            String[] tmp = mVodAddr.split("_");
            if (tmp.length < 2)
                fd = -2;
            else
                fd = Integer.parseInt(tmp[1]);
        }

        return fd;
    }

    interface CmsLibLoader {
        void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
    }

    private static CmsLibLoader sLocalLibLoader;
    static {
        // The default loader, used by the no-argument constructor, delegates to
        // System.loadLibrary.
        sLocalLibLoader = new CmsLibLoader() {
            public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
                System.loadLibrary(libName);
            }
        };
    }

    private volatile static boolean mIsLibLoaded = false;
    private volatile static boolean mIsNativeInitialized = false;

    /**
     * Public, so callers may load the libraries with their own loader before any instance is
     * built.
     */
    public static void loadLibrariesOnce(CmsLibLoader libLoader) {
        synchronized (TopvdnApi.class) {
            // The flag is set only after both loads succeed, so a thrown UnsatisfiedLinkError
            // leaves it false and the next call tries again. SDK_topvdn is loaded before cmslyy.
            if (!mIsLibLoaded) {
                libLoader.loadLibrary("SDK_topvdn");
                libLoader.loadLibrary("cmslyy");

                mIsLibLoaded = true;
            }
        }
    }

    private static void initNativeOnce() {
        synchronized (TopvdnApi.class) {
            if (!mIsNativeInitialized) {
                mIsNativeInitialized = true;
            }
        }
    }

    private void initLyy(CmsLibLoader libLoader) {
        loadLibrariesOnce(libLoader);
        initNativeOnce();

        Looper looper;
        // The handler prefers the calling thread's looper and falls back to the main looper; with
        // neither, it stays null.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
    }

    private static class EventHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a TopvdnApi instance reachable.
         */
        private WeakReference<TopvdnApi> mWeakPlayer;

        public EventHandler(TopvdnApi mp, Looper looper) {
            super(looper);
            mWeakPlayer = new WeakReference<TopvdnApi>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Resolves the instance and returns when it is gone; no further action is taken on
                // the message.
                TopvdnApi player = mWeakPlayer != null ? mWeakPlayer.get() : null;
                if (player == null) {

                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Called from native code. Posts the event to mEventHandler when the
     * weak reference passed in no longer resolves to an instance.
     */
    @CalledByNative
    private static void postEventFromNative(Object ref,
                                            int eventType, int arg1, int arg2, String url) {
        try {
            TopvdnApi player = ref == null ? null : (TopvdnApi) ((WeakReference) ref).get();
            if (player == null) {
                Message m = new Message();
                m.what = eventType;
                // A null url becomes "", so the message's obj is never null.
                m.obj = (url!=null)?url:"";
                mEventHandler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
