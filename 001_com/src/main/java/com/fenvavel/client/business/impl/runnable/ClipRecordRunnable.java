/*
 * Requests a server-side clip of one device's recording between two times, polls until the clip is
 * ready, then downloads its file or files and publishes a ClipRecordStatus as sticky
 * OnClipRecordListener events. run() works on its own thread: it starts the clip, polls the clip
 * info every two seconds while it is being built, enqueues one asynchronous download per segment
 * and then blocks in _wait(). Download threads report back through the FileSizeCallback methods,
 * which update clipStatus and post messages to a handler on the main looper. Once every segment
 * has completed or failed, they set interrupted and call _notify() to release run().
 */
package com.fenvavel.client.business.impl.runnable;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.StreamMediaApi;
import com.fenvavel.client.business.api.response.ClipRecordInfoResponse;
import com.fenvavel.client.business.api.response.ClipRecordResponse;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.event.EventBus;
import com.fenvavel.client.listener.OnClipRecordListener;
import com.fenvavel.client.model.ClipRecordStatus;
import com.fenvavel.client.model.LYClipSegment;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.opensdk.api.model.CamLive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements FileSizeCallback itself, so every download reports to this instance by segment index;
 * one instance serves one device and one time range.
 */
public class ClipRecordRunnable extends Thread implements FileSizeCallback {

    /**
     * Set when the task ends for any reason: a request or poll failure, all segments settled, or
     * interrupt(). It ends the polling loop, releases _wait() and makes isRunning false. It is
     * volatile because download callbacks and callers of interrupt() write it while run() reads
     * it.
     */
    private volatile boolean interrupted;
    /**
     * Start and end of the range as given, in seconds or milliseconds; getStartTimeOfServer and
     * getEndTimeOfServer reduce them to seconds.
     */
    private long startTime;
    private long endTime;
    private String deviceId;
    /**
     * Read from the device's CamLive in run(); the value 2 selects the multi-segment download path
     * and, on completion below 100 progress, the CLIPCOMPLETION outcome.
     */
    private int connectType;

    /**
     * Bound to the main looper, so status changes triggered by download callbacks are applied and
     * posted on the main thread.
     */
    private ClipHandler _handler;
    /**
     * Highest aggregate progress already announced; callFileLength posts an update only when
     * clipStatus reports more than this.
     */
    private int progress;
    /**
     * Holds per-segment sizes, completion and failures plus the overall status; set in the
     * constructor and replaced only by reStart().
     */
    private ClipRecordStatus clipStatus;

    /**
     * Needs the application context to exist, since the handler takes its main looper; the status
     * starts as CLIPPING before any request is made.
     */
    public ClipRecordRunnable(String deviceId, long startTime, long endTime) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;

        _handler = new ClipHandler(ErmuApplication.getContext().getMainLooper());
        clipStatus = ClipRecordStatus.build(deviceId, ClipRecordStatus.Status.CLIPPING);
    }

    /**
     * Calls run() directly, so the new attempt runs on the calling thread and blocks it until it
     * finishes; nothing happens unless the previous attempt has ended.
     */
    public void reStart() {
        if (interrupted) {
            interrupted = false;
            clipStatus = ClipRecordStatus.build(deviceId, ClipRecordStatus.Status.CLIPPING);
            run();
        }
    }

    /**
     * True while this task has not ended and uid is its own device.
     */
    public boolean isRunning(String uid) {
        return !interrupted && deviceId.equals(uid);
    }

    /**
     * Returns true for any uid other than this task's device; for its own device it needs
     * CLIPSUCCESS or CLIPCOMPLETION.
     */
    public boolean isClipSuccess(String uid) {
        return clipStatus.getStatus() == ClipRecordStatus.Status.CLIPSUCCESS
                || clipStatus.getStatus() == ClipRecordStatus.Status.CLIPCOMPLETION
                || !deviceId.equals(uid);
    }

    /**
     * Gives 0 for any device other than this task's.
     */
    public int getProgress(String uid) {
        return clipStatus != null && deviceId.equals(uid) ? clipStatus.getProgress() : 0;
    }

    /**
     * Called from a download thread when a segment fails, and that segment's finally block may
     * still call callCompletion afterwards. When every segment has a failure, the task ends with
     * -1 (FAILED) and run() is released; otherwise -2 (FAILED_FILESEGMENT) is sent and the task
     * keeps waiting. Pending messages are cleared first, so a queued progress update cannot repost
     * the status after the failure.
     */
    @Override
    public void callFailure(int index) {
        clipStatus.setFileFailure(index);
        if (clipStatus.allInHaveFailure()) {
            interrupted = true;
            Message msg = Message.obtain();
            msg.what = -1;
            _handler.removeCallbacksAndMessages(null);
            _handler.sendMessage(msg);
            _notify();
        } else {
            Message msg = Message.obtain();
            msg.what = -2;
            _handler.removeCallbacksAndMessages(null);
            _handler.sendMessage(msg);
        }
    }

    /**
     * Stores the body length reported for segment index; OkHttp gives -1 when the length is
     * unknown.
     */
    @Override
    public void callFileTotal(int index, long countSize) {
        clipStatus.setFileTotal(index, countSize);
    }

    /**
     * Called after every chunk of up to 2048 bytes. A message is posted only when the aggregate
     * rises: a status staying at 41 posts nothing, and a move from 41 to 42 posts one message.
     */
    @Override
    public void callFileLength(int index, long readSize) {
        clipStatus.setFileLength(index, readSize);
        int progress = clipStatus.getProgress();
        if (progress > this.progress) {
            this.progress = progress;
            Message msg = Message.obtain();
            msg.what = 0;
            _handler.sendMessage(msg);
        }
    }

    /**
     * Called from each download's finally block, whether it succeeded or not. When all segments
     * are complete it sends 1, and when all have failed it sends -1; either way the task ends and
     * _notify() wakes run(). While segments are still pending, it only records this one.
     */
    @Override
    public void callCompletion(int index) {
        clipStatus.setFileCompletion(index);
        if (clipStatus.allInCompletion() || clipStatus.allInHaveFailure()) {
            interrupted = true;
            Message msg = Message.obtain();
            msg.what = clipStatus.allInCompletion() ? 1 : -1;
            _handler.removeCallbacksAndMessages(null);
            _handler.sendMessage(msg);
            _notify();
        }
    }

    /**
     * Besides setting the flag, the thread interrupt breaks run() out of Thread.sleep or
     * blockFlag.wait(), after which the loop condition sees interrupted and exits.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        interrupted = true;
    }

    /**
     * Expects an access token and the device's CamLive to be available; times are sent to the
     * server in seconds.
     */
    @Override
    public void run() {
        // 剪辑请求
        String token = BusinessManager.getAccountAuthStrategy().getAccessToken();
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        connectType = camLive.getConnectType();
        String clipName = camLive.getDescription();
        ClipRecordResponse clipResponse = StreamMediaApi.apiClipRecord(token, deviceId,
                getStartTimeOfServer(), getEndTimeOfServer(), clipName);
        // A rejected clip request ends the task at once with FAILED, and nothing is downloaded.
        if (!clipResponse.isSuccess()) {
            interrupted = true;
            clipStatus.setStatus(ClipRecordStatus.Status.FAILED);
            EventBus.postSticky(OnClipRecordListener.class, clipStatus);
            return;
        }

        // 剪辑信息获取
        while (clipResponse.isSuccess() && !interrupted) {
            ClipRecordInfoResponse infoResponse = StreamMediaApi.apiGetClipRecordInfo(clipResponse.getClipID(),
                    token, connectType);
            if (!infoResponse.isSuccess()) {
                interrupted = true;
                clipStatus.setStatus(ClipRecordStatus.Status.FAILED);
                EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                continue;
            }

            if (infoResponse.getStatus() == -1) {
                interrupted = true;
                clipStatus.setStatus(ClipRecordStatus.Status.FAILED);
                EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                continue;
            }

            if (infoResponse.getStatus() == 1) {
                // While the server is still building the clip, progress creeps up by 0 or 1 per
                // poll and stops at 20: from 19 a step of 1 gives 20, and later steps stay at 20.
                int progress = clipStatus.getProgress() + new Random().nextInt(2);
                clipStatus.setSProgress(progress < 20 ? progress : 20);
                EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                // An interrupt during the sleep is swallowed here; the loop then stops because
                // interrupt() has already set interrupted.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                continue;
            }

            if (infoResponse.getStatus() == 0) {
                // Connect type 2 gets one download per listed segment, with index k; any other
                // type gets a single file at index 0, using the URL and times from the response
                // itself.
                if (connectType == 2) {
                    List<LYClipSegment> clipSegments = infoResponse.getmLYClipSegments();
                    for (int k = 0; k < clipSegments.size(); k++) {
                        LYClipSegment ss = clipSegments.get(k);
                        long startTimeOfServer = ss.getStartTimeOfServer();
                        long endTimeOfServer = ss.getEndTimeOfServer();
                        String path = FilePaths.buildClipVideoPath(deviceId, connectType,
                                startTimeOfServer, endTimeOfServer, clipName);
                        clipStatus.addFileSegment(k, startTimeOfServer, endTimeOfServer, path);
                        // Enqueued rather than run, so all segments download in parallel while
                        // this loop continues.
                        downloadFile(ss.getDownload(), path, k, this);
                    }
                } else {
                    String url = infoResponse.getBaiduUrl();
                    long startTimeOfServer = infoResponse.getStartTimeOfServer();
                    long endTimeOfServer = infoResponse.getEndTimeOfServer();
                    String path = FilePaths.buildClipVideoPath(deviceId, connectType,
                            startTimeOfServer, endTimeOfServer, clipName);
                    clipStatus.addFileSegment(0, startTimeOfServer, endTimeOfServer, path);
                    downloadFile(url, path, 0, this);
                }
                // Blocks until a callback or interrupt() sets interrupted; the loop condition then
                // ends run().
                _wait();
            }
        }
    }

    /**
     * startSize is the segment index passed back in every callback. A new client with a 10 s
     * connect and 15 s write timeout is built for each call, and the request runs on OkHttp's
     * threads.
     */
    private void downloadFile(final String url, final String dstPath, final int startSize,
                              final FileSizeCallback callback) {
        // 创建一个Request
        final Request request = new Request.Builder().url(url).build();

        // 设置10秒连接超时,15秒写超时
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // new call
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            // A connection or transport failure reports the segment as failed; unlike onResponse,
            // this path does not call callCompletion.
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.callFailure(startSize);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 临时文件
                String cacheDstPath = FilePaths.buildTempPath(url.substring(url.lastIndexOf("/") + 1, url.length()));
                FileUtils.createFile(cacheDstPath);
                try {
                    long total = 0;
                    is = response.body().byteStream();
                    // A non-success HTTP status becomes an IOException, so it takes the same
                    // failure path as a read error.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long sum = 0;
                    total = response.body().contentLength();
                    File file = new File(cacheDstPath);
                    fos = new FileOutputStream(file);
                    if (callback != null) callback.callFileTotal(startSize, total);
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        if (callback != null) callback.callFileLength(startSize, sum);
                    }
                    fos.flush();
                    FileUtils.renameFile(cacheDstPath, dstPath, true);
                } catch (Exception e) {
                    // Any exception marks the segment failed; the finally block below then still
                    // marks it completed.
                    if (callback != null) callback.callFailure(startSize);
                } finally {
                    // Always reached once a response arrives, so callCompletion hears from every
                    // segment that got a response and can decide when all are settled.
                    if (callback != null) callback.callCompletion(startSize);
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Monitor for _wait and _notify; new String gives each instance its own object.
     */
    private final String blockFlag = new String("false");

    /**
     * The loop re-checks interrupted, so a spurious wake-up keeps waiting and a flag set before
     * the wait began skips it entirely; an InterruptedException from interrupt() ends the wait
     * early.
     */
    private void _wait() {
        synchronized (blockFlag) {
            try {
                while (!interrupted) blockFlag.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Called by download threads after they set interrupted; it wakes the one thread waiting in
     * _wait().
     */
    private void _notify() {
        synchronized (blockFlag) {
            blockFlag.notify();
        }
    }

    /**
     * Any value with more than 10 decimal digits is read as milliseconds: 1234567890123 becomes
     * 1234567890, while 1234567890 passes through as seconds.
     */
    private long getStartTimeOfServer() {
        return String.valueOf(startTime).length() > 10 ? startTime / 1000 : startTime;
    }

    private long getEndTimeOfServer() {
        return String.valueOf(endTime).length() > 10 ? endTime / 1000 : endTime;
    }

    /**
     * Runs on the main looper; every handled message kind ends by posting clipStatus as a sticky
     * OnClipRecordListener event.
     */
    @SuppressLint("HandlerLeak")
    private class ClipHandler extends Handler {
        ClipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // update
                    // Messages from callFileLength leave arg1 at 0, so they only post the status
                    // as callFileLength already updated it; a positive arg1 is clamped to 100
                    // first.
                    if (msg.arg1 > 0) {
                        clipStatus.setSProgress(msg.arg1 < 100 ? msg.arg1 : 100);
                    }
                    EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                    break;
                case 1: // success
                    // A completed clip counts as CLIPSUCCESS only at 100 progress or more. Below
                    // that, connect type 2 counts as CLIPCOMPLETION and any other type as FAILED,
                    // so a single-file clip ending at 97 is reported as FAILED.
                    int progress = clipStatus.getProgress();
                    clipStatus.setStatus(progress >= 100 ? ClipRecordStatus.Status.CLIPSUCCESS
                            : (connectType == 2) ? ClipRecordStatus.Status.CLIPCOMPLETION : ClipRecordStatus.Status.FAILED);
                    EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                    break;
                case -1:
                    clipStatus.setStatus(ClipRecordStatus.Status.FAILED);
                    EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                    break;
                case -2:
                    clipStatus.setStatus(ClipRecordStatus.Status.FAILED_FILESEGMENT);
                    EventBus.postSticky(OnClipRecordListener.class, clipStatus);
                    break;
            }
        }
    }

}
