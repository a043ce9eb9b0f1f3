/*
 * A tip dialog with a title, content text, a call tip, an underlined support contact and an OK
 * button. Its views are built in the constructor rather than in onCreate. The Q1H and AIH2 device
 * models get their own three texts. OK dismisses the dialog. Tapping the contact starts a phone
 * call or an email, as chosen by LanguageUtil.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.util.LanguageUtil;

/**
 * 二维码提示Dialog
 */
public class QrTipDialog extends Dialog {

  private TextView titleView;
  private TextView contentView;
  private TextView callTipView;
  private TextView phoneView;
  private TextView okButton;

  private String deviceModel;

  private Context context;

  public QrTipDialog(Context context, String deviceModel) {
    super(context, R.style.load_dialog);
    this.context = context;
    this.deviceModel = deviceModel;
    // Building the views in the constructor makes them exist right after construction. The window
    // feature request still works here because no content has been set yet.
    initViews();
  }

  private void initViews() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.view_qr_tip_dialog);

    titleView = (TextView) findViewById(R.id.textViewCommonTitle);
    contentView = (TextView) findViewById(R.id.textViewCommonContent);
    callTipView = (TextView) findViewById(R.id.call_tip);
    okButton = (TextView) findViewById(R.id.buttonOk);
    phoneView = (TextView) findViewById(R.id.offical_phone);
    // Adds the underline flag to the paint's existing flags.
    phoneView.getPaint().setFlags(phoneView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // 部分型号提示有些不同
    if (deviceModel.equals("Q1H") || deviceModel.equals("AIH2")) {
      // Only these two exact, case-sensitive model names swap in these texts. Every other model
      // keeps the texts from the layout. deviceModel must not be null.
      titleView.setText(R.string.setup_qr_notreceive_qiangji_txt);
      contentView.setText(R.string.never_jump_success_content);
      callTipView.setText(R.string.never_hear_success_content_call_nojump);
    }

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    phoneView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The choice is made in a fixed order: the fixed hotline number, then email, and otherwise
        // a call to the support_cell_number resource. ACTION_CALL starts dialing directly, which
        // Android only allows with the CALL_PHONE permission.
        if (LanguageUtil.useHotline()) {
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02-555-0100"));
          getContext().startActivity(intent);
        } else {
          if (LanguageUtil.useEmailSupport()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // The recipient address is read from the support_cell_number string resource. With the
            // empty mailto URI, EXTRA_EMAIL supplies the recipient.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getContext().getString(R.string.support_cell_number) });
            // If no app can handle the email intent, the tap does nothing. The two call branches
            // start their intent without this check.
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
              getContext().startActivity(intent);
            }
          } else {
            Intent intent =
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getContext().getString(R.string.support_cell_number)));
            getContext().startActivity(intent);
          }
        }
      }
    });
  }
}
