/*
 * Adds a tappable TextView header that shows the refresh time, and an XFooterView footer that is
 * attached only while loading more is enabled. A refresh or a load sets a busy flag and calls the
 * listener once. Further taps or scrolls are ignored until the caller ends the request with
 * stopRefresh or stopLoadMore. The view is its own scroll listener and passes every scroll event
 * on to any listener set from outside.
 */
package com.cms.iermu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh row at its top (position 0) and an XFooterView at its end. Tapping the
 * top row refreshes; tapping the footer, or scrolling to the end, loads more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	public interface IXListViewListener {
		void onRefresh();
		void onLoadMore();
	}

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private TextView mHeader;
	private XFooterView mFooter;
	/**
	 * The two busy flags keep the listener from being called again during a request. Loading more
	 * starts disabled, so no footer is attached until setPullLoadEnable(true).
	 */
	private boolean mbPullRefresh = true, mbPullLoad = false, mbRefreshing = false, mbLoading = false;
	private String mRefreshTime = "";

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeader = new TextView(context);
		mHeader.setPadding(0, 10, 0, 10);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRefresh();
			}
		});
		addHeaderView(mHeader);
		mFooter = new XFooterView(context);
		mFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Goes to ListView directly, because this class's setOnScrollListener only stores the
		// outside listener.
		super.setOnScrollListener(this);
		showHeader();
	}

	private void showHeader() {
		mHeader.setVisibility(mbPullRefresh ? View.VISIBLE : View.GONE);
		mHeader.setText(mRefreshTime);
	}

	private void startRefresh() {
		if (!mbPullRefresh || mbRefreshing || mListener == null) return;
		mbRefreshing = true;
		mListener.onRefresh();
	}

	private void startLoadMore() {
		if (!mbPullLoad || mbLoading || mListener == null) return;
		mbLoading = true;
		mFooter.setState(XFooterView.STATE_LOADING);
		mListener.onLoadMore();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mbPullRefresh = enable;
		showHeader();
	}

	public void setPullLoadEnable(boolean enable) {
		mbPullLoad = enable;
		// The footer count check keeps the footer from being added twice, or removed when it is
		// absent.
		if (enable && getFooterViewsCount() == 0) addFooterView(mFooter);
		else if (!enable && getFooterViewsCount() > 0) removeFooterView(mFooter);
		mFooter.setState(XFooterView.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		showHeader();
	}

	/**
	 * Leaves the header text alone; callers change it through setRefreshTime.
	 */
	public void stopRefresh() {
		mbRefreshing = false;
	}

	public void stopLoadMore() {
		mbLoading = false;
		mFooter.setState(XFooterView.STATE_NORMAL);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with 20 items, 15 as the first visible and 5 visible, 15 + 5 >= 20 starts a
		// load; the busy flag in startLoadMore stops later scroll events from repeating it.
		if (mbPullLoad && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) startLoadMore();
		if (mScrollListener != null) mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
