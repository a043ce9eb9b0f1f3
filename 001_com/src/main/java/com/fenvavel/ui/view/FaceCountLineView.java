/*
 * Draws a draggable line between two round handles, with an arrow image on the line's midpoint
 * turned to the line's direction, and maps between caller coordinates and view pixels using two
 * scale factors. Callers set it up with initLineView (draggable handles) or updateLineViewInLive
 * (no handles, ends given directly). Both run initHandles once, which sets the initialized flag
 * that onDraw needs. Each drag step moves a handle, then calls updatePoints, getRealDegrees and
 * invalidate, in that order. Touch start is reported at once and touch end 500 ms later through
 * one shared Handler runnable.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.ui.util.DensityUtil;

public class FaceCountLineView extends RelativeLayout {
	private ImageView arrowView;
	private View startHandle, endHandle;
	// 线条
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	/**
	 * The drawn line's ends. With handles they are the centres pulled toward each other by
	 * handleRadius; in live mode they are the caller's points divided by the scale.
	 */
	private Point startPoint;
	private Point endPoint;
	private Point directionPoint;

	private Paint linePaint;
	/**
	 * Set by getRealDegrees and applied to the arrow in placeArrow during each draw.
	 */
	private float rotationDegrees;
	/**
	 * Handle views are 2 * handleRadius square, so a handle's X or Y plus handleRadius is its
	 * centre.
	 */
	private int handleRadius = DensityUtil.dip2px(getContext(), 10);
	private int touchDownX;
	private int touchDownY;
	private boolean initialized;
	private float scaleX;
	private float scaleY;
	private OnTouchChangedListener touchChangedListener;
	/**
	 * The pending end-of-touch callback is removed on every ACTION_DOWN, so touching again within
	 * 500 ms does not report an end in between.
	 */
	private Handler handler = new Handler();
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			touchChangedListener.onTouchEnd();
		}
	};

	public interface OnTouchChangedListener {
		void onTouchStart();

		void onTouchEnd();
	}

	public FaceCountLineView(Context context) {
		this(context, null);
	}

	public FaceCountLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FaceCountLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		// Returning false leaves touches unconsumed until initLineView replaces this listener.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	private void initPaint() {
		linePaint = new Paint();
		linePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xffffffff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The points and arrowView exist only after initHandles has run.
		if (initialized) {
			// 画连线
			drawConnector(canvas);
		}
	}

	/**
	 * Centres the arrow on (x, y) by subtracting half of its current width and height.
	 */
	private void placeArrow(int x, int y) {
		arrowView.setX(x - arrowView.getWidth() / 2);
		arrowView.setY(y - arrowView.getHeight() / 2);
		// rotate arrow img
		arrowView.setRotation(rotationDegrees);
	}

	private void drawConnector(Canvas canvas) {
		// No start handle means live mode, where the points come straight from
		// updateLineViewInLive.
		if (startHandle == null) {
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
					linePaint);

			placeArrow((startPoint.x + endPoint.x) / 2,
					(startPoint.y + endPoint.y) / 2);

		} else {
			// hideLine sets the handles to GONE, so only a zero-length line is drawn and the arrow
			// is not moved.
			if (startHandle.getVisibility() == View.GONE) {

				canvas.drawLine(0, 0, 0, 0, linePaint);
			} else {
				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
						endPoint.y, linePaint);

				placeArrow((startPoint.x + endPoint.x) / 2,
						(startPoint.y + endPoint.y) / 2);
			}
		}

	}

	/**
	 * Takes y before x and returns atan(y / x) in radians, which only covers -90 to 90 degrees;
	 * getRealDegrees picks the quadrant afterwards.
	 */
	private float angleOf(float p1y, float p1x) {
		// tan = (endHandle.y-startHandle.y)/(endHandle.x-startHandle.x);
		float angle = (float) Math.atan(p1y / p1x);
		return angle;
	}

	/**
	 * 计算x0，y0 沿着指向 x1，y1 的方向偏移半径后得到的实际坐标
	 * 
	 * @param x0
	 * @param y0
	 * @param radius
	 * @param x1
	 * @param y1
	 * @return
	 */
	private Point offsetPoint(float x0, float y0, float radius, float x1,
			float y1) {
		// atan gives an angle in (-pi/2, pi/2) where cos is never negative, so the x step takes
		// its sign from the angle and the y step from comparing y1 with y0. Example: (0,0) toward
		// (-10,10) with radius 10 gives -45 degrees, quadrant -1, y1 >= y0, so x = -7 and y = 7.
		double angle = Math.atan((y1 - y0) / (x1 - x0));
		double quadrant = 1;
		if (angle < 0) {
			quadrant = -1;
		}
		Point point = new Point();
		int x, y;
		if (y1 >= y0) {
			x = (int) (x0 + quadrant * radius * Math.cos(angle));
			y = (int) (y0 + Math.abs(Math.sin(angle)) * radius);
		} else {
			x = (int) (x0 - quadrant * radius * Math.cos(angle));
			y = (int) (y0 - Math.abs(Math.sin(angle)) * radius);
		}
		point.set(x, y);
		return point;
	}

	/**
	 * Order matters: the angle is read from the handles but the quadrant from startPoint/endPoint,
	 * so updatePoints must run first. Example: a line going left and up with dy = -10 and dx = -10
	 * gives atan 45, and 45 - 180 = -135. A line going left and down gives -45 + 180 = 135.
	 */
	private void getRealDegrees() {
		float degrees = 0;
		if (startHandle == null) {
			degrees = angleOf(endPoint.y - startPoint.y, endPoint.x
					- startPoint.x);
			degrees = (float) Math.toDegrees(degrees);
		} else {
			degrees = angleOf(
					endHandle.getY() - startHandle.getY(),
					endHandle.getX() - startHandle.getX());
			degrees = (float) Math.toDegrees(degrees);
		}
		// 往右下
		if (endPoint.y >= startPoint.y && endPoint.x >= startPoint.x) {
			if (degrees < 0) {
				degrees = Math.abs(degrees);
			}
		}
		// 往右上
		else if (endPoint.y < startPoint.y && endPoint.x >= startPoint.x) {
			if (degrees > 0) {
				degrees = -degrees;
			}
		}
		// 往左上
		else if (endPoint.y < startPoint.y && endPoint.x < startPoint.x) {
			degrees = degrees - 180;
		}
		// 往左下
		else {
			degrees = degrees + 180;
		}
		rotationDegrees = degrees;
	}

	/**
	 * 设置为单向线
	 */
	public void setOneWayMode() {
		// A hidden line is first reset to showLine's default position. arrowView must already
		// exist, so initialization has to come first.
		if (startHandle != null && startHandle.getVisibility() == View.GONE)
			showLine();

		// The one-way arrow is 64x19 dp. setBothWay uses a 64x38 dp arrow.
		arrowView.setBackgroundResource(R.drawable.one_way);
		arrowView.getLayoutParams().height = DensityUtil.dip2px(getContext(), 19);
		arrowView.getLayoutParams().width = DensityUtil.dip2px(getContext(), 64);
	}

	/**
	 * 设置为双向线
	 */
	public void setBothWay() {
		if (startHandle != null && startHandle.getVisibility() == View.GONE)
			showLine();

		arrowView.setBackgroundResource(R.drawable.both_way);
		arrowView.getLayoutParams().height = DensityUtil.dip2px(getContext(), 38);
		arrowView.getLayoutParams().width = DensityUtil.dip2px(getContext(), 64);
	}

	/**
	 * 设置触碰监听
	 * 
	 * @param listener
	 */
	public void setOnTouchChangedListener(OnTouchChangedListener listener) {
		touchChangedListener = listener;
	}

	/**
	 * 初始化画线View
	 * 
	 * @param needInitStartHandle
	 *            是否要初始化手柄
	 * **/
	private void initHandles(boolean needInitStartHandle) {
		// The arrow is always created, but the handles only when needInitStartHandle is true; live
		// mode leaves startHandle null.
		initialized = true;
		if (needInitStartHandle) {
			FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams(
					handleRadius * 2, handleRadius * 2);
			FrameLayout.LayoutParams endParams = new FrameLayout.LayoutParams(
					handleRadius * 2, handleRadius * 2);
			startHandle = new View(getContext());
			endHandle = new View(getContext());

			startHandle.setLayoutParams(startParams);
			endHandle.setLayoutParams(endParams);
			startHandle.setBackgroundResource(R.drawable.circle);
			endHandle.setBackgroundResource(R.drawable.circle);

			// ACTION_DOWN stores the finger's position inside the handle. Each ACTION_MOVE shifts
			// the handle by the finger's offset from that point, so the handle follows the finger.
			// It then recomputes the ends and the angle and redraws.
			startHandle.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						handler.removeCallbacks(hideRunnable);
						if (touchChangedListener != null)
							touchChangedListener.onTouchStart();

						touchDownX = (int) event.getX();
						touchDownY = (int) event.getY();
					}
						break;
					case MotionEvent.ACTION_MOVE: {
						int offsetX = (int) event.getX() - touchDownX;
						int offsetY = (int) event.getY() - touchDownY;
						v.setX(offsetX + v.getX());
						v.setY(v.getY() + offsetY);
						updatePoints();
						getRealDegrees();
						invalidate();
					}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (touchChangedListener != null)
							handler.postDelayed(hideRunnable, 500);
						break;

					default:
						break;
					}
					return true;
				}
			});

			endHandle.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						handler.removeCallbacks(hideRunnable);
						if (touchChangedListener != null)
							touchChangedListener.onTouchStart();

						touchDownX = (int) event.getX();
						touchDownY = (int) event.getY();
					}
						break;
					case MotionEvent.ACTION_MOVE: {
						int offsetX = (int) event.getX() - touchDownX;
						int offsetY = (int) event.getY() - touchDownY;
						v.setX(offsetX + v.getX());
						v.setY(v.getY() + offsetY);
						updatePoints();
						getRealDegrees();
						invalidate();
					}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (touchChangedListener != null)
							handler.postDelayed(hideRunnable, 500);
						break;
					default:
						break;
					}
					return true;
				}
			});

			addView(startHandle);
			addView(endHandle);
		}

		FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 64), DensityUtil.dip2px(getContext(), 19));
		arrowView = new ImageView(getContext());
		arrowView.setFocusable(false);
		arrowView.setBackgroundResource(R.drawable.one_way);
		arrowView.setLayoutParams(arrowParams);

		// Added after the handles, so the arrow is drawn above them.
		addView(arrowView);
	}

	/**
	 * 初始化画线View 默认加载一条横线
	 * 
	 * @param defaultLine
	 *            true 为默认的横线
	 * @param start
	 *            线的起始点
	 * @param end
	 *            线的终止点
	 * **/
	public void initLineView(boolean defaultLine, Point start, Point end,
			float scaleX, float scaleY) {
		// Handles are created only on the first call; later calls just move them. The scales are
		// divisors that turn caller coordinates into view pixels.
		if (!initialized) {
			initHandles(true);
		}

		this.scaleX = scaleX;
		this.scaleY = scaleY;

		// The default line uses fixed pixel positions and ignores start and end.
		if (defaultLine) {
			startHandle.setX(100);
			startHandle.setY(500);
			endHandle.setX(900);
			endHandle.setY(500);

		} else {

			// Converts caller coordinates to a handle centre, then subtracts the radius to get the
			// top-left. Example: start.x = 400 and scaleX = 2 give centre 200, so X = 200 -
			// handleRadius.
			startHandle.setX(start.x / scaleX - handleRadius);
			startHandle.setY(start.y / scaleY - handleRadius);
			endHandle.setX(end.x / scaleX - handleRadius);
			endHandle.setY(end.y / scaleY - handleRadius);
		}

		// Replaces the constructor's listener. The view now consumes touches and reports start and
		// end like the handles do, but moves nothing.
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handler.removeCallbacks(hideRunnable);
					if (touchChangedListener != null)
						touchChangedListener.onTouchStart();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (touchChangedListener != null)
						handler.postDelayed(hideRunnable, 500);
					break;
				default:
					break;
				}
				return true;
			}
		});

		updatePoints();
		getRealDegrees();
		invalidate();
	}

	/**
	 * 直播初始化画线View
	 * 
	 * @param mode
	 *            00:默认横线 01：单向线 其余：双向线
	 * **/
	public void updateLineViewInLive(String mode, Point start, Point end,
			float scaleX, float scaleY) {

		// Live mode creates no handles, so nothing can be dragged. The points here are not trimmed
		// by handleRadius.
		this.scaleX = scaleX;
		this.scaleY = scaleY;

		if (!initialized)
			initHandles(false);

		// "00" draws the fixed default line with the both-way arrow and ignores start and end;
		// "01" selects one-way; any other mode selects both-way.
		if ("00".equals(mode)) {
			startPoint = new Point(100, 500);
			endPoint = new Point(900, 500);
			setBothWay();
		} else {
			if ("01".equals(mode)) {
				setOneWayMode();
			} else {
				setBothWay();
			}
			startPoint = new Point((int) (start.x / scaleX),
					(int) (start.y / scaleY));
			endPoint = new Point((int) (end.x / scaleX), (int) (end.y / scaleY));
		}

		getRealDegrees();
		invalidate();
	}

	/**
	 * Needs the handles made by initLineView. It moves them to fixed positions before making them
	 * visible.
	 */
	public void showLine() {
		startHandle.setX(100);
		startHandle.setY(200);
		endHandle.setX(500);
		endHandle.setY(400);

		updatePoints();
		getRealDegrees();

		arrowView.setVisibility(VISIBLE);
		startHandle.setVisibility(VISIBLE);
		endHandle.setVisibility(VISIBLE);
		invalidate();
	}

	public void hideLine() {
		arrowView.setVisibility(GONE);
		startHandle.setVisibility(GONE);
		endHandle.setVisibility(GONE);
		invalidate();
	}

	/**
	 * Centres come from handle positions. The ends are then trimmed by offsetPoint so the line
	 * stops at each circle's edge.
	 */
	private void updatePoints() {
		int startHX = (int) startHandle.getX();
		int startHY = (int) startHandle.getY();
		int endHX = (int) endHandle.getX();
		int endHY = (int) endHandle.getY();

		startX = startHX + handleRadius;
		startY = startHY + handleRadius;
		endX = endHX + handleRadius;
		endY = endHY + handleRadius;
		startPoint = offsetPoint(startX, startY, handleRadius, endX, endY);
		endPoint = offsetPoint(endX, endY, handleRadius, startX, startY);

		// 水平线时修正两端的x坐标
		if (startY == endY) {
			if (startX > endX) {
				endPoint.x = endX + handleRadius;
				startPoint.x = startX - handleRadius;
			} else {
				endPoint.x = endX - handleRadius;
			}
		}

	}

	/**
	 * 获取线条开始坐标
	 * **/
	public Point getStartPoint() {
		// Returns a new Point each call: the handle centre multiplied by the scale, which reverses
		// initLineView. Example: centre 200 with scaleX 2 gives 400.
		Point tempPoint = new Point();
		int x = (int) (startX * scaleX);
		int y = (int) (startY * scaleY);
		tempPoint.set(x, y);
		return tempPoint;
	}

	/**
	 * 获取线条结束坐标
	 * **/
	public Point getEndPoint() {
		Point tempPoint = new Point();
		int x = (int) (endX * scaleX);
		int y = (int) (endY * scaleY);
		tempPoint.set(x, y);
		return tempPoint;
	}

	/**
	 * 获取线条方向坐标
	 * **/
	public Point getDirectionPoint() {
		// The same Point instance is reused and returned on every call.
		if (directionPoint == null) {
			directionPoint = new Point();

		}
		// 往右下
		if ((endPoint.y >= startPoint.y) && (endPoint.x >= startPoint.x)) {
			directionPoint.set((int) arrowView.getX() + arrowView.getWidth()
					/ 2 + handleRadius, (int) arrowView.getY()
					+ arrowView.getHeight() / 2 - handleRadius);
		}
		// 往右上
		else if ((endPoint.y < startPoint.y) && (endPoint.x >= startPoint.x)) {
			directionPoint.set((int) arrowView.getX() + arrowView.getWidth()
					/ 2 - handleRadius, (int) arrowView.getY()
					+ arrowView.getHeight() / 2 - handleRadius);
		}
		// 往左上
		else if ((endPoint.y < startPoint.y) && (endPoint.x < startPoint.x)) {
			directionPoint.set((int) arrowView.getX() + arrowView.getWidth()
					/ 2 - handleRadius, (int) arrowView.getY()
					+ arrowView.getHeight() / 2 + handleRadius);
		}
		// 往左下
		else {
			directionPoint.set((int) arrowView.getX() + arrowView.getWidth()
					/ 2 + handleRadius, (int) arrowView.getY()
					+ arrowView.getHeight() / 2 + handleRadius);
		}

		return directionPoint;
	}

}
