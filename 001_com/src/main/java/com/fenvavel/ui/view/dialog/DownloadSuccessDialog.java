/*
 * Shows a small untitled dialog holding one tip message, closes it by itself after 1500 ms, and
 * can then run a callback. Each public helper only picks a string resource and passes it to
 * showDialog. showDialog builds the dialog, shows it, sets the text and posts the delayed dismiss.
 * The order in showDialog matters: messageText is assigned in setupView, which runs from onCreate
 * during the first show(), so calling setMessage before show() would hit a null field.
 */
package com.fenvavel.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cms.fenvavel.R;

/**
 * 提示Dialog
 * <p/>
 * 功能:1:剪辑成功,去个人中心观看;2:保存图片成功，请去相册查看<br/>
 */
public class DownloadSuccessDialog extends Dialog {
    /**
     * Null until onCreate has run; only setMessage writes through it.
     */
    private TextView messageText;

    private DownloadSuccessDialog(Context context) {
        super(context, R.style.load_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView(getContext());
    }

    private void setupView(Context context) {
        // Must come before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layoutView = View.inflate(context, R.layout.dialog_download_success_tip, null);
        messageText = (TextView) layoutView.findViewById(R.id.dialog_downloadsuccess_tip_content);

        setContentView(layoutView);
        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null)
            params = window.getAttributes();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The size follows the shorter screen side, so it is the same in either orientation: on
        // 1080x1920 the dialog is 540 wide and 324 tall, and on 1920x1080 it is again 540 by 324.
        boolean isVertical = dm.widthPixels < dm.heightPixels;
        if (params != null) {
            params.width = (int) (isVertical ? dm.widthPixels * 0.5 : dm.heightPixels * 0.5);
            params.height = (int) (isVertical ? dm.widthPixels * 0.3 : dm.heightPixels * 0.3);
            window.setAttributes(params);
        }

    }

    private void setMessage(int resId) {
        messageText.setText(resId);
    }

    /**
     * 剪辑成功,去个人中心观看提示Dialog
     *
     * @param context 上下文环境
     */
    public static void showClipSuccessTip(Context context) {
        showDialog(context, R.string.clip_success_check_personal, null);
    }

    /**
     * 保存图片成功,去相册查看提示Dialog
     *
     * @param context 上下文环境
     */
    public static void showSavePictureSuccessTip(Context context) {
        showDialog(context, R.string.save_message_picture_success_tip, null);
    }

    /**
     * 人脸识别保存,去相册查看提示Dialog
     *
     * @param context 上下文环境
     */
    public static void showFaceSuccessTip(Context context) {
        showDialog(context, R.string.save_face_picture_success_tip, null);
    }

    /**
     * 验证成功提示Dialog
     *
     * @param context 上下文环境
     */
    public static void showAccountVerifySuccess(Context context, DismissCallback callback) {
        showDialog(context, R.string.account_verify_success, callback);
    }

    private static void showDialog(final Context context, int tipMessageResId, final DismissCallback callback) {
        final DownloadSuccessDialog downloadSuccessDialog = new DownloadSuccessDialog(context);
        downloadSuccessDialog.show();
        downloadSuccessDialog.setMessage(tipMessageResId);
        // The Handler binds to the calling thread's Looper, so showDialog must be called from a
        // thread that has one, normally the main thread; the callback runs only after the dismiss.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadSuccessDialog.dismiss();
                if (callback != null) {
                    callback.onDone();
                }
            }
        }, 1500);
    }

    public interface DismissCallback {
        void onDone();
    }

}
