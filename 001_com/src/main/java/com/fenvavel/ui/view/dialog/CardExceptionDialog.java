/*
 * Shows a title-less dialog with a close button and a see-detail area, and caches one instance per
 * fragment class in a lazily created holder. getInstance returns the cached dialog for the
 * fragment's class and builds a new one when none exists or when the cached one belongs to another
 * context. Callers then attach a listener through setListener to react to the detail tap.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 录像存储卡异常提示窗
 */
public class CardExceptionDialog extends Dialog implements View.OnClickListener {
	
	
	private CardExceptionListener listener;

	/**
	 * Kept so the holder can tell whether a cached dialog was built for the fragment's current
	 * context; the holder compares it by reference, not with equals.
	 */
	private final Context hostContext;

	/**
	 * Implemented by the caller; it runs when the detail area is tapped, and the dialog stays
	 * open.
	 */
	public interface CardExceptionListener {
		void dialogOnSeeDetail();
	}
	
	private CardExceptionDialog(Context context) {
		super(context, R.style.load_dialog);
		hostContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_record_card_excp_dialog);

		// Both views are looked up only after setContentView, because findViewById searches the
		// content that was just set.
		ImageButton imageButtonCancel = (ImageButton) findViewById(R.id.buttonClose);
		RelativeLayout seeDetailRl = (RelativeLayout) findViewById(R.id.see_detail_rl);
		imageButtonCancel.setOnClickListener(this);
		seeDetailRl.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonClose:
			dismiss();
			break;
		case R.id.see_detail_rl:
			// With no listener set, the detail tap does nothing; only the close button dismisses.
			if (listener != null) {
				listener.dialogOnSeeDetail();
			}
			break;
		}
	}

	public void setListener(CardExceptionListener listener) {
		this.listener = listener;
	}

	public static CardExceptionDialog getInstance(Fragment fragment) {
		return CardExceptionDialogHolder.getDialog(fragment);
	}

	private static class CardExceptionDialogHolder {

		private static CardExceptionDialogHolder instance;

		/**
		 * One dialog per fragment class. A dialog is replaced when a fragment of its class brings
		 * a different context.
		 */
		Map<Class, CardExceptionDialog> dialogs = new HashMap<>();

		public static CardExceptionDialog getDialog(Fragment fragment) {
			if (instance == null) {
				synchronized (CardExceptionDialog.class) {
					if (instance == null) {
						instance = new CardExceptionDialogHolder();
					}
				}
			}

			// Example: a fragment of class A arrives with a context other than the cached
			// dialog's, so the old dialog under key A is replaced; the new one has no listener
			// until setListener is called again.
			if (!instance.dialogs.containsKey(fragment.getClass())
					|| instance.dialogs.get(fragment.getClass()).hostContext != fragment.getContext())
				instance.dialogs.put(fragment.getClass(), new CardExceptionDialog(fragment.getContext()));
			return instance.dialogs.get(fragment.getClass());
		}

	}

}
