/*
 * Shows an app upgrade prompt with a version title, one bulleted line per non-empty line of the
 * version description, and close, cancel and confirm buttons. A single static Builder holds the
 * cached dialog, the last context and the version data; create must come first, setVersion before
 * show, and the listener setters write straight into the cached dialog. Any button press dismisses
 * the dialog, calls the matching listener and clears the cache, so the next create builds a new
 * dialog.
 */
package com.fenvavel.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.model.AppVersion;
import com.fenvavel.ui.util.DensityUtil;

/**
 * 升级提示弹框
 */
public class UpgradeTipsDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener confirmListener, cancelListener;

	private UpgradeTipsDialog(Context context) {
		super(context, R.style.load_dialog);
		initViews();
	}

	public static class Builder {
		@SuppressLint("StaticFieldLeak")
		static UpgradeTipsDialog dialog;
		static Builder instance = new Builder();
		@SuppressLint("StaticFieldLeak")
		private static Context context;
		/**
		 * Kept on the shared Builder, so values from an earlier setVersion stay until replaced.
		 */
		private String[] descriptions;
		private String versionName;

		/**
		 * Reuses the cached dialog while one exists. The context given here replaces the stored
		 * one used for texts in show, and a hidden dialog built with another context is rebuilt.
		 */
		public static Builder create(Context context) {
			if (dialog == null || (!dialog.isShowing() && Builder.context != context)) {
				dialog = new UpgradeTipsDialog(context);
			}
			Builder.context = context;
			return instance;
		}

		public Builder setVersion(AppVersion version) {
			// "Fix A\n\nAdd B" splits into three parts, and the empty middle part is skipped when
			// the lines are drawn.
			this.descriptions = version.getDescription().split("\n");
			this.versionName = version.getVersion();
			return this;
		}

		public Builder setConfirmListener(View.OnClickListener listener) {
			// Attaches to whichever dialog create last left cached; with no cached dialog the
			// listener is dropped.
			if (dialog != null) {
				dialog.confirmListener = listener;
			}
			return this;
		}

		public Builder setCancelListener(View.OnClickListener listener) {
			if (dialog != null) {
				dialog.cancelListener = listener;
			}
			return this;
		}

		public synchronized void show() {
			// A dialog that is already showing is left as it is, so repeated show calls do not
			// redraw its content.
			if (!dialog.isShowing()) {
				dialog.populateContent(context, versionName, descriptions);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_upgrade_tips_view);
		TextView title = (TextView) findViewById(R.id.title_tip);
		TextView cancelBtn = (TextView) findViewById(R.id.dialog_upgradetips_cancle);
		TextView confirmBtn = (TextView) findViewById(R.id.dialog_upgradetips_confirm);
		title.setText(R.string.upgrade_title_tip);
		cancelBtn.setText(R.string.upgrade_cancel);
		confirmBtn.setText(R.string.upgrade_sure);

		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		findViewById(R.id.dialog_upgradetips_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_upgradetips_close:
			dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			break;
		case R.id.dialog_upgradetips_cancle:
			dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			break;
		case R.id.dialog_upgradetips_confirm:
			dismiss();
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
			break;
		}
		// Clearing the cache after a button press makes the next create build a new dialog instead
		// of reusing this dismissed one.
		Builder.dialog = null;
	}

	private void populateContent(Context context, String versionName, String[] descriptions) {

		TextView mTitle = (TextView) findViewById(R.id.dialog_upgradetips_title);
		LinearLayout mContainer = (LinearLayout) findViewById(R.id.dialog_upgradetips_container);
		// Removes lines from an earlier show, since the same dialog can be shown again with new
		// version data.
		mContainer.removeAllViewsInLayout();

		// The version name fills the format argument of the title string.
		mTitle.setText(String.format(context.getString(R.string.upgrade_title), versionName));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same bullet span object is set on every line's text.
		BulletSpan bulletSpan = new BulletSpan(DensityUtil.dip2px(context, 4), 0xFF00ACEF);
		final int paddingLeft = DensityUtil.dip2px(context, 12);
		final int paddingRight = DensityUtil.dip2px(context, 20);

		for (String description : descriptions) {
			// Empty parts, such as the one between two consecutive newlines, get no line.
			if (!TextUtils.isEmpty(description)) {
				TextView textView = new TextView(context);
				textView.setLayoutParams(params);
				textView.setTextSize(13);
				textView.setLineSpacing(5, 1);
				textView.setTextColor(Color.parseColor("#888888"));
				textView.setPadding(paddingLeft, 0, paddingRight, 0);

				SpannableStringBuilder builder = new SpannableStringBuilder(description);
				builder.setSpan(bulletSpan, 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(builder);
				mContainer.addView(textView);
			}
		}
	}

}
