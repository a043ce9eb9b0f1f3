/*
 * Offers one or two tappable text options plus cancel in a full-screen, title-less dialog, and
 * forwards option taps to a listener. The option count given at construction decides in initViews
 * whether the second option and its divider appear. Views are looked up in onCreate, so
 * setItemText must run after the dialog has been created. Cancel dismisses the dialog, but option
 * taps leave dismissal to the listener.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;

/**
 * 选择头像
 *
 */
public class ChooseHeadDialog extends Dialog implements View.OnClickListener {
	/** 第一项文字*/
	private TextView chooseImgView;
	/**第二项文字*/
	private TextView takePhotoView;
	ChooseHeadListener listener;
	/**
	 * A value above 1 shows the second option; 1 or less shows only the first.
	 */
	private int optionCount;

	public interface ChooseHeadListener {
		/** 点击第一项回调 */
		void firstItemClick();

		/** 点击第二项回调 */
		void secondItemClick();
	}

	/** @param optionCount 显示多少个选项*/
	public ChooseHeadDialog(Context context, int optionCount) {
		super(context, R.style.load_dialog);
		this.optionCount = optionCount;
	}

	/**
	 * 创建dialog
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before initViews sets the content, because window
		// features must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

	public void setListener(ChooseHeadListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化dialog布局
	 */
	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(inflater.inflate(R.layout.choose_head, null), params);
		chooseImgView = (TextView) findViewById(R.id.choose_img);
		chooseImgView.setOnClickListener(this);
		((TextView) findViewById(R.id.cancel)).setOnClickListener(this);
		// With a single option takePhotoView stays null, so setItemText(2, ...) relies on
		// optionCount being above 1.
		if (optionCount>1){
			takePhotoView = (TextView) findViewById(R.id.take_photo);
			(findViewById(R.id.lineView)).setVisibility(View.VISIBLE);
			takePhotoView.setVisibility(View.VISIBLE);
			takePhotoView.setOnClickListener(this);
		}
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// Sizes the window to the full display width and height in pixels.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
	}

	/**
	 * item 1 targets the first option and 2 the second, and other values are ignored; text is a
	 * string resource id.
	 */
	public void setItemText(int item, int text) {
		
		switch (item) {
		case 1:
			chooseImgView.setText(text);
			break;
		case 2:
			takePhotoView.setText(text);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_img:
			if (listener != null) {
				listener.firstItemClick();
			}
			break;
		// Reachable only when the second option was made visible and given this listener.
		case R.id.take_photo:
			if (listener != null) {
				listener.secondItemClick();
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}
}
