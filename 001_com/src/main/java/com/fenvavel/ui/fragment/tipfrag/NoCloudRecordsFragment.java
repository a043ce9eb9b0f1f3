/*
 * Shows a tip screen built from the fragment_no_cloud_records layout. Its buttonIKnow button
 * closes the screens through BaseFragment. actionInstance creates the fragment with no arguments.
 * onCreateView inflates the view and wires onClick through ViewHelper.inject.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.event.OnClick;

public class NoCloudRecordsFragment extends Fragment {
	public static Fragment actionInstance() {
		return new NoCloudRecordsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_no_cloud_records, container, false);
		// Injection targets the freshly inflated view, so it must come after inflate and before
		// the return.
		ViewHelper.inject(this, view);
		return view;
	};
	
	@OnClick(R.id.buttonIKnow)
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.buttonIKnow:
			FragmentActivity activity = getActivity();
			// Clears through BaseFragment.popBackAllStack using the current host activity, not
			// just this fragment.
			BaseFragment.popBackAllStack(activity);
			break;

		default:
			break;
		}
	}

}
