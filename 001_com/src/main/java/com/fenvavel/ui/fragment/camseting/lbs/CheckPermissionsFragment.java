/*
 * Base class for pages that need location. onCreate checks each entry in needPermissions and
 * collects the ones not yet granted. It then requests all of them in a single call, and makes no
 * request when nothing is missing.
 */
package com.fenvavel.ui.fragment.camseting.lbs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.fenvavel.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that locates the phone: asks for the location permissions it lacks when it is created.
 */
public abstract class CheckPermissionsFragment extends BaseFragment {
	private static final int PERMISSON_REQUESTCODE = 0;

	/**
	 * This list is protected, so subclasses can change which permissions are checked.
	 */
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> missing = new ArrayList<>();
		for (String permission : needPermissions) {
			if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			// The array is sized exactly to the missing list, so only ungranted permissions are
			// asked for.
			requestPermissions(missing.toArray(new String[missing.size()]), PERMISSON_REQUESTCODE);
		}
	}
}
