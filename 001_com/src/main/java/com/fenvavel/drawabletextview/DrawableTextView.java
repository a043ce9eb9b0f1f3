/*
 * Draws up to four drawables around its centred text in onDraw instead of leaving them to the base
 * TextView's compound-drawable layout. The constructor reads the drawables and their sizes from
 * styled attributes. When none of the four custom ones is set, it takes the standard compound
 * drawables instead. onMeasure grows the measured size to fit the drawables. onDraw shifts the
 * canvas with translateText, lets the base class draw the shifted text, then places each drawable
 * from the view centre, the widest text line and that shift. All state sits in parallel four-slot
 * arrays indexed by LEFT, TOP, RIGHT and BOTTOM. The setters overwrite slots and post a redraw.
 */
package com.fenvavel.drawabletextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DrawableTextView extends AppCompatTextView {

    /**
     * These values index every four-slot array here, in the same left, top, right, bottom order
     * that getCompoundDrawables returns.
     */
    public final static int LEFT   = 0x0;
    public final static int TOP    = 0x1;
    public final static int RIGHT  = 0x2;
    public final static int BOTTOM = 0x3;

    private Drawable[] drawables;
    /**
     * 1 means draw the drawable. onDraw treats any value of 0 or less as hidden and paints a
     * transparent rectangle in its place.
     */
    private int[] toggleVisibles;
    /**
     * Pixel sizes per slot. A 0 read from XML is replaced by the drawable's intrinsic size in the
     * constructor.
     */
    private int[] widths;
    private int[] heights;
    private int[] drawablesGravity;
    private int textGravity;

    @IntDef({LEFT, TOP, RIGHT, BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DrawGravity {}

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawables = new Drawable[4];
        toggleVisibles = new int[]{1, 1, 1, 1};
        widths = new int[4];
        heights = new int[4];
        drawablesGravity = new int[4];
        setGravity(Gravity.CENTER); // 内容始终居中

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        drawables[LEFT]   = array.getDrawable(R.styleable.DrawableTextView_leftDrawable);
        drawables[TOP]    = array.getDrawable(R.styleable.DrawableTextView_topDrawable);
        drawables[RIGHT]  = array.getDrawable(R.styleable.DrawableTextView_rightDrawable);
        drawables[BOTTOM] = array.getDrawable(R.styleable.DrawableTextView_bottomDrawable);

        // 如果四个背景资源都未指定，则尝试使用 android:drawables 作为四个方位的背景
        if (drawables[LEFT] == null && drawables[TOP] == null && drawables[RIGHT] == null && drawables[BOTTOM] == null) {
            // The base array has the same order as the constants. Clearing the compound drawables
            // afterwards stops the base TextView from drawing them, and making room for them, a
            // second time.
            drawables = getCompoundDrawables();
            setCompoundDrawables(null, null, null, null);
        }

        widths[LEFT]   = array.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableWidth, 0);
        widths[TOP]    = array.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableWidth, 0);
        widths[RIGHT]  = array.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableWidth, 0);
        widths[BOTTOM] = array.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableWidth, 0);

        heights[LEFT]   = array.getDimensionPixelSize(R.styleable.DrawableTextView_leftDrawableHeight, 0);
        heights[TOP]    = array.getDimensionPixelSize(R.styleable.DrawableTextView_topDrawableHeight, 0);
        heights[RIGHT]  = array.getDimensionPixelSize(R.styleable.DrawableTextView_rightDrawableHeight, 0);
        heights[BOTTOM] = array.getDimensionPixelSize(R.styleable.DrawableTextView_bottomDrawableHeight, 0);

        // Only sizes that are unset or not positive fall back to the intrinsic size. A drawable
        // without an intrinsic size reports -1, and that value is stored as it is.
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                if (widths[i] <= 0)
                    widths[i] = drawables[i].getIntrinsicWidth();
                if (heights[i] <= 0)
                    heights[i] = drawables[i].getIntrinsicHeight();
            }
        }

        textGravity = array.getInt(R.styleable.DrawableTextView_textGravity, Gravity.CENTER);
        drawablesGravity[LEFT] = array.getInt(R.styleable.DrawableTextView_leftDrawableGravity, Gravity.RIGHT);
        drawablesGravity[TOP] = array.getInt(R.styleable.DrawableTextView_topDrawableGravity, Gravity.BOTTOM);
        drawablesGravity[RIGHT] = array.getInt(R.styleable.DrawableTextView_rightDrawableGravity, Gravity.LEFT);
        drawablesGravity[BOTTOM] = array.getInt(R.styleable.DrawableTextView_bottomDrawableGravity, Gravity.TOP);
        array.recycle();

        invalidate();
        postInvalidate();
    }

    /**
     * Unlike the XML path, this always resets the slot's size to the drawable's intrinsic size,
     * dropping any width or height set earlier.
     */
    public void setDrawable(@DrawGravity int drawPosition, int drawableId) {
        drawables[drawPosition] = ContextCompat.getDrawable(getContext(), drawableId);
        widths[drawPosition] = drawables[drawPosition].getIntrinsicWidth();
        heights[drawPosition] = drawables[drawPosition].getIntrinsicHeight();
        postInvalidate();
    }

    /**
     * A null drawable is ignored, so this overload cannot clear a slot.
     */
    public void setDrawable(@DrawGravity int drawPosition, Drawable drawable) {
         if (drawable != null) {
            drawables[drawPosition] = drawable;
            widths[drawPosition] = drawable.getIntrinsicWidth();
            heights[drawPosition] = drawable.getIntrinsicHeight();
            postInvalidate();
        }
    }

    public void setDrawable(@DrawGravity int drawPosition, Drawable drawable, int width, int height) {
        if (drawable != null) {
            drawables[drawPosition] = drawable;
            widths[drawPosition] = width;
            heights[drawPosition] = height;
            postInvalidate();
        }
    }

    /**
     * The arrays are kept by reference, so later writes by the caller change what is drawn. Arrays
     * longer than four are accepted, but only slots 0 to 3 are read. Visibility flags are left as
     * they were.
     */
    public void setDrawables(Drawable[] drawables, int[] widths, int[] heights) {
        if (drawables != null && drawables.length >= 4
            && widths != null && widths.length >= 4
            && heights != null && heights.length >= 4) {
            this.drawables = drawables;
            this.widths = widths;
            this.heights = heights;
            postInvalidate();
        }
    }

    public void toggleDrawVisible(@DrawGravity int drawPosition) {
        // Flips between 1 and 0. Any value of 1 or more counts as visible before the flip.
        toggleVisibles[drawPosition] = toggleVisibles[drawPosition] >= 1 ? 0 : 1;
        postInvalidate();
    }

    public void toggleDrawVisible(@DrawGravity int drawPosition, boolean showDrawable) {
        toggleVisibles[drawPosition] = showDrawable ? 1 : 0;
        postInvalidate();
    }

    /**
     * The extra size is added on top of whatever the base class measured, whatever the measure
     * spec says. Example: base 100x40, left width 24, no right drawable, padding 8 gives width
     * 100+24+0+8=132 and height 40+0+0+8=48. The padding is added on each axis even when that axis
     * has no drawable.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int padding = getCompoundDrawablePadding();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int tw = w + (widths[LEFT] + widths[RIGHT] + padding);
        int th = (heights[TOP] + heights[BOTTOM]) + padding + h;
        setMeasuredDimension(tw, th);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int drawablePadding = getCompoundDrawablePadding();
        // The shift must come before super.onDraw so the text is drawn shifted. The canvas is
        // never restored, so the drawable coordinates below are in the shifted space too. That is
        // why the shift is taken back out of the left and right positions.
        int[] transSize = translateText(canvas, drawablePadding);
        super.onDraw(canvas);

        // integer division, the result is stored as float
        float cw = (getMeasuredWidth() + drawablePadding + getPaddingLeft() - getPaddingRight()) / 2;
        float ch = (getMeasuredHeight() + drawablePadding + getPaddingTop() - getPaddingBottom()) / 2;
        String hintText = TextUtils.isEmpty(getHint()) ? "" : getHint().toString();
        CharSequence charSequence = getText();
        float textWidth;
        // The widest line sets how far out the side drawables go. Before a layout exists, or when
        // the text is empty, the whole text, or the hint when the text is empty, is measured as one line.
        if (getLayout() != null && charSequence.length() > 0) {
            int lineCount = getLayout().getLineCount();
            float maxLineWidth = 0;
            for (int m = 0; m < lineCount; m++) { // 取文本最大行长度
                int start = getLayout().getLineStart(m);
                int end = getLayout().getLineEnd(m);
                float lineWidth = StaticLayout.getDesiredWidth(getText().toString(), start, end, getPaint());
                if (maxLineWidth < lineWidth) maxLineWidth = lineWidth;
            }
            textWidth = maxLineWidth;
        } else {
            String text = charSequence.toString().isEmpty() ? hintText : charSequence.toString();
            textWidth = getPaint().measureText(text);
        }
        // Half the font's ascent-to-descent height. The top drawable ends this far (plus padding)
        // above ch, and the bottom drawable starts this far below it.
        float textHeight = (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent) * 0.5f;

        // A fully transparent fill, so a hidden drawable paints nothing visible but goes through
        // the same bounds code.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);

        if (drawables[LEFT] != null) {
            // getMeasuredWidth() - getWidth() is how much the measured width exceeds the laid-out
            // width. Doubled, and clamped at zero, it pulls the left drawable further out.
            // Example: measured 132, width 132, left width 24 gives (0-24)*2, which is clamped to
            // 0.
            int compatPadding = Math.max(0, (getMeasuredWidth() - getWidth() - widths[LEFT]) * 2);
            // Puts the drawable's right edge near the left edge of the widest text line, then
            // undoes the canvas shift. transSize[LEFT] is index 0, the horizontal shift.
            int left = (int) (cw - textWidth * 0.5f - widths[LEFT] + drawablePadding - transSize[LEFT] - compatPadding);
            int top = (int) (ch - heights[LEFT] / 2 - drawablePadding / 2);
            canvas.save();
            if (toggleVisibles[LEFT] <= 0) {
                RectF rectf = new RectF();
                rectf.left = left;
                rectf.top = top;
                rectf.right = left + widths[LEFT];
                rectf.bottom = top + heights[LEFT];
                canvas.drawRect(rectf, paint);
            } else {
                drawables[LEFT].setBounds(left, top, left + widths[LEFT], top + heights[LEFT]);
                drawables[LEFT].draw(canvas);
            }
            canvas.restore();
        }
        if (drawables[RIGHT] != null) {
            // Index LEFT (0) of transSize is the horizontal shift, added here to mirror the
            // left-side placement.
            int left = (int) (cw + textWidth * 0.5f + widths[RIGHT] + drawablePadding + transSize[LEFT] - (getMeasuredWidth() - getWidth()));
            int top = (int) (ch - heights[RIGHT] / 2 - drawablePadding / 2);
            canvas.save();
            if (toggleVisibles[RIGHT] <= 0) {
                RectF rectf = new RectF();
                rectf.left = left;
                rectf.top = top;
                rectf.right = left + widths[RIGHT];
                rectf.bottom = top + heights[RIGHT];
                canvas.drawRect(rectf, paint);
            } else {
                drawables[RIGHT].setBounds(left, top, left + widths[RIGHT], top + heights[RIGHT]);
                drawables[RIGHT].draw(canvas);
            }
            canvas.restore();
        }

        if (drawables[TOP] != null) {
            int left = (int) (cw - widths[TOP] / 2);
            // This y is the drawable's bottom edge. Its bounds extend upward by heights[TOP] from
            // here.
            int top = (int) (ch - textHeight - drawablePadding);
            canvas.save();
            if (toggleVisibles[TOP] <= 0) {
                RectF rectf = new RectF();
                rectf.left = left;
                rectf.top = top - heights[TOP];
                rectf.right = left + widths[TOP];
                rectf.bottom = top;
                canvas.drawRect(rectf, paint);
            } else {
                drawables[TOP].setBounds(left, top - heights[TOP], left + widths[TOP], top);
                drawables[TOP].draw(canvas);
            }
            canvas.restore();
        }
        if (drawables[BOTTOM] != null) {
            int left = (int) (cw - widths[BOTTOM] / 2);
            // This y is the drawable's top edge, just below the text's half-height plus padding.
            int top = (int) (textHeight + ch + drawablePadding);
            canvas.save();
            if (toggleVisibles[BOTTOM] <= 0) {
                RectF rectf = new RectF();
                rectf.left = left;
                rectf.top = top;
                rectf.right = left + widths[BOTTOM];
                rectf.bottom = top + heights[BOTTOM];
                canvas.drawRect(rectf, paint);
            } else {
                drawables[BOTTOM].setBounds(left, top, left + widths[BOTTOM], top + heights[BOTTOM]);
                drawables[BOTTOM].draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Picks a shift that balances the text against whichever drawables exist and applies it to the
     * canvas, returning {transX, transY}. Example: left width 24 and right width 16 give
     * transX=(24-16)/2=4. Right only, width 16 with padding 8, gives -(16+8)/2=-12.
     */
    private int[] translateText(Canvas canvas, int padding) {
        int transX = 0;
        int transY = 0;
        if (drawables[LEFT] != null) {
            if (drawables[RIGHT] != null) {
                transX = (widths[LEFT] - widths[RIGHT]) / 2;
            } else {
                // With only a left drawable, the shift is that drawable's width plus padding, less
                // half the amount by which the measured width exceeds the laid-out width.
                int diff = (getMeasuredWidth() - getWidth()) / 2;
                transX = widths[LEFT] + padding - diff;
            }
        } else {
            if (drawables[RIGHT] != null) {
                transX = -(widths[RIGHT] + padding) / 2;
            }
        }

        if (drawables[TOP] != null) {
            if (drawables[BOTTOM] != null) {
                transY = (heights[TOP] - heights[BOTTOM]) / 2;
            } else {
                transY = (heights[TOP] + padding) / 2;
            }
        } else {
            if (drawables[BOTTOM] != null) {
                transY = -(heights[BOTTOM] + padding) / 2;
            }
        }

        canvas.translate(transX, transY);
        return new int[]{transX, transY};
    }
}
