/*
 * Dialog that fills the window with a given layout and lets a caller attach a click listener to
 * its content area. The window is set up in the constructor, and the listener is applied in show.
 * A listener set after show therefore only takes effect on the next show.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;

/**
 * 全屏Dialog.
 */
public class FullScreenDialog extends Dialog {
	RelativeLayout contentLayout;
	int layoutRes;
	private View.OnClickListener contentClickListener;
	public FullScreenDialog(Context context, int layoutRes) {
		super(context, R.style.four_Live_dialog);
		this.layoutRes = layoutRes;
		initWindow();
	}

	private void initWindow() {
		setContentView(layoutRes);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Zero decor padding together with MATCH_PARENT sizes lets the content reach every edge of
		// the window.
		window.getDecorView().setPadding(0,0,0,0);
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		// The layout must contain a RelativeLayout with id four_live_content. Otherwise this cast,
		// or the setOnClickListener call in show, fails.
		contentLayout = (RelativeLayout) findViewById(R.id.four_live_content);
	}

	/**
	 * Returns this so the call can be chained before show. Passing null clears the content
	 * listener.
	 */
	public FullScreenDialog setContentClickListener(View.OnClickListener listener){
		this.contentClickListener = listener;
		return this;
	}

	@Override
	public void show() {
		//设置内容区域的点击监听
		contentLayout.setOnClickListener(contentClickListener);
		super.show();
	}
}
