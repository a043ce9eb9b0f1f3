/*
 * Pages through panels held as ready-made Views. addData replaces the whole set and refreshes.
 * instantiateItem adds the page's own View to the container and returns it as the page key, which
 * is why isViewFromObject compares by identity.
 */
package com.fenvavel.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvavel.ui.view.LiveCloudControllerView;
import com.fenvavel.ui.view.LiveFaceDiscernView;
import com.fenvavel.ui.view.LivePanoramaView;

import java.util.ArrayList;
import java.util.List;

public class LiveControllerPagerAdapter extends PagerAdapter {
	
	List<View> mViewList = new ArrayList<>();
	

	public LiveControllerPagerAdapter() {
		
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViewList.get(position));
		return mViewList.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);

	}
	
	public void addData(List<View> views) {
		mViewList.clear();
		mViewList.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// A view still in the list reports its current index, while one dropped by addData gets
		// POSITION_NONE so the pager removes it.
		int index = mViewList.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}


	@Override
	public CharSequence getPageTitle(int position) {
		// Page 0 always gets the first fixed title. Later pages are titled by view class, with a
		// fallback title for any other type.
		if (position == 0) {
			return "直播";
		}
		return mViewList.get(position) instanceof LiveFaceDiscernView ? "AI" : mViewList.get(position)  instanceof LivePanoramaView ? "全景" : mViewList.get(position) instanceof LiveCloudControllerView ? "云台" : "音乐";
	}

}
