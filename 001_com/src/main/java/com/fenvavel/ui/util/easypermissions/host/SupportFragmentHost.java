/*
 * Provides one showRationale for all hosts on the support library, and leaves subclasses to name
 * the fragment manager that owns the dialog.
 */
package com.fenvavel.ui.util.easypermissions.host;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.fenvavel.ui.util.easypermissions.RationaleDialogFragmentCompat;

/**
 * Abstract {@link PermissionHost} class that defines behavior working with fragments from
 * the support library hierarchy.
 */
public abstract class SupportFragmentHost<T> extends PermissionHost<T> {
    public SupportFragmentHost(@NonNull T host) {
        super(host);
    }

    /**
     * Depending on the subclass, this is the support activity's manager or a fragment's child
     * manager; the rationale dialog is looked up and added here.
     */
    public abstract FragmentManager fragmentManager();

    @Override
    public void showRationale(@NonNull String title,
                              @NonNull String message, @StyleRes int theme, int requestCode,
                              @NonNull String... permissions) {
        FragmentManager fm = fragmentManager();
        
        // This uses the same tag as the show call below, so an already attached compat dialog
        // blocks a second one and the request is only logged.
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragmentCompat");
        if (fragment instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper",
                    "Found existing fragment, not showing rationale.");
        } else {
            RationaleDialogFragmentCompat
                    .newInstance(title, message, theme, requestCode, permissions)
                    .showAllowingStateLoss(fm, "RationaleDialogFragmentCompat");
        }
    }
}
