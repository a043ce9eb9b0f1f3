/*
 * Full-screen overlay that steps through three guide panels in order: double click, long press,
 * then cloud auto. Each tap on the current panel hides it and shows the next one, and a tap on the
 * last panel closes the dialog. The constructor's context must be an Activity, because initView
 * casts it to read the bottom bar height.
 */
package com.fenvavel.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.ui.util.DensityUtil;

/**
 * 直播引导-Dialog
 */
public class LiveGuideDialog extends Dialog implements View.OnClickListener{
	/**
	 * Kept for the Activity cast in initView. A Dialog built with a style wraps its own context in
	 * a ContextThemeWrapper, so getContext is not an Activity.
	 */
	private Context context;
	private LinearLayout guideDoubleClickView,guideLongPressView,guideCloudAutoView;
 
	public LiveGuideDialog(Context context, int theme) {
		super(context, R.style.load_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		// Read before inflating, then used below as the last panel's bottom margin so the panel
		// sits clear of that bar.
		int boxHeight = DensityUtil.getBottomBarHeight((Activity) context);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup.LayoutParams paramsContainer = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		View layout = inflater.inflate(R.layout.fragment_lyy_mine_live_guid, null);
		setContentView(layout, paramsContainer);
		guideDoubleClickView = (LinearLayout) findViewById(R.id.guid_double_click_view);
		guideLongPressView = (LinearLayout)findViewById(R.id.guid_on_long_press);
		guideCloudAutoView = (LinearLayout)findViewById(R.id.guid_cloud_auto);

		guideDoubleClickView.setOnClickListener(this);
		guideLongPressView.setOnClickListener(this);
		guideCloudAutoView.setOnClickListener(this);

		//底部留出对应高度的边距
		RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(guideCloudAutoView.getLayoutParams());
		tmpParams.setMargins(0,0,0,boxHeight);
		guideCloudAutoView.setLayoutParams(tmpParams);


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
            // The layout decides whether later panels are visible before their turn; this code
            // only reveals each next one.
            case R.id.guid_double_click_view:
            	guideDoubleClickView.setVisibility(View.GONE);
            	guideLongPressView.setVisibility(View.VISIBLE);
            	break;
            case R.id.guid_on_long_press:
            	guideLongPressView.setVisibility(View.GONE);
            	guideCloudAutoView.setVisibility(View.VISIBLE);
            	break;
            case R.id.guid_cloud_auto:
            	dismiss();
            	break;
			default:
				break;
		}
	};

}
