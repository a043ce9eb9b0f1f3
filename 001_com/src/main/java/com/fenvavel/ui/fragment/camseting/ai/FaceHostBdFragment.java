/*
 * Edits the face-recognition host settings for one device: address, port, group ID, API key and
 * secret key. onCreateView reads the device ID argument, registers for face AI settings results on
 * the cam alarm strategy, and pre-fills the fields from the cached AiSetInfo. Finish checks that
 * all five fields are filled, writes them into that AiSetInfo with type 0, shows a timed loading
 * dialog and sends the update. onFaceAiSetInfo closes the dialog and either leaves the page or
 * shows the error code. The listener is unregistered in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class FaceHostBdFragment extends BaseFragment implements OnFaceAiSetInfoListener, BaseFragment.OnBackClickListener {
    private static final String INTENT_DEVICEID = "deviceId";

    /**
     * Assigned in onCreateView and used by initData, updateFaceNetwork and onDestroyView, so it is
     * null before the view exists.
     */
    AlarmDataApi camAlarmBus; // 摄像头报警event bus
    String deviceId;

    /**
     * A new dialog is created on every submit, and dismissDialog closes only the latest one.
     */
    TimedLoadingDialog dialog; // 提示对话框

    @ViewInject(R.id.iv_ip)
    EditText mIvIp;

    @ViewInject(R.id.iv_port)
    EditText mIvPort;

    @ViewInject(R.id.iv_groupid)
    EditText mIvGroupId;

    @ViewInject(R.id.iv_api_key)
    EditText mIvApiKey;

    @ViewInject(R.id.iv_api_secret_key)
    EditText mIvSecretKey;

    @ViewInject(R.id.actionbar_finish)
    TextView actionbarFinish;

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        // The finish button's clicks are routed to this fragment's onClick.
        super.setCommonActionBar(R.string.face_host_bd_txt).setCommonFinish(R.string.text_button)
                .setCommonFinishClick(this);
    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        ViewHelper.inject(this, actionBar);
    }

    public static Fragment actionInstance(String deviceId) {
        FaceHostBdFragment fragment = new FaceHostBdFragment();

        Bundle args = new Bundle();
        args.putString(INTENT_DEVICEID, deviceId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onBaseInflateView(inflater, R.layout.fragment_host_bd, container, false);
        ViewHelper.inject(this, view);

        // ADJUST_RESIZE makes the window shrink when the keyboard opens, so the lower fields stay
        // reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        deviceId = getArguments().getString(INTENT_DEVICEID);

        // The finish text is coloured blue from the start.
        actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));

        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        /* eventbus */
        camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);

        initData();

        return view;
    }

    @OnClick( {R.id.actionbar_back, R.id.actionbar_finish})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                hindSoft();
                break;
            case R.id.actionbar_finish:
                hindSoft();
                // When offline, only a toast appears and nothing is validated or sent.
                boolean isConnect = ErmuApplication.isNetworkAvailable();
                if (!isConnect) {
                    ErmuApplication.showToast(R.string.network_low);
                }
                if (isConnect) {
                    updateFaceNetwork();
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
    }

    /**
     * Fields are pre-filled only when the saved type is 0 and both host and port are non-empty.
     * Otherwise, or when nothing is cached, the form stays blank.
     */
    private void initData() {
        AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (aiSetInfo != null) {
            String aiFaceHost = aiSetInfo.getAiFaceHost();
            String aiFacePort = aiSetInfo.getAiFacePort();
            int type = aiSetInfo.getAiFaceType();
            if (type == 0) {
                // 地址和端口都不为空时才回填
                if (!(TextUtils.isEmpty(aiFaceHost) || TextUtils.isEmpty(aiFacePort))) {
                    mIvIp.setText(aiSetInfo.getAiFaceHost());
                    mIvPort.setText(aiFacePort);
                    mIvGroupId.setText(aiSetInfo.getAiFaceGroupId());
                    mIvApiKey.setText(aiSetInfo.getAiApiKey());
                    mIvSecretKey.setText(aiSetInfo.getAiSecretKey());
                }
            }
        }
    }

    private void updateFaceNetwork() {
        String ip = mIvIp.getText().toString().trim();
        String port = mIvPort.getText().toString().trim();
        String groupId = mIvGroupId.getText().toString().trim();
        String key = mIvApiKey.getText().toString().trim();
        String secretKey = mIvSecretKey.getText().toString().trim();

        // Fields are checked in on-screen order. The first empty one shows its own message and
        // stops the submit, so at most one message appears.
        if (TextUtils.isEmpty(ip)) {
            ErmuApplication.showToast(R.string.face_host_ip);
            return;
        }

        if (TextUtils.isEmpty(port)) {
            ErmuApplication.showToast(R.string.face_host_port);
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            ErmuApplication.showToast(R.string.face_host_groupid);
            return;
        }

        if (TextUtils.isEmpty(key)) {
            ErmuApplication.showToast(R.string.face_host_api_key);
            return;
        }

        if (TextUtils.isEmpty(secretKey)) {
            ErmuApplication.showToast(R.string.face_host_secret_key);
            return;
        }

        // Without cached settings for the device there is nothing to update, so a failure toast is
        // shown and no request is sent.
        AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (aiSetInfo == null) {
            ErmuApplication.showToast(R.string.record_set_time_faild);
            return;
        }

        if (!TextUtils.isEmpty(ip)) {
            aiSetInfo.setAiFaceHost(ip);
        }
        if (!TextUtils.isEmpty(port)) {
            aiSetInfo.setAiFacePort(port);
        }

        if (!TextUtils.isEmpty(groupId)) {
            aiSetInfo.setAiFaceGroupId(groupId);
        }

        if (!TextUtils.isEmpty(key)) {
            aiSetInfo.setAiApiKey(key);
        }

        if (!TextUtils.isEmpty(secretKey)) {
            aiSetInfo.setAiSecretKey(secretKey);
        }

        // Type 0 is the value initData requires for pre-filling, so the saved values come back on
        // the next visit.
        aiSetInfo.setAiFaceType(0);

        // The dialog is opened before the request so that onFaceAiSetInfo can dismiss it whatever
        // the result.
        showDialog();

        camAlarmBus.updateFaceAiSetInfo(deviceId, aiSetInfo, 0);
    }

    /**
     * 隐藏软键盘
     */
    private void hindSoft() {
        // Called for each of the five inputs, because any one of them may hold focus.
        KeyboardUtils.hideKeyboard(getActivity(), mIvIp);
        KeyboardUtils.hideKeyboard(getActivity(), mIvPort);
        KeyboardUtils.hideKeyboard(getActivity(), mIvGroupId);
        KeyboardUtils.hideKeyboard(getActivity(), mIvApiKey);
        KeyboardUtils.hideKeyboard(getActivity(), mIvSecretKey);
    }

    private void showDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_commit_text));
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * On success, the page shows the restart_cam message and leaves. On failure, the toast shows
     * the failure text, a colon and the result code.
     */
    @Override
    public void onFaceAiSetInfo(Business business, String deviceId) {
        dismissDialog();
        if (business.isSuccess()) {
            ErmuApplication.showToast(R.string.restart_cam);
            popBackStack();
        } else {
            String txt = getResources().getString(R.string.record_set_time_faild);
            ErmuApplication.showToast(txt + ":" + business
                    .getCode());
        }
    }

    /**
     * Enables the finish button and colours it blue once all five trimmed fields are non-empty.
     * Nothing here disables the button again.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String ip = mIvIp.getText().toString().trim();
            String port = mIvPort.getText().toString().trim();
            String groupId = mIvGroupId.getText().toString().trim();
            String key = mIvApiKey.getText().toString().trim();
            String secretKey = mIvSecretKey.getText().toString().trim();
            if (ip.length() > 0 && port.length() > 0 && groupId.length() > 0
                    && key.length() > 0 && secretKey.length() > 0) {
                actionbarFinish.setEnabled(true);
                actionbarFinish.setTextColor(FaceHostBdFragment.this.getResources().getColor(R.color
                                                                                                     .blue_title));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
