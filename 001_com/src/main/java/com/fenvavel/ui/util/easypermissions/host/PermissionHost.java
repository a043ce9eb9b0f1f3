/*
 * Defines the shared permission-host contract and picks an implementation for each caller. Below
 * API 23 every caller gets a PreMarshmallowHost; otherwise a support FragmentActivity, a plain
 * Activity and a support Fragment each get their own host. Subclasses supply the raw request, the
 * rationale check, the rationale dialog and the context. requestWithRationale and the denial
 * checks here rest only on shouldShowRationale, so their behaviour follows whichever subclass is
 * in use.
 */
package com.fenvavel.ui.util.easypermissions.host;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Abstract class that defines the behavior of a "host" that can request permissions
 * and show a rationale for them.
 */
public abstract class PermissionHost<T> {
    
    private T host;
    
    @NonNull
    public static PermissionHost<? extends Activity> createHost(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return new PreMarshmallowHost<>(activity);
        } else if (activity instanceof FragmentActivity) {
            return new FragmentActivityHost((FragmentActivity) activity);
        } else {
            return new ActivityHost(activity);
        }
    }
    
    @NonNull
    public static PermissionHost<Fragment> createHost(Fragment fragment) {
        if (Build.VERSION.SDK_INT < 23) {
            return new PreMarshmallowHost<>(fragment);
        } else {
            return new FragmentHost(fragment);
        }
    }
    
    public PermissionHost(@NonNull T host) {
        this.host = host;
    }

    public abstract Context getContext();

    public abstract void requestPermissions(int requestCode, @NonNull String... permissions);

    public abstract boolean shouldShowRationale(@NonNull String perm);

    public abstract void showRationale(@NonNull String title, @NonNull String message,
                                       @StyleRes int theme, int requestCode, @NonNull String... permissions);
    
    /**
     * Shows the rationale dialog if at least one permission still calls for it, and otherwise
     * requests directly. With an empty array no permission calls for it, so requestPermissions
     * runs with none. On a PreMarshmallowHost this always ends in requestPermissions, which
     * throws.
     */
    public void requestWithRationale(@NonNull String title, @NonNull String message,
                                     @StyleRes int theme, int requestCode, @NonNull String... permissions) {
        boolean shouldShowAnyRationale = anyShouldShowRationale(permissions);
        if (shouldShowAnyRationale) {
            showRationale(title, message, theme, requestCode, permissions);
        } else {
            requestPermissions(requestCode, permissions);
        }
    }

    public boolean anyPermissionDenied(@NonNull List<String> perms) {
        for (String perm : perms) {
            if (isPermissionDenied(perm)) {
                return true;
            }
        }
        return false;
    }
    

    /**
     * A permission counts as denied whenever no rationale is due, so on a PreMarshmallowHost every
     * permission reads as denied.
     */
    public boolean isPermissionDenied(@NonNull String perm) {
        return !shouldShowRationale(perm);
    }

    private boolean anyShouldShowRationale(@NonNull String... perms) {
        for (String perm : perms) {
            if (shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public T getHost() {
        return host;
    }
}
