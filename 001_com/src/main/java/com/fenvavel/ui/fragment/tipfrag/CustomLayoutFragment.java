/*
 * Inflates whichever layout resource id was passed to actionInstance, so any static layout can be
 * shown as a fragment. The id travels in the arguments bundle and is read back in onCreateView.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用来加载fragment中ViewStub
 */
public class CustomLayoutFragment extends Fragment {

	private static String VIEW_ID = "viewId";

	public static Fragment actionInstance(int resId) {
		Fragment fragmnet = new CustomLayoutFragment();
		Bundle args = new Bundle();
		args.putInt(VIEW_ID, resId);
		fragmnet.setArguments(args);
		return fragmnet;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle args = getArguments();
		// getInt returns 0 when the key is missing, and inflating id 0 throws
		// Resources.NotFoundException. The fragment must therefore be built through
		// actionInstance.
		int resId = args.getInt(VIEW_ID);
		View view = inflater.inflate(resId, container, false);
		return view;
	}
}
