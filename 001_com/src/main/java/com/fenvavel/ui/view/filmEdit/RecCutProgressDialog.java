/*
 * Shows a modal dialog that reports clip-saving progress with a FilmEditProgressView ring, a
 * percentage label and a status line. The ring is sized in the constructor at 100 dp with a 3 dp
 * stroke. The caller then pushes values through updateProgress.
 */
package com.fenvavel.ui.view.filmEdit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.util.StatEvents;

public class RecCutProgressDialog extends Dialog {
	private FilmEditProgressView progressView;
	private TextView progressText,statusText;
	private TextView knowButton;

	public RecCutProgressDialog(Context context) {
		super(context, R.style.load_dialog);

		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_record_cut_progress_dialog);

		setCanceledOnTouchOutside(false);

		knowButton = (TextView) findViewById(R.id.buttonIKnow);
		progressView = (FilmEditProgressView) findViewById(R.id.viewProgress);
		progressText = (TextView) findViewById(R.id.textViewProgress);
		statusText =  (TextView) findViewById(R.id.clip_status_tv);

		 // Sets the ring to a 100 dp size with a 3 dp stroke, then asks for a redraw.
		 progressView.initDate(100,3);
	        progressView.invalidate();
		
	}
	/**
	 * 设置进度
	 * @param progress
	 */
	public void updateProgress(int progress){
		
		// At 0 or below the ring is hidden but still takes its space. The text still shows, for
		// example "0%".
		progressView.setVisibility(progress>0? View.VISIBLE : View.INVISIBLE);
		progressView.setProgress(progress);
		progressText.setText(progress+"%");
		// Above 20 the status switches from the prepare text to the save text: 20 shows prepare,
		// 21 shows save.
		statusText.setText(progress >20? R.string.clip_save_video : R.string.clip_prepare_video);
	}

	/**
	 * Records a stats event each time a listener is assigned, not when the button is pressed.
	 */
	public void setKnowListener(android.view.View.OnClickListener listener) {
		StatEvents.trackDownloadingCloudClosePan(getContext());
		knowButton.setOnClickListener(listener);
	}
}
