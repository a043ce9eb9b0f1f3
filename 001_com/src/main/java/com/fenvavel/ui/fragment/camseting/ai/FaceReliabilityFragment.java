/*
 * Edits the face reliability value, limited to 1 to 100, for one device. The field starts with the
 * stored value, and the action bar finish button is enabled only while the field holds text.
 * Finish checks the network and the range, writes the number into the AiSetInfo returned by
 * getAiSetInfo and sends it with updateFaceAiSetInfo. onFaceAiSetInfo closes the dialog, reloads
 * the field and leaves the screen when the update succeeded.
 */
package com.fenvavel.ui.fragment.camseting.ai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Describe:可信度设置界面
 */
public class FaceReliabilityFragment extends BaseFragment implements OnFaceAiSetInfoListener, BaseFragment.ActionClickListener {


    private static final String INTENT_DEVICEID = "deviceId";

    String deviceId;
    AlarmDataApi camAlarmBus;

    TimedLoadingDialog dialog;

    @ViewInject(R.id.iv_reliability)
    EditText mIvReliability;
    @ViewInject(R.id.clear_btn)
    ImageButton mCleatBtn;
    /**
     * Taken from the action bar view in onActionBarCreated, not from the layout; onCreateView and
     * the watcher use it, so it must be injected by then.
     */
    @ViewInject(R.id.actionbar_finish)
    TextView actionbarFinish;



    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Non-empty text shows the clear button and enables finish in full blue; empty text hides
        // the button and disables finish in translucent blue.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length()>0){
                mCleatBtn.setVisibility(View.VISIBLE);
                actionbarFinish.setEnabled(true);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));
            }else{
                mCleatBtn.setVisibility(View.GONE);
                actionbarFinish.setEnabled(false);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    /**
     * 更新actionbar
     */
    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        // The finish text sends its clicks to onClick through ActionClickListener.
        setCommonActionBar(R.string.face_reliability_txt)
                .setCommonFinish(R.string.text_button)
                .setCommonFinishClick(this);

    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        // A second injection pass, for the views that live in the action bar.
        ViewHelper.inject(this, actionBar);
    }

    /**
     * 入口
     *
     * @param deviceId
     * @return
     */
    public static Fragment actionInstance(String deviceId) {
        Fragment fmg = new FaceReliabilityFragment();
        Bundle data = new Bundle();
        data.putString(INTENT_DEVICEID, deviceId);
        fmg.setArguments(data);
        return fmg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onBaseInflateView(inflater, R.layout.fragment_face_reliablity, container, false);
        ViewHelper.inject(this, view);
        deviceId = getArguments().getString(INTENT_DEVICEID);
        actionbarFinish.setEnabled(false);
        actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));
        mIvReliability.addTextChangedListener(watcher);
        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        // The set-info listener receives the update result after finish and is removed in
        // onDestroyView.
        camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
        initData();
        return view;
    }

    @Override
    @OnClick({R.id.actionbar_back, R.id.actionbar_finish,R.id.clear_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                KeyboardUtils.hideKeyboard(getActivity(),mIvReliability);
                popBackStack();
                break;
            case R.id.actionbar_finish:
                // The keyboard is hidden before any check, so it closes even when the network is
                // down.
                KeyboardUtils.hideKeyboard(getActivity(),mIvReliability);
                boolean isNetworkConnected = ErmuApplication.isNetworkAvailable();
                if (!isNetworkConnected) {
                    ErmuApplication.showToast(R.string.network_low);
                }
                if (!isNetworkConnected) return;
                updateFaceNetwork();
                break;
            case R.id.clear_btn:
                // Emptying the field makes the watcher hide this button and disable finish; the
                // case then falls through to default, which does nothing.
                mIvReliability.setText("");
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
        if (aiSetInfo != null) {
            int value = aiSetInfo.getAiFaceReliability();
            // A negative stored value leaves the field empty, so finish stays disabled until the
            // user types.
            if (value >= 0) {
                mIvReliability.setText(value + "");
            }
        }
    }

    /**
     * 开始设置，限定在1~100内
     */
    private void updateFaceNetwork() {
        // Finish is enabled only for non-empty text, and parseInt throws NumberFormatException for
        // text that is not a whole number. For example, 0 and 101 show the range toast, while 1
        // and 100 are sent.
        int mValue = Integer.parseInt(mIvReliability.getText().toString().trim());
        if (mValue < 1 || mValue > 100) {
            ErmuApplication.showToast(R.string.face_reliablity_tip);
        } else {
            AiSetInfo aiSetInfo = camAlarmBus.getAiSetInfo(deviceId);
            // Without stored set info there is no object to carry the new value, so nothing is
            // sent.
            if (aiSetInfo == null) {
                ErmuApplication.showToast(R.string.record_set_time_faild);
                return;
            }
            showDialog();
            aiSetInfo.setAiFaceReliability(mValue);
            camAlarmBus.updateFaceAiSetInfo(deviceId, aiSetInfo, -1);
        }
    }

    /**
     * The dialog shows the "obtaining" message even while saving.
     */
    private void showDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_obtaining));
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFaceAiSetInfo(Business business, String deviceId) {
        dismissDialog();
        initData();
        // On failure the screen stays open and the field shows the stored value reloaded by
        // initData.
        if (business.isSuccess()) {
            popBackStack();
        }
    }
}
