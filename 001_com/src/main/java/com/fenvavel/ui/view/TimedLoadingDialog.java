/*
 * Loading dialog whose message can be set before or after creation and which can cancel itself
 * after a delay.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cms.fenvavel.R;

/***
 * 
 * 	带时间的加载进度条dialog
 *
 */
public class TimedLoadingDialog extends Dialog {

	private TextView messageView;

	private String message;

	public TimedLoadingDialog(Context context) {
		super(context, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.custom_loading_dialog);
		messageView = (TextView) findViewById(R.id.load_text);

		refreshMessage();
	}

	/**
	 * 刷新提示文字
	 */
	private void refreshMessage() {
		// Called from both setMessage and onCreate. Text set before onCreate is held in message
		// and applied once messageView exists, and each call also hides the navigation bar.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/**
	 * Posts cancel() after time milliseconds on a Handler bound to the calling thread's looper.
	 * The pending post is not removed if the dialog closes sooner.
	 */
	public void dismissAfter(long time) {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				cancel();
			}
		};

		handler.postDelayed(runnable, time);
	}

	public void setMessage(String message) {
		this.message = message;
		refreshMessage();
	}

}
