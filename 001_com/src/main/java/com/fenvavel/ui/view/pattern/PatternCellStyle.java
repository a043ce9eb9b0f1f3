/*
 * Draws a touched cell of a pattern lock as two filled circles around the cell centre, both in one
 * colour: the full radius at alpha 0x40 and a third of the radius fully opaque. The colour is the
 * error colour when the pattern is wrong and the hit colour otherwise; both setters return this so
 * they can be chained, and an unset colour stays 0 (transparent).
 */
package com.fenvavel.ui.view.pattern;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.ihsg.patternlocker.CellBean;
import com.github.ihsg.patternlocker.IHitCellView;

/**
 * 手势密码选中的圆点: 外圈淡色, 中心实心, 出错时用错误颜色
 */
public class PatternCellStyle implements IHitCellView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hitColor;
    private int errorColor;

    public PatternCellStyle setHitColor(int hitColor) {
        this.hitColor = hitColor;
        return this;
    }

    public PatternCellStyle setErrorColor(int errorColor) {
        this.errorColor = errorColor;
        return this;
    }

    @Override
    public void draw(Canvas canvas, CellBean cell, boolean isError) {
        int color = isError ? errorColor : hitColor;
        paint.setStyle(Paint.Style.FILL);
        // setColor also replaces the paint's alpha, so the two setAlpha calls must follow it;
        // otherwise the colour's own alpha would be used for both circles.
        paint.setColor(color);
        paint.setAlpha(0x40);
        canvas.drawCircle(cell.x, cell.y, cell.radius, paint);
        paint.setAlpha(0xFF);
        canvas.drawCircle(cell.x, cell.y, cell.radius / 3f, paint);
    }
}
