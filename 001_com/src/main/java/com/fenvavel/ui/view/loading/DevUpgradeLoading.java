/*
 * Shows a firmware-upgrade overlay whose number is driven by an UpgradeTimer that adds random
 * steps, not by measured progress. A caller builds a timer with startUpgradeProgressTimer and
 * passes it with a CamUpdateStatus to toogleUpgrade, which hooks the view's listener to the timer
 * and picks the tip text and image from the status code. The timer ticks on its own Handler and
 * reports progress until it reaches its total; the listener then shows success, while failure
 * codes stop the timer and show an error. Each ending hides the view after 1.5 seconds, releasing
 * the timer and calling the HideListener. Detaching from the window unhooks the listener, and
 * attaching hooks it again and replays a finish that was missed meanwhile.
 */
package com.fenvavel.ui.view.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.viewmodel.CamUpdateStatus;
import com.fenvavel.ui.util.TextHighlighter;

import java.util.Random;

public class DevUpgradeLoading extends RelativeLayout {

	private ImageView statusImage;
	private TextView tipText, progressText, percentText;

	public DevUpgradeLoading(Context context) {
		this(context, null);
	}

	public DevUpgradeLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loading_devupgrade_view, this, true);

		statusImage = (ImageView) findViewById(R.id.lodding_devupgrade_img);
		tipText = (TextView) findViewById(R.id.lodding_devupgrade_tip);
		progressText = (TextView) findViewById(R.id.lodding_devupgrade_progress);
		percentText = (TextView) findViewById(R.id.lodding_devupgrade_bfh);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Drawable drawable = statusImage.getDrawable();
		// Restarts the frame animation and hooks the timer again only when the overlay is visible
		// and its image is an AnimationDrawable.
		if (getVisibility() == View.VISIBLE && drawable != null && drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
			resumeTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Drawable drawable = statusImage.getDrawable();
		if (drawable != null && drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
			// Only the listener is dropped and the timer keeps ticking, so progress made while
			// detached appears once resumeTimer runs.
			pauseTimer();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		Drawable drawable = statusImage.getDrawable();
		if (visibility == View.VISIBLE && drawable != null && drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	private UpgradeTimer timer;

	private UpgradeTimer.TimerListener timerListener = new UpgradeTimer.TimerListener() {
		@Override
		public void onProgress(int progress) {
			if (progressText != null) {
				progressText.setText(String.valueOf(progress));
			}
		}

		@Override
		public void onFinished() {
			// Reaching the total counts as success, because 5 falls into the success branch of
			// updateStatus.
			updateStatus(5);
		}
	};

	public static UpgradeTimer startUpgradeProgressTimer(long intervalMillis, int total) {
		return new UpgradeTimer(intervalMillis, total).start();
	}

	/**
	 * Each tick adds a random step of 1 to 2, or 1 to 4 once accelerated, until total is reached,
	 * and then posts the next tick on its own Handler, so the timer must be built on a thread with
	 * a Looper. stop, setProgress and the handler all use the timer's monitor because they share
	 * progress and stopped.
	 */
	public static class UpgradeTimer {
		private boolean stopped = false;
		private TimerListener listener;
		private final long intervalMs;
		private final int total;
		private int progress;
		private boolean accelerated;
		
		/**
		 * The fixed seed gives every timer the same sequence of steps and delays.
		 */
		Random random = new Random(5);

		UpgradeTimer(long intervalMillis, int total) {
			this.intervalMs = intervalMillis;
			this.total = total;
		}

		public final synchronized void stop() {
			stopped = true;
			handler.removeMessages(1);
		}

		public final synchronized UpgradeTimer start() {
			return setProgress(0);
		}

		/**
		 * At or past total this reports the finish at once and posts no tick; otherwise it queues
		 * an immediate tick, which adds a step before the first onProgress.
		 */
		public final synchronized UpgradeTimer setProgress(int progress) {
			this.progress = progress;
			stopped = false;
			if (this.progress >= this.total) {
				if (listener != null) {
					listener.onFinished();
				}
			} else {
				handler.sendMessage(handler.obtainMessage(1));
			}
			return this;
		}

		final synchronized UpgradeTimer accelerate() {
			accelerated = true;
			return this;
		}

		UpgradeTimer setListener(TimerListener listener) {
			this.listener = listener;
			return this;
		}

		UpgradeTimer clearListener() {
			this.listener = null;
			return this;
		}

		boolean isFinished() {
			// A stopped timer counts as finished, so toogleUpgrade sends it straight to
			// updateStatus.
			return progress >= total || stopped;
		}
		
		public int getProgress() {
			return progress;
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				synchronized (UpgradeTimer.this) {
					if (!stopped) {
						progress += random.nextInt(accelerated ? 4 : 2) + 1;
						if (progress >= total) {
							if (listener != null) {
								listener.onFinished();
							}
						} else {
							if (listener != null) {
								listener.onProgress(progress);
							}
							long time = SystemClock.elapsedRealtime() + intervalMs - SystemClock.elapsedRealtime();
							while (time < 0) {
								time += intervalMs;
							}
							// The accelerated delay is short early and grows toward intervalMs:
							// with interval 1000 and total 100, progress 10 gives 1000/(10+f),
							// about 91 to 100 ms, and progress 90 gives 1000/(1+f), 500 to 1000
							// ms. Progress is at least 1 here because a step was just added.
							sendMessageDelayed(
									obtainMessage(1),
									accelerated ? (long) (intervalMs / (total / progress + random.nextFloat())) :
											time);
						}
					}
				}
			}
		};

		interface TimerListener {
			void onProgress(int progress);
			void onFinished();
		}
	}

	private HideListener hideListener;

	public void setOnHideListener(HideListener listener) {
		this.hideListener = listener;
	}

	public static interface HideListener {
		void onHide(DevUpgradeLoading loading);
	}

	/**
	 * -1 and -2 show an error with a highlighted refresh link and hide both numbers; every other
	 * value, including 5 from onFinished, shows success at 100. All three branches hide the view
	 * after 1500 ms.
	 */
	private void updateStatus(int status) {
		if (status == -1) {
			tipText.setText(R.string.firmware_down_fail_refresh);
			TextHighlighter.linkifyMarkedText(tipText, "#00acef");
			statusImage.setImageResource(R.drawable.upgrade_load_img_fail);
			percentText.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			hideDelayed(1500);
		} else if (status == -2) {
			tipText.setText(R.string.firmware_update_fail_refresh);
			TextHighlighter.linkifyMarkedText(tipText, "#00acef");
			statusImage.setImageResource(R.drawable.upgrade_load_img_fail);
			percentText.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			hideDelayed(1500);
		} else {
			if (tipText != null) {
				tipText.setText(R.string.firmware_update_success_refresh);
			}
			if (progressText != null) {
				progressText.setText(String.valueOf(100));
			}
			if (statusImage != null) {
				statusImage.setImageResource(R.drawable.upgrade_load_img_success);
			}
			hideDelayed(1500);
		}
	}

	/**
	 * Snapshot mode reuses the overlay with only the tip text, hiding both progress numbers.
	 */
	public void toogleSnapShot(boolean shot) {
		if (shot) {
			 setVisibility(View.VISIBLE);
			 percentText.setVisibility(View.INVISIBLE);
			 progressText.setVisibility(View.INVISIBLE);
			 tipText.setText(R.string.get_snap_shot);
		} else {
			 setVisibility(View.GONE);
		}
	}

	public void toogleUpgrade(CamUpdateStatus status, UpgradeTimer timer) {
		if (status == null || timer == null) {
			return;
		}
		this.timer = timer;
		setVisibility(View.VISIBLE);
		percentText.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		// A finished or stopped timer skips the per-step texts and shows the final result for this
		// status.
		if (timer.isFinished()) {
			updateStatus(status.getStatus());
		} else {
			// The listener is attached before the switch, so ticks from now on update this view.
			timer.setListener(timerListener);
			if (progressText != null) {
				progressText.setText(String.valueOf(timer.getProgress()));
			}
			switch (status.getStatus()) {
				case -1: // 下载失败
					timer.stop();
					updateStatus(-1);
					break;
				case -2: // 更新失败
					timer.stop();
					updateStatus(-2);
					break;
				case 0:
				case 1:
					tipText.setText(R.string.firmware_update_now);
					statusImage.setImageResource(R.drawable.upgrade_loading);
					break;
				case 2:
					tipText.setText(R.string.firmware_start_download);
					statusImage.setImageResource(R.drawable.upgrade_loading);
					break;
				case 3:
					tipText.setText(R.string.firmware_download_success);
					statusImage.setImageResource(R.drawable.upgrade_loading);
					break;
				case 4:
					tipText.setText(R.string.firmware_start_upgrade);
					statusImage.setImageResource(R.drawable.upgrade_loading);
					break;
				// Status 5 only speeds the timer up; success is shown once the timer reaches its
				// total.
				case 5:
					timer.accelerate();
					break;
				default:
					break;
			}
		}
	}

	
	private synchronized void resumeTimer() {
		if (timer != null) {
			timer.setListener(timerListener);
			// The listener was cleared while the view was detached, so a finish that happened then
			// is replayed here.
			if (timer.getProgress() >= timer.total) {
				timerListener.onFinished();
			}
		}
	}
	
	private synchronized void pauseTimer() {
		if (timer != null) {
			timer.clearListener();
		}
	}

	private synchronized void releaseTimer() {
		if (timer != null) {
			// The listener is cleared before stopping so no callback reaches the hidden view, and
			// the field is nulled so later attach and detach calls do nothing.
			timer.clearListener().stop();
			timer = null;
		}
	}

	private void hideDelayed(long delayMillis) {
		// Releases the timer first, then notifies the listener, then hides the view.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				releaseTimer();
				if (hideListener != null) {
					hideListener.onHide(DevUpgradeLoading.this);
				}
				setVisibility(View.GONE);
			}
		}, delayMillis);
	}
}
