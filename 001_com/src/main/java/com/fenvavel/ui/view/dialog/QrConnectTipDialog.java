/*
 * Shows an untitled tip before QR-code setup; its text depends on the device type, and its OK
 * button runs a listener supplied by the caller. Callers create the dialog and then call setType
 * and setOkClickListener before the first show(), because setupView reads both values once from
 * onCreate.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.util.TextHighlighter;

public class QrConnectTipDialog extends Dialog {
    ImageView     qrImage;
    private View.OnClickListener okClickListener;
    /**
     * Must be non-null by the first show(), since setupView calls type.equals on it; a value other
     * than AIH1, AIH2 or Q1H leaves the layout's own tip text.
     */
    private String type;

    public static QrConnectTipDialog create(Context context) {
        return new QrConnectTipDialog(context);
    }

    private QrConnectTipDialog(Context context) {
        super(context, R.style.load_dialog);

    }

    public void setType(String type){
        this.type = type;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView(getContext());
    }

    private void setupView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layoutView = View.inflate(context, R.layout.dialog_qrconnect_tip_view, null);
        Button okBtn = (Button) layoutView.findViewById(R.id.qrconntip_ok_btn);
        TextView distanceTip = (TextView) layoutView.findViewById(R.id.qrconntip_distance_tip);
        qrImage = (ImageView)layoutView.findViewById(R.id.qr_scan_img);
        BusinessManager.getPreferenceBusiness().isSetupTypeQiangji();
        if (type.equals("AIH1")) {
            distanceTip.setText(R.string.setup_qr_AIH1);
        } else if (type.equals("AIH2")) {
            distanceTip.setText(R.string.setup_qr_AIH2);
        } else if (type.equals("Q1H")) {
            distanceTip.setText(R.string.setup_qr_Q1H);
        }

        TextHighlighter.boldColorizeMarkedText(distanceTip, R.color.setup_yellow);
        // The listener is copied onto the button here, so setting a new one after the dialog is
        // created does not reach the button.
        okBtn.setOnClickListener(okClickListener);
        this.setContentView(layoutView);
    }

    public QrConnectTipDialog setOkClickListener(View.OnClickListener listener) {
        this.okClickListener = listener;
        return this;
    }
}
