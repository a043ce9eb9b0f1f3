/*
 * Two-state dialog: a commit layout with title, content and buttons, and a progress layout with a
 * tip, swapped by visibility. A confirm listener that returns true keeps the dialog open and
 * switches it to the progress layout; false or no listener dismisses it. Dialogs are cached by
 * fragment or activity class in a registry and rebuilt when the cached one was built on another
 * context. Every dismiss or cancel also drops the dialog from the registry, so the next get builds
 * a new one.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;

import java.util.HashMap;
import java.util.Map;

public class CommitProgressDialog extends Dialog implements View.OnClickListener {
	private View commitLayout, progressLayout;
	private TextView titleView, contentView, cancelButton, confirmButton, confirmOnlyButton, tipView;
	private CommitProgressListener cancelListener, confirmListener;
	/**
	 * Applied only on the paths that switch to the progress layout; showUnsavedPrompt and
	 * disableTouchOutsideCancel set the dialog's own flag directly instead.
	 */
	private boolean cancelOnTouchOutside = true;

	private CommitProgressDialog(Context context) {
		super(context, R.style.load_dialog);
		initViews(context);
	}

	private void initViews(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_commit_progress);

		commitLayout = findViewById(R.id.dialog_commitprogress_commitlayout);
		progressLayout = findViewById(R.id.dialog_commitprogress_progresslayout);
		titleView = (TextView) findViewById(R.id.dialog_commitprogress_title);
		contentView = (TextView) findViewById(R.id.dialog_commitprogress_content);
		cancelButton = (TextView) findViewById(R.id.dialog_commitprogress_cancel_bl);
		confirmButton = (TextView) findViewById(R.id.dialog_commitprogress_sure_br);
		confirmOnlyButton = (TextView) findViewById(R.id.dialog_commitprogress_sure_b);
		tipView = (TextView) findViewById(R.id.dialog_commitprogress_protip);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		confirmOnlyButton.setOnClickListener(this);

		// Starts in the commit state; INVISIBLE rather than GONE keeps the progress layout's space
		// reserved.
		commitLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.INVISIBLE);
	}

	public CommitProgressDialog setTitleText(int resId) {
		titleView.setText(resId);
		return this;
	}

	public CommitProgressDialog setContent(int resId) {
		contentView.setText(resId);
		return this;
	}

	public CommitProgressDialog setContent(String content) {
		contentView.setText(content);
		return this;
	}

	public CommitProgressDialog setTip(int resId) {
		tipView.setText(resId);
		return this;
	}

	public CommitProgressDialog setCancelText(int resId) {
		cancelButton.setText(resId);
		return this;
	}

	/**
	 * Sets the text on both confirm buttons, so it holds whichever of the two is visible.
	 */
	public CommitProgressDialog setConfirmText(int resId) {
		confirmButton.setText(resId);
		confirmOnlyButton.setText(resId);
		return this;
	}

	/**
	 * Only makes the single button visible; hiding the paired buttons is left to the layout.
	 */
	public CommitProgressDialog setSingleButton(int resId) {
		confirmOnlyButton.setText(resId);
		confirmOnlyButton.setVisibility(View.VISIBLE);
		return this;
	}

	public CommitProgressDialog setCancelOnTouchOutside(boolean cancel) {
		cancelOnTouchOutside = cancel;
		return this;
	}

	public CommitProgressDialog setCancelListener(CommitProgressListener listener) {
		cancelListener = listener;
		return this;
	}

	public CommitProgressDialog setConfirmListener(CommitProgressListener listener) {
		confirmListener = listener;
		return this;
	}

	public CommitProgressDialog disableTouchOutsideCancel() {
		setCanceledOnTouchOutside(false);
		return this;
	}

	/**
	 * Switches to the progress layout before show, so the dialog appears already in its waiting
	 * state.
	 */
	public void showSubmitting() {
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		commitLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		setTip(R.string.submit);
		show();
	}

	public void showLoading() {
		setCanceledOnTouchOutside(cancelOnTouchOutside);
		commitLayout.setVisibility(View.INVISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		setTip(R.string.in_loading_please);
		show();
	}

	/**
	 * Does not touch layout visibility, so it shows whichever layout the dialog is currently in.
	 */
	public void showUnsavedPrompt() {
		setTitleText(R.string.notifyTitle);
		setContent(R.string.record_set_have_not_save);
		setCanceledOnTouchOutside(false);
		setCancelText(R.string.no);
		setConfirmText(R.string.yes);
		show();
	}

	@Override
	public void onClick(View v) {
		// The cancel listener's result is ignored; this button always dismisses.
		if (v.getId() == R.id.dialog_commitprogress_cancel_bl) {
			if (cancelListener != null) {
				cancelListener.onAction(v);
			}
			dismiss();
		} else if (v.getId() == R.id.dialog_commitprogress_sure_br) {
			// When the listener returns true, the progress layout shows and closing is left to the
			// caller, for example through dismissFor.
			boolean b = confirmListener != null && confirmListener.onAction(v);
			if (!b) {
				dismiss();
			} else {
				setCanceledOnTouchOutside(cancelOnTouchOutside);
				commitLayout.setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.dialog_commitprogress_sure_b) {
			boolean b = confirmListener != null && confirmListener.onAction(v);
			if (!b) {
				dismiss();
			} else {
				setCanceledOnTouchOutside(cancelOnTouchOutside);
				commitLayout.setVisibility(View.INVISIBLE);
				progressLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		// After super.cancel the registry drops this dialog; dismissDialog explains why this does
		// not loop.
		CommitProgressRegistry.dismissDialog(this);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		CommitProgressRegistry.dismissDialog(this);
	}

	public static CommitProgressDialog get(Fragment fragment) {
		return CommitProgressRegistry.get(fragment);
	}

	public static CommitProgressDialog get(Activity context) {
		return CommitProgressRegistry.get(context);
	}

	public static void dismissFor(Fragment fragment) {
		// Lookup is by the fragment's class, so this closes the dialog shared by all instances of
		// that class.
		CommitProgressRegistry.dismissFor(fragment.getClass());
	}

	public interface CommitProgressListener {
		// return true stop dismiss()
		boolean onAction(View v);
	}

	public static class CommitProgressRegistry {
		private static CommitProgressRegistry instance;

		/**
		 * Keyed by class, so every instance of one fragment or activity class shares a single
		 * dialog slot.
		 */
		Map<Class, CommitProgressDialog> dialogs = new HashMap<>();

		public static CommitProgressDialog get(Fragment fragment) {
			return getOrCreate(fragment.getClass(), fragment.getContext());
		}

		public static CommitProgressDialog get(Activity context) {
			return getOrCreate(context.getClass(), context);
		}

		public static CommitProgressDialog getOrCreate(Class clazz, Context context) {
			if (instance == null) {
				synchronized (CommitProgressDialog.class) {
					if (instance == null) {
						instance = new CommitProgressRegistry();
					}
				}
			}

			CommitProgressDialog existing = instance.dialogs.get(clazz);
			// The base context is compared because the dialog's own context wraps the one passed
			// at construction; a new activity or fragment context therefore gets a new dialog.
			if (existing == null || ((ContextWrapper) existing.getContext()).getBaseContext() != context) {
				instance.dialogs.put(clazz, new CommitProgressDialog(context));
			}

			return instance.dialogs.get(clazz);
		}

		static void dismissFor(Class clazz) {
			if (instance != null && instance.dialogs.containsKey(clazz)) {
				Dialog dialog = instance.dialogs.get(clazz);
				if (dialog != null) {
					dialog.dismiss();
				}
				instance.dialogs.remove(clazz);
			}
		}

		static void dismissDialog(CommitProgressDialog dialog) {
			// The entry is removed before dismiss is called, so the re-entry from the overridden
			// dismiss finds no entry and stops; the isShowing check also skips a second dismiss.
			if (instance != null && instance.dialogs.containsValue(dialog)) {
				instance.dialogs.values().remove(dialog);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}
}
