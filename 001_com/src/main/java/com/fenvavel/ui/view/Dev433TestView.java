/*
 * Draws a progress ring as a single stroked arc that starts at the top of the view. Callers set
 * its size and stroke with initDate and push values with setProgress, which redraws. The arc grows
 * counterclockwise in step with progress out of a fixed maximum of 120000.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvavel.ui.util.DensityUtil;

/**
 * 433测试进度的圆形View
 */
public class Dev433TestView extends View {

    private Paint paint;
    private int strokeWidth = 5;
    private int progress = 0;
    private int maxProgress = 120*1000;
    private int size = 0;//图形宽度

    private Context context;

    public Dev433TestView(Context context) {
        super(context);
        this.context = context;
    }

    public Dev433TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Passes both arguments through DensityUtil.dip2px before storing them; until this runs, size
     * is 0.
     */
    public void initDate(int size, int strokeWidth){
        this.size = DensityUtil.dip2px(context, size);
        this.strokeWidth = DensityUtil.dip2px(context, strokeWidth);
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x8800acef);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF();
        // Integer division insets the bounds by half the stroke so the stroke stays inside the
        // size square; a stroke of 5 gives an inset of 2.
        rectF.left = strokeWidth/2;
        rectF.top = strokeWidth/2;
        rectF.right = size - strokeWidth/2;
        rectF.bottom = size - strokeWidth/2;

        // The negative fraction makes the arc run counterclockwise from -90 degrees, the top;
        // progress 60000 gives -0.5, a sweep of -180, a left half circle.
        float sweep = -((float)progress / maxProgress);
        canvas.drawArc(rectF, -90f, (360f * sweep), false, paint);


    }
}
