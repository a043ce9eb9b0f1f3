/*
 * Shows an alarm zone as a grid of cells that the user paints by dragging a finger.
 * addAlarmAreaData loads the cell flags and the grid size from an AlarmZone. Touch handling then
 * flips flags in place in that same array and recolours the touched cell: 0 is drawn translucent
 * red and 1 is clear. The adapter, the touch code and getUpdatedAlarmZone all share this one
 * array, and ZoneItemDecoration draws white grid lines in the gaps it reserves.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AlarmZone;

import java.util.Arrays;

/**
 * 报警区域设置组件.
 */
public class AlarmZoneRecyclerView extends RecyclerView {
    /**
     * Notified when a touch gesture starts, and again 500 ms after the finger lifts, when it ends.
     */
    public interface OnTouchChangedListener {
        public void onTouchUp();

        public void onTouchDown();
    }


    private float mTouchX, mTouchY;

    /**
     * True means a drag sets cells to 0 (red); false means it sets them back to 1 (clear).
     */
    private boolean mIsSelect = true;

    private int[] mAlarmZoneArr = new int[]{};
    private AlarmZone mAlarmZone;

    private int mRowNum, mLineNum;

    private ZoneAdapter mAdapter;

    private Handler mHandler = new Handler();
    /**
     * Runs onTouchUp after a delay. The next ACTION_DOWN cancels it, so a quick new touch keeps
     * the gesture open.
     */
    private Runnable mKeyUpTask = new Runnable() {
        @Override
        public void run() {
            mOnTouchChangedListener.onTouchUp();
        }
    };

    private OnTouchChangedListener mOnTouchChangedListener;

    public AlarmZoneRecyclerView(Context context) {
        this(context, null);
    }

    public AlarmZoneRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ZoneAdapter(mAlarmZoneArr);

        setAdapter(mAdapter);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // There is no break here: a press falls through into ACTION_MOVE, so the cell
                    // under the first touch point is painted too.
                    case MotionEvent.ACTION_DOWN: {
                        mHandler.removeCallbacks(mKeyUpTask);
                        if (mOnTouchChangedListener != null)
                            mOnTouchChangedListener.onTouchDown();
                    }
                    case MotionEvent.ACTION_MOVE: {
                        mTouchX = event.getX();
                        mTouchY = event.getY();

                        // A cell changes only when its flag differs from the target value, so
                        // dragging over it twice has no further effect. The background is set
                        // directly because the adapter reads the same array.
                        View itemView = findChildViewUnder(mTouchX, mTouchY);
                        if (itemView != null) {
                            int position = getChildAdapterPosition(itemView);
                            if (mIsSelect) {
                                if (mAlarmZoneArr[position] == 1) {
                                    itemView.setBackgroundColor(Color.parseColor("#66F54F4F"));
                                    mAlarmZoneArr[position] = 0;
                                }
                            } else {
                                if (mAlarmZoneArr[position] == 0) {
                                    itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                    mAlarmZoneArr[position] = 1;
                                }
                            }
                        }
                        break;
                    }
                    // Example: lifting at t=0 schedules onTouchUp for t=500 ms. A new press at
                    // t=300 ms removes it, so only the final lift is reported.
                    case MotionEvent.ACTION_UP: {
                        if (mOnTouchChangedListener != null)
                            mHandler.postDelayed(mKeyUpTask, 500);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // Returning false leaves the event to RecyclerView's own touch handling.
                return false;
            }
        });
    }

    /**
     * Returns the screen height in pixels minus mLineNum; ZoneViewHolder divides this by mLineNum.
     * Example: a 1920 px screen with 18 lines gives (1920 - 18) / 18 = 105 px per cell.
     */
    private int getContentHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return (wm.getDefaultDisplay().getHeight() - mLineNum);
    }

    public void addAlarmAreaData(AlarmZone alarmZone) {
        mAlarmZone = alarmZone;
        mAlarmZoneArr = alarmZone.getAlarmZoneArr();
        mRowNum = alarmZone.getRow();
        mLineNum = alarmZone.getLine();
        // The span count mRowNum is the number of cells across each grid row.
        setLayoutManager(new GridLayoutManager(getContext(), mRowNum));
        // This is a string check on the printed array. When no element prints a 1, the whole grid
        // is reset to 1 (clear) and written back to the AlarmZone through setZoneData.
        if (!Arrays.toString(mAlarmZoneArr).contains("1")) {
            Arrays.fill(mAlarmZoneArr, 1);
            mAlarmZone.setZoneData(alarmZone.getAlarmZoneStr(mAlarmZoneArr));
        }
        mAdapter.setZoneFlags(mAlarmZoneArr);
        // Each call adds another decoration on top of any added before.
        addItemDecoration(new ZoneItemDecoration());
    }

    public void setOnTouchChangedListener(OnTouchChangedListener onTouchChangedListener) {
        mOnTouchChangedListener = onTouchChangedListener;
    }

    public void setSelectState(boolean isSelect) {
        mIsSelect = isSelect;
    }

    public boolean getSelectState() {
        return mIsSelect;
    }

    public void clearAlarmData() {
        Arrays.fill(mAlarmZoneArr, 1);
        mAdapter.setZoneFlags(mAlarmZoneArr);
    }

    private void selectAllAlarmData() {
        Arrays.fill(mAlarmZoneArr, 0);
    }

    /**
     * Mirrors the load rule: if no cell holds 0, every cell is set to 0 before returning, so an
     * all-clear grid comes back as all zeros. The array returned is the live one the view uses.
     */
    public int[] getUpdatedAlarmZone() {
        if (!Arrays.toString(mAlarmZoneArr).contains("0")) {
            selectAllAlarmData();
        }
        return mAlarmZoneArr;
    }

    public boolean isUpdatedAlarmZone() {
        return mAlarmZone.isUpdatedAlarmZone(mAlarmZoneArr);
    }


    /**
     * 内容Adapter
     */
    private class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {
        /**
         * This is the same array object as mAlarmZoneArr once setZoneFlags has received it, so the
         * touch handler's writes are what binding reads.
         */
        private int[] zoneFlags;

        public ZoneAdapter(int[] zoneFlags) {
            this.zoneFlags = zoneFlags;
        }

        @Override
        public void onBindViewHolder(ZoneViewHolder holder, int position) {
            bindZoneViewHolder(holder, position);
        }

        @Override
        public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createZoneViewHolder(parent, viewType);
        }

        public ZoneViewHolder createZoneViewHolder(ViewGroup parent, int position) {
            return new ZoneViewHolder(new TextView(getContext()));
        }

        public void bindZoneViewHolder(ZoneViewHolder holder, int position) {
            if (zoneFlags[position] == 0)
                holder.itemView.setBackgroundColor(Color.parseColor("#66F54F4F"));
            else
                holder.itemView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        @Override
        public int getItemCount() {
            return zoneFlags.length;
        }

        public void setZoneFlags(int[] zoneFlags) {
            this.zoneFlags = zoneFlags;
            notifyDataSetChanged();
        }

        public class ZoneViewHolder extends RecyclerView.ViewHolder {
            /**
             * Every cell is a bare TextView whose height is getContentHeight split evenly across
             * mLineNum rows.
             */
            public ZoneViewHolder(View itemView) {
                super(itemView);
                ((TextView) itemView).setHeight(getContentHeight() / mLineNum);
            }
        }
    }

    public class ZoneItemDecoration extends RecyclerView.ItemDecoration {
        private int dividerSize = 1;
        private Paint dividerPaint;

        public ZoneItemDecoration() {
            dividerPaint = new Paint();
            dividerPaint.setColor(getResources().getColor(R.color.white));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves 1 px to the right of and below every cell; onDraw fills those gaps with the
            // white divider paint.
            outRect.set(0, 0, dividerSize, dividerSize);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 绘制水平线
            drawHorizontalDividers(c, parent);

            // 绘制垂直线
            drawVerticalDividers(c, parent);
        }

        private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();

            // The index advances by mRowNum - 1 and counts visible children, not adapter
            // positions. With mRowNum = 4 it visits children 0, 3, 6, 9 and so on, skipping any
            // index within the last mRowNum cells; each visited child gets a full-width line under
            // its bottom edge.
            for (int i = 0; i < childCount; i = (mRowNum + i) - 1) {
                int position = i;
                if (position >= (mAlarmZoneArr.length - mRowNum))
                    continue;
                View child = parent.getChildAt(i);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

        private void drawVerticalDividers(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                int position = i;
                // Skips the last cell of each grid row: with mRowNum = 4, children 3, 7 and 11 get
                // no line. Every other child gets a full-height line at its right edge.
                if ((position + 1) % mRowNum == 0) {
                    continue;
                }

                View child = parent.getChildAt(i);
                final LayoutParams params = (LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerSize;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
