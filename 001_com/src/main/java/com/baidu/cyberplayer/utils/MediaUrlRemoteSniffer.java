/*
 * Asks the ApiRoute.IP endpoint to resolve a page address directly, with no local page load, and
 * keeps the playable URL from its JSON reply.
 */
package com.baidu.cyberplayer.utils;

import com.fenvavel.apiservice.ApiRoute;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class MediaUrlRemoteSniffer extends MediaUrlSnifferInterface {

    private int mParserRet = -1;

    public MediaUrlRemoteSniffer() {
        super();
    }

    private static boolean isEncoded(String url) {
        return url.startsWith("http%3A") || !url.contains("/");
    }

    @Override
    protected boolean doInitialize() {
        // Nothing is prepared or fetched locally, so initialization and the sniff step always
        // succeed.
        return true;
    }

    @Override
    protected boolean doSnifferTask() {
        return true;
    }

    @Override
    protected int doParserTask() {
        // Synchronous GET: the callback has run by the time mParserRet is returned. It gives -1
        // with mUrl set for an "iphone" source, 2 for any other or unparsable reply, and 1 for a
        // failed request.
        HttpComm httpComm = new HttpComm(false);
        try {
            // Written back to mRefer, so a repeat call does not encode it twice.
            mRefer = isEncoded(mRefer) ? mRefer : URLEncoder.encode(mRefer, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = String.format(ApiRoute.IP + "/tc?m=8&video_app=1&ajax=1&nocache&src=%s", mRefer);
        httpComm.get(url, mTimeout, new HttpComm.HttpResultCallback() {
            @Override
            public void onResponse(HttpDownloaderResult result, String id, String message) {
                if (result == HttpDownloaderResult.eSuccessful) {
                    try {
                        JSONObject videoInfo = new JSONObject(message);
                        if (videoInfo.optString("video_source_type").equalsIgnoreCase("iphone")) {
                            mUrl = videoInfo.optString("video_source_url");
                            mParserRet = -1;
                        } else {
                            mUrl = null;
                            mParserRet = 2;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mUrl = null;
                        mParserRet = 2;
                    }
                } else {
                    mUrl = null;
                    mParserRet = 1;
                }
            }
        });
        return mParserRet;
    }
}
