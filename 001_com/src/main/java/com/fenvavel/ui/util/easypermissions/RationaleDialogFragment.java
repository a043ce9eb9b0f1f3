/*
 * Framework DialogFragment that shows a title and message from its arguments and forwards the
 * pressed button, with the hosting activity, to EasyPermissions.onRationaleButton. The Bundle
 * layout comes from RationaleDialogFragmentCompat.args, so both dialog classes read the same keys.
 */
package com.fenvavel.ui.util.easypermissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The rationale dialog of a plain Activity host (framework fragments).
 */
public class RationaleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * This factory takes message before title, and the shared args helper takes title first; the
     * call below keeps each value in its own key.
     */
    public static RationaleDialogFragment newInstance(String message, String title, int theme, int requestCode,
                                                      String... permissions) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        fragment.setArguments(RationaleDialogFragmentCompat.args(title, message, theme, requestCode, permissions));
        return fragment;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, where a plain commit would throw. The addition can then be lost on restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press and outside touches cannot close it, so the only way out is OK or Cancel.
        setCancelable(false);
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity(), args.getInt("theme"))
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();
        // Only the positive button counts as OK; any other button is reported as Cancel.
        EasyPermissions.onRationaleButton(getActivity(), which == DialogInterface.BUTTON_POSITIVE,
                args.getInt("requestCode"), args.getStringArray("permissions"));
    }
}
