/*
 * Starts and cancels asynchronous sniffing jobs through two static registries, one for
 * video-source lookups and one for metadata lookups. Each start call creates a sniffer, stores it
 * under the hex string of its hash code, and returns that hash code as the task ID. The matching
 * cancel call looks the ID up the same way. Each sniffer's completion callback maps the HTTP-level
 * result onto SnifferResult and forwards it to the caller's callback. Only then does it remove the
 * registry entry, so a job can be cancelled until it reports.
 */
package com.baidu.cyberplayer.utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CyberPlayerUtils {

    private static final String TAG = "CyberPlayerUtils";
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    public static final int DPI = 2;

    /**
     * Created lazily on first use and shared by all callers. Keys are Integer.toHexString of a
     * task ID, so ID 255 is stored as "ff".
     */
    private static HashMap<String, VideoUrlSnifferImpl> mVideoUrlSniffersMap = null;
    private static HashMap<String, VideoMetaDataSnifferImpl> mMetaDataSniffersMap = null;

    /**
     * Caller-facing result type with the same four outcomes as HttpDownloaderResult; each start
     * method translates one into the other inside its own callback.
     */
    public interface SnifferCallback {

        public enum SnifferResult {
            rSuccessful,
            rError,
            rTimeout,
            rCancel
        };

        /**
         * refer and url come from the sniffer; for source sniffing, url is replaced by the value
         * picked out of the JSON reply.
         */
        public abstract void onComplete(String refer, String url, SnifferResult result);
    };

    // 嗅探获取视频源
    public static int sniffVideoSourceURL(String videoPageURL, long timeout, final SnifferCallback callback) {
        // Returns -1 when videoPageURL is null or 100 jobs are already registered. Otherwise it
        // returns the sniffer's hash code, which is the only handle cancelSniffVideoSourceURL
        // accepts. The result arrives later through callback, which must be non-null because it is
        // called on every completion.
        int ret = -1;
        if (videoPageURL != null) {
            if (mVideoUrlSniffersMap == null) {
                mVideoUrlSniffersMap = new HashMap<String, VideoUrlSnifferImpl>();
            }
            // Caps in-flight jobs at 100. An entry leaves the map only when its completion
            // callback runs, not when it is cancelled.
            if (mVideoUrlSniffersMap.size() >= 100) {
                return ret;
            }
            VideoUrlSnifferImpl sniffer = new VideoUrlSnifferImpl(null, timeout);
            ret = sniffer.hashCode();
            // Registered before snifferSource starts, so the completion callback can always find
            // and remove its own entry.
            mVideoUrlSniffersMap.put(Integer.toHexString(ret), sniffer);
            final int id = ret;
            sniffer.snifferSource(videoPageURL, new Sniffer.SnifferCallback() {

                @Override
                public void onComplete(String refer, String url,
                        HttpComm.HttpResultCallback.HttpDownloaderResult result) {
                    SnifferCallback.SnifferResult ret = SnifferCallback.SnifferResult.rError;
                    // On success the sniffer's url argument is JSON text, not a link. The
                    // "gaoqing" value is preferred and "biaoqing" is used when that is empty.
                    // optString yields "" for a missing key, so a reply with neither key still
                    // reports rSuccessful with url set to "".
                    if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                        ret = SnifferCallback.SnifferResult.rSuccessful;
                        try {
                            JSONObject videoInfo = new JSONObject(url);
                            String definitionUrl = videoInfo.optString("gaoqing");
                            if (definitionUrl.length() == 0) {
                                definitionUrl = videoInfo.optString("biaoqing");
                            }
                            url = definitionUrl;
                        } catch (JSONException e) {
                            // If the text is not valid JSON, url keeps the raw text and the result
                            // is downgraded to rError.
                            ret = SnifferCallback.SnifferResult.rError;
                            e.printStackTrace();
                        } catch (Exception e) {
                            ret = SnifferCallback.SnifferResult.rError;
                            e.printStackTrace();
                        }
                    } else if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eTimeout) {
                        ret = SnifferCallback.SnifferResult.rTimeout;
                    } else if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eError) {
                        ret = SnifferCallback.SnifferResult.rError;
                    } else if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eCancel) {
                        ret = SnifferCallback.SnifferResult.rCancel;
                    }
                    // The caller is notified before the entry is removed, so a cancel call with
                    // this ID during the callback still finds the sniffer.
                    callback.onComplete(refer, url, ret);
                    VideoUrlSnifferImpl sniffer = mVideoUrlSniffersMap.get(Integer.toHexString(id));
                    if (sniffer != null) {
                        mVideoUrlSniffersMap.remove(Integer.toHexString(id));
                    }
                }

            });
        }
        return ret;
    }

    /**
     * Returns true when the ID is still registered and the sniffer was asked to cancel; the entry
     * itself stays in the map. Returns false if no job was ever started or the ID is unknown or
     * already completed.
     */
    public static boolean cancelSniffVideoSourceURL(int taskID) {
        boolean ret = false;
        if (mVideoUrlSniffersMap == null) {
            return ret;
        }
        VideoUrlSnifferImpl sniffer = mVideoUrlSniffersMap.get(Integer.toHexString(taskID));
        if (sniffer != null) {
            sniffer.cancel(false);
            ret = true;
        }
        return ret;
    }

    // 嗅探百度播放器信息
    public static int SniffCPMetaData(String mediaSource, long timeout, final SnifferCallback callback) {
        // Same registry pattern as sniffVideoSourceURL, but capped at 1000 jobs and with no JSON
        // step: the sniffer's url is forwarded unchanged. Returns -1 for a null mediaSource or a
        // full map.
        int ret = -1;
        if (mediaSource != null) {
            if (mMetaDataSniffersMap == null) {
                mMetaDataSniffersMap = new HashMap<String, VideoMetaDataSnifferImpl>();
            }
            if (mMetaDataSniffersMap.size() >= 1000) {
                return ret;
            }
            VideoMetaDataSnifferImpl sniffer = new VideoMetaDataSnifferImpl(null, timeout);
            ret = sniffer.hashCode();
            mMetaDataSniffersMap.put(Integer.toHexString(ret), sniffer);
            final int id = ret;
            sniffer.snifferSource(mediaSource, new Sniffer.SnifferCallback() {

                @Override
                public void onComplete(String refer, String url,
                        HttpComm.HttpResultCallback.HttpDownloaderResult result) {
                    // Any result outside the four known values stays rError.
                    SnifferCallback.SnifferResult ret = SnifferCallback.SnifferResult.rError;
                    if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eSuccessful) {
                        ret = SnifferCallback.SnifferResult.rSuccessful;
                    } else if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eTimeout) {
                        ret = SnifferCallback.SnifferResult.rTimeout;
                    } else if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eError) {
                        ret = SnifferCallback.SnifferResult.rError;
                    } else if (result == HttpComm.HttpResultCallback.HttpDownloaderResult.eCancel) {
                        ret = SnifferCallback.SnifferResult.rCancel;
                    }
                    // Notify first, then unregister, exactly as in sniffVideoSourceURL.
                    callback.onComplete(refer, url, ret);
                    VideoMetaDataSnifferImpl sniffer = mMetaDataSniffersMap.get(Integer.toHexString(id));
                    if (sniffer != null) {
                        mMetaDataSniffersMap.remove(Integer.toHexString(id));
                    }
                }

            });

        }
        return ret;
    }

    /**
     * Metadata counterpart of cancelSniffVideoSourceURL, with the same lookup by hex key and the
     * same true/false meaning.
     */
    public static boolean cancelSniffCPMetaData(int taskID) {
        boolean ret = false;
        if (mMetaDataSniffersMap == null) {
            return ret;
        }
        VideoMetaDataSnifferImpl sniffer = mMetaDataSniffersMap.get(Integer.toHexString(taskID));
        if (sniffer != null) {
            sniffer.cancel(false);
            ret = true;
        }
        return ret;
    }

}
