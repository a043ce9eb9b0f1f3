/*
 * Presents a bottom sheet of share actions for one public camera, looked up by its id through the
 * cam share strategy. create stores the camera id, and hideEditInfo can hide the edit row. Both
 * must happen before the first show(), because setupViews reads them once from onCreate. Most
 * actions run here and then close the dialog: WeChat and Moments sharing, copying the share link
 * to the clipboard, and opening a QR code dialog. Only edit info goes out through the listener,
 * which decides whether the sheet stays open.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.ui.util.ShareHelper;
import com.fenvavel.ui.view.QrCodeDialog;

/**
 * 分享操作项选择
 * <p/>
 * 微信分享.<br>
 * 朋友圈分享.<br>
 * 复制链接.<br>
 * 生产二维码（明信片）.<br>
 * 编辑信息.<br>
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private OnItemTypeListener listener;

    private String camId;

    /**
     * When true, setupViews hides both the edit info button and its divider line.
     */
    private boolean editInfoHidden;

    private ShareDialog(Context context, int themeId) {
        super(context, R.style.load_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_share_pubcam);

        findViewById(R.id.dialog_share_pubcam_wechat).setOnClickListener(this);
        findViewById(R.id.dialog_share_pubcam_wxmoments).setOnClickListener(this);
        findViewById(R.id.dialog_share_pubcam_copylink).setOnClickListener(this);
        findViewById(R.id.dialog_share_pubcam_qrcode).setOnClickListener(this);
        findViewById(R.id.dialog_share_pubcam_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_share_pubcam_editinfo).setOnClickListener(this);
        // The edit button carries the camera id as its tag so the listener can read it with
        // view.getTag().
        findViewById(R.id.dialog_share_pubcam_editinfo).setTag(camId);

        TextView titleView = (TextView) findViewById(R.id.dialog_share_pubcam_title);

        CamLive camLive = BusinessManager.getCamShareStrategy().getCamLive(camId);
        String description = camLive != null ? camLive.getDescription() : "";
        titleView.setText(description);

        findViewById(R.id.dialog_share_pubcam_editinfo_line).setVisibility(editInfoHidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.dialog_share_pubcam_editinfo).setVisibility(editInfoHidden ? View.GONE : View.VISIBLE);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogAnim_style);
            window.setBackgroundDrawableResource(R.drawable.custom_bg);
        }
    }

    @Override
    public void onClick(View view) {
        // Disables the tapped view for 500 ms so a double tap does not share or copy twice.
        debounceClick(view);
        switch (view.getId()) {
            case R.id.dialog_share_pubcam_wechat:
                // When the network is unavailable, a toast appears and the dialog stays open.
                if (!ErmuApplication.isNetworkAvailable()) {
                    ErmuApplication.showToast(R.string.network_low);
                    break;
                }

                CamLive camLive = BusinessManager.getCamShareStrategy().getCamLive(camId);
                // If the camera is not found nothing is shared, but the dialog still closes.
                if (camLive != null) {
                    // WeChat sharing takes the device id from the CamLive, while the Moments
                    // branch below passes the camera id itself.
                    ShareHelper.sharePublicLiveToWechat(getContext(), camLive.getDeviceId(), camLive.getThumbnail());
                }
                dismiss();
                break;
            case R.id.dialog_share_pubcam_wxmoments:
                if (!ErmuApplication.isNetworkAvailable()) {
                    ErmuApplication.showToast(R.string.network_low);
                    break;
                }

                CamLive camLive2 = BusinessManager.getCamShareStrategy().getCamLive(camId);
                if (camLive2 != null) {
                    ShareHelper.sharePublicLiveToMoments(getContext(), camId, camLive2.getThumbnail());
                }
                dismiss();
                break;
            case R.id.dialog_share_pubcam_copylink:

                String shareUrl = BusinessManager.getCamShareStrategy().getPubShareLiveLink(camId);
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the link on the clipboard as plain text; this branch makes no network
                // check.
                cm.setText(shareUrl);

                ErmuApplication.showToast(getContext().getString(R.string.copy_link));
                dismiss();
                break;
            case R.id.dialog_share_pubcam_qrcode:

                CamLive liveModel = BusinessManager.getCamShareStrategy().getCamLive(camId);
                String title = liveModel != null ? liveModel.getDescription() : "";
                String videoLinkUrl = BusinessManager.getCamShareStrategy().getPubShareLiveLink(camId);
                // The QR dialog gets the camera description as its title, empty when the camera is
                // unknown, and the public share link; it is shown before this sheet is dismissed.
                QrCodeDialog qrCodeDialog = new QrCodeDialog(getContext(), title, videoLinkUrl, 0);

                qrCodeDialog.show();

                dismiss();
                break;
            case R.id.dialog_share_pubcam_editinfo:
                // Item type 1 means edit info; a listener returning true keeps the sheet open, and
                // no listener or a false result closes it.
                boolean editInfoHandled = listener != null && listener.onItemType(view, 1);
                if (!editInfoHandled) dismiss();
                break;
            case R.id.dialog_share_pubcam_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 监听分享操作项点击回调
     *
     * @param listener OnItemTypeListener
     */
    public ShareDialog setListener(OnItemTypeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 隐藏编辑
     */
    public ShareDialog hideEditInfo() {
        // Has effect only before the first show(), since visibility is set once in setupViews.
        this.editInfoHidden = true;
        return this;
    }

    private void setCamId(String camId) {
        this.camId = camId;
    }

    private void debounceClick(final View v) {
        v.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 500);
    }

    /**
     * Returns the dialog without showing it, so callers can chain setListener and hideEditInfo
     * before show().
     */
    public static ShareDialog create(Context context, final String camId) {
        final ShareDialog dialog = new ShareDialog(context, R.style.custom_dialog);
        dialog.setCamId(camId);
        return dialog;
    }

    /**
     * 监听分享操作项点击回调
     */
    public interface OnItemTypeListener {
        boolean onItemType(View view, int itemType);
    }
}
