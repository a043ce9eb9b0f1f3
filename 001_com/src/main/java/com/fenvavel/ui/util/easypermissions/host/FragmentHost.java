/*
 * Adapts a support Fragment so that permission requests, rationale checks and the rationale dialog
 * all go through the fragment itself.
 */
package com.fenvavel.ui.util.easypermissions.host;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Implementation of {@link PermissionHost} that wraps a support
 * {@link android.support.v4.app.Fragment}.
 */
class FragmentHost extends SupportFragmentHost<Fragment> {

    public FragmentHost(@NonNull Fragment fragment) {
        super(fragment);
    }

    @Override
    public FragmentManager fragmentManager() {
        return getHost().getChildFragmentManager();
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        // Requesting through the fragment sends the result to this fragment's
        // onRequestPermissionsResult instead of the activity's.
        getHost().requestPermissions(permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public Context getContext() {
        // This is null while the fragment is not attached to an activity.
        return getHost().getActivity();
    }
}
