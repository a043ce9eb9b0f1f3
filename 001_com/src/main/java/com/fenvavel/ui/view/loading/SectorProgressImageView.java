/*
 * Draws a progress pie or ring for values 0 to 100 over an image; its android:src or
 * android:background resource sets both the base picture and the size of the circle. setProgress
 * puts the view into progress mode and shows it, showError swaps in the error drawable, and reset
 * or hiding the view clears progress, error and mode and restores the base picture. The custom
 * style attribute chooses between a filled sector and an arc outline.
 */
package com.fenvavel.ui.view.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenvavel.R;

public class SectorProgressImageView extends ImageView {

	private Drawable errorDrawable;
	private Drawable emptyDrawable;
	private int fillColor, strokeColor;
	private int style;
	private int imageWidth;
	private int imageHeight;

	private int progress = 0;
	private boolean inProgress = false;
	private boolean error = false;

	enum ProgressStyle {
		FILL(0), STROKE(1);

		int value;

		ProgressStyle(int value) {
			this.value = value;
		}
	};

	public SectorProgressImageView(Context context) {
		this(context, null);
	}

	public SectorProgressImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SectorProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray =
				context.obtainStyledAttributes(attrs, R.styleable.SectorProgressImageView);
		// Styleable entries are read by position: 0 is the error drawable, 1 the stroke colour, 2
		// the fill colour and 3 the style, which defaults to FILL.
		errorDrawable = typedArray.getDrawable(0);
		fillColor = typedArray.getColor(2, 0x88888888);
		strokeColor = typedArray.getColor(1, 0x88888888);
		style = typedArray.getInt(3, ProgressStyle.FILL.value);

		String namespace = "http://schemas.android.com/apk/res/android";
		// src is preferred and background is the fallback; with neither, imageWidth and
		// imageHeight stay 0 and the circle shrinks to its 4-pixel margin.
		int attribute = attrs == null ? 0 : attrs.getAttributeResourceValue(namespace, "src", 0);
		if (attribute == 0 && attrs != null) {
			attribute = attrs.getAttributeResourceValue(namespace, "background", 0);
		}
		Drawable drawable = null;
		if (attribute == 0) {
			// No src or background given: keep the view without a base image.
		} else if (Build.VERSION.SDK_INT >= 21) {
			drawable = getResources().getDrawable(attribute, null);
		} else {
			drawable = getResources().getDrawable(attribute);
		}

		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			emptyDrawable = drawable;
			setImageDrawable(emptyDrawable);
		}

		typedArray.recycle();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		inProgress = true;
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding also wipes progress, so a view shown again stays empty until setProgress is
		// called.
		if (visibility != View.VISIBLE) {
			progress = 0;
			error = false;
			inProgress = false;
			setImageDrawable(emptyDrawable);
		}
	}

	public boolean isError() {
		return error;
	}

	public boolean isProgress() {
		return inProgress;
	}

	public void showError() {
		reset();
		error = true;
		setImageDrawable(errorDrawable);
	}

	public void reset() {
		progress = 0;
		error = false;
		inProgress = false;
		setSelected(false);
		setImageDrawable(emptyDrawable);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre of the padded content area; the division is integer, so an odd size rounds down
		// to a whole pixel.
		float cx = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
		float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
		// Progress maps to degrees: 25 gives 90, so a sector starting at -90 (twelve o'clock) ends
		// at three o'clock.
		float sweep = ((float) progress / 100) * 360;
		// Draw fill color.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(fillColor);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.FILL);
		RectF oval = new RectF();
		// The bounds are the image's intrinsic size plus 2 pixels on each side, centred on cx and
		// cy.
		oval.left = cx - imageWidth / 2 - 2;
		oval.top = cy - imageHeight / 2 - 2;
		oval.right = oval.left + imageWidth + 4;
		oval.bottom = oval.top + imageHeight + 4;
		canvas
				.drawArc(oval, -90, (inProgress && style == ProgressStyle.FILL.value) ? sweep : 0, true,
						paint);

		// Draw stroke color.
		paint.setColor(strokeColor);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.STROKE);
		oval.left = cx - imageWidth / 2 - 2;
		oval.top = cy - imageHeight / 2 - 2;
		oval.right = oval.left + imageWidth + 4;
		oval.bottom = oval.top + imageHeight + 4;
		// STROKE draws the progress arc from the top, while FILL draws a full 360-degree outline
		// around the filled sector. No outline is drawn at progress 0 or outside progress mode.
		float startAngle = style == ProgressStyle.STROKE.value ? -90 : 0;
		float sweepAngle = style == ProgressStyle.STROKE.value ? sweep : 360;
		canvas.drawArc(oval, startAngle, inProgress && progress > 0 ? sweepAngle : 0, false, paint);
	}
}
