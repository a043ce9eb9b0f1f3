/*
 * Runs the QR-code step of device setup: onCreateView registers mSetupDevListener and asks the
 * setup strategy for a QR code, and a SUCCESS from onScanQRCode carries the text that a worker
 * thread renders into a bitmap. The worker hands that bitmap to mHandler, which shows it. A failed
 * or expired code leads either to the refresh button or to a QrTipDialog, and both routes call
 * scanQRCode again. When onScanAuthDev reports SUCCESS with a scanned device, the fragment moves
 * on to ConnDevFragment. The product string chooses the tip texts and the voice prompt, and
 * onDestroyView undoes the listener, scan, wake lock and bitmap set up here.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.opensdk.setup.SetupCallback;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.AudioPlayer;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ScreenHelper;
import com.fenvavel.ui.util.TextHighlighter;
import com.fenvavel.ui.view.QrTipDialog;
import com.fenvavel.ui.view.dialog.QrConnectTipDialog;
import com.fenvavel.ui.fragment.zxing.QrCodeEncoder;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.List;

public class ScanQRFragment extends BaseFragment {

    /**
     * Bundle key under which actionInstance stores the serialized CamDevConf; onCreateView reads
     * it back with the same key.
     */
    private final static String CAMDVECONF = "camdevconf";
    @ViewInject(R.id.setupqr_qrimage) ImageView vQrImage;
    @ViewInject(R.id.imageViewRefresh) TextView imageViewRefresh;
    @ViewInject(R.id.load_img) ProgressWheel load_img;
    @ViewInject(R.id.five_tip) TextView five_tip;

    @ViewInject(R.id.setupqr_notreceive_tip) TextView mNotReceiveTip;
    @ViewInject(R.id.tip_one) TextView mTipOne;
    @ViewInject(R.id.tip_two) TextView mTipTwo;
    @ViewInject(R.id.tip_three) TextView mTipThree;
    /**
     * Expiry dialog built by outOfTime; onScanAuthDev dismisses it before moving on to the connect
     * screen.
     */
    QrTipDialog commonDialog;
    /**
     * Set by the cancel listener so that the dismiss which Dialog.cancel also triggers does not
     * request a second QR code.
     */
    private boolean qrTipCanceled;

    CamDevConf camdevConf;
    private String product;
    /**
     * Last bitmap shown by mHandler, kept so onDestroyView can recycle it.
     */
    private Bitmap qrBitmap;
    /**
     * Product must be non-null, because onCreateView calls product.equals on it directly.
     */
    public static Fragment actionInstance(Activity context, CamDevConf camDevConf, String product) {
        ScanQRFragment fragment = new ScanQRFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CAMDVECONF, camDevConf);
        bundle.putString("product", product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanqr, container, false);
        ViewHelper.inject(this, view);
        // 保持屏幕常亮
        getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getArguments();
        camdevConf = (CamDevConf) bundle.getSerializable(CAMDVECONF);
        product = bundle.getString("product");

        // Wake lock paired with ScreenHelper.releaseWakeLock in onDestroyView.
        ScreenHelper.acquireWakeLock(getActivity());
        // 设置监听
        BusinessManager.getSetupDevStrategy().addSetupDevListener(mSetupDevListener);
        // 获取二维码信息
        BusinessManager.getSetupDevStrategy().scanQRCode(camdevConf);

        // Voice prompt plays only on the first QR setup in a non-foreign language, and the flag is
        // cleared so it never plays again. For example "AIH1" picks add_qr_60_receive_success_tip,
        // and any product other than Q1H, AIH1 or AIH2 gets add_qr_30_receive_success_tip.
        if (BusinessManager.getPreferenceBusiness().getIsFirstQrSetup() && !LanguageUtil.isForeignLanguage()) {
            // Half volume lasts until onPause or onDestroyView calls restoreVolume.
            ScreenHelper.setHalfVolume(getActivity());
            int audio;
            if (product.equals("Q1H")) {
                audio = R.raw.add_qr_30_wait_online_tip;
            } else if (product.equals("AIH1")) {
                audio = R.raw.add_qr_60_receive_success_tip;
            } else if (product.equals("AIH2")) {
                audio = R.raw.add_qr_60_wait_online_tip;
            } else {
                audio = R.raw.add_qr_30_receive_success_tip;
            }
            AudioPlayer.create(getActivity(), audio).playDelayed(100L);
            BusinessManager.getPreferenceBusiness().setIsFirstQrSetup(false);
        }

        // Tips depend on product: "Q1H" gets the Q1H length text and the skip tip, hides tip three
        // and shows the no-skip link, while "AIH1" gets the AIH1 length text, setup_qr_two and a
        // visible tip three.
        mTipOne.setText(product.equals("AIH1") || product.equals("AIH2") ? getString(R.string.setup_tip_AIH1_length)
                                        : getString(R.string.setup_tip_Q1H_length));

        mTipTwo.setText(product.equals("Q1H") || product.equals("AIH2") ? getString(R.string.setup_tip_AIH1_skip)
                                        : getString(R.string.setup_qr_two));

        mTipThree.setVisibility(product.equals("Q1H") || product.equals("AIH2") ? View.GONE : View.VISIBLE);

        mNotReceiveTip.setText(product.equals("Q1H") || product.equals("AIH2") ? getString(R.string.setup_tip_no_skip)
                                        : getString(R.string.setup_qr_notreceive_txt));

        TextHighlighter.addBulletColor(getActivity(), mTipOne, R.color.mycam_talk);
        TextHighlighter.addBulletColor(getActivity(), mTipTwo, R.color.mycam_talk);
        TextHighlighter.addBulletColor(getActivity(), mTipThree, R.color.mycam_talk);
        TextHighlighter.underlineText(mNotReceiveTip);

        // Connect-tip dialog opens over the QR screen at once, and both its OK button and any
        // dismiss release the audio player so the voice prompt stops with it.
        final QrConnectTipDialog dialog = QrConnectTipDialog.create(getActivity());
        dialog.setType(product);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AudioPlayer.getInstance().release();
            }
        }).show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AudioPlayer.getInstance().release();
            }
        });

        // QR image and tip stay hidden until mHandler receives a rendered bitmap.
        setVisible(false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenHelper.restoreVolume(getActivity());
        AudioPlayer.getInstance().release();
    }

    /**
     * Removing the listener keeps later setup callbacks from touching this destroyed view before
     * scanning is quit.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 移除配置监听
        BusinessManager.getSetupDevStrategy().removeSetupDevListener(mSetupDevListener);
        // 退出扫码配置
        BusinessManager.getSetupDevStrategy().quitScanCam();
        // 释放亮屏
        ScreenHelper.releaseWakeLock();
        ScreenHelper.restoreVolume(getActivity());
        AudioPlayer.getInstance().release();
        // Guard so a bitmap that was never created or is already recycled is not recycled again.
        if (null != qrBitmap && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        ScreenHelper.restoreBrightness(getActivity());
    }

    /**
     * Brightness is normalized only while the fragment is started; onStop and onDestroyView
     * restore it.
     */
    @Override
    public void onStart() {
        super.onStart();
        ScreenHelper.normalizeBrightness(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenHelper.restoreBrightness(getActivity());
    }

    @OnClick({R.id.setupqr_notreceive_tip, R.id.actionbar_back, R.id.imageViewRefresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            // 收不到二维码？
            case R.id.setupqr_notreceive_tip:
                outOfTime(product);
                break;
            // Refresh hides the QR and shows the spinner. When offline it just shows the refresh
            // button again after 2000 ms without requesting anything; otherwise the new code
            // arrives through mSetupDevListener.
            case R.id.imageViewRefresh:
                setVisible(false);
                imageViewRefresh.setVisibility(View.GONE);
                load_img.setVisibility(View.VISIBLE);
                if (!ErmuApplication.isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load_img.setVisibility(View.GONE);
                            imageViewRefresh.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                } else {
                    BusinessManager.getSetupDevStrategy().scanQRCode(camdevConf);
                }
                break;
        }
    }

    /**
     * Setup callbacks from the strategy: onScanQRCode reports on the QR code itself, and
     * onScanAuthDev reports whether a device has answered it.
     */
    SetupCallback mSetupDevListener = new SetupCallback() {
        public void onScanQRCode(ScanStatus status) {
            super.onScanQRCode(status);
            // Activity.isDestroyed exists only from API 17, so older versions check only that the
            // activity is attached.
            if (getActivity() != null && (Build.VERSION.SDK_INT < 17 || (Build.VERSION.SDK_INT >= 17 && !getActivity().isDestroyed()))) {
                switch (status) {
                    // Expired code: the QR is hidden and the expiry dialog is offered, whose close
                    // requests a new code.
                    case AUTH_EXPIRED:
                        setVisible(false);
                        outOfTime(product);
                        break;
                    case AUTH_CREATE_FAIL:
                        setVisible(false);
                        imageViewRefresh.setVisibility(View.VISIBLE);
                        load_img.setVisibility(View.GONE);
                        break;
                    case SUCCESS:
                        // SUCCESS carries the QR text, and encoding it is moved off the calling
                        // thread.
                        final String content = status.getQRContent();
                        // 异步写入
                        ThreadCreateQRBitmap(content);
                        break;
                    default:
                        break;
                }
            }
        };

        public void onScanAuthDev(ScanStatus status) {
            super.onScanAuthDev(status);
            switch (status) {
                case AUTH_EXPIRED:
                    setVisible(false);
                    outOfTime(product);
                    break;
                case AUTH_CREATE_FAIL:
                    setVisible(false);
                    imageViewRefresh.setVisibility(View.VISIBLE);
                    load_img.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    List<CamDev> camdevList = BusinessManager.getSetupDevStrategy().getScanCamDev();
                    // Only the first scanned device is used, and an empty list leaves the screen
                    // as it is.
                    if (camdevList.size() > 0) {
                        if (commonDialog != null) {
                            // Dismissing runs the dismiss listener set in outOfTime, which
                            // requests a new code unless the dialog was cancelled.
                            commonDialog.dismiss();
                        }
                        CamDev camDev = camdevList.get(0);
                        Fragment fragmentConnDev = ConnDevFragment.actionInstance(camDev);
                        addToBackStack(fragmentConnDev);
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Starts a new thread on each call. The QR is square, screen width minus 36 dp; for example a
     * 1080 px wide screen where 36 dp converts to 108 px gives a 972 x 972 bitmap.
     */
    private void ThreadCreateQRBitmap(final String content) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && (Build.VERSION.SDK_INT < 17 || (Build.VERSION.SDK_INT >= 17 && !getActivity().isDestroyed()))) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int size = dm.widthPixels - DensityUtil.dip2px(getActivity(), 36.0F);
                    Bitmap bitmap = QrCodeEncoder.createQRCode(content, null, size, size);
                    // A rendered bitmap goes to mHandler as what 0 inside a Bundle, and a null
                    // bitmap sends what -1 so the refresh button appears.
                    if (mHandler != null && bitmap != null) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        msg.what = 0;
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);

                    } else if (mHandler != null) {
                        mHandler.sendEmptyMessage(-1);
                    }
                }
            }
        }).start();

    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment; it carries
     * worker-thread results back to update views, with the same activity check as the listener.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (getActivity() != null && (Build.VERSION.SDK_INT < 17 || (Build.VERSION.SDK_INT >= 17 && !getActivity().isDestroyed()))) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 0:
                        setVisible(true);
                        load_img.setVisibility(View.GONE);
                        imageViewRefresh.setVisibility(View.GONE);
                        // Stored so onDestroyView can recycle it.
                        qrBitmap = bundle.getParcelable("bitmap");
                        vQrImage.setImageBitmap(qrBitmap);
                        break;
                    case -1:
                        setVisible(false);
                        imageViewRefresh.setVisibility(View.VISIBLE);
                        load_img.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

    };

    /**
     * Either listener restarts the refresh. Dialog.cancel also dismisses, so after a cancel the
     * dismiss listener returns early.
     */
    private void outOfTime(String product) {
        // A new dialog is built on each expiry, and the flag is reset so this dialog's dismiss
        // listener acts unless this dialog is cancelled.
        commonDialog = new QrTipDialog(getActivity(), product);
        qrTipCanceled = false;
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qrTipCanceled = true;
                setVisible(false);
                imageViewRefresh.setVisibility(View.GONE);
                load_img.setVisibility(View.VISIBLE);
                if (!ErmuApplication.isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load_img.setVisibility(View.GONE);
                            imageViewRefresh.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                } else {
                    BusinessManager.getSetupDevStrategy().scanQRCode(camdevConf);
                }
            }
        });
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (qrTipCanceled) return;
                setVisible(false);
                imageViewRefresh.setVisibility(View.GONE);
                load_img.setVisibility(View.VISIBLE);
                if (!ErmuApplication.isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load_img.setVisibility(View.GONE);
                            imageViewRefresh.setVisibility(View.VISIBLE);
                        }
                    }, 2000);
                } else {
                    BusinessManager.getSetupDevStrategy().scanQRCode(camdevConf);
                }
            }
        });
        // Touching outside does not close it, so only the dialog's own controls or a cancel end it
        // and trigger a refresh.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

    /**
     * INVISIBLE rather than GONE keeps the QR's layout space, so the surrounding tips do not shift
     * while loading.
     */
    private void setVisible(boolean visible) {

        vQrImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        five_tip.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
