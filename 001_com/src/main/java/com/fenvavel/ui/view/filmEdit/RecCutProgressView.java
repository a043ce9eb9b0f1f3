/*
 * Draws a square progress ring sized to the smaller of the view's width and height. A track circle
 * is drawn first with a fully transparent colour, so only the white progress arc shows. It is
 * built only from XML through the attribute constructor and starts at 30 of 100 with a 12 px
 * stroke. setProgress and setProgressNotInUiThread store the value and request a redraw. The max
 * and stroke setters only take effect on the next draw.
 */
package com.fenvavel.ui.view.filmEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RecCutProgressView extends View {

	private final Context context;

	/**
	 * 当前进度，最大进度
	 */
	private int progress;
	private int maxProgress;

	/**
	 * 线宽
	 */
	private int circleLineStrokeWidth;

	/**
	 * 画圆所在的矩形区域
	 */
	private final RectF arcRect;
	/**
	 * 画笔
	 */
	private final Paint paint;

	public RecCutProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		arcRect = new RectF();
		paint = new Paint();
		maxProgress = 100;
		progress = 30;
		circleLineStrokeWidth = 12;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth();
		int height = this.getHeight();

		// Uses the shorter side so the arc stays circular. A 200×150 view is drawn as 150×150,
		// anchored at the top-left.
		if (width != height) {
			width = Math.min(width, height);
			height = width;
		}

		// 设置画笔相关属性
		paint.setAntiAlias(true);
		paint.setColor(0x00000000);
		canvas.drawColor(Color.TRANSPARENT);

		// 画圆围的矩形区域
		paint.setStrokeWidth(circleLineStrokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// A half-stroke inset of 6 px keeps the 12 px stroke inside the square. For 150 px the
		// rect spans 6 to 144.
		arcRect.left = circleLineStrokeWidth / 2; // 左上角x
		arcRect.top = circleLineStrokeWidth / 2; // 左上角y
		arcRect.right = width - circleLineStrokeWidth / 2; // 右下角x
		arcRect.bottom = height - circleLineStrokeWidth / 2;// 右下角y

		// 第一个参数是RectF对象，一个矩形区域椭圆形的界限用来定义在形状、大小、电弧，第二个参数是角度的开始，第三个参数是多少度
		// 画外圈
		canvas.drawArc(arcRect, -90, 360, false, paint);

		// 画进度
		paint.setColor(Color.parseColor("#ffffff"));
		// With the default 30/100 the sweep is 108 degrees clockwise from the top.
		canvas.drawArc(arcRect, -90, ((float) progress / maxProgress) * 360, false, paint);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 设置外圈最大进度
	 * 
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		// Does not redraw. Call setProgress or invalidate afterwards to see the change.
		this.maxProgress = maxProgress;
	}

	/**
	 * 设置外圈进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * postInvalidate queues the redraw on the UI thread, so this can be called from a worker
	 * thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}

	public void setCircleLineStrokeWidth(int circleLineStrokeWidth) {
		this.circleLineStrokeWidth = circleLineStrokeWidth;
	}
}
