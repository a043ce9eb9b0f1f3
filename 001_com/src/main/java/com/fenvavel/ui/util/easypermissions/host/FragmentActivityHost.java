/*
 * Adapts a support FragmentActivity. Permission calls go through ActivityCompat on the activity
 * itself, and the support fragment manager it returns lets the inherited showRationale place the
 * compat rationale dialog.
 */
package com.fenvavel.ui.util.easypermissions.host;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Implementation of {@link PermissionHost} that wraps a support
 * {@link android.support.v4.app.FragmentActivity}.
 */
class FragmentActivityHost extends SupportFragmentHost<FragmentActivity> {

    public FragmentActivityHost(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public FragmentManager fragmentManager() {
        // This is the activity-level manager, so the rationale dialog belongs to the activity
        // rather than to any fragment inside it.
        return getHost().getSupportFragmentManager();
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(getHost(), permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public Context getContext() {
        return getHost();
    }
}
