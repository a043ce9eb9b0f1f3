/*
 * Passes every RecyclerView.Adapter call on to the abstract data methods. Once setRecyclerView has
 * attached a scroll listener, it also asks the OnLoadListener for more when the last row comes
 * into view. Two flags hold back that request: mLoading, which this class sets just before
 * onLoadMore and which only setLoading(false) clears, and mStatus, which only setStatus changes. A
 * caller therefore has to call setLoading(false) after each page arrives, or no further page is
 * ever requested.
 */
package com.fenvavel.ui.view.swiperefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter that asks its OnLoadListener for the next page when the list is scrolled to its last
 * row. While LOADING, or while a page is loading, no further page is asked for.
 */
public abstract class PullToLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * LOADING holds back page requests the same way mLoading does, but nothing in this class
	 * switches it back to NONE.
	 */
	public enum RecyclerStatus {
		LOADING, NONE
	}

	/**
	 * Only onLoadMore has to be implemented; onRefresh and onLoadEmpty do nothing unless
	 * overridden.
	 */
	public static abstract class OnLoadListener {
		public abstract void onLoadMore();

		public void onRefresh() {
		}

		public void onLoadEmpty() {
		}
	}

	protected Context mContext;
	private OnLoadListener mOnLoadListener;
	private RecyclerStatus mStatus = RecyclerStatus.NONE;
	private boolean mLoading;

	public PullToLoadAdapter(Context context) {
		mContext = context;
	}

	protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	protected abstract int getDataItemViewType(int position);

	protected abstract long getDataItemId(int position);

	protected abstract int getDataItemCount();

	/**
	 * Header id of a data row, -1 for none.
	 */
	public long getDataHeaderId(int position) {
		return -1;
	}

	public long getHeaderId(int position) {
		// Positions outside [0, data count) get -1, the same answer as a data row without a
		// header.
		return position >= 0 && position < getDataItemCount() ? getDataHeaderId(position) : -1;
	}

	public int getDataCount() {
		return getDataItemCount();
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
	}

	public void setStatus(RecyclerStatus status) {
		mStatus = status;
	}

	public void setRecyclerStatus(RecyclerStatus status) {
		setStatus(status);
	}

	public void setRecyclerView(RecyclerView recyclerView) {
		// Each call adds one more listener; all of them read and set the same flags of this
		// adapter.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				RecyclerView.LayoutManager manager = view.getLayoutManager();
				// With no layout manager, no listener, a load already running, LOADING status or
				// no laid-out child, nothing is requested.
				if (manager == null || mOnLoadListener == null || mLoading || mStatus == RecyclerStatus.LOADING
						|| manager.getChildCount() == 0) {
					return;
				}
				// Adapter position of the last child the layout manager holds. For example, with
				// 20 rows a visible position 19 triggers a request, while 18 does not.
				int last = manager.getPosition(manager.getChildAt(manager.getChildCount() - 1));
				if (last == getItemCount() - 1) {
					if (getDataItemCount() == 0) {
						mOnLoadListener.onLoadEmpty();
					} else {
						// The flag is set before the callback so that further scroll events during
						// the load don't ask for the same page again.
						mLoading = true;
						mOnLoadListener.onLoadMore();
					}
				}
			}
		});
	}

	public void bindRecyclerView(RecyclerView recyclerView) {
		setRecyclerView(recyclerView);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindItemViewHolder(holder, position);
	}

	@Override
	public int getItemViewType(int position) {
		return getDataItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return getDataItemId(position);
	}

	@Override
	public int getItemCount() {
		return getDataItemCount();
	}
}
