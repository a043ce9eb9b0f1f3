/*
 * Shows a card-error notice with a close button and a detail row, and forwards each tap to a
 * CardExceptionListener by view id. The layout is built in the constructor, so the views exist
 * right away, but setListener must be called before any tap. Neither tap dismisses the dialog;
 * that is left to the listener.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;

/**
* 卡异常信息Dialog
*/
public class CardExceptionDialog extends Dialog {

	private Context context;
	private CardExceptionListener listener;

	public CardExceptionDialog(Context context) {
		super(context, R.style.load_dialog);
		this.context = context;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_record_card_excp_dialog);
		ImageButton closeButton = (ImageButton) findViewById(R.id.buttonClose);
		RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.see_detail_rl);

		CardClickListener clickListener = new CardClickListener();
		closeButton.setOnClickListener(clickListener);
		detailLayout.setOnClickListener(clickListener);
	}

	public void setListener(CardExceptionListener listener) {
		this.listener = listener;
	}

	public interface CardExceptionListener {
		void onDetailClick();

		void onCloseClick();
	}

	private class CardClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks from views with other ids are ignored.
			switch (v.getId()) {
			case R.id.see_detail_rl:
				listener.onDetailClick();
				break;
			case R.id.buttonClose:
				listener.onCloseClick();
				break;
			}
		}
	}

}
