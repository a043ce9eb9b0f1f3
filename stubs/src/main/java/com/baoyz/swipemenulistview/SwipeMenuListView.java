// Stand-in for the baoyz SwipeMenuListView: a ListView whose rows slide left under a horizontal
// swipe to show the menu the creator built (items side by side, coming in from the right). A row opens when
// dragged past half its menu, another touch closes it, and tapping an item reports row position
// and item index; unless the listener returns true, the row then closes.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuClick;
    private final int slop;
    private float downX, downY, startOffset;
    private Row touched, open;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuClick = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            {
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            @Override
            public int getCount() { return adapter.getCount(); }

            @Override
            public Object getItem(int position) { return adapter.getItem(position); }

            @Override
            public long getItemId(int position) { return adapter.getItemId(position); }

            @Override
            public boolean hasStableIds() { return adapter.hasStableIds(); }

            @Override
            public int getViewTypeCount() { return adapter.getViewTypeCount(); }

            @Override
            public int getItemViewType(int position) { return adapter.getItemViewType(position); }

            @Override
            public boolean isEnabled(int position) { return adapter.isEnabled(position); }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = convertView instanceof Row ? (Row) convertView : new Row();
                row.bind(position, adapter.getView(position, row.content, row));
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeStarts(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeStarts(ev)) {
                    touched.slide(startOffset + downX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    touched.settle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touched = v instanceof Row ? (Row) v : null;
        if (open != null && open != touched) {
            open.close();
        }
        startOffset = touched == null ? 0 : touched.offset;
    }

    private boolean swipeStarts(MotionEvent ev) {
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (!swiping && touched != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    /** One list row: the adapter's view over the row's menu. */
    private class Row extends FrameLayout {
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView = new LinearLayout(getContext());
        View content;
        int position, menuWidth;
        float offset;

        Row() {
            super(SwipeMenuListView.this.getContext());
            if (creator != null) creator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                // Each item shows only its icon over its background; the library's SwipeMenuItem
                // can also carry a title, which it draws as text, but this stub has no title
                // field.
                ImageView view = new ImageView(getContext());
                view.setBackground(item.background);
                if (item.icon != 0) view.setImageResource(item.icon);
                view.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuClick == null || !menuClick.onMenuItemClick(position, menu, index)) close();
                    }
                });
                menuView.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        }

        void bind(int position, View view) {
            this.position = position;
            if (view != content) {
                if (content != null) removeView(content);
                content = view;
                addView(content);
            }
            close();
        }

        void slide(float x) {
            place(Math.max(0, Math.min(menuWidth, x)), false);
        }

        void settle() {
            // The row opens only when dragged past half the menu width; the library's layout also
            // opens on a fast horizontal fling, which this stub does not detect.
            place(offset > menuWidth / 2f ? menuWidth : 0, true);
            open = offset > 0 ? this : open == this ? null : open;
        }

        /**
         * The row snaps shut with no animation; the library scrolls an open row closed smoothly
         * when another row is touched or a menu item is tapped.
         */
        void close() {
            if (open == this) open = null;
            place(0, false);
        }

        /** Content slides left by off; the menu comes in from the right edge behind it. */
        private void place(float off, boolean animate) {
            offset = off;
            for (View v : new View[]{content, menuView}) {
                if (v == null) continue;
                float x = v == content ? -off : menuWidth - off;
                v.animate().cancel();
                if (animate) v.animate().translationX(x).setDuration(150).start();
                else v.setTranslationX(x);
            }
        }
    }
}
