/*
 * Draws a circular progress arc in a solid teal stroke, starting at the top and growing clockwise.
 * initDate sets the pixel size and stroke width from dp values and must come before the first
 * useful draw. setProgress stores the value and redraws, out of a fixed maximum of 100.
 */
package com.fenvavel.ui.view.filmEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvavel.ui.util.DensityUtil;

public class FilmEditProgressView extends View {

    private int strokeWidth = 5;
    private int progress = 0;
    private int maxProgress = 100;
    private Paint paint;
    private int viewSize = 0;
    private Context context;

    public FilmEditProgressView(Context context) {
        super(context);
        this.context = context;
    }

    public FilmEditProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Both arguments are in dp. For example, (100, 3) becomes pixels for the current screen
     * density.
     */
    public void initDate(int viewSize,int strokeWidth) {
        this.viewSize = DensityUtil.dip2px(context, viewSize);
        this.strokeWidth = DensityUtil.dip2px(context, strokeWidth);
    }

    /**
     * Unlike the small pie view, this leaves visibility alone. Callers show or hide it themselves.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF3AF0DA);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        RectF oval = new RectF();
        // Insets the oval by half the stroke so the stroke stays inside the view. Integer division
        // rounds down, so a 5 px stroke gives a 2 px inset.
        oval.left = strokeWidth / 2; // 左上角x
        oval.top = strokeWidth / 2; // 左上角y
        oval.right = viewSize - strokeWidth / 2; // 右下角x
        oval.bottom = viewSize - strokeWidth / 2;// 右下角y

        // Progress 50 gives a 180-degree arc from the top down to the bottom. useCenter false
        // draws only the rim.
        canvas.drawArc(oval, -90, ((float) progress / maxProgress) * 360, false, paint);

    }
}
