/*
 * Checks and requests runtime permissions and routes the results. requestPermissions skips the
 * system request when the permissions are already held, and feeds a made-up all-granted result
 * straight into onRequestPermissionsResult. Otherwise it hands the request to a PermissionHost for
 * this activity. onRequestPermissionsResult splits the results into granted and denied lists, then
 * passes them to each receiver's callbacks and, only when nothing was denied, to its
 * @AfterPermissionGranted methods. The rationale dialogs report their buttons back through
 * onRationaleButton.
 */
package com.fenvavel.ui.util.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.cms.fenvavel.R;
import com.fenvavel.ui.util.easypermissions.host.PermissionHost;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, requests (with a rationale dialog where the system asks for one) and
 * the dispatch of the results to PermissionCallbacks and to @AfterPermissionGranted methods.
 */
public class EasyPermissions {

    /**
     * Extends the support result callback, so an implementing host also receives the raw system
     * result, which it can pass to onRequestPermissionsResult.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /** Below API 23 every permission is granted at install time. */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty perms array returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale, int requestCode,
                                          @NonNull String... perms) {
        // When the permissions are already held, no dialog or system prompt appears. The host's
        // callbacks and annotated methods run synchronously, before this call returns.
        if (hasPermissions(host, perms)) {
            int[] granted = new int[perms.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, granted, host);
            return;
        }
        // The host is given the permission_title string as the title, the caller's rationale,
        // theme 0 and the request code.
        PermissionHost.createHost(host).requestWithRationale(host.getString(R.string.permission_title), rationale,
                0, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read by the same index, so it must be at least as long as permissions.
        // Example: {CAMERA, RECORD_AUDIO} with {GRANTED, DENIED} gives granted [CAMERA] and denied
        // [RECORD_AUDIO]. A receiver then gets both callbacks, and no annotated method runs.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // A receiver need not implement PermissionCallbacks; any object can still carry annotated
        // methods. Every receiver gets the same two list instances.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Needs at least one grant and no denial, so an empty permissions array runs nothing.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /** True when a permission was denied with "don't ask again": only the settings can grant it. */
    public static boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> perms) {
        return PermissionHost.createHost(host).anyPermissionDenied(perms);
    }

    /**
     * Runs every method, at any visibility, whose annotation value equals requestCode. invoke
     * passes no arguments, so those methods must take none.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks up from the receiver's own class and stops at the first class whose name starts
        // with "android.", so framework classes are never scanned.
        for (Class<?> c = receiver.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
                if (ann != null && ann.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // Exceptions thrown inside the annotated method, and access failures, come
                        // back as an unchecked RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /** The rationale dialogs' buttons: OK asks again, Cancel reports every permission as denied. */
    static void onRationaleButton(Object host, boolean ok, int requestCode, String[] perms) {
        if (ok) {
            // A support Fragment host asks through itself, so the system result returns to that
            // fragment. Any other host is cast to Activity.
            if (host instanceof Fragment) {
                ((Fragment) host).requestPermissions(perms, requestCode);
            } else {
                ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
            }
        } else if (host instanceof PermissionCallbacks) {
            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
        }
    }
}
