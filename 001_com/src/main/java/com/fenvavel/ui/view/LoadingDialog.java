/*
 * Untitled loading dialog that touches outside cannot cancel, with settable message text and an
 * optional layout swap.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;

public class LoadingDialog extends Dialog {

	private TextView textView;

	private Context context;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context) {
		super(context, 0);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.custom_loading_dialog);
		textView = (TextView) findViewById(R.id.load_text);
	}

	/**
	 * textView is found in onCreate, so this works only once the dialog has been created, for
	 * example after show.
	 */
	public void setMessage(String message) {
		textView.setText(message);
	}

	/**
	 * Replaces the whole content view; textView still refers to the view from the first layout.
	 */
	public void setLayoutRes(int layoutRes) {
		setContentView(layoutRes);
	}

}
