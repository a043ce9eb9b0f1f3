/*
 * Draws a small pie-style progress indicator: a grey wedge that grows clockwise from twelve
 * o'clock, inside a thin grey ring. The owner must call initDate first to size it in dp, then feed
 * setProgress, which also makes the view visible and redraws. Progress is read against a fixed
 * maximum of 100.
 */
package com.fenvavel.ui.view.filmEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvavel.ui.util.DensityUtil;

public class FilmEditLittleProgressView extends View {

    private int strokeWidth = 3;
    private int progress = 0;
    private int maxProgress = 100;
    private Paint paint;
    private int viewSize = 0;
    private Context context;

    public FilmEditLittleProgressView(Context context) {
        super(context);
        this.context = context;
    }

    public FilmEditLittleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Converts the dp size to pixels. Until this is called viewSize is 0, so both ovals have no
     * positive size.
     */
    public void initDate(int viewSize) {
        this.viewSize = DensityUtil.dip2px(context, viewSize);
    }

    /**
     * Forces the view visible on every update, so a caller that hid it only needs to send progress
     * to show it again.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x88888888);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);

        // The wedge is inset by strokeWidth + 1, 4 px per side, so it sits inside the outline
        // ring. For a 100 px view it spans 4 to 96.
        RectF oval = new RectF();
        oval.left = strokeWidth + 1; // 左上角x
        oval.top = strokeWidth + 1; // 左上角y
        oval.right = viewSize - strokeWidth - 1; // 右下角x
        oval.bottom = viewSize - strokeWidth - 1;// 右下角y

        // Starts at -90 degrees (top) and sweeps clockwise. Progress 25 gives 25/100 × 360 = 90
        // degrees, ending at three o'clock. useCenter true closes it into a filled wedge.
        canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, true, paint);

        // 画outline

        paint.setColor(0x88888888);

        paint.setStrokeWidth(strokeWidth);

        paint.setStyle(Paint.Style.STROKE);

        // The ring is drawn 2 px in from the edge, outside the wedge, as a full 360-degree stroke.
        oval.left = 2;

        oval.top = 2;

        oval.right = viewSize - 2;

        oval.bottom = viewSize - 2;

        canvas.drawArc(oval, 0, 360, false, paint);

    }
}
