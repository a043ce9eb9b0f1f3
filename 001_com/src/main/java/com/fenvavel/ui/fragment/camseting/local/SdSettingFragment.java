/*
 * Shows and edits a camera's SD card settings: card size and recorded time span, formatting,
 * recording on/off, record mode, definition level and the AI face options. onCreateView reads the
 * device id and card info that actionInstance packed into the arguments, and sets the first
 * visibility from cached storage info. It then registers this fragment as a listener (eight on the
 * record business, one on the alarm business) and sends the first queries; onDestroyView removes
 * the same nine listeners. Replies arrive in the listener callbacks, which update the views and
 * close loading dialogs. User choices go through bottom dialogs whose listener methods send a set
 * request, show a timed loading dialog, and leave its dismissal to the matching callback.
 */
package com.fenvavel.ui.fragment.camseting.local;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAiFaceConfigListener;
import com.fenvavel.client.listener.OnAiFaceSetConfigListener;
import com.fenvavel.client.listener.OnCardAndNasListener;
import com.fenvavel.client.listener.OnFaceAiListener;
import com.fenvavel.client.listener.OnFormatSdcListener;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnGetRecordTypeListener;
import com.fenvavel.client.listener.OnSetCodeGradeListener;
import com.fenvavel.client.listener.OnSetRecordTypeListener;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.StorageInfo;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.IntResult;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.CardFormatDialog;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.RecordDefinitionDialog;
import com.fenvavel.ui.view.RecordModeDialog;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * @Description sd卡设置相关
 */
public class SdSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
                                                               OnAiFaceConfigListener, OnAiFaceSetConfigListener,
                                                               OnCardAndNasListener, OnFaceAiListener,
                                                               OnFormatSdcListener, OnGetCodeGradeListener,
                                                               OnGetRecordTypeListener, OnSetCodeGradeListener,
                                                               OnSetRecordTypeListener,
                                                               RecordDefinitionDialog.DefinitionListener,
                                                               RecordModeDialog.ModeListener,
                                                               CardFormatDialog.FormatListener {

    /**
     * Argument keys written by actionInstance and read back in onCreateView; both sides must use
     * the same constant.
     */
    private static final String INTENT_DEVICEID = "deviceId";
    private static final String INTENT_CARDINFO = "cardinfo";


    /**
     * Read once from the arguments in onCreateView; every request and cache lookup below is keyed
     * by it.
     */
    private String deviceId;// 设备id

    /** 录像 */
    @ViewInject(R.id.record_st)
    TextView mRecordSt;
    @ViewInject(R.id.record_ed)
    TextView mRecordEd;
    @ViewInject(R.id.sd_ai_config_open)
    TextView mSdAiConfigIsOpen;
    @ViewInject(R.id.sd_card_view)
    LinearLayout mSDCardView;
    @ViewInject(R.id.viewNoCard)
    LinearLayout mViewNoCard;
    /** AI识别 */
    @ViewInject(R.id.sd_ai_face_set)
    LinearLayout mSdAiFaceSet;
    @ViewInject(R.id.mine_card_rec)
    TextView mSdTip1;
    @ViewInject(R.id.mine_card_size)
    TextView mSdTip2;
    @ViewInject(R.id.mine_card_format)
    TextView mSdTip3;

    /** 存储卡 */
    @ViewInject(R.id.card_size)
    TextView mCardSize;
    @ViewInject(R.id.sd_switchBtn)
    SwitchButtonNew mSdSwitchBtn;

    @ViewInject(R.id.sd_record_mode)
    TextView mRecordMode;
    @ViewInject(R.id.sd_definition)
    TextView mSdDefinition;
    @ViewInject(R.id.sd_definition_view)
    RelativeLayout mDefinitionLevelView;
    @ViewInject(R.id.sd_definition_line)
    View mDefinitionLine;
    /**
     * Holds cardInforResult.isNeedFormat(). When true, the card view is forced visible instead of
     * the no-card view, and refreshView shows placeholder text plus the need-format prompt.
     */
    private boolean isSupportFormat;


    /**
     * Shared loading dialog made by loadingDialog for the record switch and the AI area upload.
     * Each call replaces the reference, and it is closed by onSetRecordType or onAiFaceSetConfig.
     */
    private TimedLoadingDialog dialog;
    /**
     * cusDialog covers a format request and is closed in onFormatSdc; cusModeDialog covers a
     * record mode change and is closed in onSetRecordType.
     */
    private TimedLoadingDialog cusDialog,cusModeDialog;
    private TimedLoadingDialog cusDifinitionDialog; //清晰度加载dialog
    /**
     * Shown as soon as the view is built. It closes in onCreateView only in the branch where no
     * format is needed; otherwise it stays open until onCardAndNas.
     */
    private TimedLoadingDialog commitDialog;
    /**
     * Bottom pickers are kept in fields so that the listener methods they call back can dismiss
     * them once a choice is made.
     */
    private CardFormatDialog sdFormatDialog;
    private RecordModeDialog recordModeDialog;
    private RecordDefinitionDialog recordDefinitionDialog;

    /**
     * Cached storage state from the camera settings strategy; only onCreateView reads it.
     */
    private StorageInfo storageInfo;
    /**
     * Card info passed in through the arguments and later handed to FaceLocalStoragePicFragment.
     * refreshView gets fresh card info as a parameter and does not overwrite this field.
     */
    private CardInforResult cardInforResult;


    /**
     * Packs the device id and card info into the arguments so the fragment can be rebuilt by the
     * framework. cardinfo may be null; onCreateView checks for that before each use.
     */
    public static Fragment actionInstance(String deviceId, CardInforResult cardinfo) {
        SdSettingFragment fragment = new SdSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putSerializable(INTENT_CARDINFO, cardinfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        this.setCommonActionBar(R.string.setting_sd_txt);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sd_setting, container, false);
        // Injection must run before any @ViewInject field below is used.
        ViewHelper.inject(this, view);
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
        commitDialog.setMessage(getResources().getString(R.string.in_loading_please));
        mSdSwitchBtn.setOnCheckedChangeListener(this);
        Bundle bundle = getArguments();
        deviceId = bundle.getString(INTENT_DEVICEID);
        cardInforResult = (CardInforResult) bundle.getSerializable(INTENT_CARDINFO);
        storageInfo = BusinessManager.getCamSettingStrategy().getCamStorageInfo(deviceId);
        // Visibility is set here only when both the storage info and the card info exist. A card
        // that needs formatting always shows the card view. Otherwise isConnectSd decides: false
        // shows the no-card view. If either object is null, the layout defaults stay until
        // refreshView runs.
        if (storageInfo != null) {
            boolean isConnectSd = storageInfo.isConnectSd();
            if (cardInforResult != null) {
            isSupportFormat = cardInforResult.isNeedFormat();
        if (isSupportFormat) {
            mSDCardView.setVisibility(View.VISIBLE);
            mViewNoCard.setVisibility(View.GONE);
        } else {
            mSDCardView.setVisibility(isConnectSd ? View.VISIBLE : View.GONE);
            mViewNoCard.setVisibility(isConnectSd ? View.GONE : View.VISIBLE);
            if (commitDialog != null)
                commitDialog.dismiss();
        }
            }
        }
        //如果有多栏提示需调用展示的函数
        String tip1 = getString(R.string.card_have_frame);
        String tip2 = getString(R.string.card_support);
        String tip3 = getString(R.string.card_support_format);
        // Draws each tip line with a leading bullet.
        showCircle(mSdTip1,tip1);
        showCircle(mSdTip2,tip2);
        showCircle(mSdTip3,tip3);

        RecordBusiness recordBusiness = BusinessManager.getMineRecordStrategy();
        // Listeners are registered before the requests below are sent, so the results have a
        // receiver in this fragment.
        recordBusiness.registerListener(OnGetCodeGradeListener.class, this);
        recordBusiness.registerListener(OnFormatSdcListener.class, this);
        recordBusiness.registerListener(OnGetRecordTypeListener.class, this);
        recordBusiness.registerListener(OnSetRecordTypeListener.class, this);
        recordBusiness.registerListener(OnCardAndNasListener.class, this);
        recordBusiness.registerListener(OnSetCodeGradeListener.class, this);
        recordBusiness.registerListener(OnAiFaceConfigListener.class,this);
        recordBusiness.registerListener(OnAiFaceSetConfigListener.class,this);
        recordBusiness.findCardAndNasInfo(deviceId);
        recordBusiness.getRecordType(getActivity(), deviceId);

        BusinessManager.getCamAlarmStrategy().getCamFaceAiInfo(deviceId);
        BusinessManager.getCamAlarmStrategy().registerListener(OnFaceAiListener.class,this);
        // The definition row and its divider appear only when the card reports double-code
        // support. The current grade is queried only in that case, so onGetCodeGrade fires only
        // for such cards.
        if (cardInforResult != null) {
            boolean definition = cardInforResult.isSupportDoubleCode();
            mDefinitionLine.setVisibility(definition ? View.VISIBLE : View.GONE);
            mDefinitionLevelView.setVisibility(definition ? View.VISIBLE : View.GONE);
            if (definition) {
                recordBusiness.getCodeGrade(getActivity(), deviceId);
            }
            isSupportFormat = cardInforResult.isNeedFormat();
        }
        return view;
    }

    /**
     * 刷新界面
     *
     * @param cardInforResult
     */
    private void refreshView(CardInforResult cardInforResult) {
        // Null card info leaves the screen unchanged. getSt and getEt are read with contains, so
        // they must not be null. A start or end string containing "1984" is replaced by the
        // no-video text. Size comes from UiUtils.toBucketSize plus "G". The card view shows when
        // iTotalNum > 0; a count of 0 shows the no-card view.
        if (cardInforResult != null) {
            String st = cardInforResult.getSt();
            String et = cardInforResult.getEt();
            int iTotalNum = cardInforResult.getiTotalNum();
            mCardSize.setText(UiUtils.toBucketSize(iTotalNum) + "G");
            mRecordSt.setText(st.contains("1984") ? getString(R.string.no_video) : st);
            mRecordEd.setText(et.contains("1984") ? getString(R.string.no_video) : et);
            isSupportFormat = cardInforResult.isNeedFormat();
            mSDCardView.setVisibility(iTotalNum > 0 ? View.VISIBLE : View.GONE);
            mViewNoCard.setVisibility(iTotalNum > 0 ? View.GONE : View.VISIBLE);
            // Runs after the size-based visibility so it can override it. A card that needs
            // formatting gets the prompt, placeholder text in all three fields and the card view,
            // even when iTotalNum is 0.
            if (isSupportFormat) {
                sdFormatDialog();
                mCardSize.setText(getString(R.string.sd_no_data));
                mRecordSt.setText(getString(R.string.sd_no_data));
                mRecordEd.setText(getString(R.string.sd_no_data));
                mSDCardView.setVisibility(View.VISIBLE);
                mViewNoCard.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({ R.id.sd_card_format, R.id.record_mode_view, R.id.sd_definition_view,
            R.id.sd_local_storage_pic, R.id.sd_area_upload })
    private void onClick(View view) {
        // The format, mode and definition cases each build a new bottom-anchored picker on every
        // tap. The listener is attached after show() and is called back through cardFormat,
        // recordContinue/recordChange, or the definition methods.
        switch (view.getId()) {
            case R.id.sd_card_format: // 存储卡格式化
                sdFormatDialog = new CardFormatDialog(getActivity(), R.style.load_dialog);
                Window window = sdFormatDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogAnim_style);
                window.setBackgroundDrawableResource(R.drawable.custom_bg);
                sdFormatDialog.show();
                sdFormatDialog.setFormatListener(this);
                break;
            // [start]------------------------------录像------------------------------------
            case R.id.record_mode_view:
                recordModeDialog = new RecordModeDialog(getActivity(), R.style.load_dialog);
                Window modeWindow = recordModeDialog.getWindow();
                modeWindow.setGravity(Gravity.BOTTOM);
                modeWindow.setWindowAnimations(R.style.dialogAnim_style);
                modeWindow.setBackgroundDrawableResource(R.drawable.custom_bg);
                recordModeDialog.show();
                recordModeDialog.setModeListener(this);
                break;
            case R.id.sd_definition_view:
                recordDefinitionDialog = new RecordDefinitionDialog(getActivity(), R.style.load_dialog);
                // Only the definition picker blocks dismissal by an outside touch.
                recordDefinitionDialog.setCanceledOnTouchOutside(false);
                Window definitionWindow = recordDefinitionDialog.getWindow();
                definitionWindow.setGravity(Gravity.BOTTOM);
                definitionWindow.setWindowAnimations(R.style.dialogAnim_style);
                definitionWindow.setBackgroundDrawableResource(R.drawable.custom_bg);
                recordDefinitionDialog.show();
                recordDefinitionDialog.setDefinitionListener(this);
                break;
            // [end]
            // [start]------------------------------AI人脸识别------------------------------------
            case R.id.sd_local_storage_pic: // AI设置
                // Opens the local picture storage screen for this device, passing the card info
                // from the arguments and true.
                Fragment fragment = FaceLocalStoragePicFragment.actionInstance(deviceId, cardInforResult,true);
                addToBackStack(getActivity(), fragment);
                break;
            case R.id.sd_area_upload:
                /** aiface setting */
                loadingDialog();
                CommandStatus aiFaceConfigInfo = BusinessManager.getMineRecordStrategy()
                        .getAiFaceConfigInfo(deviceId);
                if (aiFaceConfigInfo == null) {
                    dialog.dismiss();
                    break;
                }
                BusinessManager.getMineRecordStrategy()
                        .setAiFaceConfig(deviceId,false,aiFaceConfigInfo.getCancelled(),
                                aiFaceConfigInfo.getFinished(), aiFaceConfigInfo.getProgress(),
                                aiFaceConfigInfo.getRetryCount());
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        // Removes exactly the listeners added in onCreateView, so callbacks stop reaching a
        // fragment whose views are gone.
        super.onDestroyView();
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetCodeGradeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnFormatSdcListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetRecordTypeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnSetRecordTypeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardAndNasListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnSetCodeGradeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceConfigListener.class,this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceSetConfigListener.class,this);
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnFaceAiListener.class,this);
    }

    // ------------------------------ 回调------------------------------------
    //录像相关
    @Override
    public void onGetCodeGrade(int cameraId, GenericResult codeGradeResult) {
        // Maps the grade code to a label: 0 is low, 1 is high, 2 is super. Other codes, or a
        // failed result, leave the current text unchanged.
        ErrorCode result = codeGradeResult.getErrorCode();
        Logger.info("onGetCodeGrade:" + cameraId + "-" + codeGradeResult.getText());
        if (result == ErrorCode.SUCCESS) {
            int code = codeGradeResult.getCode();
            if (code == 0) {
                mSdDefinition.setText(R.string.low_definition);
            } else if (code == 1) {
                mSdDefinition.setText(R.string.high_definition);
            } else if (code == 2) {
                mSdDefinition.setText(R.string.super_definition);
            }
        }
    }

    @Override
    public void onFormatSdc(GenericResult formatSdcResult) {
        // On success, code 1000 with an open cusDialog clears both time fields to no-video and
        // toasts success. Code -1 toasts failure and logs the failure event. Any other code does
        // nothing, so the loading dialog stays until it times out. A non-success error code is
        // treated like -1.
        ErrorCode errorCode = formatSdcResult.getErrorCode();
        if (errorCode == ErrorCode.SUCCESS) {
            int formatSdcRs = formatSdcResult.getCode();
            Logger.info("LocalRecordSetting:cardInfo:格式化" + formatSdcRs);
            if (cusDialog != null && formatSdcRs == 1000) {
                cusDialog.dismiss();
                mRecordSt.setText(getString(R.string.no_video));
                mRecordEd.setText(getString(R.string.no_video));
                if (cusDialog != null)
                    cusDialog.dismiss();
                ErmuApplication.showToast(R.string.setting_format_success);
            } else if (formatSdcRs == -1) {
                ErmuApplication.showToast(R.string.setting_format_failed);
                if (cusDialog != null)
                    cusDialog.dismiss();
                StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdFormatFail);
            }
        } else {
            ErmuApplication.showToast(R.string.setting_format_failed);
            if (cusDialog != null)
                cusDialog.dismiss();
            StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdFormatFail);
        }
    }

    @Override
    public void onGetRecordType(IntResult recordTypeResult) {
        // A value of 0 or less shows continuous recording, and anything above 0 shows the change
        // mode. The switch follows isSuccess() of the same result.
        ErrorCode result = recordTypeResult.getErrorCode();
        if (result == ErrorCode.SUCCESS) {
            int recordtype = recordTypeResult.getValue();
            boolean switchOn = recordTypeResult.isSuccess();
            mRecordMode.setText(recordtype <= 0 ? R.string.setting_record_continue : R.string.setting_record_change);
            mSdSwitchBtn.setSwitchOn(switchOn);
        }
    }

    @Override
    public void onSetRecordType(GenericResult result, int type) {
        // Closes both the mode dialog and the shared dialog, whichever are showing, before the
        // result is checked, so they close on failure too.
        if (cusModeDialog != null)
            cusModeDialog.dismiss();
        if (dialog != null) {
            dialog.dismiss();
        }
        ErrorCode errorCode = result.getErrorCode();
        // On success the applied type drives the labels. Type 0 gives continuous with the switch
        // on, 1 gives the change mode with the switch on, and a negative type gives continuous
        // with the switch off. NETEXCEPT asks the user to be on the same LAN.
        if (errorCode == ErrorCode.SUCCESS) {
            mRecordMode.setText(type <= 0 ? R.string.setting_record_continue : R.string.setting_record_change);
            mSdSwitchBtn.setSwitchOn(type >= 0);
        } else if (errorCode == ErrorCode.NETEXCEPT) {
            ErmuApplication.showToast(R.string.record_same_lan);
        } else {
            ErmuApplication.showToast(R.string.record_set_time_faild);
        }
    }

    @Override
    public void onSetCodeGrade(GenericResult setProGradeResult) {
        // The reply does not carry the level, so it is read from the tag that setDefinition
        // stored. Levels 0, 1 and 2 map the same way as in onGetCodeGrade. If no tag is set, the
        // text stays as it is; on failure a toast appears and the text keeps the old level.
        if (cusDifinitionDialog != null) {
            cusDifinitionDialog.dismiss();
        }
        ErrorCode result = setProGradeResult.getErrorCode();
        if (result == ErrorCode.SUCCESS) {
            if (mSdDefinition.getTag() != null) {
                int level = (Integer) mSdDefinition.getTag();
                if (level == 0) {
                    mSdDefinition.setText(R.string.low_definition);
                } else if (level == 1) {
                    mSdDefinition.setText(R.string.high_definition);
                } else if (level == 2) {
                    mSdDefinition.setText(R.string.super_definition);
                }
            }
        } else {
            ErmuApplication.showToast(R.string.tip_savemenu_fail);
        }
    }

    @Override
    public void onCardAndNas(ErrorCode result, CardInforResult cardInforResult) {
        // The initial loading dialog closes on any result. Success refreshes the card views,
        // NETEXCEPT asks for the same LAN, and other errors are only silent.
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
        if (result == ErrorCode.SUCCESS) {
            refreshView(cardInforResult);
        } else if (result == ErrorCode.NETEXCEPT) {
            Logger.info("cardInfo:failed");
            ErmuApplication.showToast(R.string.record_same_lan);
        }
    }

    //录像相关
    @Override
    public void cardFormat() {
        // Sends the format request first, then shows cusDialog, which onFormatSdc closes, and
        // closes the picker.
        BusinessManager.getMineRecordStrategy().FormatSdc(getActivity(), deviceId);
        cusDialog = new TimedLoadingDialog(getActivity());
        cusDialog.show();
        cusDialog.setMessage(getString(R.string.setting_format_loading));
        if (sdFormatDialog != null) {
            sdFormatDialog.dismiss();
        }
        StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdFormat);
    }

    @Override
    public void recordContinue() {
        // Sends 0 for continuous and 1 (in recordChange) for change, matching the value of 0 or
        // less versus above 0 that the record type callbacks use.
        setRecordMode(0);
        StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdRecordContinue);
    }

    @Override
    public void recordChange() {
        setRecordMode(1);
        StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdRecordMove);
    }

    @Override
    public void superDefinition() {
        // Levels 2, 1 and 0 match the super, high and low mapping used by both code grade
        // callbacks.
        setDefinition(2);
        StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdDefinitionSuper);
    }

    @Override
    public void highDefinition() {
        setDefinition(1);
        StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdDefinitionHd);
    }

    @Override
    public void lowDefinition() {
        setDefinition(0);
        StatEvents.trackDownloadCloudTime(getActivity(), StatEvents.sdDefinitionLow);
    }


    /**
     * Sends the new type, shows cusModeDialog for onSetRecordType to close, and dismisses the mode
     * picker.
     */
    private void setRecordMode(int type) {
        BusinessManager.getMineRecordStrategy().setRecordType(getActivity(), deviceId, type);
        cusModeDialog = new TimedLoadingDialog(getActivity());
        cusModeDialog.show();
        cusModeDialog.setMessage(getString(R.string.setting_set_nas_mode_now));
        if (recordModeDialog != null) {
            recordModeDialog.dismiss();
        }
    }

    /**
     * The tag is set before any reply can be handled, because onSetCodeGrade reads the requested
     * level from it.
     */
    private void setDefinition(int level) {
        BusinessManager.getMineRecordStrategy().setCodeGrade(getActivity(), deviceId, level);
        mSdDefinition.setTag(level);
        cusDifinitionDialog = new TimedLoadingDialog(getActivity());
        cusDifinitionDialog.show();
        cusDifinitionDialog.setMessage(getString(R.string.cam_nas_setting));
        if (recordDefinitionDialog != null) {
            recordDefinitionDialog.dismiss();
        }
    }

    /**
     * Notice-only dialog that cannot be dismissed by an outside touch; its one button just closes
     * it. refreshView shows it on every refresh of a card that needs formatting.
     */
    private void sdFormatDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getString(R.string.sdcard_need_format));
        dialog.setContent(getString(R.string.sdcard_need_format_tip));
        dialog.setRightText(getString(R.string.clip_i_know)).setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showCircle(TextView textTip,String tip){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
        // The bullet gap is 4 dp converted to pixels, drawn in a fixed color. The span covers the
        // whole tip text.
        BulletSpan span = new BulletSpan(DensityUtil.dip2px(getActivity(), 4), Color.parseColor("#ff888888"));
        spannableString.setSpan(span, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTip.setText(spannableString);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the record switch is handled. Each toggle shows the shared dialog and sends the new
        // on/off state for this device.
        switch (buttonView.getId()) {
            case R.id.sd_switchBtn:
                loadingDialog();
                BusinessManager.getMineRecordStrategy().setRecordOpen(getActivity(), deviceId,  isChecked ? true : false);
                break;
        }

    }

    /**
     * Replaces the shared dialog reference with a new dialog that has no message, so only the
     * newest one can be closed through the field.
     */
    private void loadingDialog() {
        dialog = new TimedLoadingDialog(getActivity());
        dialog.show();
    }

    private void refreshAiFaceConfigView() {
        // Reads the cached AI face config. Finished shows the open text, otherwise the
        // not-configured text; with nothing cached the label is left alone.
        CommandStatus faceConfigInfo = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
        if (faceConfigInfo != null) {
            boolean finished = faceConfigInfo.getFinished();
            String s = finished ? getString(R.string.fenvavel_cloud_open) : getString(R.string.face_no_config);
            mSdAiConfigIsOpen.setText(s);
        }
    }

    /** AI容量设置监听  */
    @Override
    public void onAiFaceConfig(ErrorCode result, String errorMsg) {
        // Only a successful reply refreshes the label, from the cache rather than from the
        // callback arguments.
        if(result == ErrorCode.SUCCESS){
            refreshAiFaceConfigView();
        }
    }

    @Override
    public void onAiFaceSetConfig(ErrorCode result, String text) {
        // Closes the shared dialog on any result; the result and its text are not shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFaceAi(Business business) {
        // Ignores the passed business and reads the cached face AI info for this device. When AI
        // is unsupported the section becomes INVISIBLE, so it keeps its space in the layout.
        AlarmFaceInfo faceAiInfo = BusinessManager.getCamAlarmStrategy().getFaceAiInfo(deviceId);
        if (faceAiInfo != null) {
            boolean supportAi = faceAiInfo.isSupportAi();
            mSdAiFaceSet.setVisibility(supportAi ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
