/*
 * Builds a modal error dialog for a failed clip or recording job, picking its message from an
 * integer code passed to the constructor. The layout is inflated and its buttons looked up during
 * construction, so the three listener setters only work after the dialog exists. Touches outside
 * the dialog do not close it.
 */
package com.fenvavel.ui.view.filmEdit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cms.fenvavel.R;

public class RecCutFailDialog extends Dialog {
	private ImageButton closeButton;
	private TextView tryAgainButton,contentText;
	private TextView cancelButton;

	public RecCutFailDialog(Context context,int pos) {
		super(context, R.style.load_dialog);

		setupViews(pos);
	}

	/**
	 * requestWindowFeature has to come before setContentView, or the window can no longer change
	 * its features.
	 */
	private void setupViews(int pos) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_record_cut_fail_dialog);

		setCanceledOnTouchOutside(false);
		tryAgainButton = (TextView) findViewById(R.id.buttonTryAgain);
		cancelButton = (TextView) findViewById(R.id.buttonCancel);
		closeButton = (ImageButton) findViewById(R.id.buttonClose);
		contentText = (TextView) findViewById(R.id.textViewCommonContent);
		// Code -2 shows the clip-already-running text and -5 the local-download-failed text. Any
		// other value, including 0 or other negatives, falls back to the server-not-found text.
		if(pos == -2){
			//当前有任务在剪辑中
			contentText.setText(R.string.clip_task_working);
		}
		else if(pos == -5){
			//本地录像下载失败
			contentText.setText(R.string.local_rec_download_failed);
		}
		else{
			//未能找到服务器
			contentText.setText(R.string.clip_find_server);
		}

	}

	/**
	 * Each setter wires a button from the inflated layout. Calling one again replaces the earlier
	 * listener.
	 */
	public void setTryAgainListener(View.OnClickListener listener) {
		tryAgainButton.setOnClickListener(listener);
	}
	public void setCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
