/*
 * Tip dialog with an OK button that closes it and an underlined support contact that starts a call
 * or an email, depending on region and language. The window is built in the constructor, so the
 * views exist as soon as the object does.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.util.TextHighlighter;

/**
 * 拒绝授权提示对话框
 */
public class ShareTipDialog extends Dialog {
	private TextView okButton;
	private TextView officialPhoneView;
	private Context context;


	public ShareTipDialog(Context context) {
		super(context,R.style.load_dialog);
		this.context =  context;
		initView();

	}

	private void initView(){
		// This must run before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_share_tip_dialog);

		okButton = (TextView )findViewById(R.id.buttonOk);
		officialPhoneView = (TextView) findViewById(R.id.offical_phone);

		TextHighlighter.underlineText(officialPhoneView);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		officialPhoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//电话或邮箱
				Intent intent;
				// The region is checked before the language, so English users in that region still
				// get the call.
				if (LanguageUtil.isHotlineRegion()) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02-555-0199"));
					getContext().startActivity(intent);
				}else if (LanguageUtil.isEnglish()){
					// mailto: with EXTRA_EMAIL fills in the recipient from the support_cell_number
					// resource. The intent starts only if some app can handle it; otherwise the
					// tap does nothing.
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_EMAIL,new String[]{getContext().getString(R.string.support_cell_number)});
					if (intent.resolveActivity(getContext().getPackageManager()) != null) {
						getContext().startActivity(intent);
					}
				}else{
					// Both call branches use ACTION_CALL, which places the call at once and
					// requires CALL_PHONE. The dialog is not dismissed after the call starts.
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getContext().getString(R.string.support_cell_number)));
					getContext().startActivity(intent);
				}

			}

		});
	}

}
