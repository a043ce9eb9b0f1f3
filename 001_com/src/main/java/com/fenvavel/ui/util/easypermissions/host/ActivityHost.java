/*
 * Adapts a plain framework Activity to the permission-host contract. Permission requests and
 * rationale checks go through ActivityCompat, and the rationale dialog is shown with the framework
 * FragmentManager rather than the support one.
 */
package com.fenvavel.ui.util.easypermissions.host;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.fenvavel.ui.util.easypermissions.RationaleDialogFragment;

/**
 * Implementation of {@link PermissionHost} that wraps an {@link android.app.Activity}.
 */
class ActivityHost extends PermissionHost<Activity> {
    public ActivityHost(Activity activity) {
        super(activity);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        // The system reports the outcome, keyed by requestCode, to the Activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getHost(), permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(),
                perm);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public void showRationale(@NonNull String title,
                              @NonNull String message, @StyleRes int theme, int requestCode,
                              @NonNull String... permissions) {
        FragmentManager fm = getHost().getFragmentManager();

        // This lookup tag must match the tag used by the show call below. While a dialog with that
        // tag is still attached, a second request only logs and shows nothing, so repeated calls
        // never stack dialogs.
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragment");
        if (fragment instanceof RationaleDialogFragment) {
            Log.d("ActPermissionHelper",
                    "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragment
                    .newInstance(message, title, theme, requestCode, permissions)
                    .showAllowingStateLoss(fm, "RationaleDialogFragment");
        }
    }
}
