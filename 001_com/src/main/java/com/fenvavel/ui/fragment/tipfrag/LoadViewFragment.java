/*
 * Hosts a loading indicator. The layout is inflated, ViewHelper binds the LoadingView field, and
 * the animation starts at once so it runs whenever the fragment's view exists.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.ui.view.loading.LoadingView;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 加载提示
 */
public class LoadViewFragment extends Fragment {

	@ViewInject(R.id.load_view)
	LoadingView loadView;

	public static Fragment actionInstance() {
		Fragment fragment = new LoadViewFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_loading_view, container, false);
		// Injection must come before startAnimation, because loadView stays null until ViewHelper
		// binds it.
		ViewHelper.inject(this, view);
		loadView.startAnimation();
		return view;
	}

}
