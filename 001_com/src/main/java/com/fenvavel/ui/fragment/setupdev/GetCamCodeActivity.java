/*
 * Lets the user type or confirm a camera code, prefilled from the scanner result, and registers
 * the camera in two asynchronous steps. Confirm asks the setup API for QR code info. On success,
 * onQrCodeInfo keeps that info, subscribes for registration results and registers a CamDev built
 * from the device id. onRegisterCamSetup then hands the outcome back to the caller with result
 * code 1000 and closes, or shows a failure toast. One loading dialog covers both steps, and
 * onDestroy removes both listener registrations.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.listener.OnQrCodeInfoListener;
import com.fenvavel.client.listener.OnRegisterCamSetupListener;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.api.model.QrCodeInfo;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.zxing.CaptureActivity;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 输入摄像机机身码页面
 */
public class GetCamCodeActivity extends BaseActivity implements OnQrCodeInfoListener,
                                                     OnRegisterCamSetupListener {

    @ViewInject(R.id.cam_code)
    EditText mCamCode;
    @ViewInject(R.id.find_code_tip)
    TextView mFindCodeTip;

    /**
     * Stays null until onQrCodeInfo reports success, and onRegisterCamSetup returns it to the
     * caller.
     */
    QrCodeInfo    qrCodeInfo;
    String        camCode;
    TimedLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_code);
        ViewHelper.inject(this);

        // setFlags replaces all paint flags with underline alone, so anti-aliasing must be
        // switched back on afterwards.
        mFindCodeTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mFindCodeTip.getPaint().setAntiAlias(true);
        // The watcher is attached before setText so a prefilled code already gets centred gravity.
        mCamCode.addTextChangedListener(camCodeWatcher);
        mCamCode.setText(getIntent().getStringExtra(CaptureActivity.RESULT));
    }

    TextWatcher camCodeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text that is not empty is centred, and empty text goes back to left alignment.
            if (s.length() != 0)
                mCamCode.setGravity(Gravity.CENTER);
            else
                mCamCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick({R.id.actionbar_back, R.id.find_code_tip, R.id.confirm_btn})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.confirm_btn:
                // The network is checked first, then the trimmed code, so whitespace-only input
                // counts as empty and only shows a toast.
                if (ErmuApplication.isNetworkAvailable()) {
                    camCode = mCamCode.getText().toString().trim();

                    // 判断输入是否为空
                    if (!TextUtils.isEmpty(camCode)) {
                        CamSetupApi setupApi = BusinessManager.getSetupDevStrategy();
                        // The listener is registered before the request is sent so the reply is
                        // not missed.
                        setupApi.registerListener(OnQrCodeInfoListener.class, this);
                        setupApi.getQrCodeInfo(camCode);
                        showLoadingDialog();
                    }
                    // 判断输入为空
                    else
                        ErmuApplication.showToast(R.string.fenvavel_empty_code_tip);
                }
                // 网络异常
                else
                    ErmuApplication.showToast(R.string.network_low);
                break;
            case R.id.find_code_tip:
                // 到帮助中心
                WebActivity.actionStart(this, "add_cam_help", ServerUrls.getAppHelpUrl(2));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both subscriptions, whichever of the two steps was reached.
        BusinessManager.getSetupDevStrategy().unRegisterListener(OnRegisterCamSetupListener.class, this);
        BusinessManager.getSetupDevStrategy().unRegisterListener(OnQrCodeInfoListener.class, this);

    }

    private void showLoadingDialog() {
        // The callbacks dismiss whichever dialog this field holds.
        loadingDialog = new TimedLoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onRegisterCamSetup(int errorCode, int connectType, String userName, String deviceId) {
        Logger.log("onRegisterCamSetup：" + errorCode + "-connectType-" + connectType + "-userName-" + userName);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Codes 1 and 31350 both hand the result back. The code itself goes into the extras so the
        // caller can tell them apart.
        if (errorCode == 1 || errorCode == 31350) {
            Intent intent = new Intent();
            intent.putExtra("errorCode", errorCode);
            intent.putExtra("connectType", connectType);
            intent.putExtra("userName", userName);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("qrcodeinfo", qrCodeInfo);
            setResult(1000, intent);
            finish();
        } else {
            ErmuApplication.showToast(R.string.register_faild);
        }
    }

    @Override
    public void onQrCodeInfo(int errorCode, QrCodeInfo info) {
        // Only code 1 moves on to registration, and only then is the registration listener added.
        // Code 402632 dismisses the dialog and shows the invalid-code toast. Any other code leaves
        // the dialog showing.
        if (errorCode == 1) {
            qrCodeInfo = info;
            CamSetupApi setupApi = BusinessManager.getSetupDevStrategy();
            setupApi.registerListener(OnRegisterCamSetupListener.class, this);
            CamDev cam = new CamDev();
            cam.setDevID(info.getDeviceId());
            setupApi.registerCamStepShape(cam);
        } else if (errorCode == 402632) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            ErmuApplication.showToast(R.string.fenvavel_cam_code_invalid);
        }
    }
}
