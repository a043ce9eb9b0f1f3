/*
 * Checks the server for a newer app version and offers it to the user. Both public entry points
 * call checkVersion. It fetches the version on a background thread, compares it with the installed
 * versionName through isNewer and, only when the server's is newer, shows a dialog on the UI
 * thread. The flag chosen by the entry point decides what the confirm button does: download the
 * package with ApkDownloadTask, or open the store page.
 */
package com.fenvavel.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.AccountAuthApi;
import com.fenvavel.client.business.api.response.AppVersionResponse;
import com.fenvavel.client.model.AppVersion;
import com.fenvavel.ui.view.dialog.UpgradeTipsDialog;

import java.io.File;

/**
 * 应用版本检查: 有新版本时提示, 确认后下载安装包(reportLaunch)或打开应用商店(openStore)
 */
public class AppUpdateHelper {

    /**
     * 启动时检查版本, 确认后在通知栏下载新安装包
     */
    public static void reportLaunch(final Activity activity) {
        checkVersion(activity, false);
    }

    /**
     * 检查版本, 确认后打开应用商店的详情页
     */
    public static void openStore(final Activity activity) {
        checkVersion(activity, true);
    }

    /**
     * When store is false, the confirm button downloads; when true, it opens the store. The
     * request runs off the UI thread, and the dialog is shown on it.
     */
    private static void checkVersion(final Activity activity, final boolean store) {
        ErmuApplication.execBackground(new Runnable() {
            @Override
            public void run() {
                AppVersionResponse response = AccountAuthApi.apiGetAppVersion();
                final AppVersion version = response.getAppVersion();
                // A failed request, a missing version or a version that is not newer ends the
                // check with nothing shown.
                if (!response.isSuccess() || version == null || !isNewer(activity, version.getVersion())) {
                    return;
                }
                ErmuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpgrade(activity, version, store);
                    }
                });
            }
        });
    }

    private static void showUpgrade(final Activity activity, final AppVersion version, final boolean store) {
        // The activity may have finished while the request ran, and no dialog is shown while a
        // download is already running.
        if (activity.isFinishing() || ActivityStateUtils.isActivityGone(activity) || ApkDownloadTask.isDownloading()) {
            return;
        }
        UpgradeTipsDialog.Builder.create(activity).setVersion(version)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (store) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName()));
                            // Without an app that handles the market link, the click does nothing.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        } else {
                            // The package is saved in the "apk" folder under the app's external
                            // files directory as "update_" plus the version, for example
                            // "update_1.2.10.apk"; the folder path is passed with a trailing
                            // slash.
                            File dir = new File(activity.getExternalFilesDir(null), "apk");
                            new ApkDownloadTask(activity.getApplicationContext())
                                    .execute(version.getUrl(), dir.getPath() + "/", "update_" + version.getVersion() + ".apk");
                        }
                    }
                }).show();
    }

    /**
     * 服务器版本号("1.2.10")是否比本机 versionName 新, 逐段按数字比较
     */
    static boolean isNewer(Context context, String remote) {
        String local;
        try {
            local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own version can't be read, the server version counts as not newer.
            return false;
        }
        if (remote == null || local == null) {
            return false;
        }
        // Compares the versions part by part, with a missing part counting as 0. For example,
        // remote "1.2.10" against local "1.2.9" first differs at the third part, where 10 > 9, so
        // the result is true. "1.2" against "1.2.0" is equal throughout and gives false.
        String[] r = remote.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int rv = i < r.length ? parse(r[i]) : 0;
            int lv = i < l.length ? parse(l[i]) : 0;
            if (rv != lv) {
                return rv > lv;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3; a part with no digits, or too
            // large for an int, becomes 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
