/*
 * Lets the user enter a custom minimum face width and height for one device and save them. The
 * device id comes from the fragment arguments. The size argument only decides whether the fields
 * are prefilled from the cached AiSetInfo. The finish button starts disabled, and the TextWatcher
 * enables it once both fields hold text. Tapping it parses both numbers, writes them into the
 * device's AiSetInfo and sends that through the cam alarm strategy while a loading dialog shows. A
 * successful reply closes the screen.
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
import android.widget.EditText;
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

public class FaceCaptureCustomFragment extends BaseFragment implements OnFaceAiSetInfoListener, BaseFragment.ActionClickListener {
    private static final String INTENT_DEVICEID = "deviceId";
    /**
     * Used only as a prefill flag. initData fills the fields only when this argument is a
     * non-empty string, such as "100*120".
     */
    private static final String INTENT_SIZE = "size";
    @ViewInject(R.id.actionbar_finish)
    TextView actionbarFinish;

    @ViewInject(R.id.iv_width)
    EditText mIvWidth;
    @ViewInject(R.id.iv_height)
    EditText mIvHeight;

    AlarmDataApi camAlarmBus;
    String deviceId;
    TimedLoadingDialog dialog;

    @Override
    protected void onCreateActionBar(BaseFragment parentFragment) {
        setCommonActionBar(R.string.face_custom_size_txt)
                .setCommonFinish(R.string.text_button).setCommonFinishClick(this);
    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        ViewHelper.inject(this, actionBar);
    }

    public static Fragment actionInstance(String deviceId, String size) {
        Fragment fragment = new FaceCaptureCustomFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putSerializable(INTENT_SIZE, size);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onBaseInflateView(inflater, R.layout.fragment_face_capture_custom, container, false);
        ViewHelper.inject(this, rootView);
        Bundle bundle = getArguments();
        deviceId = bundle.getString(INTENT_DEVICEID);
        // Stays disabled, in the translucent title colour, until both fields have text. The
        // watcher is the only place that enables it.
        actionbarFinish.setEnabled(false);
        actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));
        mIvWidth.addTextChangedListener(watcher);
        mIvHeight.addTextChangedListener(watcher);


        camAlarmBus = BusinessManager.getCamAlarmStrategy();
        // Registered before any save can be sent, so the reply to updateFaceAiSetInfo reaches
        // onFaceAiSetInfo. onDestroyView removes it again.
        camAlarmBus.registerListener(OnFaceAiSetInfoListener.class, this);
        initData();

        return rootView;
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both fields are read after every change to either one. For example, width "120" with
            // an empty or blank height keeps the button disabled, and typing any height then
            // enables it.
            String width = mIvWidth.getText().toString().trim();
            String height = mIvHeight.getText().toString().trim();
            if (width.length() > 0 && height.length() > 0) {
                actionbarFinish.setEnabled(true);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    @OnClick({R.id.actionbar_finish, R.id.actionbar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                KeyboardUtils.hideKeyboard(getActivity(), mIvHeight);
                KeyboardUtils.hideKeyboard(getActivity(), mIvWidth);
                break;
            case R.id.actionbar_finish:
                KeyboardUtils.hideKeyboard(getActivity(), mIvHeight);
                KeyboardUtils.hideKeyboard(getActivity(), mIvWidth);
                // Offline taps only show a toast. Nothing is parsed or sent.
                boolean isOnline = ErmuApplication.isNetworkAvailable();
                if (!isOnline) ErmuApplication.showToast(R.string.network_low);
                if (isOnline) {
                    String mWidth = mIvWidth.getText().toString().trim();
                    String mHeight = mIvHeight.getText().toString().trim();
                    int width;
                    int height;
                    try {
                        // For example, "120" and "150" give 120 and 150. "0" parses fine but fails
                        // the positive check below.
                        width = Integer.parseInt(mWidth);
                        height = Integer.parseInt(mHeight);
                    } catch (NumberFormatException e) {
                        // empty or out-of-range input counts as an invalid size
                        width = 0;
                        height = 0;
                    }
                    // Both values must be positive. A zero or negative value shows the
                    // invalid-size toast instead of sending.
                    if (width > 0 && height > 0) {
                        updateFaceCaptureSizeNetwork(width, height);
                    } else {
                        ErmuApplication.showToast(R.string.face_capture_size_no);
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        camAlarmBus.unRegisterListener(OnFaceAiSetInfoListener.class, this);
    }

    private void initData() {
        AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
        // With an empty size argument the fields stay blank, even when settings are cached. A
        // stored width or height of 0 or below is never written into its field.
        if (setInfo != null && !TextUtils.isEmpty(getArguments().getString(INTENT_SIZE))) {
            int width = setInfo.getAiFaceMinWidth();
            int height = setInfo.getAiFaceMinHeight();
            if (width > 0)
                mIvWidth.setText("" + width);
            if (height > 0)
                mIvHeight.setText("" + height);
        }
    }

    private void updateFaceCaptureSizeNetwork(int width, int height) {
        AiSetInfo setInfo = camAlarmBus.getAiSetInfo(deviceId);
        // Without cached settings nothing is sent, and the screen stays open with the typed
        // values.
        if (setInfo == null) {
            ErmuApplication.showToast(R.string.record_set_time_faild);
            return;
        }
        // The dialog opens before sending and is dismissed only in onFaceAiSetInfo.
        showDialog();
        setInfo.setAiFaceMinHeight(height);
        setInfo.setAiFaceMinWidth(width);
        // The whole settings object is sent, so its other fields go out as getAiSetInfo returned
        // them, alongside the new size.
        camAlarmBus.updateFaceAiSetInfo(deviceId, setInfo, -1);
    }

    private void showDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
        dialog.setMessage(getString(R.string.dialog_commit_text));
    }

    private void dismissDialog() {
        // Covers a reply that arrives when showDialog has not run in this fragment.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onFaceAiSetInfo(Business business, String msg) {
        dismissDialog();
        // On failure the dialog closes but the screen stays, keeping the typed values for another
        // try. msg is not used.
        if (business.isSuccess()) {
            popBackStack();
        }
    }
}
