/*
 * Draws a small red dot just right of the centred label when setBadgeTip is given View.VISIBLE;
 * any other state draws the plain radio button.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

public class BadgeTipRadioButton extends RadioButton {
    private int state = View.GONE;

    public BadgeTipRadioButton(Context context) {
        super(context);
    }

    public BadgeTipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeTipRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state != View.VISIBLE)
            return;

        // This value is used as the radius, so the dot is 20 px across, and its box starts 20 px
        // above the vertical centre.
        float diameter = 10;
        // The dot's x position is the centre of the content area plus half the width of the text,
        // or of the hint when the text is empty. Example: width 200, no padding and text 60 px
        // wide give 100 + 30 = 130, so the dot spans x 130 to 150.
        float offsetX = (this.getWidth() + this.getPaddingLeft() - this.getPaddingRight()) / 2;
        float offsetY = (this.getHeight() + this.getPaddingTop() - this.getPaddingBottom()) / 2;
        String hint = TextUtils.isEmpty(this.getHint()) ? "" : (String) this.getHint();
        int textWidth = (int) this.getPaint().measureText(this.getText().toString().isEmpty() ? hint : this.getText().toString());
        offsetX += (textWidth / 2 );
        Paint paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.save();
        canvas.translate((int) (offsetX), (int) (offsetY - (diameter * 2)));
        canvas.drawCircle(diameter, diameter, diameter, paint);
        canvas.restore();
    }

    public void setBadgeTip(int state) {
        this.state = state;
        invalidate();
    }
}
