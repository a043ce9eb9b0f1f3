/*
 * Screen for a camera's local recording settings, with one tab for NAS storage and one for the SD
 * card. initView reads the device id, a CardInforResult snapshot and a Boolean flag from the
 * arguments. It then registers this fragment as a listener on the shared record and alarm business
 * objects and fires async queries; their answers arrive in the listener methods, which fill
 * labels, toggle panels and dismiss loading dialogs. The Boolean tag on mTitleLeft records which
 * tab is shown (true means SD) and is read by setContentView and by the analytics calls. User
 * choices open bottom dialogs whose callbacks send set requests, and the matching set callbacks
 * update labels or flip switches back; onDestroyView removes every listener initView added.
 */
package com.fenvavel.ui.fragment.camseting.local;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.listener.OnAiFaceConfigListener;
import com.fenvavel.client.listener.OnCardAndNasListener;
import com.fenvavel.client.listener.OnFaceAiListener;
import com.fenvavel.client.listener.OnFormatSdcListener;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnGetNasParamListener;
import com.fenvavel.client.listener.OnGetRecordTypeListener;
import com.fenvavel.client.listener.OnRestartCamListener;
import com.fenvavel.client.listener.OnSetCodeGradeListener;
import com.fenvavel.client.listener.OnSetNasParamListener;
import com.fenvavel.client.listener.OnSetRecordTypeListener;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.util.Logger;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.IntResult;
import com.fenvavel.opensdk.lan.model.NasParamResult;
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

import java.util.HashMap;

/**
 * 设备/本地录制
 */

public class LocalRecordSetting extends BaseFragment implements CompoundButton.OnCheckedChangeListener, OnAiFaceConfigListener, OnCardAndNasListener, OnFaceAiListener, OnFormatSdcListener, OnGetCodeGradeListener, OnGetNasParamListener, OnGetRecordTypeListener, OnRestartCamListener, OnSetCodeGradeListener, OnSetNasParamListener, OnSetRecordTypeListener, RecordDefinitionDialog.DefinitionListener, RecordModeDialog.ModeListener, CardFormatDialog.FormatListener {
    /**
     * Bundle key for the device id that every request below is sent with.
     */
    private static final String INTENT_DEVICEID = "deviceId";
    /**
     * Bundle key for the serializable CardInforResult snapshot that drives panel visibility.
     */
    private static final String INTENT_CARDINFO = "cardinfo";
    /**
     * Bundle key for the Boolean copied into mTitleLeft's tag; when true the SD tab is the one
     * shown.
     */
    private static final String INTENT_TITLE = "title";

    /**
     * Read from the arguments in initView and passed to every business call; it stays null until
     * initView runs.
     */
    private String deviceId;

    /**
     * Its tag holds the Boolean tab selector: the left tab sets it to false (NAS) and the right
     * tab sets it to true (SD).
     */
    @ViewInject(R.id.actionbar_gleft)
    RadioButton mTitleLeft;
    @ViewInject(R.id.actionbar_gright)
    RadioButton mTitleRight;
    @ViewInject(R.id.local_nas_view)
    RelativeLayout mLocalNasView;
    @ViewInject(R.id.local_sd_view)
    RelativeLayout mLocalSdView;
    /**
     * Hidden in initView; nothing else here uses it.
     */
    @ViewInject(R.id.buttonIKnow)
    Button mButtonKnow;

    /**
     * Nas设置视图
     **/
    @ViewInject(R.id.viewNasSet)
    LinearLayout mViewNasSet;
    /**
     * Master NAS on/off switch; a change runs setSwitchButton, which sends the cached NAS
     * parameters back with the new state.
     */
    @ViewInject(R.id.switch_button)
    SwitchButtonNew mSwitchBtn;
    /**
     * The NAS and SD record switches both show the same recording state, and a change on either
     * sends setRecordOpen.
     */
    @ViewInject(R.id.nas_switchBtn)
    SwitchButtonNew mNasSwitchBtn;
    @ViewInject(R.id.sd_switchBtn)
    SwitchButtonNew mSdSwitchBtn;
    @ViewInject(R.id.definition_view)
    RelativeLayout mNasDefinitionView;
    @ViewInject(R.id.sd_definition_view)
    RelativeLayout mSdefinitionView;
    /**
     * Besides its text, its tag carries the grade requested by setDefinition, which onSetCodeGrade
     * reads back on success.
     */
    @ViewInject(R.id.nas_definition)
    TextView mNasDefinition;
    @ViewInject(R.id.sd_definition)
    TextView mSdDefinition;
    @ViewInject(R.id.definition_line)
    View mNasDefinitionLine;
    @ViewInject(R.id.sd_definition_line)
    View mSdDefinitionLine;
    @ViewInject(R.id.nas_record_mode)
    TextView mNasRecordMode;
    @ViewInject(R.id.sd_record_mode)
    TextView mSdRecordMode;
    @ViewInject(R.id.nas_ip)
    TextView mNasIp;
    @ViewInject(R.id.nas_dir)
    TextView mNasDir;
    @ViewInject(R.id.nas_size)
    TextView mNasSize;
    @ViewInject(R.id.nas_ai_face_set)
    LinearLayout mNasAiFaceSet;
    @ViewInject(R.id.nas_ai_config_open)
    TextView mNasAiConfigIsOpen;
    @ViewInject(R.id.sd_ai_face_set)
    LinearLayout mSdAiFaceSet;
    @ViewInject(R.id.sd_ai_config_open)
    TextView mSdAiConfigIsOpen;

    /**
     * Nas未设置
     */
    @ViewInject(R.id.view_no_nas)
    LinearLayout mViewNoNas;
    @ViewInject(R.id.nas_no_start_tip1)
    TextView mNasTip1;
    @ViewInject(R.id.nas_no_start_tip2)
    TextView mNasTip2;
    @ViewInject(R.id.nas_no_start_tip3)
    TextView mNasTip3;

    /**
     * SD卡设置视图
     */
    @ViewInject(R.id.sd_card_view)
    LinearLayout mViewSDSet;
    @ViewInject(R.id.record_st)
    TextView mSdSt;
    @ViewInject(R.id.record_ed)
    TextView mSdEd;
    @ViewInject(R.id.card_size)
    TextView mSdSize;
    /**
     * SD卡未设置
     */
    @ViewInject(R.id.viewNoCard)
    LinearLayout mViewNoCard;
    @ViewInject(R.id.mine_card_rec)
    TextView mSdTip1;
    @ViewInject(R.id.mine_card_size)
    TextView mSdTip2;
    @ViewInject(R.id.mine_card_format)
    TextView mSdTip3;

    /**
     * Loading dialog shared by the NAS set, kernel upgrade, restart and format flows; each flow
     * replaces the reference, and the matching callback dismisses whatever it holds.
     */
    private TimedLoadingDialog cusDialog;
    /**
     * Shown by setRecordMode and dismissed in onSetRecordType.
     */
    private TimedLoadingDialog cusModeDialog;
    /**
     * Shown by setDefinition and dismissed in onSetCodeGrade.
     */
    private TimedLoadingDialog cusDifinitionDialog;

    private RecordModeDialog recordModeDialog;
    private RecordDefinitionDialog recordDefinitionDialog;
    private CardFormatDialog sdFormatDialog;

    /**
     * Snapshot from the arguments, read by setContentView and the tab clicks; onCardAndNas
     * refreshes the views from its own argument and leaves this field as it is.
     */
    private CardInforResult cardInforResult;

    /**
     * NAS credentials and address cached from OnGetNasParamListener and sent back unchanged by
     * setSwitchButton; nasSize stays null until a read succeeds, and setSwitchButton checks for
     * that.
     */
    private String nasName;
    private String nasPwd;
    private String nasIp;
    private String nasSize;

    /**
     * All three come from the same NAS parameter answer; when isKerne and isSmb are both true, the
     * master switch offers a kernel upgrade instead of a NAS change.
     */
    private boolean swNasCheck;
    private boolean isKerne;
    private boolean isSmb;

    /**
     * General loading dialog created by loadingDialog; only onSetRecordType and onAiFaceConfig
     * dismiss it.
     */
    private TimedLoadingDialog commitDialog;
    /**
     * Copied from isNeedFormat in initView and refreshView; when true, refreshView shows the
     * format prompt.
     */
    private boolean isSupportFormat;
    /**
     * Set to 2 by the left tab and 1 by the right tab, and used by showCardConnFailed to pick its
     * message; 0 until a tab is tapped.
     */
    private int cardType;
    /**
     * Account id from the account strategy, sent with the NAS parameter and kernel upgrade
     * requests.
     */
    private String uid;

    /**
     * 实例化本地录制
     */
    public static Fragment actionInstance(String deviceId, CardInforResult cardInforResult) {
        Fragment fragment = new LocalRecordSetting();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putSerializable(INTENT_CARDINFO, cardInforResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The flag is stored with putSerializable as a boxed Boolean, which getBoolean in initView can
     * still read back.
     */
    public static Fragment actionInstance(String deviceId, CardInforResult cardInforResult, boolean mCloudCardExist) {
        Fragment fragment = new LocalRecordSetting();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putSerializable(INTENT_CARDINFO, cardInforResult);
        bundle.putSerializable(INTENT_TITLE, mCloudCardExist);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 自定义actionbar布局
     */
    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        // Supplies the action bar with the back button and the two tab buttons.
        setCustomActionBar(R.layout.actionbar_custom_nas_sd);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // Binds the @ViewInject fields that live in the action bar layout, such as mTitleLeft and
        // mTitleRight.
        ViewHelper.inject(this, view);
    }

    private boolean isNasSet = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onBaseInflateView(inflater, R.layout.fragment_local_record_setting, container, false);
        // Injection must come before initView, which touches the bound views at once.
        ViewHelper.inject(this, view);
        initView();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible again it re-reads NAS params, record type and grade, and
        // re-registers the AI face listener that the local-storage-picture click removed before
        // navigating away.
        if (!hidden) {
            BusinessManager.getMineRecordStrategy().getNasParam(getActivity(), deviceId, uid);
            BusinessManager.getMineRecordStrategy().getRecordType(getActivity(), deviceId);
            BusinessManager.getMineRecordStrategy().getCodeGrade(getActivity(), deviceId);
            BusinessManager.getMineRecordStrategy().registerListener(OnAiFaceConfigListener.class, this);
            refreshAiFaceConfigView();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mButtonKnow.setVisibility(View.GONE);

        // A missing flag key gives false below, which selects the NAS tab.
        deviceId = getArguments().getString(INTENT_DEVICEID);
        cardInforResult = (CardInforResult) getArguments().getSerializable(INTENT_CARDINFO);
        boolean cloudSdcardModel = getArguments().getBoolean(INTENT_TITLE);
        mTitleLeft.setTag(cloudSdcardModel);
        uid = BusinessManager.getAccountAuthStrategy().getBaiduUid();

        // Each tip text is shown with a grey bullet in front of it.
        showCircle(mNasTip1, getString(R.string.card_record_nas_start_tip1));
        showCircle(mNasTip2, getString(R.string.card_record_nas_start_tip2));
        showCircle(mNasTip3, getString(R.string.card_record_nas_start_tip3));
        showCircle(mSdTip1, getString(R.string.card_have_frame));
        showCircle(mSdTip2, getString(R.string.card_support));
        showCircle(mSdTip3, getString(R.string.card_support_format));

        // The SD panel starts hidden; setContentView picks the tab once the first NAS parameter
        // answer arrives.
        mLocalSdView.setVisibility(View.GONE);

        // NAS support chooses between the NAS settings panel and the not-set tips, and the AI face
        // config is queried only when NAS is supported.
        boolean isNasSupport = cardInforResult.isSupportNas();
        mViewNasSet.setVisibility(isNasSupport ? View.VISIBLE : View.GONE);
        mViewNoNas.setVisibility(isNasSupport ? View.GONE : View.VISIBLE);

        if (isNasSupport) {
            BusinessManager.getMineRecordStrategy().getAiFaceConfig(deviceId);
        }

        // Fills the SD panel from the snapshot and may show the needs-format prompt at once.
        refreshView(cardInforResult);

        RecordBusiness recordStrategy = BusinessManager.getMineRecordStrategy();
        AlarmDataApi alarmData = BusinessManager.getCamAlarmStrategy();
        // The answer arrives in onFaceAi, which shows or hides the AI face rows.
        alarmData.getCamFaceAiInfo(deviceId);
        alarmData.registerListener(OnFaceAiListener.class, this);

        // Listeners are registered before the queries below are sent, so their answers reach this
        // fragment.
        recordStrategy.registerListener(OnGetNasParamListener.class, this);
        recordStrategy.registerListener(OnGetRecordTypeListener.class, this);
        recordStrategy.registerListener(OnGetCodeGradeListener.class, this);
        recordStrategy.registerListener(OnSetRecordTypeListener.class, this);
        recordStrategy.registerListener(OnSetNasParamListener.class, this);
        recordStrategy.registerListener(OnRestartCamListener.class, this);
        recordStrategy.registerListener(OnFormatSdcListener.class, this);
        recordStrategy.registerListener(OnSetCodeGradeListener.class, this);
        recordStrategy.registerListener(OnCardAndNasListener.class, this);
        recordStrategy.registerListener(OnAiFaceConfigListener.class, this);
        recordStrategy.getNasParam(getActivity(), deviceId, uid);
        recordStrategy.getRecordType(getActivity(), deviceId);

        mSwitchBtn.setOnCheckedChangeListener(this);
        mNasSwitchBtn.setOnCheckedChangeListener(this);
        mSdSwitchBtn.setOnCheckedChangeListener(this);

        if (cardInforResult != null) {
            // Definition rows appear on both tabs only for double-code devices, and only those
            // devices are asked for their current grade.
            boolean isDouble = cardInforResult.isSupportDoubleCode();
            mSdDefinitionLine.setVisibility(isDouble ? View.VISIBLE : View.GONE);
            mSdefinitionView.setVisibility(isDouble ? View.VISIBLE : View.GONE);
            mNasDefinitionLine.setVisibility(isDouble ? View.VISIBLE : View.GONE);
            mNasDefinitionView.setVisibility(isDouble ? View.VISIBLE : View.GONE);
            if (isDouble) {
                recordStrategy.getCodeGrade(getActivity(), deviceId);
            }
            isSupportFormat = cardInforResult.isNeedFormat();
        }

        // Stays up until onSetRecordType or onAiFaceConfig dismisses commitDialog.
        loadingDialog();

    }

    /**
     * 显示界面
     */
    private void setContentView() {
        // The tag is set in initView before any call and unboxed here. Example: tag true leaves
        // the left button enabled so the user can switch back, disables the right one, hides the
        // NAS panel and shows the SD panel, where isSupportCard picks card settings or the no-card
        // tips.
        boolean isShow = (boolean) mTitleLeft.getTag();
        mTitleLeft.setEnabled(isShow);
        mTitleRight.setEnabled(!isShow);
        mLocalNasView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mLocalSdView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (isShow) {
            mViewSDSet.setVisibility(cardInforResult.isSupportCard() ? View.VISIBLE : View.GONE);
            mViewNoCard.setVisibility(cardInforResult.isSupportCard() ? View.GONE : View.VISIBLE);
        } else {
            mViewNasSet.setVisibility(cardInforResult.isSupportNas() ? View.VISIBLE : View.GONE);
            mViewNoNas.setVisibility(cardInforResult.isSupportNas() ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick({R.id.actionbar_back, R.id.nas_set_again, R.id.nas_start_setting_btn, R.id.actionbar_gleft, R.id.actionbar_gright, R.id.nas_mode_view, R.id.record_mode_view, R.id.definition_view, R.id.sd_definition_view, R.id.nas_local_storage_pic, R.id.sd_local_storage_pic, R.id.nas_area_upload, R.id.sd_area_upload, R.id.sd_card_format})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                popBackStack();
                break;
            // The tag is set to false before the check, so the confirm button in
            // showCardConnFailed also lands on the NAS tab. When isNeedFormat is false that
            // confirmation is asked first; otherwise the tab switches at once.
            case R.id.actionbar_gleft:
                cardType = 2;
                mTitleLeft.setTag(false);
                if (!cardInforResult.isNeedFormat()) {
                    showCardConnFailed();
                } else {
                    setContentView();
                }
                break;
            case R.id.actionbar_gright:
                // The SD tab opens only while the master NAS switch is on; otherwise an info
                // dialog is shown and the tag stays unchanged.
                cardType = 1;
                if (!mSwitchBtn.isChecked()) {
                    showCardConnFailed();
                    return;
                }
                mTitleLeft.setTag(true);
                loadingDialog();

                // onCardAndNas receives the card answer and calls setContentView to show the SD
                // panel; record type and grade are refreshed for the new tab.
                BusinessManager.getMineRecordStrategy().findCardAndNasInfo(deviceId);
                BusinessManager.getMineRecordStrategy().getRecordType(getActivity(), deviceId);
                BusinessManager.getMineRecordStrategy().getCodeGrade(getActivity(), deviceId);
                break;
            case R.id.nas_set_again:
            // Both buttons open the NAS setup screen on the back stack.
            case R.id.nas_start_setting_btn:
                Fragment fragment = NasSettingFragment.actionInstance(deviceId);
                addToBackStack(getActivity(), fragment);

                break;
            case R.id.nas_mode_view:
            case R.id.record_mode_view:
                // One mode dialog serves both tabs, and its choice comes back through
                // recordContinue or recordChange.
                recordModeDialog = new RecordModeDialog(getActivity(), R.style.load_dialog);
                Window modeWindow = recordModeDialog.getWindow();
                modeWindow.setGravity(Gravity.BOTTOM);
                modeWindow.setWindowAnimations(R.style.dialogAnim_style);
                modeWindow.setBackgroundDrawableResource(R.drawable.custom_bg);
                recordModeDialog.show();
                recordModeDialog.setModeListener(this);
                break;
            case R.id.definition_view:
            case R.id.sd_definition_view:
                // Touching outside does not close it, so a grade must be picked or the dialog
                // dismissed by its own controls; the choice comes back through the three
                // definition callbacks.
                recordDefinitionDialog = new RecordDefinitionDialog(getActivity(), R.style.load_dialog);
                recordDefinitionDialog.setCanceledOnTouchOutside(false);
                Window definitionWindow = recordDefinitionDialog.getWindow();
                definitionWindow.setGravity(Gravity.BOTTOM);
                definitionWindow.setWindowAnimations(R.style.dialogAnim_style);
                definitionWindow.setBackgroundDrawableResource(R.drawable.custom_bg);
                recordDefinitionDialog.show();
                recordDefinitionDialog.setDefinitionListener(this);
                break;
            case R.id.nas_local_storage_pic:
            case R.id.sd_local_storage_pic:
                // Removed before leaving; onHiddenChanged registers it again when this screen is
                // visible once more.
                BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceConfigListener.class, this);
                Fragment faceLocalStoragePicFragment = FaceLocalStoragePicFragment.actionInstance(deviceId, cardInforResult, true);
                addToBackStack(getActivity(), faceLocalStoragePicFragment);
                break;
            case R.id.nas_area_upload:
            case R.id.sd_area_upload:
                // Sends the cached AI face status back with false as the second argument; nothing
                // is sent when no status is cached for this device.
                CommandStatus aiFaceCommandStatus = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
                if (aiFaceCommandStatus != null) {
                    BusinessManager.getMineRecordStrategy().setAiFaceConfig(deviceId, false, aiFaceCommandStatus.getCancelled(), aiFaceCommandStatus.getFinished(), aiFaceCommandStatus.getProgress(), aiFaceCommandStatus.getRetryCount());
                }
                break;
            case R.id.sd_card_format:
                // Its confirm action calls cardFormat.
                sdFormatDialog = new CardFormatDialog(getActivity(), R.style.load_dialog);
                Window formatWindow = sdFormatDialog.getWindow();
                formatWindow.setGravity(Gravity.BOTTOM);
                formatWindow.setWindowAnimations(R.style.dialogAnim_style);
                formatWindow.setBackgroundDrawableResource(R.drawable.custom_bg);
                sdFormatDialog.show();
                sdFormatDialog.setFormatListener(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The network check gates only the master NAS switch; when offline it only shows a toast.
        boolean isConneted = ErmuApplication.isNetworkAvailable();
        switch (buttonView.getId()) {
            case R.id.switch_button:
                if (isConneted) {
                    setSwitchButton(isChecked);
                    StatEvents.trackEventByName(getActivity(), isChecked ? StatEvents.nasOn : StatEvents.nasOff);
                } else {
                    ErmuApplication.showToast(getResources().getString(R.string.network_low));
                }
                break;
            case R.id.nas_switchBtn:
            case R.id.sd_switchBtn:
                // Either record switch sends its new state behind the general loading dialog.
                loadingDialog();
                BusinessManager.getMineRecordStrategy().setRecordOpen(getActivity(), deviceId, isChecked);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Removes each listener added in initView and onHiddenChanged, so answers arriving after
        // the view is destroyed no longer reach this fragment.
        super.onDestroyView();
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetNasParamListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetRecordTypeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetCodeGradeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnSetRecordTypeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnSetNasParamListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnRestartCamListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnFormatSdcListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnSetCodeGradeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardAndNasListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnAiFaceConfigListener.class, this);
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnFaceAiListener.class, this);
    }

    /**
     * sd卡切换是否弹框提示
     */
    private void showCardConnFailed() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getString(R.string.fenvavel_prompt));
        // For the NAS tab the confirm button shows the NAS panel (the tag is already false), and
        // cancel restores the radio checks to the SD tab.
        if (cardType == 2) {
            dialog.setContent(getString(R.string.setting_sd_to_nas));
            dialog.setLeftText(getString(R.string.cancel_txt));
            dialog.setRightText(getString(R.string.setting_nas_open)).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setContentView();
                    dialog.dismiss();
                }
            }).setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    mTitleLeft.setChecked(false);
                    mTitleRight.setChecked(true);
                }
            }).show();
        } else if (cardType == 1) {
            // For the SD tab, refused because the NAS switch is off, a single button puts the
            // radio checks back on the NAS tab.
            dialog.setContent(getString(R.string.setting_nas_to_sd));
            dialog.setRightText(getString(R.string.clip_i_know)).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    mTitleLeft.setChecked(true);
                    mTitleRight.setChecked(false);
                }
            }).show();
        }

    }

    /**
     * 开启/关闭Nas
     */
    private void setSwitchButton(boolean isChecked) {

        // With both flags set, switching NAS asks for a kernel upgrade first; cancel puts the
        // switch back to !isChecked, and the new NAS state is not sent.
        if (isKerne && isSmb) {
            final CommonDialog dialog = new CommonDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(getString(R.string.kernel_upgrade_title));
            dialog.setContent(getString(R.string.kernel_upgrade_content));
            dialog.setLeftText(getString(R.string.cancel_txt)).setRightText(getString(R.string.now_upgrade)).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the upgrade and shows a progress dialog held in cusDialog.
                    BusinessManager.getMineRecordStrategy().kernelUpgrade(getActivity(), deviceId, uid);
                    cusDialog = new TimedLoadingDialog(getActivity());
                    cusDialog.show();
                    cusDialog.setMessage(getString(R.string.upgrade_dev_current));

                    dialog.dismiss();
                }
            }).setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSwitchBtn.setSwitchOn(!isChecked);
                    dialog.dismiss();
                }
            }).show();
        } else {
            // A null nasSize means no NAS parameter read has succeeded yet, so the switch is
            // reverted and nothing is sent.
            if (nasSize == null) {
                mSwitchBtn.setSwitchOn(!isChecked);
                ErmuApplication.showToast(R.string.dev_rec_nas_param_fail);
                return;
            }
            cusDialog = new TimedLoadingDialog(getActivity());
            cusDialog.show();
            cusDialog.setMessage(getString(isChecked ? R.string.cam_nas_setting : R.string.dialog_commit));
            // Sends the cached credentials and address with the new on/off value, the directory
            // read back from its label and the size parsed as an integer (text "500" becomes 500);
            // a size that is not plain digits makes Integer.valueOf throw NumberFormatException.
            BusinessManager.getMineRecordStrategy().setNasParam(getActivity(), deviceId, uid, isChecked, nasName, nasPwd, mNasDir.getText().toString(), nasIp, Integer.valueOf(nasSize), isSmb);
        }

    }

    @Override
    public void OnGetNasParamListener(NasParamResult nasParamResult) {
        // The AI face config is requested after every NAS answer, whether it succeeded or not.
        BusinessManager.getMineRecordStrategy().getAiFaceConfig(deviceId);
        if (nasParamResult.getErrorCode() == ErrorCode.SUCCESS) {
            // Boolean values are unboxed from the raw map, so a missing isSmb, isKerne or bNasON
            // key throws NullPointerException.
            HashMap param = nasParamResult.getParams();

            isSmb = (boolean) param.get("isSmb");
            isKerne = (boolean) param.get("isKerne");
            swNasCheck = (boolean) param.get("bNasON");
            nasIp = (String) param.get("ip");
            nasName = (String) param.get("uName");
            nasPwd = (String) param.get("pwd");
            nasSize = (String) param.get("size");


            String strPaths[] = {(String) param.get("nasPath")};
            if (strPaths.length > 0) {
                // The shown path is also what setSwitchButton sends as the NAS directory.
                mNasDir.setText(strPaths[0]);
            }
            mNasIp.setText(nasIp);
            // A size of "500" is shown as "500GB".
            mNasSize.setText(nasSize + "GB");
            mSwitchBtn.setSwitchOn(swNasCheck);
        } else if (nasParamResult.getErrorCode() == ErrorCode.NETEXCEPT) {
            ErmuApplication.showToast(R.string.dev_rec_nas_param_net_exception);
        } else if (nasParamResult.getErrorCode() == ErrorCode.EXECUTEFAILED) {
            ErmuApplication.showToast(R.string.dev_rec_nas_param_fail);
        }
        // Runs for every answer, including error codes that show no toast, so the first NAS answer
        // decides which panel is visible.
        setContentView();
    }

    @Override
    public void onGetRecordType(IntResult intResult) {
        if (intResult.getErrorCode() == ErrorCode.SUCCESS) {
            int recorderType = intResult.getValue();
            // isSuccess is taken as the recording-on state for both record switches.
            boolean isRecording = intResult.isSuccess();

            // A value of 0 or less shows continuous recording and a positive value shows the other
            // mode on both tabs; for example 1 shows the change label.
            mNasRecordMode.setText(recorderType <= 0 ? R.string.setting_record_continue : R.string.setting_record_change);
            mSdRecordMode.setText(recorderType > 0 ? R.string.setting_record_change : R.string.setting_record_continue);
            mNasSwitchBtn.setSwitchOn(isRecording);
            mSdSwitchBtn.setSwitchOn(isRecording);

        }
    }

    @Override
    public void onGetCodeGrade(int code, GenericResult genericResult) {
        // The first argument is only logged; the grade comes from the result's code.
        ErrorCode errorCode = genericResult.getErrorCode();
        Logger.debug("LocalRecordSetting:grade" + code + "-" + genericResult.getCode());
        if (errorCode == ErrorCode.SUCCESS) {
            int grade = genericResult.getCode();
            // Grades 0, 1 and 2 map to low, high and super definition; any other value leaves both
            // labels unchanged.
            if (grade == 0) {
                mNasDefinition.setText(R.string.low_definition);
                mSdDefinition.setText(R.string.low_definition);
            } else if (grade == 1) {
                mNasDefinition.setText(R.string.high_definition);
                mSdDefinition.setText(R.string.high_definition);
            } else if (grade == 2) {
                mNasDefinition.setText(R.string.super_definition);
                mSdDefinition.setText(R.string.super_definition);
            }
        }

    }

    @Override
    public void onSetRecordType(GenericResult result, int type) {
        // Closes both the mode dialog and the general dialog that initView or the SD tab may have
        // left open.
        if (cusModeDialog != null) {
            cusModeDialog.dismiss();
        }

        if (commitDialog != null) {
            commitDialog.dismiss();
        }

        ErrorCode errorCode = result.getErrorCode();

        if (errorCode == ErrorCode.SUCCESS) {
            // The labels follow the same rule as onGetRecordType, while the switches turn on only
            // for a type of 0 or more; for example -1 shows continuous and turns recording off,
            // and 1 shows the change label with recording on.
            mNasRecordMode.setText(type <= 0 ? R.string.setting_record_continue : R.string.setting_record_change);
            mSdRecordMode.setText(type > 0 ? R.string.setting_record_change : R.string.setting_record_continue);
            mNasSwitchBtn.setSwitchOn(type >= 0);
            mSdSwitchBtn.setSwitchOn(type >= 0);
        } else if (errorCode == ErrorCode.NETEXCEPT) {
            ErmuApplication.showToast(R.string.record_same_lan);
        } else {
            ErmuApplication.showToast(R.string.record_set_time_faild);
        }

    }

    @Override
    public void onSetCodeGrade(GenericResult result) {
        if (cusDifinitionDialog != null) {
            cusDifinitionDialog.dismiss();
        }
        if (result.getErrorCode() == ErrorCode.SUCCESS) {
            // The tag holds the grade stored by setDefinition when it sent this request, and it is
            // unboxed to int here.
            int type = (int) mNasDefinition.getTag();
            if (type == 0) {
                mNasDefinition.setText(R.string.low_definition);
                mSdDefinition.setText(R.string.low_definition);
            } else if (type == 1) {
                mNasDefinition.setText(R.string.high_definition);
                mSdDefinition.setText(R.string.high_definition);
            } else if (type == 2) {
                mNasDefinition.setText(R.string.super_definition);
                mSdDefinition.setText(R.string.super_definition);
            }
            Logger.debug("onSetCodeGrade:设置成功");
            // Reads the grade back once the set is answered, so onGetCodeGrade can also update the
            // labels with what the device reports (sent beside the set, the read could take the old grade).
            BusinessManager.getMineRecordStrategy().getCodeGrade(getActivity(), deviceId);
        } else {
            ErmuApplication.showToast(R.string.tip_savemenu_fail);
        }

    }

    @Override
    public void OnSetNasParamListener(GenericResult result) {
        // Ends whichever loading dialog setSwitchButton opened before the result is judged.
        if (cusDialog != null) {
            cusDialog.dismiss();
        }

        ErrorCode errorCode = result.getErrorCode();
        // Branches are checked in order: a network error reverts the switch, success with NAS now
        // off restarts the camera, and any other failure reverts the switch with a toast.
        if (errorCode == ErrorCode.NETEXCEPT) {
            ErmuApplication.showToast(R.string.record_same_lan);
            mSwitchBtn.setChecked(!mSwitchBtn.isChecked());
        } else if (result.isSuccess() && !mSwitchBtn.isChecked()) {
            // Turning NAS off is followed by a camera restart whose progress dialog onRestartCam
            // closes.
            BusinessManager.getCamSettingStrategy().restartCamDev(deviceId);
            cusDialog = new TimedLoadingDialog(getActivity());
            cusDialog.show();
            cusDialog.setMessage(getString(R.string.restart_dev_current));

        } else if (!result.isSuccess()) {
            ErmuApplication.showToast(R.string.tip_savemenu_fail);
            mSwitchBtn.setChecked(!mSwitchBtn.isChecked());
        } else if (!ErrorCode.SUCCESS.equals(result.getErrorCode())) {
            mSwitchBtn.setChecked(!mSwitchBtn.isChecked());
            if (result.getCode() == 2) {
                ErmuApplication.showToast(R.string.real_space_is_not_enough);
            } else {
                ErmuApplication.showToast(R.string.tip_savemenu_fail);
            }
            ErmuApplication.showToast(R.string.tip_savemenu_fail);
            StatEvents.trackEventByName(getActivity(), StatEvents.nasSwitchFail);
        }
    }

    @Override
    public void onRestartCam(Business business) {
        // Dismisses whatever cusDialog holds at the time, normally the restart dialog shown after
        // NAS was turned off.
        if (cusDialog != null) {
            cusDialog.dismiss();
        }
    }

    /**
     * 录像模式,持续录像
     */
    @Override
    public void recordContinue() {
        // Mode 0 is sent; the tab tag picks which analytics event is recorded.
        setRecordMode(0);
        boolean isShow = (boolean) mTitleLeft.getTag();
        StatEvents.trackEventByName(getActivity(), isShow ? StatEvents.sdRecordMove : StatEvents.nasRecordContinue);
    }

    /**
     * 录像模式,移动侦测
     */
    @Override
    public void recordChange() {
        // Mode 1 is sent; the tab tag picks the SD or NAS event.
        setRecordMode(1);
        boolean isShow = (boolean) mTitleLeft.getTag();
        StatEvents.trackEventByName(getActivity(), isShow ? StatEvents.sdRecordMove : StatEvents.nasRecordMove);
    }

    /**
     * sd卡格式化
     */
    @Override
    public void cardFormat() {
        // The request goes out first, then the progress dialog is shown and the confirm dialog is
        // closed; the result arrives in onFormatSdc.
        BusinessManager.getMineRecordStrategy().FormatSdc(getActivity(), deviceId);
        cusDialog = new TimedLoadingDialog(getActivity());
        cusDialog.show();
        cusDialog.setMessage(getString(R.string.setting_format_loading));
        if (sdFormatDialog != null) {
            sdFormatDialog.dismiss();
        }

    }


    /**
     * Same pattern as the inline loading dialogs: the dialog is stored in cusDialog so a later
     * callback can dismiss it.
     */
    private void showDialog(String msg) {
        cusDialog = new TimedLoadingDialog(getActivity());
        cusDialog.show();
        cusDialog.setMessage(msg);
    }


    @Override
    public void onFormatSdc(GenericResult result) {
        if (result.getErrorCode() == ErrorCode.SUCCESS) {
            // On success the code acts as a status: 1000 with a dialog open means the format is
            // done and the recording times are reset, and -1 means it failed. Any other code, or
            // 1000 with no dialog, leaves everything as it is.
            int size = result.getCode();
            Logger.debug("LocalRecordSetting:cardInfo:格式化" + size);
            if (cusDialog != null && size == 1000) {
                cusDialog.dismiss();

                mSdSt.setText(getString(R.string.no_video));
                mSdEd.setText(getString(R.string.no_video));
                ErmuApplication.showToast(R.string.setting_format_success);
            } else if (size == -1) {
                if (cusDialog != null) {
                    cusDialog.dismiss();
                }
                ErmuApplication.showToast(R.string.setting_format_failed);
            }

        } else {
            // A failed answer always closes the dialog and reports the failure.
            if (cusDialog != null) {
                cusDialog.dismiss();
            }
            ErmuApplication.showToast(R.string.setting_format_failed);
        }
    }


    @Override
    public void onCardAndNas(ErrorCode errorCode, CardInforResult cardInforResult) {
        // Like the NAS answer, this always re-requests the AI face config before checking the
        // result.
        BusinessManager.getMineRecordStrategy().getAiFaceConfig(deviceId);
        if (errorCode == ErrorCode.SUCCESS) {
            // The panel is switched before it is filled; refreshView uses the card info from this
            // answer, not the stored snapshot.
            setContentView();
            refreshView(cardInforResult);
        } else if (errorCode == ErrorCode.NETEXCEPT) {
            Logger.debug("LocalRecordSetting:cardInfo:failed");
            ErmuApplication.showToast(R.string.record_same_lan);
        }
    }

    /**
     * 超清
     */
    @Override
    public void superDefinition() {
        // Grade 2; the tab tag picks the SD or NAS analytics event.
        setDefinition(2);
        boolean isShow = (boolean) mTitleLeft.getTag();
        StatEvents.trackEventByName(getActivity(), isShow ? StatEvents.sdDefinitionSuper : StatEvents.nasDefinitionSuper);
    }

    /**
     * 高清
     */
    @Override
    public void highDefinition() {
        // Grade 1, with the event chosen by tab as above.
        setDefinition(1);
        boolean isShow = (boolean) mTitleLeft.getTag();
        StatEvents.trackEventByName(getActivity(), isShow ? StatEvents.sdDefinitionHd : StatEvents.nasDefinitionHd);
    }

    /**
     * 普清
     */
    @Override
    public void lowDefinition() {
        // Grade 0, with the event chosen by tab as above.
        setDefinition(0);
        boolean isShow = (boolean) mTitleLeft.getTag();
        StatEvents.trackEventByName(getActivity(), isShow ? StatEvents.sdDefinitionLow : StatEvents.nasDefinitionLow);

    }

    /**
     * 设置录像模式
     */
    private void setRecordMode(int i) {
        // Closes the picker, sends the mode, and shows a dialog that onSetRecordType dismisses.
        if (recordModeDialog != null) {
            recordModeDialog.dismiss();
        }
        BusinessManager.getMineRecordStrategy().setRecordType(getActivity(), deviceId, i);

        cusModeDialog = new TimedLoadingDialog(getActivity());
        cusModeDialog.show();
        cusModeDialog.setMessage(getString(R.string.setting_set_nas_mode_now));

    }

    /**
     * 设置视频清晰度
     * 0,普清  1,高清 2,超清
     */
    private void setDefinition(int value) {
        if (recordDefinitionDialog != null) {
            recordDefinitionDialog.dismiss();
        }
        // The requested grade is kept in mNasDefinition's tag so onSetCodeGrade can label it once
        // the device accepts it.
        BusinessManager.getMineRecordStrategy().setCodeGrade(getActivity(), deviceId, value);
        mNasDefinition.setTag(value);

        cusDifinitionDialog = new TimedLoadingDialog(getActivity());
        cusDifinitionDialog.show();
        cusDifinitionDialog.setMessage(getString(R.string.cam_nas_setting));
    }

    /**
     * 刷新界面
     */
    private void refreshView(CardInforResult cardInforResult) {
        // A null result changes nothing.
        if (cardInforResult != null) {
            String startTime = cardInforResult.getSt();
            String endTime = cardInforResult.getEt();
            int size = cardInforResult.getiTotalNum();
            // The total count goes through UiUtils.toBucketSize and is suffixed with "G".
            mSdSize.setText(UiUtils.toBucketSize(size) + "G");
            // A start or end time whose text contains "1984" is shown as no video.
            mSdSt.setText(startTime.contains("1984") ? getString(R.string.no_video) : startTime);
            mSdEd.setText(endTime.contains("1984") ? getString(R.string.no_video) : endTime);
            isSupportFormat = cardInforResult.isNeedFormat();
            // A card that needs formatting overrides the size check: the prompt is shown, the
            // three values become no-data placeholders, and the card panel is shown even when size
            // is 0.
            if (isSupportFormat) {
                sdFormatDialog();
                mSdSize.setText(getString(R.string.sd_no_data));
                mSdSt.setText(getString(R.string.sd_no_data));
                mSdEd.setText(getString(R.string.sd_no_data));
                mViewSDSet.setVisibility(View.VISIBLE);
                mViewNoCard.setVisibility(View.GONE);
            } else {
                // Otherwise the size alone decides: for example size 0 shows the no-card tips and
                // size 32 shows the card settings.
                mViewSDSet.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                mViewNoCard.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 显示sd卡需要格式化提示框
     */
    private void sdFormatDialog() {
        // Informational only; its single button just closes it, and formatting is started from the
        // card format dialog instead.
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

    /**
     * 布局带项目符号
     */
    private void showCircle(TextView tv, String tips) {
        // The span covers the whole text from 0 to its length, so one bullet precedes the full
        // tip.
        SpannableStringBuilder ss = new SpannableStringBuilder(tips);
        // A 4 dp gap and a grey bullet are applied over the whole text.
        ss.setSpan(new BulletSpan(DensityUtil.dip2px(getActivity(), 4), Color.parseColor("#ff888888")), 0, tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    private void loadingDialog() {
        // Each call replaces commitDialog, and only the newest instance is reachable for
        // dismissal.
        commitDialog = new TimedLoadingDialog(getActivity());
        commitDialog.show();
    }

    private void refreshAiFaceConfigView() {
        // Reads the cached AI face status; a finished status shows the open label, otherwise the
        // not-configured label, on both tabs, and a null status leaves both labels unchanged.
        CommandStatus commandStatus = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
        if (commandStatus != null) {
            String result;
            if (commandStatus.getFinished()) {
                result = getString(R.string.fenvavel_cloud_open);
            } else {
                result = getString(R.string.face_no_config);
            }
            mSdAiConfigIsOpen.setText(result);
            mNasAiConfigIsOpen.setText(result);
        }
    }

    @Override
    public void onAiFaceConfig(ErrorCode errorCode, String errorMsg) {
        // The general dialog is closed whatever the result; the labels are refreshed only on
        // success.
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
        if (errorCode == ErrorCode.SUCCESS) {
            refreshAiFaceConfigView();
        }
    }

    @Override
    public void onFaceAi(Business business) {
        // The callback argument is not used; the cached face AI info for this device is read
        // instead, and a null entry changes nothing.
        AlarmFaceInfo faceAiInfo = BusinessManager.getCamAlarmStrategy().getFaceAiInfo(deviceId);
        if (faceAiInfo != null) {
            boolean supportAi = faceAiInfo.isSupportAi();
            // INVISIBLE keeps the rows' space in the layout when AI is not supported.
            mSdAiFaceSet.setVisibility(supportAi ? View.VISIBLE : View.INVISIBLE);
            mNasAiFaceSet.setVisibility(supportAi ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
