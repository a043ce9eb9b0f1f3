/*
 * Downloads an APK over HTTP on an AsyncTask worker thread, mirrors its progress in a custom
 * status-bar notification and, on success, opens the system package installer for the saved file.
 * onPreExecute posts the notification, then download streams the response body to disk while
 * updating the progress field and a stored preference, and it posts handler messages so
 * notification updates run on the handler's thread. onPostExecute passes the result to
 * onDownloadFinished, which cancels the notification and sends a result message that installs the
 * file and reposts the notification with a success or failure text; on failure it deletes the
 * file. The context, notification map, manager, file path and downloading flag are static, so
 * every static method sees the values of the most recently constructed or run task.
 */
package com.fenvavel.ui.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description apk下载任务
 */

public class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**是否正在下载更新包*/
    private static boolean downloading = false;
    /**
     * Full path of the downloaded file, set at the start of download and read later by installApk
     * and deleteApk; being static, the latest task's value replaces any earlier one.
     */
    private static String apkPath = null;
    public static int NOTIFICATION_ID = 100;                        // notification ID

    /**
     * 当前任务通知消息
     */
    private static Map<Integer, Notification> notifications;

    private static NotificationManager notificationManager = null;  // notification mgr
    /**
     * 已经下载的大小
     */
    private float downloadedBytes = 0;
    /**
     * Percentage from 0 to 100 written by the background loop and read by the handler when it
     * redraws the progress bar.
     */
    private int progress;
    private static Context context;

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * task; what 1 redraws the progress bar from the progress field, what 2 carries the Boolean
     * result as obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateNotificationProgress(NOTIFICATION_ID, progress);
                    break;
                case 2:
                    boolean success = (boolean)msg.obj;
                    if(success){
                        // The installer is started before the notification text is switched to the
                        // result.
                        installApk(apkPath);
                    }
                    updateNotificationResult(NOTIFICATION_ID, success);
                    break;
            }
        }
    };

    /**
     * Each new task replaces the shared context, notification map and manager, so an earlier
     * task's notification entry is dropped and showNotification will post a fresh one.
     */
    public ApkDownloadTask(Context cxt) {
        context = cxt;
        notifications = new HashMap<Integer, Notification>();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showNotification();
    }

    /**
     * 执行任务
     */
    @Override
    protected Boolean doInBackground(String... params) {
        /*params[0]:String url;//要下载的根地址
        params[1]:String saveFileDir;//保存到本地文件夹
        params[2]:String fileName;// 保存到本地的文件名*/
        return download(params);
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    protected Boolean download(String... params) {
        // Plain concatenation with no separator, so params[1] is expected to end with a path
        // separator for this string to match the file that File(dir, name) creates below.
        apkPath = params[1]+params[2];
        try {
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            // Only the connect timeout is set here, 10 seconds; reads keep the connection's
            // default.
            connection.setConnectTimeout(10000);
            connection.connect();
            // check response code
            if (((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The downloading flag is raised only after the server answers 200, so a refused
                // request never reports an active download.
                downloading = true;
                int totalBytes = connection.getContentLength();
                // creat save file
                File file = new File(params[1]);
                // Whatever already exists at the directory path is removed before mkdirs;
                // File.delete fails and leaves it in place when it is a non-empty directory.
                if (file.exists()) {
                    file.delete();
                }
                file.mkdirs();
                file = new File(file, params[2]);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // start download
                int tmpProgress = 0;
                InputStream inputStream = connection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    // A result of -1 marks end of stream; reading into a non-empty buffer gives at
                    // least one byte otherwise.
                    if (read <= 0) {
                        break;
                    }
                    downloadedBytes += read;
                    // Publishes the cumulative byte count; it reaches onProgressUpdate on the main
                    // thread, whose base implementation does nothing.
                    publishProgress((int) downloadedBytes);
                    // downloadedBytes is a float, so this is real division: 512000 of 1024000
                    // bytes gives 0.5 × 100 = 50. totalBytes is the Content-Length reported by the
                    // server.
                    progress = (int) (downloadedBytes / totalBytes * 100);
                    //记录当前下载的进度
                    BusinessManager.getPreferenceBusiness().setDownloadApkProgress(progress);
                    // Throttles notification updates: the counter first hits 512 on the 513th read
                    // and every 512 reads after that (up to about 512 KB with the 1 KB buffer),
                    // and the last update is forced once the percentage reaches 100.
                    if (tmpProgress >= 512 || progress == 100) {
                        tmpProgress = 0;
                        handler.sendEmptyMessage(1);
                    }
                    tmpProgress++;

                    // The chunk is written after progress is reported, so the reported count can
                    // run one chunk ahead of the file.
                    fileOutputStream.write(buffer, 0, read);
                }
                // end
                fileOutputStream.close();
                inputStream.close();
                return true;
            }
            // Any status other than 200 returns false without touching the file or the downloading
            // flag.
            return false;// not 200 ok
        } catch (MalformedURLException e) {
            // Both failure paths return false, which makes onDownloadFinished delete the file at
            // apkPath.
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    /**
     * Only forwards to the base onProgressUpdate, so publishing progress has no visible effect
     * beyond the handler updates.
     */
    public void updateProgress(Integer... values){
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onDownloadFinished(success);
    }

    protected void onDownloadFinished(Boolean result) {
        super.onPostExecute(result);

        // The progress notification is cancelled here, then the what 2 message reposts the same ID
        // with the result text through updateNotificationResult.
        if (notificationManager != null) {  // cancel notification
            notificationManager.cancel(NOTIFICATION_ID);
        }

        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = result;
        handler.sendMessage(message);

        // Cleared for both results, so isDownloading turns false once the task reaches
        // onPostExecute.
        downloading = false;// end downloading
        if(result){
            Logger.log(context.getString(R.string.upgrade_down_success));
        }else{
            deleteApk();
            Logger.log(context.getString(R.string.clip_fail));
        }
    }

    /**
     * 是否正在下载更新应用程序
     */
    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * 显示通知消息
     */
    private void showNotification() {
        // Only one notification per ID is kept in the map; a second call on the same task leaves
        // the existing one alone.
        if (!notifications.containsKey(NOTIFICATION_ID)) {
            Notification notification = new Notification();
            notification.tickerText = "";
            notification.when = System.currentTimeMillis();
            notification.icon = R.drawable.ic_launcher;
            Intent contentIntent = new Intent(context, MainActivity.class);
            // Tapping the notification opens MainActivity; FLAG_IMMUTABLE means the
            // PendingIntent's Intent cannot be altered by whoever sends it.
            notification.contentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.layout_nitification);
            notification.contentView.setTextViewText(R.id.upgrade_text, context.getString(R.string.upgrade_down));
            notification.contentView.setViewVisibility(R.id.percent, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.notification_progress, View.VISIBLE);

            notificationManager.notify(NOTIFICATION_ID, notification);
            // Stored after posting so the progress and result updates can fetch and re-post the
            // same Notification object.
            notifications.put(NOTIFICATION_ID, notification);
        }
    }

    /**
     * 更新通知
     */
    private void updateNotificationProgress(int notifyId, int progress) {
        // Updates change the stored RemoteViews in place and re-post it under the same ID; if no
        // notification was stored for the ID, nothing happens.
        Notification notification = notifications.get(notifyId);
        if (notification != null) {
            notification.contentView.setTextViewText(R.id.percent,progress + "%");
            notification.contentView.setProgressBar(R.id.notification_progress, 100, progress,false);
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * 更新通知结果
     */
    public static void updateNotificationResult(int notifyId, boolean success) {
        // Static, so it relies on the context, map and manager saved by the last constructor call.
        Notification notification = notifications.get(notifyId);
        if (notification != null) {
            String result = success ? context.getString(R.string.upgrade_down_success) : context
                    .getString(R.string.clip_fail);
            notification.contentView.setTextViewText(R.id.upgrade_text, result);
            notification.contentView.setViewVisibility(R.id.percent, View.INVISIBLE);
            notification.contentView.setViewVisibility(R.id.notification_progress, View.INVISIBLE);
            notificationManager.notify(notifyId, notification);
        }
    }

    public static void deleteApk(){
        // apkPath must already have been set by download; the file is removed only if it exists.
        File deleteApk = new File(apkPath);
        if(deleteApk.exists()){
            deleteApk.delete();
        }
    }

    public void installApk(String apkUrl){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // From API 24 upward the file is shared through a FileProvider content URI with a read
        // grant, and the authority must match a provider declared with that name; older versions
        // pass a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            Uri apkUri = FileProvider.getUriForFile(context, "com.cms.fenvavel.fileprovider", new File(apkUrl));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkUrl)),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // FLAG_ACTIVITY_NEW_TASK is set in both branches because the stored context may not be an
        // Activity.
        context.startActivity(intent);
    }
}
