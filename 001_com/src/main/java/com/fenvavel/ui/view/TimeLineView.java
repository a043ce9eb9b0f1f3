/*
 * Paints a horizontal timeline of recordings: draw stores the record and event lists with the
 * anchor offset and timestamps, then invalidates; onDraw paints record bars, then event bars, then
 * the tick axis with time labels on top. Horizontal position is time scaled through
 * ExpandTimeLineView.SECOND_PER_PIX and shifted by half of centerOffset, which serves as the x of
 * the centre time. Labels use the time zone of the first record.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.List;

/**
 * 时间轴视图
 */
public class TimeLineView extends View {

    private Context context;
    private Paint textPaint;       // 带时间标注的paint
    /**
     * Set by every invalidate call; onDraw paints nothing until it has been set once.
     */
    private boolean needsRedraw;   // 刷新标志

    /**
     * Only half of this value is used, as the x of centerTimestamp and the origin of the record
     * bars.
     */
    private int centerOffset;      // 中心点ScrollView参照位置
    /**
     * Record bars are placed relative to this time, while tick labels count from centerTimestamp.
     */
    private long startTimestamp;   // 起始时间戳，用于获取长度
    private long centerTimestamp;  // 中心时间戳

    private List<RecordItem> records;
    private List<RecordItem> events;

    /**
     * Height of the top band in dp; minor ticks are centred at half this height.
     */
    private int paddingDp = 20;
    private int tickWidthDp = 2;
    /**
     * Pixels between ticks; every fifth tick is a major one, so majors are 300 px apart.
     */
    private int tickSpacing = 60;   // 刻度间距

    /**
     * Sets up context and textPaint the same way as the XML constructor.
     */
    public TimeLineView(Context context) {
        super(context);
        this.context = context;
        this.textPaint = new Paint();
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.textPaint = new Paint();
    }

    /**
     * 绑定数据
     *
     * @param centerOffset
     * @param startTimestamp
     * @param centerTimestamp
     * @param records
     * @param events
     */
    public void draw(int centerOffset, long startTimestamp, long centerTimestamp, List<RecordItem> records, List<RecordItem> events) {
        // The lists are kept by reference, so later changes to them show on the next redraw.
        this.records = records;
        this.events = events;
        this.centerOffset = centerOffset;           // 锚点位置，根据位置初始化数据
        this.startTimestamp = startTimestamp;
        this.centerTimestamp = centerTimestamp;
        invalidate();
    }

    /**
     * 绘制录像和事件的时间段
     *
     * @param canvas
     * @param records
     * @param events
     */
    public void drawRecord(Canvas canvas, List<RecordItem> records, List<RecordItem> events) {
        Rect tbounds = new Rect();
        textPaint.setTextSize(40);
        // The sample label's height sets where bars start: the top band plus two label heights,
        // leaving room for ticks and time text.
        textPaint.getTextBounds("00:00", 0, "00:00".length(), tbounds);

        int paddingTop = dpToPx(paddingDp) + tbounds.height() * 2;
        int height = getHeight();  // 高度

        // 绘制时间轴长度
        if (records != null)
            for (int i = 0; i < records.size(); i++) {
                RecordItem record = records.get(i);
                long startTimestamp = record.getStartTime();
                long stopTimestamp = record.getEndTime();
                // Records whose end is not after their start are skipped.
                if (stopTimestamp > startTimestamp) {
                    // The time since startTimestamp is scaled by SECOND_PER_PIX and shifted by
                    // half of centerOffset to give the bar's x.
                    int start = (int) ((startTimestamp - this.startTimestamp) / ExpandTimeLineView.SECOND_PER_PIX + centerOffset / 2);
                    int stop = (int) ((stopTimestamp - this.startTimestamp) / ExpandTimeLineView.SECOND_PER_PIX + centerOffset / 2);

                    // Plain recordings are grey; event or alarm recordings use one colour when
                    // type is 1 and another otherwise.
                    if (!record.isEvent() && !record.isAlarm()) { // 灰色
                        textPaint.setColor(Color.parseColor("#888888"));
                    } else {
                        textPaint.setColor(record.getType() == 1 ? 0xffCA712C : 0xff424851);
                    }
                    canvas.drawRect(start, paddingTop, stop, height, textPaint);
                }
            }
        // 绘制事件线
        if (events != null && events.size() > 0) {
            // Event bars are drawn after the records, so they cover any record bar they overlap.
            for (int i = 0; i < events.size(); i++) {
                RecordItem record = events.get(i);
                long startT = record.getEventStartTime();
                long endT = record.getEventEndTime();
                if (endT > startT) {
                    int start = (int) ((startT - this.startTimestamp) / ExpandTimeLineView.SECOND_PER_PIX + centerOffset / 2);
                    int stop = (int) ((endT - this.startTimestamp) / ExpandTimeLineView.SECOND_PER_PIX + centerOffset / 2);
                    textPaint.setColor(0xffCA712C);
                    canvas.drawRect(start, paddingTop, stop, height, textPaint);
                }
            }
        }
    }

    @Override
    public void invalidate() {
        needsRedraw = true;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Records are drawn before the axis, so ticks and labels sit above the bars.
        if (needsRedraw) {
            drawRecord(canvas, records, events);
            drawTimeAxis(canvas, getTimeZone());
        }
    }

    /**
     * 绘制时间线
     *
     * @param canvas
     */
    private void drawTimeAxis(Canvas canvas, String timeZone) {

        int height = getHeight();
        int width = getWidth();

        int paddingTop = dpToPx(paddingDp);
        // Minor ticks are 2 × tickWidthDp tall around half the top band: at density 2 that spans
        // 20 - 4 = 16 to 24 px.
        int tickTop = dpToPx(paddingDp) / 2 - dpToPx(tickWidthDp);
        int tickBottom = dpToPx(paddingDp) / 2 + dpToPx(tickWidthDp);

        // 计算时间文字的尺寸
        Rect tbounds = new Rect();
        textPaint.setTextSize(40);
        textPaint.getTextBounds("00:00", 0, "00:00".length(), tbounds);
        float timeWidth = (float) tbounds.width();
        float timeHeight = (float) tbounds.height();
        textPaint.setColor(Color.parseColor("#b2b2b2"));
        textPaint.setAntiAlias(true);

        Paint dataPaint = new Paint();
        dataPaint.setAntiAlias(true);

        // 向右绘制时间刻度
        for (int i = 0; i < width / tickSpacing; i++) {
            // The rightward pass draws width / tickSpacing ticks from the centre; 1080 px wide
            // gives 18 ticks, with majors at i = 0, 5, 10 and 15.
            int barX = tickSpacing * i + centerOffset / 2; // 刻度位置
            if (i % 5 == 0) {                         // 大刻度
                // 显示实线刻度
                textPaint.setColor(Color.parseColor("#888888"));
                textPaint.setStrokeWidth(5);
                canvas.drawLine(barX, 0, barX, paddingTop, textPaint);

                // 添加刻度时间
                long timestamp = (centerTimestamp + tickSpacing * i * ExpandTimeLineView.SECOND_PER_PIX) * 1000;
                // Tick i is tickSpacing × i pixels right of the centre, so its time is
                // centerTimestamp plus that many pixels times SECOND_PER_PIX; the × 1000 gives the
                // unit the one-day subtraction below also uses.
                String time = TimeFormatter.format(timestamp, "HH:mm", timeZone);

                // 是否零点
                if (time.equals("00:00")) {
                    // A major tick at 00:00 gets a date label for the day before and a thin red
                    // line across the full height instead of the time text.
                    String fromDate;
                    if (LanguageUtil.isForeignLanguage()) {
                        fromDate = TimeFormatter.format(timestamp - 24 * 3600 * 1000, "MM-dd", timeZone);

                    } else {
                        fromDate = TimeFormatter.format(timestamp - 24 * 3600 * 1000, "MM月dd日", timeZone);
                    }


                    dataPaint.setTextSize(36);
                    Rect tBounds = new Rect();
                    dataPaint.getTextBounds(fromDate, 0, fromDate.length(), tBounds);
                    timeWidth = (float) tbounds.width();
                    timeHeight = (float) tbounds.height();
                    dataPaint.setColor(Color.parseColor("#b2b2b2"));
                    dataPaint.setStrokeWidth(5);
                    canvas.drawText(fromDate, barX - tBounds.width() / 2f, tBounds.height() + paddingTop, dataPaint);

                    // 显示实线刻度
                    dataPaint.setColor(0xffff0000);
                    dataPaint.setStrokeWidth(1);
                    canvas.drawLine(barX, 0, barX, height, dataPaint);
                } else {
                    textPaint.setColor(Color.parseColor("#b2b2b2"));
                    canvas.drawText(time, barX - timeWidth / 2, timeHeight + paddingTop + 20, textPaint);
                }
            } else {
                // 显示实线刻度
                textPaint.setColor(Color.parseColor("#888888"));
                textPaint.setStrokeWidth(1);
                canvas.drawLine(barX, tickTop, barX, tickBottom, textPaint);
            }
        }

        // 向左绘制时间刻度

        for (int i = 0; i < 20; i++) {
            // The leftward pass draws a fixed 20 ticks whatever the width; i = 0 repeats the
            // centre tick, and its major labels show HH:mm only, with no midnight date.
            int barX = centerOffset / 2 - tickSpacing * i; // 刻度位置
            if (i % 5 == 0) {                         // 大刻度
                // 显示实线刻度
                textPaint.setColor(Color.parseColor("#888888"));
                textPaint.setStrokeWidth(5);
                canvas.drawLine(barX, 0, barX, paddingTop, textPaint);

                // 添加刻度时间
                long timestamp = (centerTimestamp - tickSpacing * i * ExpandTimeLineView.SECOND_PER_PIX) * 1000;
                String time = TimeFormatter.format(timestamp, "HH:mm", timeZone);
                canvas.drawText(time, barX - timeWidth / 2, timeHeight + paddingTop + 20, textPaint);

            } else {
                // 显示实线刻度
                textPaint.setColor(Color.parseColor("#888888"));
                textPaint.setStrokeWidth(1);
                canvas.drawLine(barX, tickTop, barX, tickBottom, textPaint);
            }
        }
    }

    /**
     * dp转化为px
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 20 dp at density 1.5 gives 30 + 0.5, truncated to 30.
        int px = (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
        return px;
    }

    private String getTimeZone() {
        // Falls back to an empty string when there are no records; otherwise every label uses the
        // zone of the first record.
        return records == null
                || records.size() == 0
                ? "" : records.get(0).getTimeZone();
    }
}
