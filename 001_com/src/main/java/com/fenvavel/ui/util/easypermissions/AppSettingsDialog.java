/*
 * Builds a non-cancelable alert that sends the user to this app's system details page. Builder
 * collects the activity and an optional theme, build creates the dialog, and show displays it.
 * Each button press ends up in the host activity's onActivityResult.
 */
package com.fenvavel.ui.util.easypermissions;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.cms.fenvavel.R;

/**
 * Asks the user to grant refused permissions in the app's system settings. Both buttons end in the
 * host's onActivityResult under DEFAULT_SETTINGS_REQ_CODE: Settings after the settings screen
 * returns, Cancel at once with the result code DIALOG_CANCELED.
 */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;
    /** The result code that BaseActionBarActivity reads as a refusal. */
    private static final int DIALOG_CANCELED = 2000;

    private final Activity mActivity;
    private final int mThemeResId;

    /**
     * Private, so instances come only from Builder.build.
     */
    private AppSettingsDialog(Activity activity, int themeResId) {
        mActivity = activity;
        mThemeResId = themeResId;
    }

    public void show() {
        new AlertDialog.Builder(mActivity, mThemeResId)
                .setCancelable(false)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_settings_rationale)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with this app's package name opens the details page of
                        // this app and no other.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // createPendingResult returns a PendingIntent whose send delivers an
                            // empty intent to the host's onActivityResult, with requestCode
                            // DEFAULT_SETTINGS_REQ_CODE and resultCode DIALOG_CANCELED. Cancel
                            // therefore reports through the same path as the settings screen.
                            mActivity.createPendingResult(DEFAULT_SETTINGS_REQ_CODE, new Intent(), 0)
                                    .send(DIALOG_CANCELED);
                        } catch (PendingIntent.CanceledException e) {
                            // If the pending result can no longer be sent, the activity is
                            // finished instead.
                            mActivity.finish();
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private final Activity mActivity;
        /**
         * Stays 0 when setThemeResId is never called. AlertDialog.Builder then uses the default
         * alert dialog theme of the activity's theme.
         */
        private int mThemeResId;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setThemeResId(int themeResId) {
            mThemeResId = themeResId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mActivity, mThemeResId);
        }
    }
}
