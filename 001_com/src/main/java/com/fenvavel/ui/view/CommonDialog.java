/*
 * Generic confirm dialog with an optional title and message and either two buttons or one. The
 * fluent setters store text and listeners, and the buttons are wired only in show, which picks the
 * layout from the listeners that are set. With both listeners the two-button row is used. With
 * only one, the single button replaces the row and gets that listener. With none, a toast is shown
 * and the dialog still opens.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;

public class CommonDialog extends Dialog {

	private Context context;

	private View.OnClickListener leftListener;

	private View.OnClickListener rightListener;

	private TextView titleView;

	private TextView contentView;

	private TextView leftButton;

	private TextView rightButton;

	private View twoButtonLayout;

	private TextView oneButton;

	public CommonDialog(Context context) {
		super(context, R.style.load_dialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_common_dialog);

		titleView = (TextView) findViewById(R.id.textViewCommonTitle);
		contentView = (TextView) findViewById(R.id.textViewCommonContent);
		twoButtonLayout = findViewById(R.id.viewTwoButton);
		leftButton = (TextView) findViewById(R.id.buttonLeft);
		rightButton = (TextView) findViewById(R.id.buttonRight);
		oneButton = (TextView) findViewById(R.id.buttonOne);
	}

	/**
	 * The title and content keep their layout visibility until these setters make them visible.
	 */
	public CommonDialog setTitleText(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public CommonDialog setContent(String content) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(content);
		return this;
	}

	/**
	 * Left and right text are both copied to the single button, so in one-button mode whichever
	 * setter runs last decides its label.
	 */
	public CommonDialog setLeftText(String leftString) {
		oneButton.setText(leftString);
		leftButton.setText(leftString);
		return this;
	}

	public CommonDialog setRightText(String rightString) {
		oneButton.setText(rightString);
		rightButton.setText(rightString);
		return this;
	}

	public CommonDialog setLeftListener(View.OnClickListener listener) {
		leftListener = listener;
		return this;
	}

	public CommonDialog setRightListener(View.OnClickListener listener) {
		rightListener = listener;
		return this;
	}

	/**
	 * Listeners must be set before show, since this method is the only place that attaches them to
	 * the buttons.
	 */
	@Override
	public void show() {
		if (leftListener != null && rightListener != null) {
			leftButton.setOnClickListener(leftListener);
			rightButton.setOnClickListener(rightListener);
		} else if (leftListener == null && rightListener == null) {
			// After the toast the dialog is still shown, with no click listener attached by this
			// method.
			ErmuApplication.showToast("必须设置至少一个监听");
		} else {
			if (leftListener == null) {
				// Only the right listener is set, so the single button runs it.
				oneButton.setVisibility(View.VISIBLE);
				twoButtonLayout.setVisibility(View.GONE);
				oneButton.setOnClickListener(rightListener);
			} else if (rightListener == null) {
				oneButton.setVisibility(View.VISIBLE);
				twoButtonLayout.setVisibility(View.GONE);
				oneButton.setOnClickListener(leftListener);
			}
		}
		super.show();
	}

}
