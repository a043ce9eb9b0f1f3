/*
 * Shows the user's cameras as ViewPager pages, one page per category, under a tab strip.
 * onCreateView builds the pager and its adapter, subscribes to the mine-cam strategy and asks for
 * the category list. onGetCategoryList then fills the adapter and refreshes the tabs. A tap on the
 * category view pushes a DeviceCategoryFragment onto the stack, with this fragment set as its main
 * fragment. setCurrentPosition and setDeletedCategory are the public ways to move the pager and
 * drop categories.
 */
package com.fenvavel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnGetCategoryListListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Category;
import com.fenvavel.ui.adapter.ViewPagerIndicatorAdapter;
import com.fenvavel.ui.fragment.live.DeviceCategoryFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.List;

/**
 * 我的摄像机: 按分组分页, 每页一个 MineCommonFragment
 */
public class MainFenvavelFragment extends BaseFragment implements OnGetCategoryListListener {

	@ViewInject(R.id.pager)
	ViewPager mPager;

	@ViewInject(R.id.page_indicator)
	PagerSlidingTabStrip page_indicator;

	@ViewInject(R.id.categoryView)
	View mCategoryView;

	private ViewPagerIndicatorAdapter adapter;

	public static Fragment actionInstance() {
		return new MainFenvavelFragment();
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.main_my_cams);
		// Back is hidden, so the bar offers no pop from this page.
		setCommonBackHided(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_fenvavel, container, false);
		ViewHelper.inject(this, view);

		// Pages go in the child fragment manager, so their fragments are tied to this fragment and
		// not to the activity's stack.
		adapter = new ViewPagerIndicatorAdapter(getActivity(), getChildFragmentManager(), mPager, 0);
		mPager.setAdapter(adapter);
		page_indicator.setViewPager(mPager);

		// Registered before the request so the reply to getListCategory reaches this fragment;
		// onDestroyView removes it, keeping the pair tied to the view's life.
		BusinessManager.getMineCamStrategy().registerListener(OnGetCategoryListListener.class, this);
		BusinessManager.getMineCamStrategy().getListCategory();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getMineCamStrategy().unRegisterListener(OnGetCategoryListListener.class, this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (adapter != null) {
			// Passes hide and show on to the adapter, since child fragments do not get
			// onHiddenChanged when their parent is hidden.
			adapter.notifyItemHiddenChanged(hidden);
		}
	}

	@Override
	public void onGetCategoryList(Business business, List<Category> categories) {
		// A failed request or a null list leaves the pages as they were; adapter stays null until
		// the first onCreateView.
		if (business.isSuccess() && categories != null && adapter != null) {
			adapter.notifyDataSetChanged(categories);
			page_indicator.notifyDataSetChanged();
		}
	}

	@OnClick({R.id.categoryView})
	private void onClick(View view) {
		// Opens the group screen for the page now shown, passing every category and that page's
		// category id.
		Category category = adapter.getItemCategory(mPager.getCurrentItem());
		DeviceCategoryFragment fragment = DeviceCategoryFragment.actionInstance(adapter.getCategoryList(),
				category.getCategoryId(), true);
		fragment.setMainFragment(this);
		addToBackStack(fragment);
	}

	public void setCurrentPosition(int position) {
		mPager.setCurrentItem(position);
	}

	public void setDeletedCategory(List<Integer> categoryIds) {
		// Needs the view built, since adapter and page_indicator are set only in onCreateView.
		adapter.notifyDeletedChanged(categoryIds);
		page_indicator.notifyDataSetChanged();
	}

	/**
	 * 关闭分组入口
	 */
	public void disableDevicesGroup() {
		// Null until the view is injected, so an early call does nothing.
		if (mCategoryView != null) {
			mCategoryView.setEnabled(false);
		}
	}
}
