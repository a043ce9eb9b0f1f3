/*
 * Shows and saves, for one device, how much local storage (NAS or TF card) is set aside for face
 * pictures, along with an on/off switch. onCreateView reads the arguments built by actionInstance,
 * picks a layout from the card mode, asks for the AI face config and registers two listeners;
 * onDestroyView unregisters them. When a config fetch succeeds, the switch and number field are
 * redrawn from the cached CommandStatus. Saving checks the typed value against localTotal, then
 * sends setAiFaceConfig with the cached status fields; onAiFaceSetConfig then shows an error, pops
 * back after a 2-second reset message, or pops back at once.
 */
package com.fenvavel.ui.fragment.camseting.local;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAiFaceConfigListener;
import com.fenvavel.client.listener.OnAiFaceSetConfigListener;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 人脸图片保存页面
 */

public class FaceLocalStoragePicFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnAiFaceConfigListener,OnAiFaceSetConfigListener {
    /**
     * Bundle keys written by actionInstance and read back in onCreateView and initData.
     */
    private static final String INTENT_DEVICEID = "deviceId";
    private static final String CARD_TYPE = "type";
    private static final String POP_BACK = "pop_back";
    @ViewInject(R.id.actionbar_finish)
    TextView actionbarFinish;
    @ViewInject(R.id.switch_button)
    SwitchButtonNew switchButtonNew;
    @ViewInject(R.id.nas_no_start_tip1)
    TextView mNasTip1;
    @ViewInject(R.id.nas_no_start_tip2)
    TextView mNasTip2;
    @ViewInject(R.id.min_edt)
    EditText minEdt;
    @ViewInject(R.id.no_open_ll)
    LinearLayout noOpenLl;
    @ViewInject(R.id.nas_sd_ll)
    LinearLayout nasSdLl;
    @ViewInject(R.id.TF_NAS_Txt)
    TextView tfNasTxt;
    /**
     * Static, so all instances share it; each onCreateView overwrites it from that instance's
     * arguments before the format dialog can read it.
     */
    private static boolean isPopback = false;
    private String deviceId;
    CardInforResult cardInforResult;
    /**
     * Card mode from cardInforResult; -1 until initData reads the real one.
     */
    private int cardType = -1;
    /**
     * Upper bound checked on save; it stays 0 for mode 0 or any mode not handled in initData, so
     * every save then fails the max-space check.
     */
    private int localTotal;
    /**
     * Set on save when the switch state sent differs from the cached one; chooses between the
     * delayed and the immediate pop in onAiFaceSetConfig.
     */
    private boolean isChange;
    TimedLoadingDialog commitDialog;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.face_local_storage);
        setCommonFinish(R.string.text_button);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        ViewHelper.inject(this, view);
    }

    /**
     * Packs the device id, card info and pop-back flag into arguments; initData casts the card
     * info back without a null check, so it must not be null.
     */
    public static Fragment actionInstance(String deviceId, CardInforResult result, boolean isPopback) {
        Fragment fragment = new FaceLocalStoragePicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putSerializable(CARD_TYPE, result);
        bundle.putBoolean(POP_BACK, isPopback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onBaseInflateView(inflater, R.layout.fragment_face_local_storage_pic, container, false);
        ViewHelper.inject(this, contentView);
        // Resizes the window for the soft keyboard so the number field stays visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isPopback = getArguments().getBoolean(POP_BACK);
        initData();
        // Fills the views from any config already cached, before the fresh fetch started in
        // initData returns.
        refreshAiFaceConfigView();
        switchButtonNew.setOnCheckedChangeListener(this);
        return contentView;
    }

    @SuppressLint("StringFormatInvalid")
    private void initData() {
        showCircle(mNasTip1, getString(R.string.face_local_storage_open_tip1));
        showCircle(mNasTip2, getString(R.string.face_local_storage_open_tip2));
        // Save starts disabled; the text watcher enables it once the field has text, so the save
        // branch never parses an empty string.
        actionbarFinish.setEnabled(false);
        actionbarFinish.setFocusable(false);
        actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));
        minEdt.addTextChangedListener(textWatcher);
         /*重写InputFilter,监听输入的内容，如果为非数字类型则返回一个空*/
        InputFilter[] inputFilter = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (!TextUtils.isEmpty(source)) {
                    String stringinput = source.toString();
                    for (int i = 0; i < stringinput.length(); i++) {
                        char a = stringinput.charAt(i);
                        if (a < '0' || a > '9') {
                            source = "";
                            break;
                        }
                    }
                    return source;

                }
                return source;
            }
        }};
        minEdt.setFilters(inputFilter);


        deviceId = getArguments().getString(INTENT_DEVICEID);
        cardInforResult = (CardInforResult) getArguments().getSerializable(CARD_TYPE);
        cardType = cardInforResult.getCardMode();
        // Mode 0 shows the not-opened layout and hides save; modes 1 and 3 show the NAS text; mode
        // 2 shows the TF text and may open the format dialog. Other values leave the layout as
        // inflated.
        if (cardType == 0) {
            noOpenLl.setVisibility(View.VISIBLE);
            nasSdLl.setVisibility(View.GONE);
            actionbarFinish.setVisibility(View.INVISIBLE);
        } else if (cardType == 1 || cardType == 3) {//nas 和Nas+Sd 展示一样
            noOpenLl.setVisibility(View.GONE);
            nasSdLl.setVisibility(View.VISIBLE);
            localTotal = UiUtils.toBucketSize(cardInforResult.getiTotalNum());
            tfNasTxt.setText(String.format(getString(R.string.face_NAS), localTotal));
        } else if (cardType == 2) {
            noOpenLl.setVisibility(View.GONE);
            nasSdLl.setVisibility(View.VISIBLE);
            localTotal = UiUtils.toBucketSize(cardInforResult.getiTotalNum());
            tfNasTxt.setText(String.format(getString(R.string.face_TF), localTotal));
            if (cardInforResult.isNeedFormat()) {
                ShowSDCardNeedFormatDialog(cardInforResult);
            }
        }

        //获取ai 配置
        BusinessManager.getMineRecordStrategy().getAiFaceConfig(deviceId);
        // Registered after the fetch call; the matching unregister is in onDestroyView.
        BusinessManager.getMineRecordStrategy().registerListener(OnAiFaceConfigListener.class, this);
        BusinessManager.getMineRecordStrategy().registerListener(OnAiFaceSetConfigListener.class, this);
    }



    //保存点击事件
    @OnClick({R.id.actionbar_back, R.id.actionbar_finish, R.id.start_setting_btn})
    public void onClick(View view) {
        // Read for every click but only used by the save case.
        String minText = minEdt.getText().toString().trim();
        switch (view.getId()) {
            case R.id.actionbar_back://返回
                KeyboardUtils.hideKeyboard(getActivity(), minEdt);
                popBackStack();
                break;
            case R.id.actionbar_finish://保存
                // The filter allows digits only, so parsing succeeds; a very long value such as
                // "99999999999" casts to Integer.MAX_VALUE and is rejected as above the maximum.
                float min = Float.parseFloat(minText);
                if (min < 1) {
                    //提示
                    ErmuApplication.showToast(R.string.face_local_storage_min_space);
                } else if ((int) min > localTotal) {
                    //提示
                    ErmuApplication.showToast(R.string.face_local_storage_max_space);
                } else {
                    setLoadingDialog();
                    // The flag sent is the inverse of isChecked().
                    boolean isOpen = !switchButtonNew.isChecked();
                    CommandStatus status = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
                    // Without cached status there are no fields to resend, so the dialog is closed
                    // and the break leaves the switch.
                    if (status == null) {
                        commitDialog.dismiss();
                        ErmuApplication.showToast(R.string.record_set_time_faild);
                        break;
                    }
                    isChange =( isOpen != status.getFinished() );
                    // Resends the cached success, cancelled and retry values unchanged; only the
                    // open flag and the minimum size come from the screen.
                    BusinessManager.getMineRecordStrategy().setAiFaceConfig(deviceId, status.getSuccess(), status.getCancelled(), isOpen, (int) min, status.getRetryCount());
                }
                break;
            case R.id.start_setting_btn://开启存储卡
                Fragment fragment = LocalRecordSetting.actionInstance(deviceId, cardInforResult);
                addToBackStack(getActivity(), fragment);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceConfigListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceSetConfigListener.class, this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onAiFaceConfig(ErrorCode errorCode, String errorMsg) {
        // A failed fetch leaves the view as it was.
        if (errorCode == ErrorCode.SUCCESS) {
            refreshAiFaceConfigView();
        }
    }

    /**
     * Each call builds a new dialog and replaces commitDialog, so only the latest one can be
     * dismissed later.
     */
    private void setLoadingDialog() {
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getResources().getString(R.string.dialog_commit));
    }
    /**
     * Same as setLoadingDialog but shows the reset message; used while waiting for delayTime.
     */
    private void loadingDialog( ) {
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getResources().getString(R.string.cam_reset));
    }
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field disables save and greys its text; any text enables it. Gravity
            // switches from left to right alignment.
            if (s.length() < 1) {
                if (minEdt != null)
                    minEdt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                actionbarFinish.setEnabled(false);
                actionbarFinish.setFocusable(false);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title_trans));

            } else {
                if (minEdt != null) {
                    minEdt.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                actionbarFinish.setEnabled(true);
                actionbarFinish.setFocusable(true);
                actionbarFinish.setTextColor(getResources().getColor(R.color.blue_title));

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after each edit, including setText from
            // refreshAiFaceConfigView.
            minEdt.setSelection(s.length());
        }
    };


    private void refreshAiFaceConfigView() {

        CommandStatus aiFaceConfigInfo = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
        if (aiFaceConfigInfo != null) {
            // The switch mirrors getFinished() of the cached status.
            switchButtonNew.setSwitchOn(aiFaceConfigInfo.getFinished());
            // When paused, progress is shown as is; otherwise it is divided by 1000, so 3000 shows
            // as 3.0. A progress of zero or less leaves the field untouched.
            if (aiFaceConfigInfo.getPaused() && aiFaceConfigInfo.getProgress() > 0) {

                minEdt.setText("" + aiFaceConfigInfo.getProgress());
            } else if (aiFaceConfigInfo.getProgress() > 0) {
                minEdt.setText("" + aiFaceConfigInfo.getProgress() / 1000.0F);
            }
        }

    }

    /**
     * Puts a 4dp grey bullet before the whole text.
     */
    private void showCircle(TextView view, String text) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        spannableString.setSpan(new BulletSpan(DensityUtil.dip2px(getActivity(), 4), Color.parseColor("#ff888888")),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
    /**
     * Uses a Handler on the calling thread's looper; after 2000 ms it closes the reset dialog and
     * leaves the screen.
     */
    private void delayTime(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commitDialog != null) {
                    commitDialog.dismiss();
                }
                popBackStack();
            }
        }, 2000);
    }
    /**
     * sd卡需要格式化弹框
     */
    private void ShowSDCardNeedFormatDialog(final CardInforResult cardInfor) {
        // Locks the screen to portrait while the dialog is up; touches outside it do not close it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getResources().getString(R.string.sdcard_need_format))
                .setContent(getString(R.string.sdcard_need_format_tip))
                .setRightText(getResources().getString(R.string.sdcard_format_guide))
                .setLeftText(getResources().getString(R.string.clip_i_know))
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With pop-back set, the guide button just returns; otherwise it opens the
                        // setup page that matches the supported storage.
                        if (isPopback) {
                            //返回
                            popBackStack();
                        } else {
                            //跳转sd卡页面
                            Fragment fragment = null;
                            // Both card and NAS open the combined settings page, card alone opens
                            // the SD page, NAS alone opens the NAS page; with neither, nothing is
                            // added.
                            if (cardInfor.isSupportCard() && cardInfor.isSupportNas()) {
                                //nas + sd卡
                                fragment = LocalRecordSetting.actionInstance(deviceId, cardInfor, true);
                            } else if (cardInfor.isSupportCard() && !cardInfor.isSupportNas()) {
                                fragment = SdSettingFragment.actionInstance(deviceId, cardInfor);
                            } else if (!cardInfor.isSupportCard() && cardInfor.isSupportNas()) {
                                fragment = NasDataFragment.actionInstance(deviceId, cardInfor);
                            }
                            if (fragment != null)
                                addToBackStack(fragment);
                        }
                        dialog.dismiss();

                    }
                })
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        popBackStack();
                    }
                })
                .show();
    }

    @Override
    public void onAiFaceSetConfig(ErrorCode errorCode, String deviceId) {
        // Closes the commit dialog from setLoadingDialog before any result path runs.
        if (commitDialog != null)
            commitDialog.dismiss();
        if (errorCode != ErrorCode.SUCCESS) {
            ErmuApplication.showToast(R.string.record_set_time_faild);
        } else if (isChange){
            loadingDialog();
            delayTime();
        } else{
            popBackStack();
        }
    }
}
