// Stand-in for PatternLocker's indicator: a small 3x3 grid that shows which cells a pattern
// hit, in the hit or the error colour.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> hitIds = new ArrayList<Integer>();
    private boolean isError;

    public PatternIndicatorView(Context context) {
        this(context, null);
    }

    public PatternIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateState(List<Integer> ids, boolean isError) {
        hitIds.clear();
        if (ids != null) hitIds.addAll(ids);
        this.isError = isError;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = Math.min(getWidth(), getHeight()) / 3f;
        for (int i = 0; i < 9; i++) {
            boolean hit = hitIds.contains(i);
            paint.setColor(!hit ? 0xFFCCCCCC : isError ? 0xFFF44336 : 0xFF2196F3);
            canvas.drawCircle(step * (i % 3 + 0.5f), step * (i / 3 + 0.5f), step / 5, paint);
        }
    }
}
