package com.fenvavel.ui.fragment.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Changes the login password of an account that already has one; the same form and call as
 * SetPasswordFragment.
 */
public class ChangePasswordFragment extends SetPasswordFragment {

	public static Fragment actionInstance(FragmentActivity activity) {
		return new ChangePasswordFragment();
	}
}
