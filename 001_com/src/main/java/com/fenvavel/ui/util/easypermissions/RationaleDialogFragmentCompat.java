/*
 * Support-library rationale dialog. The static args helper packs the title, message, theme,
 * request code and permissions into a Bundle, which both dialog classes use. onCreateDialog and
 * onClick read everything back from that Bundle, so the values survive the fragment being
 * recreated.
 */
package com.fenvavel.ui.util.easypermissions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

/**
 * The rationale dialog of a support FragmentActivity or Fragment host. OK requests the permissions
 * from the host (the parent fragment when there is one), Cancel reports them denied.
 */
public class RationaleDialogFragmentCompat extends AppCompatDialogFragment implements DialogInterface.OnClickListener {

    public static RationaleDialogFragmentCompat newInstance(String title, String message, int theme,
                                                            int requestCode, String... permissions) {
        RationaleDialogFragmentCompat fragment = new RationaleDialogFragmentCompat();
        fragment.setArguments(args(title, message, theme, requestCode, permissions));
        return fragment;
    }

    /**
     * Keys written here are read by name in both dialog classes: "title", "message", "theme",
     * "requestCode" and "permissions". A key renamed on only one side yields null or 0 when read.
     */
    static Bundle args(String title, String message, int theme, int requestCode, String[] permissions) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("theme", theme);
        args.putInt("requestCode", requestCode);
        args.putStringArray("permissions", permissions);
        return args;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved,
        // but the dialog may not come back after a restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so the result always comes from one of the two buttons.
        setCancelable(false);
        Bundle args = getArguments();
        // A theme of 0 lets AlertDialog.Builder pick the context's default alert dialog theme.
        return new AlertDialog.Builder(getContext(), args.getInt("theme"))
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();
        // When shown from a nested fragment, the request goes through that parent fragment, so the
        // system result returns to it and not to the activity.
        EasyPermissions.onRationaleButton(getParentFragment() != null ? getParentFragment() : getActivity(),
                which == DialogInterface.BUTTON_POSITIVE, args.getInt("requestCode"),
                args.getStringArray("permissions"));
    }
}
