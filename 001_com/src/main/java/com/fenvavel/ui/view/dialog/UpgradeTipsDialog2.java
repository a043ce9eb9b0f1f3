/*
 * Shows a firmware update prompt with the new version in the title and each line of the release
 * notes as a bulleted row. Callers go through UpgradeTipsBuilder: getInstance(context) creates or
 * reuses one static dialog, setVersion stores the notes and version, setConfirmListener attaches
 * the confirm action, and show builds the rows and shows the dialog unless it is already showing.
 * Each button dismisses first and then runs its listener, and confirm and cancel also record a
 * stats event.
 */
package com.fenvavel.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.UpgradeVersion;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;

/**
 * 固件更新提示窗
 */
public class UpgradeTipsDialog2 extends Dialog implements View.OnClickListener {

	private View.OnClickListener cancelListener;
	private View.OnClickListener confirmListener;

	private UpgradeTipsDialog2(Context context) {
		super(context, R.style.load_dialog);
		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_upgrade_tips_view);

		/* 取消按钮/确认按钮/关闭按钮 */
		findViewById(R.id.dialog_upgradetips_cancle).setOnClickListener(this);
		findViewById(R.id.dialog_upgradetips_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_upgradetips_close).setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_upgradetips_close:
			// Close runs the cancel listener like the cancel button but records no stats event.
			dismiss();
			if (cancelListener != null)
				cancelListener.onClick(view);
			break;

		case R.id.dialog_upgradetips_confirm:
			dismiss();
			if (confirmListener != null)
				confirmListener.onClick(view);
			// 统计：立即更新
			StatEvents.trackUpgradeFirm(getContext());
			break;

		case R.id.dialog_upgradetips_cancle:
			dismiss();
			if (cancelListener != null)
				cancelListener.onClick(view);
			// 统计：稍后更新
			StatEvents.trackUpgradeLater(getContext());
			break;

		default:
			break;
		}
	}

	private void showTips(Context context, String version, String[] contents) {
		/* 头部标题 */
		TextView titleTextView = (TextView) findViewById(R.id.dialog_upgradetips_title);
		/* 内容部分的容器 */
		LinearLayout containerView = (LinearLayout) findViewById(R.id.dialog_upgradetips_container);
		// Old rows are cleared first so repeated calls do not stack the notes.
		containerView.removeAllViewsInLayout();

		titleTextView.setText(String.format(
				context.getString(R.string.update_tip1), version));

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// All rows share one BulletSpan with a 4 dp radius, drawn in the accent color.
		int bulletRadius = DensityUtil.dip2px(context, 4);
		int textColor = 0xFF00ACEF;
		BulletSpan bulletSpan = new BulletSpan(bulletRadius, textColor);

		int paddingLeft = DensityUtil.dip2px(context, 12);
		int paddingRight = DensityUtil.dip2px(context, 20);

		for (String content : contents) {
			// Empty entries add no row.
			if (!TextUtils.isEmpty(content)) {
				TextView textView = new TextView(context);
				textView.setLayoutParams(lp);
				textView.setTextSize(13);
				textView.setLineSpacing(5, 1);
				textView.setTextColor(Color.parseColor("#888888"));
				textView.setPadding(paddingLeft, 0, paddingRight, 0);
				SpannableStringBuilder builder = new SpannableStringBuilder(
						content);
				builder.setSpan(bulletSpan, 0, content.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(builder);

				containerView.addView(textView);
			}
		}
	}

	/**
	 * 提示窗builder类
	 *
	 */
	@SuppressLint("StaticFieldLeak")
	public static class UpgradeTipsBuilder {

		private String[] descriptions;
		private String versionName;

		/**
		 * Created with the first context passed to getInstance, and created again when a later call
		 * passes a different context. That context is also used by showTips.
		 */
		static UpgradeTipsDialog2 dialog;

		static UpgradeTipsBuilder instance = new UpgradeTipsBuilder();
		private static Context context;

		public static UpgradeTipsBuilder getInstance(Context context) {
			// A new dialog has no confirm listener, so setConfirmListener must follow getInstance.
			if (dialog == null || UpgradeTipsBuilder.context != context)
				dialog = new UpgradeTipsDialog2(context);
			UpgradeTipsBuilder.context = context;
			return instance;
		}

		public UpgradeTipsBuilder setVersion(UpgradeVersion firmware) {
			// Example: "Fix A\n\nFix B" gives ["Fix A", "", "Fix B"], and showTips skips the empty
			// entry, leaving two rows.
			descriptions = firmware.getDesc().split("\n");
			versionName = firmware.getVersion();
			return this;
		}

		public UpgradeTipsBuilder setConfirmListener(
				View.OnClickListener listener) {
			// Before any getInstance call there is no dialog, and the listener is dropped.
			if (dialog != null)
				dialog.confirmListener = listener;
			return this;
		}

		public synchronized void show() {
			// A second show while the dialog is visible does nothing, so the rows are not rebuilt
			// while the user is looking at them.
			if (!dialog.isShowing()) {
				dialog.showTips(context, versionName, descriptions);
				dialog.show();
			}
		}

	}
}
