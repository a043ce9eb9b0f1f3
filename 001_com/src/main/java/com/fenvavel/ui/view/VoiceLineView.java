/*
 * Animated voice-level display drawn in one of two modes: five sine waves over a flat line, or
 * bars that scroll across the view. setVolume raises a target amplitude. Each wave or bar step
 * moves amplitude toward that target, then lets it decay back to 10. onDraw ends by calling run,
 * which schedules the next frame, so the view keeps redrawing itself: at once in wave mode, after
 * 30 ms in bar mode. Attributes from the voiceView styleable choose the mode, colors, sizes and
 * timing.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cms.fenvavel.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VoiceLineView extends View {

	/**
	 * 表示效果，可扩展
	 */
	private int mode;
	
	/**
	 * 波形模式
	 */
	private final int waveMode = 0; 
	
	/**
	 * 柱形模式
	 */
	private final int barMode = 1;

	/***
	 * 画笔颜色 画笔工具类
	 */
	private int fillColor = 0xff000000, strokeColor = 0xff000000;
	private Paint fillPaint, strokePaint;

	/***
	 * 线宽 灵敏度 声音最大值
	 */
	private float lineWidth = 4;
	private int sensitivity = 4;
	private float maxVolume = 100f;
	
	/****
	 * 波形所需值
	 */
	private float phase = 0;
	/**
	 * Set by setVolume and cleared once amplitude stops rising, so each loud sample drives one
	 * rise.
	 */
	private boolean volumeActive = false;

    private float curve = 1f;
    /**
     * The baseline is 10. If a decay step takes it to 10 or below, it is reset to 10 on the next
     * update.
     */
    private float amplitude = 10f;
    private int stepSize = 1;
    private float targetAmplitude = 1;
    
    List<Path> paths;

    /***** 柱形所需值 ****/
    private float barWidth = 25;
    private float barGap = 5;
    private float barHeight = 4;
    
    private List<Rect> rects;
    /**
     * Horizontal canvas shift for the bars, grown by 6 on each bar frame.
     */
    private long offset = 50;
	
	private long lastPhaseTime = 0;
	/**
	 * Minimum milliseconds between wave phase steps.
	 */
	private int phaseInterval = 90;

	/**
	 * Creates the five wave paths directly, without reading any attributes.
	 */
	public VoiceLineView(Context context) {
		super(context);
		paths = new ArrayList<Path>(5);
		for (int i = 0; i < 5; i++) {
			paths.add(new Path());
		}
	}

	public VoiceLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttrs(context, attrs);
	}

	public VoiceLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttrs(context, attrs);
	}

	/**
	 * 初始化属性参数
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		// Values are read by index into the voiceView styleable, so these indexes must match its
		// declared order.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
		this.mode = a.getInt(8, waveMode);
		this.strokeColor = a.getColor(2, 0xff000000);
		this.maxVolume = a.getFloat(7, 80.0f);
		this.sensitivity = a.getInt(9, 4);
		// Only wave mode creates the five paths; bar mode leaves paths unset and uses rects
		// instead.
		if (mode != barMode) {
			this.fillColor = a.getColor(0, 0xff000000);
			this.lineWidth = a.getDimension(1, 4.0f);
			this.phaseInterval = a.getInt(3, 90);
			this.stepSize = a.getInt(10, 1);

			paths = new ArrayList<Path>(5);
			for (int i = 0; i < 5; i++) {
				paths.add(new Path());
			}
		} else {
			this.barWidth = a.getDimension(4, 25.0f);
			this.barGap = a.getDimension(5, 5.0f);
			this.barHeight = a.getDimension(6, 4.0f);
		}
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mode == barMode) {
			drawBars(canvas);
		} else {
			drawFlatLine(canvas);
			drawWaves(canvas);
		}
		// Schedules the next frame, so drawing continues for as long as the view is drawn.
		run();
	}

	/**
	 * 画静止状态的线
	 */
	private void drawFlatLine(Canvas canvas) {
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setColor(fillColor);
			fillPaint.setAntiAlias(true);
		}
		canvas.save();// 保存状态
		// Draws a band lineWidth thick, centered vertically, across the full width.
		canvas.drawRect(0, this.getHeight() / 2 - lineWidth / 2f,
				this.getWidth(), this.getHeight() / 2 + lineWidth / 2f,
				fillPaint);
		canvas.restore();// 恢复状态
	}

	/**
	 * 画波形
	 */
	private void drawWaves(Canvas canvas) {
		updateWave();

		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setColor(strokeColor);
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(2.0f);
		}
		canvas.save();

		int mid = this.getHeight() / 2;
		for (int i = 0; i < paths.size(); i++) {
			paths.get(i).reset();
			paths.get(i).moveTo(this.getWidth(), this.getHeight() / 2);
		}
		// x runs leftward from the right edge in stepSize steps.
		for (float x = this.getWidth() - 1; x >= 0; x -= stepSize) {
			// curve is the parabola 4A·x/w·(1 − x/w), which is zero at both edges and equal to
			// amplitude at the center, so the waves taper toward the ends. For example, with
			// amplitude 10 and width 200, x = 100 gives 10 and x = 50 gives 7.5.
			curve = (float) (4 * amplitude * x / this.getWidth() - 4 * amplitude
					* x * x / this.getWidth() / this.getWidth());
			for (int i = 1; i <= paths.size(); i++) {
				// Each path i is shifted in phase by 1.22^i degrees.
				float y = (float) Math.sin((x - Math.pow(1.22, i))
						* Math.PI / 180.0 - phase) * curve;
				// Path i is scaled vertically by (2i − 15)/n times y. With n = 5, path 1 gets
				// −2.6y and path 5 gets −1y.
				paths.get(i - 1).lineTo(x, i * 2 * y / paths.size() - y
						* 15 / paths.size() + mid);
			}
		}
		for (int i = 0; i < paths.size(); i++) {
			// The last path is drawn opaque and the others get alpha i·130/n, so five paths get 0,
			// 26, 52, 78 and 255. The zero-alpha first path is skipped.
			if (i == paths.size() - 1) {
				strokePaint.setAlpha(255);
			} else {
				strokePaint.setAlpha(i * 130 / paths.size());
			}
			if (strokePaint.getAlpha() > 0) {
				canvas.drawPath(paths.get(i), strokePaint);
			}
		}
		canvas.restore();
	}

	/**
	 * 画柱形
	 */
	private void drawBars(Canvas canvas) {
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setColor(strokeColor);
			strokePaint.setAntiAlias(true);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(2.0f);
		}
		if (rects == null) {
			rects = new LinkedList<Rect>();
		}
		
		// A bar is added only when offset modulo (barGap + barWidth) is under 6, which happens
		// about once per bar spacing because offset grows by 6 per frame. With the default spacing
		// of 30 and offset starting at 50, the first bar is added at offset 62, where 62 % 30 = 2.
		if (offset % (int) (barGap + barWidth) < 6) {
			// The left edge sits at -10 - barWidth - offset plus the remainder, so after the
			// translate by offset the bar starts just left of the view and moves right as offset
			// grows. Its height is barHeight, plus amplitude once amplitude is off its baseline of
			// 10.
			Rect r = new Rect((int) (-10 - barWidth - offset + offset % (int) (barGap + barWidth)), (int) (this.getHeight() / 2 - barHeight / 2f - (amplitude == 10f ? 0 : amplitude / 2f)), (int) (-10 - offset + offset % (int) (barGap + barWidth)), (int) (this.getHeight() / 2 + barHeight / 2f + (amplitude == 10f ? 0 : amplitude / 2f)));
			// The oldest bar is dropped once the count exceeds the number that fits across the
			// width plus two, which keeps the list bounded.
			if (rects.size() > this.getWidth() / (barGap + barWidth) + 2) {
				rects.remove(0);
			}
			rects.add(r);
		}
		
		canvas.translate(offset, 0);
		// Bars are drawn newest first.
		for (int i = rects.size() - 1; i >= 0; i--) {
			canvas.drawRect(rects.get(i), strokePaint);
		}
		advanceBars();
	}
	
	/**
	 * @param volume
	 *            音量
	 */
	public void setVolume(int volume) {
		// Volumes at or below maxVolume·sensitivity/25 are ignored; with the attribute defaults
		// that is 80·4/25 = 12.8. A louder volume sets the target to volume/maxVolume of half the
		// height.
		if (volume > maxVolume * sensitivity / 25f) {
			this.volumeActive = true;
			this.targetAmplitude = this.getHeight() * volume / 2 / maxVolume;
		}
	}
	
	/**
	 * 波形更新值
	 */
	private void updateWave() {
		// The first call always steps phase. Later calls step only after phaseInterval ms and
		// otherwise return early, so amplitude also changes only at that rate.
		if (lastPhaseTime == 0) {
			lastPhaseTime = System.currentTimeMillis();
			phase += 1.5;
		} else if (System.currentTimeMillis() - lastPhaseTime > phaseInterval) {
			lastPhaseTime = System.currentTimeMillis();
			phase += 1.5;
		} else {
			return;
		}

		// While active and below target, amplitude rises by height/30 per step. Otherwise activity
		// ends and amplitude falls by height/30, or by height/60 when below height/30, and is
		// reset to 10 once at or below 10.
		if (amplitude < targetAmplitude && volumeActive) {
			amplitude += this.getHeight() / 30;
		} else {
			volumeActive = false;
			if (amplitude <= 10) {
				amplitude = 10;
			} else {
				if (amplitude < this.getHeight() / 30) {
					amplitude -= (this.getHeight() / 60);
				} else {
					amplitude -= (this.getHeight() / 30);
				}
			}
		}
	}
	
	/**
	 * 柱形更新值
	 */
	private void advanceBars() {
		// Applies the same amplitude rule as updateWave, but on every bar frame instead of on a
		// timer.
		offset += 6;
		if (amplitude < targetAmplitude && volumeActive) {
			amplitude += this.getHeight() / 30;
		} else {
			volumeActive = false;
			if (amplitude <= 10) {
				amplitude = 10;
			} else {
				if (amplitude < this.getHeight() / 30) {
					amplitude -= (this.getHeight() / 60);
				} else {
					amplitude -= (this.getHeight() / 30);
				}
			}
		}
	}

	public void run() {
		// Bar mode redraws every 30 ms. Wave mode invalidates at once and relies on phaseInterval
		// to pace its changes.
		if (mode == barMode) {
			this.postInvalidateDelayed(30);
		} else {
			this.invalidate();
		}
	}
}
