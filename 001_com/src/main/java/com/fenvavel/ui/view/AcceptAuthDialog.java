/*
 * Shows a full-width authorization prompt with a user name, a device name and a device count, and
 * reports the user's choice through an AuthCallback. The constructor only stores these values.
 * onCreate builds the view from them, so they must be set before the dialog is first shown. Both
 * buttons share one listener class that routes by view id to onConfirm or onClose, so setCallback
 * must be called before either button is tapped.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cms.fenvavel.R;

/**
 * 设备授权对话框
 */
public class AcceptAuthDialog extends Dialog {

	private Context context;
	private String userName;
	private String deviceName;
	private int deviceCount;
	private AuthCallback callback;

	/**
	 * Uses the load_dialog style. No views exist until onCreate runs.
	 */
	public AcceptAuthDialog(Context context, String userName, String deviceName, int deviceCount) {
		super(context, R.style.load_dialog);
		this.context = context;
		this.deviceName = deviceName;
		this.userName = userName;
		this.deviceCount = deviceCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.accept_auth, null);
		// The no-title feature is requested before setContentView, because window features must be
		// set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(v);
		TextView userTextView = (TextView) v.findViewById(R.id.user_name);
		TextView deviceTextView = (TextView) v.findViewById(R.id.dev_name);
		TextView deviceCountTextView = (TextView) v.findViewById(R.id.dev_count);
		ImageButton cancelButton = (ImageButton) v.findViewById(R.id.auth_close);
		Button okButton = (Button) v.findViewById(R.id.auth_ok);

		deviceTextView.setText(deviceName);
		// Names longer than eight characters are cut to their first eight plus an ellipsis, e.g.
		// "abcdefghij" shows as "abcdefgh...".
		if (userName.length() > 8) {
			userTextView.setText(userName.substring(0, 8) + "...");
		} else {
			userTextView.setText(userName);
		}

		// The device count is inserted into the grand_code_dev_count format string.
		deviceCountTextView.setText(String.format(context.getString(R.string.grand_code_dev_count),
				deviceCount));
		okButton.setOnClickListener(new AuthClickListener());
		cancelButton.setOnClickListener(new AuthClickListener());

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = d.widthPixels; // 宽度为屏幕宽度
		// For example, on a 1920-pixel-tall screen the window is 1536 pixels high.
		lp.height = (int) (d.heightPixels * 0.8); // 高度为屏幕高度的80%

		dialogWindow.setAttributes(lp);
	}

	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	private class AuthClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Neither button dismisses the dialog here; closing is left to the callback.
			switch (v.getId()) {
			case R.id.auth_close:
				callback.onClose();
				break;
			case R.id.auth_ok:
				callback.onConfirm();
				break;

			default:
				break;
			}
		}

	}

	public interface AuthCallback {
		void onConfirm();

		void onClose();
	}
}
