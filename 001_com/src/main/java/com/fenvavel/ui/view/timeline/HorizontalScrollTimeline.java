/*
 * A horizontally scrolling timeline of recorded time ranges, drawn as bars under a time scale,
 * whose scroll position converts to and from a time in seconds. drawRecord sets the time origin
 * and content width, then hands the lists to the inner TimelineView. The content is one viewport
 * wider than the recorded span, and drawing is shifted by half a viewport, so the time under the
 * view's horizontal centre is startTime plus scrollX times SECOND_PER_PIX. Touch handling and a
 * polling Runnable track the scroll state. They report it, with the centre time, to an optional
 * listener, and programmatic scrolling is ignored unless the state is IDLE.
 */
package com.fenvavel.ui.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HorizontalScrollTimeline extends HorizontalScrollView {

    public static interface ScrollListener {

        /**
         * 回调函数
         * 
         * @param type
         *            当前滚动的状态
         * @param currentTime
         *            当前时间位置 单位毫秒
         */
        public abstract void onScrollChanged(ScrollType type, long currentTime);
    }

    public enum ScrollType {
        /**
         * TOUCH_SCROLL is set while a finger drags, FLING while scrolling goes on after release,
         * and IDLE once the position has stopped changing between two polls.
         */
        IDLE, TOUCH_SCROLL, FLING
    }

    private ScrollListener scrollListener;

    /**
     * scrollTo and scrollToEnd act only while this is IDLE, so they never fight a drag or fling in
     * progress.
     */
    private ScrollType scrollType = ScrollType.IDLE;

    /**
     * When false, onTouchEvent swallows every touch, so the timeline cannot be scrolled.
     */
    private boolean hasRecords = false;

    private Handler handler;

    /**
     * Both bounds are in seconds; startTime is rounded down to a half-hour boundary in drawRecord,
     * while endTime is not rounded.
     */
    private long startTime;

    private long endTime;

    private TimelineView timelineView;

    /**
     * Also used by the inner view, so scale, bars and scroll conversions all share one zoom level.
     */
    public static int SECOND_PER_PIX = 6;

    public HorizontalScrollTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HorizontalScrollTimeline(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        timelineView = new TimelineView(context);
        frameLayout.addView(timelineView);
        // Fill-viewport stretches the content to at least the viewport width even when the
        // recorded span is short.
        this.setFillViewport(true);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        addView(frameLayout);
        // Created on the constructing thread; scrollChecker is posted to it.
        handler = new Handler();
    }

    /**
     * 绘制时间线
     * 
     * @param recordList
     *            时间线数据
     * @param otherRecordList
     *            其他录像数据
     */
    public void drawRecord(List<RecordItem> recordList, List<RecordItem> otherRecordList) {
        // With no records both bounds start at the current time, giving a timeline that covers
        // only the time since the last half-hour mark.
        long nowTime = new Date().getTime();
        startTime = nowTime / 1000;
        endTime = startTime;
        if (recordList != null && recordList.size() > 0) {
            // Takes the first item's start and the last item's end, so the list is treated as
            // sorted by time.
            startTime = recordList.get(0).getStartSeconds();
            endTime = recordList.get(recordList.size() - 1).getEndSeconds();
        }

        // 以半个小时的精度绘制时间线
        startTime = (int) (startTime / (SECOND_PER_PIX * 300))
                * (SECOND_PER_PIX * 300);

        // Either list alone is enough to enable touch scrolling.
        hasRecords = (recordList != null && recordList.size() > 0) ||
                     (otherRecordList != null && otherRecordList.size() > 0);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timelineView
                .getLayoutParams();
        // The extra viewport width gives half a viewport of slack on each side, so the first and
        // last instants can both reach the centre.
        layoutParams.width = (int) ((endTime - startTime) / SECOND_PER_PIX) + getScrollWidth();

        this.timelineView.setLayoutParams(layoutParams);
        this.timelineView.setData(startTime, recordList, otherRecordList);
    }

    /**
     * Before the first layout pass getMeasuredWidth can be 0, in which case getWidth is used
     * instead.
     */
    private int getScrollWidth() {
        return getMeasuredWidth() != 0 ? getMeasuredWidth() : getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass supplies the measured width that getScrollWidth reads; the second pass
        // then measures the child with its corrected width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timelineView
                .getLayoutParams();
        layoutParams.width = (int) ((endTime - startTime) / SECOND_PER_PIX) + getScrollWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 更新时间线
     * 
     * @param time
     *            秒（超过10位时按毫秒处理）
     */
    public void scrollTo(long time) {
        if (scrollType == ScrollType.IDLE) {
            // A current epoch time in seconds has 10 digits, while one in milliseconds has 13, so
            // for example 1700000000000 becomes 1700000000.
            int curLength = String.valueOf(time).length();
            if (curLength > 10) {
                time /= 1000;
            }
            // At this scroll offset the given time sits at the view's centre, because drawing is
            // shifted right by half a viewport.
            final int position = (int) ((time - startTime) / SECOND_PER_PIX);
            super.smoothScrollTo(position, 0);
        }
    }

    /**
     * 更新时间线至最后位置
     */
    public void scrollToEnd() {
        if (scrollType == ScrollType.IDLE) {
            final int position = (int) ((endTime - startTime) / SECOND_PER_PIX);
            super.smoothScrollTo(position, 0);
        }
    }

    /**
     * 获取当前移动时间
     * 
     * @return 毫秒时间
     */
    public long getScrollToTime() {
        // Example: scrollX 100 means 600 seconds after startTime, returned as milliseconds.
        long seconds = startTime + getScrollX() * SECOND_PER_PIX;
        return seconds * 1000;
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    private class TimelineView extends View {

        private boolean needsRedraw;

        /**
         * The first list supplies the time zone used for the scale labels.
         */
        private List<RecordItem> records, otherRecords;

        private long baseTime; // 单位秒

        private Context context;

        private Paint paint;

        private int topBarDp = 14; // 时间刻度条高度（dp）

        private int tickGapDp = 2; // 最短刻度条高度（dp）

        /**
         * In pixels, so one tick spans 60 × 6 = 360 seconds, and every fifth (long) tick marks 30
         * minutes.
         */
        private int tickPitch = 60; // 刻度间隔（时间刻度pitch）

        TimelineView(Context context) {
            super(context);
            this.context = context;
            paint = new Paint();
        }

        public void setData(long baseTime, List<RecordItem> records, List<RecordItem> otherRecords) {
            this.records = records;
            this.otherRecords = otherRecords;
            this.baseTime = baseTime;
            // 重绘时间线（或触发重绘）
            invalidate();
        }

        public void drawRecords(Canvas canvas, List<RecordItem> recordList,
                List<RecordItem> otherRecordList) {
            // 绘制录像记录
            Rect bounds = new Rect();
            String textTest = "00:00";
            paint.setTextSize((float) 40.0);
            paint.getTextBounds(textTest, 0, textTest.length(), bounds);
            int scrollWidth = HorizontalScrollTimeline.this.getScrollWidth() / 2;
            // Bars start below the top bar plus room for two label heights, so they do not cover
            // the scale text.
            int top = dpToPx(topBarDp) + bounds.height() * 2;
            int bottom = getHeight();
            if (recordList != null) {
                for (int i = 0; i < recordList.size(); i++) {
                    RecordItem record = recordList.get(i);
                    long startSeconds = record.getStartSeconds();
                    long endSeconds = record.getEndSeconds();
                    // Items with zero or negative length are skipped.
                    if (endSeconds > startSeconds) {
                        // Each second maps to 1/SECOND_PER_PIX pixels from baseTime, and the
                        // half-viewport shift matches the padding added in drawRecord.
                        int startX = (int) ((startSeconds - baseTime) / SECOND_PER_PIX + scrollWidth);
                        int endX = (int) ((endSeconds - baseTime) / SECOND_PER_PIX + scrollWidth);
                        // Items flagged live or replay are coloured by duration, with 1 giving
                        // orange and anything else dark grey; all other items are drawn grey.
                        if (record.getLive() || record.getReplay()) {
                            paint.setColor(record.getDuration() == 1 ? 0xffCA712C : 0xff424851);
                            canvas.drawRect(startX, top, endX, bottom, paint);
                        } else {
                            paint.setColor(Color.parseColor("#888888"));
                            canvas.drawRect(startX, top, endX, bottom, paint);
                        }
                    }
                }
            }

            if (otherRecordList != null && otherRecordList.size() > 0) {
                for (int i = 0; i < otherRecordList.size(); i++) {
                    RecordItem record = otherRecordList.get(i);
                    long startSeconds = record.getChannel();
                    long endSeconds = record.getQuality();
                    if (endSeconds > startSeconds) {
                        int startX = (int) ((startSeconds - baseTime) / SECOND_PER_PIX + scrollWidth);
                        int endX = (int) ((endSeconds - baseTime) / SECOND_PER_PIX + scrollWidth);

                        paint.setColor(0xffCA712C);
                        canvas.drawRect(startX, top, endX, bottom, paint);
                    }
                }
            }
        }

        @Override
        public void invalidate() {
            // Any invalidate, including ones from the framework, marks the view dirty; until the
            // first one, onDraw draws nothing.
            needsRedraw = true;
            super.invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (needsRedraw) {
                // Records are drawn first so that the scale lines, such as the red midnight line,
                // appear on top of the bars.
                drawRecords(canvas, records, otherRecords);
                drawTimeScale(canvas, getTimeZoneId());
            }
        }

        private void drawTimeScale(Canvas canvas, String timeZone) {
            int height = getHeight();
            int width = getWidth();
            int top = dpToPx(topBarDp);
            int tickTop = dpToPx(topBarDp) / 2 - dpToPx(tickGapDp);
            int tickBottom = dpToPx(topBarDp) / 2 + dpToPx(tickGapDp);

            // 绘制时间刻度
            String textTest = "00:00";
            Rect bounds = new Rect();
            paint.setTextSize((float) 40.0);
            paint.getTextBounds(textTest, 0, textTest.length(), bounds);

            float textWidth = bounds.width();

            float textHeight = bounds.height();

            paint.setColor(Color.parseColor("#b2b2b2"));
            paint.setAntiAlias(true);
            
            Paint datePaint = new Paint();
            datePaint.setAntiAlias(true);

            // Half the viewport width, measured in 300-pixel long-tick intervals. Example: width
            // 1080 gives 1080/60/5/2 = 1.8.
            float offset = (float) getScrollWidth() / tickPitch / 5 / 2;
            // Rounds the shift up to whole half hours; for 1.8 that is 2 × 1800 = 3600 seconds
            // before baseTime.
            long offsetMM = (long) (Math.ceil(offset)) * (SECOND_PER_PIX * 300);
            // The leftover, (1.8 − 2) × 300 = −60 pixels, moves tick 0 off-screen so it lines up
            // with baseTime − 3600 under the half-viewport shift.
            int extra = (int) ((offset - Math.ceil(offset)) * (tickPitch * 5));
            // Draws width/tickPitch ticks; every fifth one is a labelled long tick.
            for (int tick = 0; tick < width / tickPitch; tick++) {
                int x = tick * tickPitch + extra;
                if (tick % 5 == 0) {
                    paint.setColor(Color.parseColor("#888888"));
                    paint.setStrokeWidth(2.0f);
                    // 画长刻度
                    canvas.drawLine(x, 0, x, top, paint);

                    // 画刻度及标签
                    long showTime = (long) ((baseTime - offsetMM + tickPitch * tick * SECOND_PER_PIX) * 1000);
                    String timeText = TimeFormatter.format(showTime, "HH:mm", timeZone);
                    // A tick at local midnight shows the date instead of the hour, together with a
                    // red line across the full height.
                    if (timeText.equals("00:00")) {
                        String time = TimeFormatter.formatDate(showTime, timeZone);
                        
                        Rect dateBounds = new Rect();
                        datePaint.setTextSize((float) 36.0);
                        datePaint.getTextBounds(time, 0, time.length(), dateBounds);

                        float dateTextWidth = dateBounds.width();

                        float dateTextHeight = dateBounds.height();
                        
                        datePaint.setColor(Color.parseColor("#b2b2b2"));
                        datePaint.setStrokeWidth(2.0f);
                        canvas.drawText(time, x - dateTextWidth / 2,top +
                        dateTextHeight, datePaint);
                        datePaint.setColor(Color.RED);
                        datePaint.setStrokeWidth(1.0f);
                        canvas.drawLine(x, 0, x, height, datePaint);
                    } else {
                        paint.setColor(Color.parseColor("#b2b2b2"));
                        canvas.drawText(timeText, x - textWidth / 2, top + textHeight + 20, paint);
                    }
                    
                    
                } else {
                    paint.setColor(Color.parseColor("#888888"));
                    paint.setStrokeWidth(1.0f);
                    // 画短刻度
                    canvas.drawLine(x, tickTop, x, tickBottom, paint);
                }
            }
        }

        private int dpToPx(int dp) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Adding 0.5 rounds to the nearest pixel, for example 14 dp at density 2.75 gives 38.5
            // + 0.5, which becomes 39.
            int px = (int) (dp * displayMetrics.density + 0.5f);
            return px;
        }

        private String getTimeZoneId() {
            // Uses the device default zone when there are no records or the first record is
            // streaming; otherwise the first record supplies the zone id.
            if (records == null || records.size() == 0 || records.get(0).isStreaming()) {
                return TimeZone.getDefault().getID();
            }
            return records.get(0).getCoverUrl();
        }

    }

    /**
     * 手指抬起后定时检查滚动位置，用于判断fling是否已经结束
     */
    private Runnable scrollChecker = new Runnable() {
        // Polling interval in milliseconds; scrolling counts as stopped when scrollX is unchanged
        // after one interval.
        private int delayMillis = 50;

        // Kept between gestures, so the first poll after a release compares against the position
        // seen by the previous check.
        private int lastScrollX = 0;

        @Override
        public void run() {
            int scrollX = getScrollX();
            if (scrollX == lastScrollX) {
                // 滚动已经停止了，通知监听者
                scrollType = ScrollType.IDLE;
                // Reports the settled centre time once, and then stops polling.
                if (scrollListener != null) scrollListener.onScrollChanged(scrollType,
                        getScrollToTime());
                // 不再继续监视了
                handler.removeCallbacks(this);
            } else {
                // 还在滚动呢
                scrollType = ScrollType.FLING;
                if (scrollListener != null) scrollListener.onScrollChanged(scrollType,
                        getScrollToTime());
                lastScrollX = scrollX;
                // 每隔delayMillis函数就会被回调一次，以便不断地监视滚动停止了没
                handler.postDelayed(scrollChecker, delayMillis);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the gesture so no scrolling happens.
        if (!hasRecords) { // 无录像，无任何效果
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕，惯性滚动
                // 开始监视滚动状态
                handler.post(scrollChecker);
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动
                scrollType = ScrollType.TOUCH_SCROLL;
                if (scrollListener != null) scrollListener.onScrollChanged(scrollType,
                        getScrollToTime());
                // 停止监视滚动状态
                handler.removeCallbacks(scrollChecker);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 视图移除时停止监视滚动状态
        handler.removeCallbacks(scrollChecker);
    }
}
