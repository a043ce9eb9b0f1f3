/*
 * Draws outlined text by pairing this TextView with a second TextView built from the same
 * attributes, whose paint is set to stroke in black. Each measure copies the current text across,
 * measure and layout pass the same specs and bounds to both, and onDraw paints the outline copy
 * first so the normal fill lands on top of it.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;

/**
 * 带描边TextView
 */
public class StrokeTextView extends TextView {

    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        setupStrokeView();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        setupStrokeView();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        setupStrokeView();
    }

    private void setupStrokeView() {
        strokeView.getPaint().setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.color_black));
        // Gravity is copied only here, so later setGravity calls on this view do not reach the
        // outline copy.
        strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final CharSequence outlineText = strokeView.getText();
        // The outline copy learns of new text only here, so the two stay matched only as long as a
        // measure pass follows each text change.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }


}
