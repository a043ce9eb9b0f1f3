/*
 * Runs a periodic tick on a java.util.Timer thread and reports start, ticks and finish to one
 * CountdownCallback. Elapsed time is measured from the moment setTiming is called, so callers set
 * timing, direction, callback and delivery mode first and then call start. With useHandler set,
 * each callback is posted as a message to a handler on the application's main looper. Otherwise
 * onStart runs on the caller's thread, and ticks and finish run on the timer thread. The task
 * stops itself and clears the shared timer once the value leaves the range above zero and up to
 * the duration.
 */
package com.fenvavel.ui.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvavel.client.ErmuApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时类
 */
public class CountdownTimer {

	private Timer timer;

	private long startTime; // 定时器开始的时间
	private long durationMillis; // 总共持续时间，单位为毫秒
	private long intervalMillis; // 回调间隔时间
	private boolean useHandler;
	private CountdownCallback callback;
	private boolean countingDown; // 是否是倒计时，默认非

	private Handler handler = new MessageHandler(
			ErmuApplication.getInstance().getMainLooper());

	private CountdownTimer() {

	}

	public static CountdownTimer createTimer() {
		return new CountdownTimer();
	}

	public CountdownTimer setTiming(long durationMillis, long intervalMillis) {
		this.durationMillis = durationMillis;
		// The start time is taken here, not in start(), so any delay before start() already counts
		// as elapsed.
		this.startTime = System.currentTimeMillis();
		this.intervalMillis = intervalMillis;
		return this;
	}

	public CountdownTimer setCountingDown(boolean countingDown) {
		this.countingDown = countingDown;
		return this;
	}

	public CountdownTimer setCallback(CountdownCallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * 设置是否使用Handler回调，默认非
	 * 
	 * @param useHandler
	 * @return
	 */
	public CountdownTimer setUseHandler(boolean useHandler) {
		this.useHandler = useHandler;
		return this;
	}

	/** 启动计时器 */
	public void start() {
		if (useHandler) {
			handler.sendEmptyMessage(0);
		} else {
			if (this.callback != null)
				this.callback.onStart();
		}

		timer = new Timer();
		TimerTask task = new CountdownTask(handler);
		// Zero delay makes the first tick fire at once; Timer.schedule rejects an interval of zero
		// or less.
		timer.schedule(task, 0, this.intervalMillis);
	}

	/** 停止定时器 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * 计时器回调
	 */
	public interface CountdownCallback {
		/** 开始之前回调 */
		boolean onStart();

		/** 计时回调 */
		boolean onTick(int time);

		/** 结束之后回调 */
		void onFinish();
	}

	private class CountdownTask extends TimerTask {

		Handler handler;

		CountdownTask(Handler handler) {
			super();
			this.handler = handler;
		}

		@Override
		public void run() {
			if (handler != null) {
				// Example with durationMillis 10000: counting down, 3000 ms elapsed gives 7000;
				// after 10001 ms it gives -1, which is reported as 0 and ends the timer.
				int time = (int) (System.currentTimeMillis() - startTime);
				if (countingDown)
					time = (int) (durationMillis - time);

				if (useHandler) {
					Message msg = new Message();
					msg.what = 1; // 计时
					msg.arg1 = (time > durationMillis || time <= 0) ? 0 : time;
					handler.sendMessage(msg);
				} else {
					if (CountdownTimer.this.callback != null)
						CountdownTimer.this.callback.onTick((time > durationMillis || time <= 0) ? 0 : time);
				}

				// 若超过定时时间
				if (time > durationMillis || time <= 0) {
					if (useHandler) {
						// 计时结束
						handler.sendEmptyMessage(2);
					} else {
						if (CountdownTimer.this.callback != null)
							CountdownTimer.this.callback.onFinish();
					}
					cancel();
					Timer current = CountdownTimer.this.timer;
					if (current != null) {
						current.cancel();
						CountdownTimer.this.timer = null;
					}
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {

		MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (CountdownTimer.this.callback != null)
					CountdownTimer.this.callback.onStart();
			} else if (msg.what == 1) {
				if (CountdownTimer.this.callback != null)
					CountdownTimer.this.callback.onTick(msg.arg1);
			} else if (msg.what == 2) {
				if (CountdownTimer.this.callback != null)
					CountdownTimer.this.callback.onFinish();
			}
		}
	}

}
