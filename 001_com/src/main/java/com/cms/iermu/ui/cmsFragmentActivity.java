/*
 * A subclass supplies the tabs and chooses the first one. onCreate inflates the cms_fragment_tabs
 * layout by resource name, builds a pager with one fragment per tab, and adds a row of tab
 * buttons. Tapping a button moves the pager. The pager's page change sets mCurrentTab and redraws
 * the buttons, so both follow the pager. The off-screen limit equals the tab count, so every tab's
 * page stays alive.
 */
package com.cms.iermu.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.iermu.PopupWindowMenu;
import com.cms.iermu.cmsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs: a title bar (title, menu, refresh, search, progress), a pager of the
 * fragments that supplyTabs lists, and a row of tab buttons under it.
 */
public abstract class cmsFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Filled once by supplyTabs in onCreate; the adapter and the indicator read it by position, so
	 * tab i is page i and button i.
	 */
	protected List<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected MyAdapter myAdapter;
	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	/**
	 * Index into mTabs of the page shown; it starts from supplyTabs' return, then onPageSelected
	 * updates it.
	 */
	protected int mCurrentTab = 0;
	protected PopupWindowMenu mMenuWindow;

	protected View m_title_bar;
	protected View m_layout_title;
	protected TextView m_tvTitle;
	protected View m_btnMenu;
	protected View m_btnRefresh;
	protected View m_btnSearch;
	protected View m_prgLoading;

	/** One tab: its id, name, icons (normal and selected) and fragment class. */
	public static class TabInfo {
		private final int id;
		private final String name;
		public final int icon, iconSelected;
		private final Class<? extends Fragment> fragmentClass;
		private Fragment fragment;

		public TabInfo(int id, String name, int icon, int iconSelected, Class<? extends Fragment> fragmentClass) {
			this.id = id;
			this.name = name;
			this.icon = icon;
			this.iconSelected = iconSelected;
			this.fragmentClass = fragmentClass;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/** The tab's fragment, made once. */
		public Fragment getFragment() {
			// fragmentClass needs a public no-argument constructor; any failure is rethrown
			// unchecked.
			if (fragment == null) {
				try {
					fragment = fragmentClass.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			return fragment;
		}
	}

	/** Pages of the tabs; getItem gives each tab's one fragment. */
	public class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
			// the page yet.
			return mTabs.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}
	}

	/** The row of tab buttons; the current one is drawn selected. */
	public class TitleIndicator extends LinearLayout {
		public TitleIndicator(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Rebuilds the row from mTabs. Each button has width 0 and weight 1, so the buttons split
		 * the width evenly.
		 */
		void init() {
			removeAllViews();
			for (int i = 0; i < mTabs.size(); i++) {
				final int pos = i;
				TextView tv = new TextView(getContext());
				tv.setText(mTabs.get(i).getName());
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only moves the pager; onPageSelected then updates mCurrentTab and the
						// buttons.
						mPager.setCurrentItem(pos);
					}
				});
				addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			setXpos();
		}

		/** Marks the current tab again (after a rotation or a page change). */
		public void setXpos() {
			for (int i = 0; i < getChildCount(); i++) {
				TextView tv = (TextView) getChildAt(i);
				// Child i is taken to be tab i, as init builds them.
				TabInfo tab = mTabs.get(i);
				// The icon goes in the top drawable slot, above the name. Example with three tabs
				// and mCurrentTab 1: button 1 gets iconSelected and blue text, while buttons 0 and
				// 2 get the normal icon and gray text.
				int icon = i == mCurrentTab ? tab.iconSelected : tab.icon;
				tv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
				tv.setTextColor(i == mCurrentTab ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
			}
		}
	}

	/** Fills tabs; returns the tab shown first. */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cmsUtils.getRes(this, "cms_fragment_tabs", "layout"));
		m_title_bar = findViewById(cmsUtils.getRes(this, "title_bar", "id"));
		m_layout_title = findViewById(cmsUtils.getRes(this, "layout_title", "id"));
		m_tvTitle = (TextView) findViewById(cmsUtils.getRes(this, "tvTitle", "id"));
		m_btnMenu = findViewById(cmsUtils.getRes(this, "btn_menu", "id"));
		m_btnRefresh = findViewById(cmsUtils.getRes(this, "btn_refresh", "id"));
		m_btnSearch = findViewById(cmsUtils.getRes(this, "btn_search", "id"));
		m_prgLoading = findViewById(cmsUtils.getRes(this, "prgLoading", "id"));

		// Must run before the adapter and the indicator are built, since both read mTabs.
		mCurrentTab = supplyTabs(mTabs);
		myAdapter = new MyAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(cmsUtils.getRes(this, "pager", "id"));
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.setAdapter(myAdapter);
		mPager.addOnPageChangeListener(this);
		// Made in code with no attributes, then added to the tab_bar container so that it fills
		// it.
		mIndicator = new TitleIndicator(this, null);
		((android.view.ViewGroup) findViewById(cmsUtils.getRes(this, "tab_bar", "id"))).addView(mIndicator,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mIndicator.init();
		// mIndicator must exist before this call, because moving off page 0 here reaches
		// onPageSelected, which redraws it.
		mPager.setCurrentItem(mCurrentTab);
		// Only sets the title for the first tab; onPageSelected does not change it later. The size
		// check avoids indexing an empty list.
		if (m_tvTitle != null && mTabs.size() > 0) m_tvTitle.setText(mTabs.get(mCurrentTab).getName());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps mCurrentTab in step with the pager whether the move came from a swipe or a button.
		mCurrentTab = position;
		mIndicator.setXpos();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
