/*
 * Shows a tip screen built from the fragment_noavailable_card layout. Its buttonIKnow button
 * dismisses the stacked screens. Callers get an instance from actionInstance. onCreateView
 * inflates the layout and runs ViewHelper.inject. Clicks then reach onClick.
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

public class NoAvailableCardFragment extends Fragment {
	public static Fragment actionInstance() {
		return new NoAvailableCardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_noavailable_card, container, false);
		// Binds annotated members such as onClick below to this inflated view, so it runs before
		// the view is returned.
		ViewHelper.inject(this, view);
		return view;
	};
	
	@OnClick(R.id.buttonIKnow)
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.buttonIKnow:
			FragmentActivity activity = getActivity();
			// Hands the host activity to BaseFragment.popBackAllStack rather than removing only
			// this fragment.
			BaseFragment.popBackAllStack(activity);
			break;

		default:
			break;
		}
	}

}
