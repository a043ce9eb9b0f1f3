/*
 * Performs one HTTP GET or POST and reports the body through HttpResultCallback, either from an
 * AsyncTask or directly on the calling thread. get and post store the URL, callback and timeout in
 * fields, so work and postEvent read the values of the latest call. postEvent hands back the
 * request URL as the id and the response body as the message. A null body from work always becomes
 * eError. cancel decides whether an interrupted async request reports eTimeout or eCancel.
 */
package com.baidu.cyberplayer.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class HttpComm {

    private static final String TAG = "HttpComm";
    private String mUrl = "";
    private HttpResultCallback mCallback = null;
    private HttpAsyncTask mHttpAsyncTask = null;
    /**
     * Set by cancel and read by onCancelled to tell a timeout from a plain cancel.
     */
    private boolean mbTimeout = false;
    /**
     * True by default. False makes get and post block and call the callback before returning.
     */
    private boolean mAsync = true;
    /**
     * Milliseconds, used for both the connect and the socket-read timeout; with HttpClient params,
     * 0 means no limit.
     */
    private int mTimeout = 0;

    public interface HttpResultCallback {
        public enum HttpDownloaderResult {
            eSuccessful,
            eError,
            eTimeout,
            eCancel
        };

        /**
         * id is the requested URL; message is the response body, or null on any failure.
         */
        public abstract void onResponse(HttpDownloaderResult result, String id, String message);
    }

    public HttpComm() {

    }

    public HttpComm(boolean async) {
        mAsync = async;
    }

    /**
     * In async mode this returns at once, and the callback runs later on the main thread from
     * onPostExecute or onCancelled. A malformed url makes HttpGet throw IllegalArgumentException,
     * which is reported as eError with a null message.
     */
    public void get(String url, int timeout, final HttpResultCallback callback) {
        Log.d(TAG, "url " + url);
        mUrl = url;
        mCallback = callback;
        HttpGet httpGet = null;
        mTimeout = timeout;

        try {
            httpGet = new HttpGet(url);

            if (mAsync) {
                if (mHttpAsyncTask == null) {
                    mHttpAsyncTask = new HttpAsyncTask();
                }
                mHttpAsyncTask.execute(httpGet);
            } else {
                String ret = work(httpGet);
                postEvent(ret == null ? HttpResultCallback.HttpDownloaderResult.eError
                        : HttpResultCallback.HttpDownloaderResult.eSuccessful, ret);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            postEvent(HttpResultCallback.HttpDownloaderResult.eError, null);
        }
    }

    /**
     * headers must be non-null because it is iterated; pass an empty map for none. messages is
     * sent as a UTF-8 text entity.
     */
    public void post(String url, Map<String, String> headers, String messages, int timeout,
            final HttpResultCallback callback) {
        Log.d(TAG, "url " + url);
        mUrl = url;
        mCallback = callback;
        HttpPost httpPost = null;
        mTimeout = timeout;

        httpPost = new HttpPost(url);

        Iterator<Entry<String, String>> iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            httpPost.addHeader(entry.getKey(), entry.getValue());
        }

        try {
            StringEntity se = new StringEntity(messages, "utf8");
            httpPost.setEntity(se);
        } catch (Exception e) {
            // If the entity cannot be built, eError is reported and no request is sent.
            postEvent(HttpResultCallback.HttpDownloaderResult.eError, null);
            return;
        }
        if (mAsync) {
            if (mHttpAsyncTask == null) {
                mHttpAsyncTask = new HttpAsyncTask();
            }
            mHttpAsyncTask.execute(httpPost);
        } else {
            String ret = work(httpPost);
            postEvent(ret == null ? HttpResultCallback.HttpDownloaderResult.eError
                    : HttpResultCallback.HttpDownloaderResult.eSuccessful, ret);
        }
    }

    /**
     * bTimeout only chooses which result onCancelled reports. In synchronous mode there is no
     * task, so only the flag changes. cancel(true) also interrupts the worker thread running work.
     */
    public void cancel(boolean bTimeout) {
        mbTimeout = bTimeout;
        if (mHttpAsyncTask != null) {
            if (!mHttpAsyncTask.isCancelled()) {
                mHttpAsyncTask.cancel(true);
            }
        }
    }

    private void postEvent(HttpResultCallback.HttpDownloaderResult result, String resultUrl) {
        Log.d(TAG, "result " + resultUrl);
        // With no callback set, the result is dropped after logging.
        if (mCallback != null) {
            mCallback.onResponse(result, mUrl, resultUrl);
        }
    }

    /**
     * Builds a fresh client per request with mTimeout applied, and returns the body decoded as
     * UTF-8 only for status 200; any other status or any exception yields null. The finally block
     * shuts down the connection manager on every path, so this per-call client's connections are
     * released.
     */
    private String work(HttpUriRequest httpUriRequest) {
        String result = null;
        HttpClient httpClient = null;
        try {
            BasicHttpParams bhpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(bhpParams, mTimeout);
            HttpConnectionParams.setSoTimeout(bhpParams, mTimeout);
            httpClient = new DefaultHttpClient(bhpParams);
            // 发送请求并获得响应对象
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);

            final int StatusCode = httpResponse.getStatusLine().getStatusCode();
            if (StatusCode == HttpStatus.SC_OK) {
                // 获得响应的消息实体
                HttpEntity entity = httpResponse.getEntity();

                // 获得响应的消息
                result = EntityUtils.toString(entity, "UTF-8");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Runs work on a background thread; afterwards AsyncTask calls either onPostExecute or
     * onCancelled on the main thread, not both.
     */
    private class HttpAsyncTask extends AsyncTask<HttpUriRequest, Void, String> {
        @Override
        protected String doInBackground(HttpUriRequest... params) {

            return work(params[0]);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                postEvent(HttpResultCallback.HttpDownloaderResult.eError, result);
            } else {
                postEvent(HttpResultCallback.HttpDownloaderResult.eSuccessful, result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // mbTimeout was set by the cancel call that caused this, so a timeout and a user
            // cancel are distinguished here.
            if (mbTimeout) {
                postEvent(HttpResultCallback.HttpDownloaderResult.eTimeout, null);
            } else {
                postEvent(HttpResultCallback.HttpDownloaderResult.eCancel, null);
            }
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }
    }
}
