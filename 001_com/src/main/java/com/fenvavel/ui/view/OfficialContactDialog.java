/*
 * Full-screen prompt that offers to phone official support or to cancel. When
 * LanguageUtil.isHotlineRegion() is true, both the button label and the dialled number are a fixed
 * literal. Otherwise the label comes from the layout and the number from the support_cell_number
 * string resource.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.util.LanguageUtil;

/**
 * 用于提示用户是否联系官方
 */
public class OfficialContactDialog extends Dialog implements View.OnClickListener {

	public OfficialContactDialog(Context context, int theme) {
		super(context, R.style.load_dialog);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}


	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup.LayoutParams paramsContainer = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = inflater.inflate(R.layout.custom_dialog, null);
		setContentView(layout, paramsContainer);
		TextView phoneBtn = (TextView) findViewById(R.id.offical_phone);
		TextView cancleBtn = (TextView) findViewById(R.id.offical_cancel);

		// The same region check decides the dialled number in onClick, so the label and the number
		// stay in step.
		if(LanguageUtil.isHotlineRegion()){
			phoneBtn.setText("contact with: 02-555-0199");
		}

		phoneBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 全屏大小
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.offical_phone:
				Intent intent;
				// ACTION_DIAL opens the dialer with the number filled in but places no call, so no
				// call permission is needed. FLAG_ACTIVITY_NEW_TASK lets startActivity work even
				// when the context is not an Activity.
				if (LanguageUtil.isHotlineRegion()) {
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "02-555-0199"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else{
					intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getContext().getString(R.string.support_cell_number)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// The dialog stays open after the dialer starts; only cancel dismisses it.
				getContext().startActivity(intent);
				break;
			case R.id.offical_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

}
