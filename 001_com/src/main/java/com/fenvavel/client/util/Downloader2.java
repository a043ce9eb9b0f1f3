/*
 * Fetches a url with OkHttp on a new thread, streams the body to the given path and reports
 * through DownloadListener. Call create(), setUseHandler and setListener before download(),
 * because report reads both fields when each event fires. Each download() starts its own thread
 * and builds its own OkHttpClient. Any exception inside the transfer ends in onError.
 */
package com.fenvavel.client.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one url to a file on a background thread and reports to a listener, on the main
 * thread when setUseHandler(true).
 */
public class Downloader2 {

    public interface DownloadListener {
        void onError();

        void onProgress(int progress);

        void onSuccessed();
    }

    /**
     * When false, listener calls run on the download thread itself.
     */
    private boolean useHandler;
    private DownloadListener listener;

    public static Downloader2 create() {
        return new Downloader2();
    }

    public Downloader2 setUseHandler(boolean useHandler) {
        this.useHandler = useHandler;
        return this;
    }

    public Downloader2 setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void download(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                OutputStream out = null;
                try {
                    // A new client per call; the request runs synchronously on this worker thread.
                    response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx code is turned into an exception so the catch reports onError.
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    // OkHttp gives -1 when the length is unknown; then no progress events are
                    // sent.
                    long total = response.body().contentLength();
                    File file = new File(path);
                    // Creates missing parent folders. A bare file name has no parent, so this
                    // throws NullPointerException and the download reports onError.
                    file.getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // Percent done, worked in long so the product cannot overflow: 4096 of
                        // 16384 bytes gives 409600 / 16384 = 25.
                        if (total > 0) report(1, (int) (done * 100 / total));
                    }
                    out.close();
                    in.close();
                    // Sent once after the streams close. When the length is known, the loop may
                    // already have reported progress 100.
                    report(2, 100);
                } catch (Exception e) {
                    // Network, HTTP-code and file errors all land here.
                    report(0, 0);
                } finally {
                    try {
                        // Closes the file if the loop failed midway; a second close after success
                        // does no harm for FileOutputStream.
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                    // Releases the response body and its connection on success and failure alike.
                    if (response != null && response.body() != null) response.body().close();
                }
            }
        }).start();
    }

    /**
     * Event codes: 0 error, 1 progress, 2 success.
     */
    private void report(final int what, final int progress) {
        // Without a listener, events are dropped but the download still runs.
        if (listener == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Any code other than 0 or 1 is treated as success.
                if (what == 0) listener.onError();
                else if (what == 1) listener.onProgress(progress);
                else listener.onSuccessed();
            }
        };
        // Each call makes a new Handler on the main looper. Posts to that looper run in the order
        // they were sent, so progress events arrive in sequence.
        if (useHandler) new Handler(Looper.getMainLooper()).post(r);
        else r.run();
    }
}
