package com.fenvavel.ui.view.timeline;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * The thumbnail row of the record panel: the older generation's horizontal list, which can bring an item to its centre.
 */
public class HorizontalListView extends com.cms.iermu.ui.HorizontalListView {
	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scroll state and position of the row, as a list view reports them. */
	public interface HorizontalTouchListener {
		void onScrollStateChanged(AdapterView<?> view, int scrollState);

		void onScroll(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public void setSelectionCenter(int position) {
		setSelection(position);
	}

	/**
	 * The panel's rows carry plain ViewGroup.LayoutParams (ThumbnailLineAdapter, as for a list row) and the
	 * gallery underneath casts every row's params to its own; each row's params are taken over into the
	 * gallery's kind as the row comes.
	 */
	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View row = adapter.getView(position, convertView, parent);
				ViewGroup.LayoutParams params = row.getLayoutParams();
				if (params != null && !(params instanceof LayoutParams)) {
					row.setLayoutParams(new LayoutParams(params.width, params.height));
				}
				return row;
			}
		});
	}
}
