package com.fenvavel.ui.fragment.live;

import com.fenvavel.ui.fragment.BaseFragment;

/**
 * A pager page that loads only while the user sees it: lazyLoad runs each time the page becomes
 * visible, onInvisible each time it stops being visible. Pages have no action bar.
 */
public abstract class LazyFragment extends BaseFragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = getUserVisibleHint();
		if (isVisible) {
			lazyLoad();
		} else {
			onInvisible();
		}
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
	}

	protected abstract void lazyLoad();

	protected void onInvisible() {
	}
}
