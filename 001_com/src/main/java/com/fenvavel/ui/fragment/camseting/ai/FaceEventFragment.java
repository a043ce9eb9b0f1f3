/*
 * Hosts a three-tab face event screen: a ViewPager backed by an adapter over a fixed list of child
 * fragments, with a sliding tab strip that shows the matching titles. initData fills the title
 * array and the fragment list in the same order, so title i labels page i. It then attaches the
 * pager and styles the strip. The screen hides the shared action bar, supplies its own back and
 * service buttons, and passes hide and show changes on to every page.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.FaceEnteringFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;
import com.viewpagerindicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FaceEventFragment extends BaseFragment {

    @ViewInject(R.id.face_pager)
    private ViewPager mFacePager;

    @ViewInject(R.id.page_indicator)
    private PagerSlidingTabStrip mTabs;

    /**
     * The order here sets both the adapter's items and its count; mTitles needs at least as many
     * entries.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private String[] mTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face_event, container, false);
        ViewHelper.inject(this, view);

        initData();

        return view;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        hideActionBar();
    }

    /**
     * Back pops the entire back stack, not just this screen; the service button pushes the AI
     * service screen.
     */
    @OnClick({R.id.back_img, R.id.service_btn})
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.back_img:
                popBackAllStack();
                break;
            case R.id.service_btn:
                fragment = FaceAiServiceFragment.actionInstance();
                addToBackStack(getActivity(), fragment);
                break;
        }
    }

    private void initData() {
        mTitles = new String[]{getString(R.string.face_acquaintance), getString(R.string.unconfirmed), getString(R.string.more)};
        // Pages 0 and 1 are the same fragment type, told apart only by the argument, and take the
        // first two titles.
        mFragmentList.add(FaceEnteringFragment.actionInstance(0));
        mFragmentList.add(FaceEnteringFragment.actionInstance(1));
        mFragmentList.add(FaceEventListFragment.actionInstance(null, -1));

        mFacePager.setAdapter(new FacePagerAdapter(getChildFragmentManager()));
        // With three pages, a limit of two keeps every page alive whichever tab is selected.
        mFacePager.setOffscreenPageLimit(2);
        mTabs.setViewPager(mFacePager);
        // Sizes are given in dp and converted to pixels for the screen density; at density 2.0 the
        // 4 dp indicator becomes 8 px.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mTabs.setShouldExpand(true);
        mTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        mTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // The text size is converted from dp the same way, so it scales with density like the
        // bars.
        mTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm));
        mTabs.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
        mTabs.setIndicatorColor(getResources().getColor(R.color.conn_txt));
        mTabs.setSelectedTextColor(getResources().getColor(R.color.conn_txt));
        mTabs.setTabBackground(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged is called only on the fragment that was itself hidden or shown, so it is
        // passed on to each page here.
        for (Fragment fragment : mFragmentList) {
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * Serves pages straight from mFragmentList; FragmentPagerAdapter keeps the pages it has
     * created in the child manager and calls getItem only for a page it has not created yet.
     */
    private class FacePagerAdapter extends FragmentPagerAdapter {

        public FacePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }

}
