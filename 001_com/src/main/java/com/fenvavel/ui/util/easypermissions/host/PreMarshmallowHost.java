/*
 * Serves as the host below API 23, where no runtime request or rationale is possible.
 * shouldShowRationale always answers false, both request paths throw IllegalStateException, and
 * only the context can be obtained.
 */
package com.fenvavel.ui.util.easypermissions.host;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;

/**
 * Implementation of {@link PermissionHost} that covers the case where the current Android version
 * does not support the runtime permissions API.
 */
class PreMarshmallowHost<T> extends PermissionHost<T> {
    public PreMarshmallowHost(@NonNull T host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return false;
    }

    @Override
    public void showRationale(@NonNull String title,
                              @NonNull String message, @StyleRes int theme, int requestCode,
                              @NonNull String... permissions) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context getContext() {
        Context context;
        // Only Activity and support Fragment hosts are recognised, which matches the two
        // createHost factories; any other type throws. A support Fragment's getContext may be null
        // while the fragment is detached.
        if (getHost() instanceof Activity) {
            context = (Context) getHost();
        } else if (getHost() instanceof Fragment) {
            context = ((Fragment) getHost()).getContext();
        } else {
            throw new IllegalStateException("Unknown host: " + getHost());
        }
        return context;
    }
}
