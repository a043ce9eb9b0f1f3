/*
 * Shows clip download progress as a sector image plus a percent label and status text, with one
 * dialog kept per fragment instance in a lazily built registry. Callers fetch the dialog through
 * getDialog, configure it with the chained setters, then call showPreparing and feed setProgress,
 * or switch to showFailure. The confirm and cancel buttons report to the listener, and the
 * onConfirm result decides whether the dialog restarts at preparing or closes. A registered dialog
 * stays in the map after it is dismissed and is reused until dismissFor removes it.
 */
package com.fenvavel.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.view.loading.SectorProgressImageView;

import java.util.HashMap;
import java.util.Map;

public class ClipDownloadProgressDialog extends Dialog implements View.OnClickListener {
	private SectorProgressImageView progressView;
	private TextView progressText, statusText;
	private ClipProgressListener listener;
	/**
	 * Read on each show or progress update, so it must be set before showing to take effect on the
	 * first frame.
	 */
	private boolean hidePercent;

	private ClipDownloadProgressDialog(Context context) {
		super(context, R.style.load_dialog);
		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_clipdown_progress);
		setCanceledOnTouchOutside(false);

		findViewById(R.id.dialog_clipdown_sure_b).setOnClickListener(this);
		findViewById(R.id.dialog_clipdown_cancel_bl).setOnClickListener(this);
		findViewById(R.id.dialog_clipdown_sure_br).setOnClickListener(this);

		progressView = (SectorProgressImageView) findViewById(R.id.dialog_clipdown_progressBar);
		progressText = (TextView) findViewById(R.id.dialog_clipdown_progress_tv);
		statusText = (TextView) findViewById(R.id.dialog_clipdown_status_tv);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_clipdown_sure_b) {
			dismiss();
		} else if (v.getId() == R.id.dialog_clipdown_sure_br) {
			// A null listener counts as a refusal and the dialog dismisses; only a true from
			// onConfirm resets it to the preparing state.
			if (listener != null ? listener.onConfirm(v) : false) {
				showPreparing();
			} else {
				dismiss();
			}
		} else if (v.getId() == R.id.dialog_clipdown_cancel_bl) {
			// Dismisses before notifying, so the listener sees the dialog already closed.
			dismiss();
			if (listener != null) {
				listener.onCancel(v);
			}
		}
	}

	/**
	 * Shows first, then resets the sector and label to zero and hides the failure text, so a
	 * reused dialog does not keep an earlier error or progress.
	 */
	public void showPreparing() {
		super.show();

		progressView.reset();
		progressText.setText("0%");
		progressText.setVisibility(hidePercent ? View.GONE : View.VISIBLE);
		statusText.setText(R.string.clip_prepare_video);
		findViewById(R.id.dialog_clipdown_fail_tv).setVisibility(View.GONE);
		findViewById(R.id.dialog_clipdown_sure_b).setVisibility(View.VISIBLE);
	}

	public void showFailure() {
		super.show();

		progressView.showError();
		progressText.setVisibility(View.GONE);
		progressText.setText("0%");
		statusText.setText(R.string.clip_find_server);
		findViewById(R.id.dialog_clipdown_fail_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.dialog_clipdown_sure_b).setVisibility(View.GONE);
	}

	@SuppressLint("SetTextI18n")
	public ClipDownloadProgressDialog setProgress(int progress) {
		progressView.setProgress(progress);
		progressText.setText(progress + "%");
		progressText.setVisibility(hidePercent ? View.GONE : View.VISIBLE);
		statusText.setText(progress > 20 ? R.string.clip_save_video : R.string.clip_prepare_video);
		return this;
	}

	public ClipDownloadProgressDialog setHidePercent(boolean hide) {
		this.hidePercent = hide;
		return this;
	}

	public ClipDownloadProgressDialog setListener(ClipProgressListener listener) {
		this.listener = listener;
		return this;
	}

	public static ClipDownloadProgressDialog getDialog(Fragment fragment) {
		return ClipProgressRegistry.getOrCreate(fragment);
	}

	public static void dismissFor(Fragment fragment) {
		ClipProgressRegistry.dismissFor(fragment);
	}

	public interface ClipProgressListener {
		boolean onConfirm(View v);

		void onCancel(View v);
	}

	private static class ClipProgressRegistry {
		private static ClipProgressRegistry instance;

		/**
		 * Keyed by fragment instance, so two instances of the same fragment class get separate
		 * dialogs, each built on its own fragment's context.
		 */
		Map<Fragment, ClipDownloadProgressDialog> dialogs = new HashMap<>();

		public static ClipDownloadProgressDialog getOrCreate(Fragment fragment) {
			if (instance == null) {
				synchronized (ClipDownloadProgressDialog.class) {
					if (instance == null) {
						instance = new ClipProgressRegistry();
					}
				}
			}

			// The dialog is built only on the first request; later calls return the same object
			// even after it was dismissed.
			if (!instance.dialogs.containsKey(fragment)) {
				instance.dialogs.put(fragment, new ClipDownloadProgressDialog(fragment.getContext()));
			}

			return instance.dialogs.get(fragment);
		}

		static void dismissFor(Fragment fragment) {
			if (instance != null && instance.dialogs.containsKey(fragment)) {
				Dialog dialog = instance.dialogs.get(fragment);
				if (dialog != null) {
					dialog.dismiss();
				}
				// Dropping the entry makes the next getDialog for this fragment build a new
				// dialog.
				instance.dialogs.remove(fragment);
			}
		}
	}
}
