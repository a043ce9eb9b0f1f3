/*
 * Shows and changes one camera's NAS recording settings: the NAS on/off switch, the recording
 * switch, the recording mode, the recording definition and the face AI upload option. initView
 * reads the device ID and card info from the arguments, registers this fragment as a listener,
 * sends the first queries and shows a loading dialog. The reply callbacks fill the views and cache
 * the NAS parameters. User actions send set commands and each shows a TimedLoadingDialog that the
 * matching reply callback dismisses. Every listener registered in initView is removed again in
 * onDestroyView, so callbacks stop arriving once the view is gone.
 */
package com.fenvavel.ui.fragment.camseting.local;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.listener.OnAiFaceConfigListener;
import com.fenvavel.client.listener.OnAiFaceSetConfigListener;
import com.fenvavel.client.listener.OnFaceAiListener;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnGetNasParamListener;
import com.fenvavel.client.listener.OnGetRecordTypeListener;
import com.fenvavel.client.listener.OnRestartCamListener;
import com.fenvavel.client.listener.OnSetCodeGradeListener;
import com.fenvavel.client.listener.OnSetNasParamListener;
import com.fenvavel.client.listener.OnSetRecordTypeListener;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.StorageInfo;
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
 * 模块名:nas设置
 */
public class NasDataFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		OnGetNasParamListener,OnGetRecordTypeListener,OnRestartCamListener,OnSetRecordTypeListener,OnSetNasParamListener
		,OnGetCodeGradeListener,OnSetCodeGradeListener, OnAiFaceConfigListener, OnFaceAiListener, OnAiFaceSetConfigListener,
		RecordModeDialog.ModeListener, RecordDefinitionDialog.DefinitionListener{

	/**
	 * Argument keys written by actionInstance and read back in initView; the two places must use
	 * the same keys.
	 */
	private static final String INTENT_DEVICEID = "deviceId";
	private static final String INTENT_CARDINFO = "cardinfo";
	private String deviceId;

	private CardInforResult cardInforResult;
	@ViewInject(R.id.viewNasSet)
	LinearLayout mNasSetView;
	@ViewInject(R.id.view_no_nas)
	LinearLayout mNoNasView;

	@ViewInject(R.id.nas_record_mode)
	TextView mNasMode;

	@ViewInject(R.id.nas_definition)
	TextView mNasDefinition;
	
	@ViewInject(R.id.nas_sd_view)
	TextView mNasSDView;
	@ViewInject(R.id.nas_dir)
	TextView mNasDir;
	@ViewInject(R.id.nas_ip)
	TextView mNasIp;
	@ViewInject(R.id.nas_size)
	TextView mNasSize;
	@ViewInject(R.id.nas_switchBtn)
	SwitchButtonNew mNasSwitchBtn;
	@ViewInject(R.id.switch_button)
	SwitchButtonNew mSwitchButton;

	@ViewInject(R.id.nas_no_start_tip1)
	TextView mNasTip1;
	@ViewInject(R.id.nas_no_start_tip2)
	TextView mNasTip2;
	@ViewInject(R.id.nas_no_start_tip3)
	TextView mNasTip3;
	@ViewInject(R.id.nas_ai_config_open)
	TextView mNasAiConfigIsOpen;
	@ViewInject(R.id.definition_view)
	RelativeLayout mDefinitionLevelView;
	@ViewInject(R.id.definition_line)
	View mDefinitionLine;
	@ViewInject(R.id.nas_ai_face_set)
	LinearLayout mNasAiFaceSet;


	/**
	 * Last NAS-on flag reported by the device (the "bNasON" parameter), used to set the NAS
	 * switch.
	 */
	boolean swNasCheck = false;
	/**
	 * Shared loading dialog for the first fetch, the kernel upgrade, the NAS set command and the
	 * restart; each new use replaces the reference, and OnGetNasParamListener,
	 * OnSetNasParamListener and onRestartCam dismiss whatever it points to at the time.
	 */
	private TimedLoadingDialog cusDialog;
	/**
	 * Shown by setRecordMode and closed in onSetRecordType.
	 */
	private TimedLoadingDialog cusModeDialog;
	/**
	 * Shown by setDefinition and closed in onSetCodeGrade.
	 */
	private TimedLoadingDialog cusDifinitionDialog;
	/**
	 * Created by loadingDialog for the recording switch and the area upload toggle;
	 * onSetRecordType and onAiFaceSetConfig dismiss it.
	 */
	private TimedLoadingDialog commitDialog;
	private RecordDefinitionDialog recordDefinitionDialog;
	private RecordModeDialog recordModeDialog;

	/**
	 * NAS parameters cached from the last successful getNasParam reply; setSwitchButton sends them
	 * back unchanged with only the on/off flag changed, and a null nasSize means no reply has
	 * arrived yet.
	 */
	private boolean isSmb;
	private boolean isKerne;
	private String uid;
	private String nasIp;
	private String nasName;
	private String nasPwd;
	private String nasSize;

	/**
	 * Packs the device ID and the serializable card info into the arguments, which initView reads
	 * when the view is built.
	 */
	public static Fragment actionInstance(String deviceId,CardInforResult cardInforResult){
		Fragment f = new NasDataFragment();
		Bundle b = new Bundle();
		b.putString(INTENT_DEVICEID, deviceId);
		b.putSerializable(INTENT_CARDINFO, cardInforResult);
		f.setArguments(b);
		return f;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.nas_setting);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = onBaseInflateView(inflater,R.layout.fragment_nas_data,container,false);
		ViewHelper.inject(this, rootView);
		initView();
		return  rootView;
	}

	/**
	 * When the fragment becomes visible again, for example after a fragment pushed on the back
	 * stack is popped, the NAS parameters are fetched again and the reply refills the views
	 * through OnGetNasParamListener.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			BusinessManager.getMineRecordStrategy().getNasParam(getActivity(),deviceId,uid);
		}
	}

	/**
	 * Reads the arguments first because every later request needs deviceId, then wires both
	 * switches to onCheckedChanged and sends the queries whose replies fill the screen.
	 */
	private void initView() {
		mNasSDView.setVisibility(View.GONE);
		deviceId = getArguments().getString(INTENT_DEVICEID);
		cardInforResult = (CardInforResult)getArguments().getSerializable(INTENT_CARDINFO);
		uid = BusinessManager.getAccountAuthStrategy().getBaiduUid();
		mSwitchButton.setOnCheckedChangeListener(this);
		mNasSwitchBtn.setOnCheckedChangeListener(this);
		StorageInfo storageInfo = BusinessManager.getCamSettingStrategy().getCamStorageInfo(deviceId);
		// If no storage info is cached, neither view is toggled here; the NAS parameter reply
		// chooses between them later.
		if(storageInfo!=null){
			boolean connectNas = storageInfo.isConnectNas();
			mNasSetView.setVisibility(connectNas?View.VISIBLE:View.GONE);
			mNoNasView.setVisibility(connectNas?View.GONE:View.VISIBLE);
			if (connectNas) {
				// 获取是否开启人脸不上传
				BusinessManager.getMineRecordStrategy().getAiFaceConfig(deviceId);
			}
		}
		
		//显示动画提示
		cusDialog = new TimedLoadingDialog(getActivity());
		// Dismissed by OnGetNasParamListener when the NAS parameter reply arrives.
		cusDialog.show();
		cusDialog.setMessage(getString(R.string.loading_data));
		
		 String tip1 = getString(R.string.card_record_nas_start_tip1);
		 String tip2 = getString(R.string.card_record_nas_start_tip2);
		 String tip3 = getString(R.string.card_record_nas_start_tip3);
		 // Each tip gets a grey bullet through showCircle.
		 showCircle(mNasTip1, tip1);
		 showCircle(mNasTip2, tip2);
		 showCircle(mNasTip3, tip3);
		//注册监听器
		RecordBusiness strategy = BusinessManager.getMineRecordStrategy();
		strategy.registerListener(OnGetNasParamListener.class, this);
		strategy.registerListener(OnGetRecordTypeListener.class, this);
		strategy.registerListener(OnGetCodeGradeListener.class,this);
		strategy.registerListener(OnSetRecordTypeListener.class,this);
		strategy.registerListener(OnSetNasParamListener.class,this);
		strategy.registerListener(OnRestartCamListener.class,this);
		strategy.registerListener(OnSetCodeGradeListener.class,this);
		strategy.registerListener(OnAiFaceConfigListener.class,this);
		strategy.registerListener(OnAiFaceSetConfigListener.class,this);
		//向设备发送命令，获取录像方式
		strategy.getNasParam(getActivity(), deviceId, uid);
		// The reply goes to onGetRecordType, which sets the mode text and the recording switch.
		strategy.getRecordType(getActivity(),deviceId);
		
		BusinessManager.getCamAlarmStrategy().getCamFaceAiInfo(deviceId);
		BusinessManager.getCamAlarmStrategy().registerListener(OnFaceAiListener.class, this);


		// The definition row is shown and the code grade is queried only when the card reports
		// double-code support; with no card info the row keeps its layout visibility.
		if (null != cardInforResult) {
			boolean doubleCode = cardInforResult.isSupportDoubleCode();
			mDefinitionLine.setVisibility(doubleCode ? View.VISIBLE : View.GONE);
			mDefinitionLevelView.setVisibility(doubleCode ? View.VISIBLE : View.GONE);
			if (doubleCode) {
				strategy.getCodeGrade(getActivity(),deviceId);
			}
		}


	}


	/**
	 * Routes clicks: both setting buttons open NasSettingFragment, the mode and definition rows
	 * open bottom sheets whose choices come back through the ModeListener and DefinitionListener
	 * methods, and the remaining two rows handle the face AI options.
	 */
	@OnClick({R.id.nas_set_again,R.id.nas_start_setting_btn,R.id.nas_mode_view
			,R.id.nas_mode_view, R.id.definition_view, R.id.nas_local_storage_pic
			, R.id.nas_area_upload})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.nas_set_again:
		case R.id.nas_start_setting_btn:
			Fragment f = NasSettingFragment.actionInstance(deviceId);
			addToBackStack(getActivity(), f);
			break;
		case R.id.nas_mode_view://录像模式
			recordModeDialog = new RecordModeDialog(getActivity(),R.style.load_dialog);
			recordModeDialog.setCanceledOnTouchOutside(false);
			Window window = recordModeDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogAnim_style); //dialog进出动画效果
			window.setBackgroundDrawableResource(R.drawable.custom_bg); //dialog背景
			recordModeDialog.show();
			recordModeDialog.setModeListener(this);

			break;
		case R.id.definition_view://录像清晰度
			recordDefinitionDialog = new RecordDefinitionDialog(getActivity(),R.style.load_dialog);
			recordDefinitionDialog.setCanceledOnTouchOutside(false);
			Window  defiWindow = recordDefinitionDialog.getWindow();
			defiWindow.setGravity(Gravity.BOTTOM);
			defiWindow.setWindowAnimations(R.style.dialogAnim_style); //dialog进出动画效果
			defiWindow.setBackgroundDrawableResource(R.drawable.custom_bg); //dialog背景
			recordDefinitionDialog.show();
			recordDefinitionDialog.setDefinitionListener(this);
			break;
			//===============================AI相关================================
			case R.id.nas_local_storage_pic://本地存储图片
				 Fragment log = FaceLocalStoragePicFragment.actionInstance(deviceId, cardInforResult,true);
				addToBackStack(getActivity(), log);
				break;
			case R.id.nas_area_upload://区域上传开关
				// Needs the cached AI face config status; with none cached the click does nothing.
				// Otherwise it sends the config with the first flag false and the other four
				// fields copied from the cached status, and onAiFaceSetConfig closes the dialog.
				CommandStatus status = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
				if (status == null) {
					break;
				}
				loadingDialog();
				BusinessManager.getMineRecordStrategy().setAiFaceConfig(deviceId, false,
						status.getCancelled(), status.getFinished(), status.getProgress(), status.getRetryCount());
				break;

			default:
				break;
		}
	}
	
	/**
	 * Removes every listener registered in initView plus OnFaceAiListener, so replies that arrive
	 * after the view is gone do not touch its views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RecordBusiness strategy = BusinessManager.getMineRecordStrategy();
		strategy.unRegisterListener(OnGetNasParamListener.class, this);
		strategy.unRegisterListener(OnGetRecordTypeListener.class, this);
		strategy.unRegisterListener(OnGetCodeGradeListener.class,this);
		strategy.unRegisterListener(OnSetRecordTypeListener.class,this);
		strategy.unRegisterListener(OnSetNasParamListener.class,this);
		strategy.unRegisterListener(OnRestartCamListener.class,this);
		strategy.unRegisterListener(OnSetCodeGradeListener.class,this);
		BusinessManager.getCamAlarmStrategy().unRegisterListener(OnFaceAiListener.class, this);
		strategy.unRegisterListener(OnAiFaceConfigListener.class,this);
		strategy.unRegisterListener(OnAiFaceSetConfigListener.class, this);

	}
	
	/**
	 * The NAS switch acts only with a network connection and otherwise shows a toast; the
	 * recording switch sends setRecordOpen at once behind commitDialog.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		boolean networkAvailable = ErmuApplication.isNetworkAvailable();
		switch (compoundButton.getId()) {
		case R.id.switch_button://nas开关
			if (networkAvailable) {
				setSwitchButton(isChecked);
				StatEvents.trackEventByName(getActivity(), isChecked?StatEvents.nasOn:StatEvents.nasOff);
			} else {
				ErmuApplication.showToast(getResources().getString(R.string.network_low));
			}
			break;
		case R.id.nas_switchBtn://录像开关
			loadingDialog();
			 BusinessManager.getMineRecordStrategy().setRecordOpen(getActivity(), deviceId, isChecked);
			 break;
		}
	}

	/**
	 * Runs for every NAS parameter reply; the loading dialog closes first so it closes whatever
	 * the result is.
	 */
	@Override
	public void OnGetNasParamListener(NasParamResult nasParamResult) {
		if(cusDialog!=null){
			cusDialog.dismiss();
		}

		if (nasParamResult.getErrorCode() == ErrorCode.SUCCESS) {//获取成功
			HashMap<String, Object> nasParams = nasParamResult.getParams();
			// The map must hold booleans under isSmb, isKerne and bNasON; a missing one would
			// throw when unboxed.
			isSmb = (boolean) nasParams.get("isSmb");
			isKerne = (boolean) nasParams.get("isKerne");
			swNasCheck = (boolean) nasParams.get("bNasON");// 是否连上nas
			nasIp = (String) nasParams.get("ip");
			nasName = (String) nasParams.get("uName");
			nasPwd = (String) nasParams.get("pwd");
			nasSize = (String) nasParams.get("size");

			// The directory text set here is later sent back by setSwitchButton as the NAS path.
			String nasPath = (String) nasParams.get("nasPath");
			String[] nasPathS = new String[] { nasPath };
			if (nasPathS.length > 0) {
				mNasDir.setText(nasPathS[0]);
			}
			// A null or empty nasPath shows the no-NAS view and hides the settings view; any other
			// value does the reverse.
			mNoNasView.setVisibility(TextUtils.isEmpty(nasPath)?View.VISIBLE:View.GONE);
			mNasSetView.setVisibility(!TextUtils.isEmpty(nasPath)?View.VISIBLE:View.GONE);

			mNasIp.setText(nasIp);
			// The size string gets a unit suffix, so "500" shows as "500GB"; setSwitchButton later
			// parses the same string with Integer.valueOf.
			mNasSize.setText(nasSize+"GB");
			 mSwitchButton.setSwitchOn(swNasCheck);
		} else if (nasParamResult.getErrorCode() == ErrorCode.NETEXCEPT) {//网络异常
			// Error codes other than SUCCESS, NETEXCEPT and EXECUTEFAILED show no message.
			ErmuApplication.showToast(R.string.dev_rec_nas_param_net_exception);
		} else if(nasParamResult.getErrorCode() == ErrorCode.EXECUTEFAILED) {//失败
			ErmuApplication.showToast(R.string.dev_rec_nas_param_fail);
		}

	}
	
	/**
	 * Only a successful reply changes the views; on any other error code the mode text and the
	 * switch stay as they were.
	 */
	@Override
	public void onGetRecordType(IntResult intResult) {
		if(intResult.getErrorCode()==ErrorCode.SUCCESS){
			boolean isStart = intResult.isSuccess();
			int value = intResult.getValue();
			// Zero or a negative value shows continuous recording and any positive value shows the
			// change mode, so 0 gives continuous and 1 gives change, matching recordContinue and
			// recordChange.
			mNasMode.setText(value<=0?R.string.setting_record_continue:R.string.setting_record_change);
			mNasSwitchBtn.setSwitchOn(isStart);
		}
	}
	
	/**
	 * Grades 0, 1 and 2 map to low, high and super definition, the same values setDefinition
	 * sends; on success any other grade leaves the text unchanged but still shows the row, and a
	 * failed reply hides the row.
	 */
	@Override
	public void onGetCodeGrade(int resultCode, GenericResult result) {
		ErrorCode errorCode = result.getErrorCode();
		Logger.log("onGetCodeGrade:" + resultCode + "-" + result.getCode());
		if(errorCode == ErrorCode.SUCCESS){
			int code = result.getCode();
			if (code == 0) {
				mNasDefinition.setText(R.string.low_definition);
			} else if (code == 1) {
				mNasDefinition.setText(R.string.high_definition);
			} else if (code == 2) {
				mNasDefinition.setText(R.string.super_definition);
			}
			mDefinitionLine.setVisibility(View.VISIBLE);
			mDefinitionLevelView.setVisibility(View.VISIBLE);
		}else{
			mDefinitionLine.setVisibility(View.GONE);
			mDefinitionLevelView.setVisibility(View.GONE);
		}

	}

	/**
	 * The value is the mode that was sent, echoed back by the callback, so the text changes only
	 * after the device confirms it.
	 */
	@Override
	public void onSetRecordType(GenericResult result,int value) {
		if(cusModeDialog!=null){
			cusModeDialog.dismiss();
		}
		if (commitDialog != null) {
			commitDialog.dismiss();
		}

		ErrorCode errorCode = result.getErrorCode();
		if(errorCode ==ErrorCode.SUCCESS){//设置成功
			mNasMode.setText(value<=0?R.string.setting_record_continue:R.string.setting_record_change);
			// Any value of 0 or more turns the recording switch on, so a successful mode change of
			// 0 or 1 also shows recording as on.
			mNasSwitchBtn.setSwitchOn(value>=0?true:false);
		}else if(errorCode ==ErrorCode.NETEXCEPT){//不在同一局域网
			ErmuApplication.showToast(R.string.record_same_lan);
		}else{
			ErmuApplication.showToast(R.string.record_set_time_faild);
		}
	}
	
	/**
	 * The reply carries no grade, so the label is rebuilt from the tag that setDefinition stored
	 * on mNasDefinition when it sent the request.
	 */
	@Override
	public void onSetCodeGrade(GenericResult result) {
		if(cusDifinitionDialog!=null){
			cusDifinitionDialog.dismiss();
		}
		if(result.getErrorCode() == ErrorCode.SUCCESS){
			int value = (int) mNasDefinition.getTag();
			if (value == 0) {
				mNasDefinition.setText(R.string.low_definition);
			} else if (value == 1) {
				mNasDefinition.setText(R.string.high_definition);
			} else if (value == 2) {
				mNasDefinition.setText(R.string.super_definition);
			}
			Logger.log("onSetCodeGrade:设置成功");
		}else{
			ErmuApplication.showToast(R.string.tip_savemenu_fail);
		}
	}
	

	/**
	 * Chooses one of three paths from the cached parameters: ask for a kernel upgrade, undo the
	 * toggle when no parameters are cached, or send the full NAS configuration with the new on/off
	 * flag.
	 */
	private void setSwitchButton(final boolean isChecked){
		// When both isKerne and isSmb are set, nothing is sent; Cancel flips the switch back, and
		// Upgrade sends kernelUpgrade and shows the shared loading dialog.
		if (isKerne && isSmb) {
			final  CommonDialog cdialog = new CommonDialog(getActivity());
			cdialog.setCanceledOnTouchOutside(false);
			cdialog.setTitleText(getString(R.string.kernel_upgrade_title));
			cdialog.setContent(getString(R.string.kernel_upgrade_content));

			cdialog.setLeftText(getString(R.string.cancel_txt)).setRightText(getString(R.string.now_upgrade))
					.setRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusinessManager.getMineRecordStrategy()
							.kernelUpgrade(getActivity(), deviceId, uid);
					cusDialog = new TimedLoadingDialog(getActivity());
					cusDialog.show();
					cusDialog.setMessage(getString(R.string.upgrade_dev_current));
					cdialog.dismiss();
				}
			}).setLeftListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSwitchButton.setSwitchOn(!isChecked);
					cdialog.dismiss();
				}
			}).show();
		} else if (nasSize == null) {
			// A null nasSize means no successful parameter reply has arrived, so the switch is
			// flipped back and a failure toast is shown.
			mSwitchButton.setSwitchOn(!isChecked);
			ErmuApplication.showToast(R.string.dev_rec_nas_param_fail);
		} else {
			// This dialog is dismissed by OnSetNasParamListener; Integer.valueOf below needs
			// nasSize to be a decimal integer string.
			cusDialog = new TimedLoadingDialog(getActivity());
			cusDialog.show();
			cusDialog.setMessage(getString(isChecked?R.string.cam_nas_setting:R.string.dialog_commit));
			// 向设备发送指令
			BusinessManager.getMineRecordStrategy().setNasParam(getActivity(), deviceId,
					uid, isChecked, nasName, nasPwd,
					mNasDir.getText().toString(), nasIp,
					Integer.valueOf(nasSize), isSmb);
		}
	}

	/**
	 * Handles the reply to setNasParam; NETEXCEPT is checked before the success flag, so a network
	 * error always reverts the switch even if the flag is set.
	 */
	@Override
	public void OnSetNasParamListener(GenericResult result) {
	
		if(cusDialog!=null){
			cusDialog.dismiss();
		}
		// The switch is inverted back to its state before the user's toggle, and a toast says the
		// phone is not on the same LAN.
		if(result.getErrorCode() ==ErrorCode.NETEXCEPT ){//不在同一局域网
			ErmuApplication.showToast(R.string.record_same_lan);
			mSwitchButton.setChecked(mSwitchButton.isChecked()?false:true);
		}else if (result.getSuccess()) {
			ErmuApplication.showToast(R.string.tip_savemenu_ok);
			if (result.getSuccess()) {
				// After a successful turn-off the camera is restarted, and the restart dialog is
				// closed by onRestartCam.
				if(!mSwitchButton.isChecked()){//自动重启设备
					BusinessManager.getCamSettingStrategy().restartCamDev(deviceId);
					cusDialog = new TimedLoadingDialog(getActivity());
					cusDialog.show();
					cusDialog.setMessage(getString(R.string.restart_dev_current));
				}
			}
		}else if (!ErrorCode.SUCCESS.equals(result.getErrorCode())) {
			// 错误
			mSwitchButton.setChecked(mSwitchButton.isChecked()?false:true);
			// Result code 2 shows the not-enough-space message; any other failure code shows the
			// generic failure toast.
			if(result.getCode() == 2){
				ErmuApplication.showToast(R.string.real_space_is_not_enough);
			}else{
				ErmuApplication.showToast(R.string.tip_savemenu_fail);
			}
			StatEvents.trackEventByName(getActivity(), StatEvents.nasSwitchFail);
		}
	}
	
	/**
	 * Only closes the shared dialog; the result itself is not inspected.
	 */
	@Override
	public void onRestartCam(Business result) {
		if(cusDialog!=null){
			cusDialog.dismiss();
		}
	}


	/**
	 * Mode choices from the bottom sheet: continuous sends 0 and change sends 1, the same values
	 * onGetRecordType and onSetRecordType read back.
	 */
	@Override
	public void recordContinue() {
		setRecordMode(0);
		StatEvents.trackEventByName(getActivity(), StatEvents.nasRecordContinue);
	}

	@Override
	public void recordChange() {
		setRecordMode(1);
		StatEvents.trackEventByName(getActivity(), StatEvents.nasRecordMove);
	}

	/**
	 * Definition choices map to grades 2, 1 and 0, the same numbers onGetCodeGrade and
	 * onSetCodeGrade turn into labels.
	 */
	@Override
	public void superDefinition() {
		setDefinition(2);
		StatEvents.trackEventByName(getActivity(), StatEvents.nasDefinitionSuper);
	}

	@Override
	public void highDefinition() {
		setDefinition(1);
		StatEvents.trackEventByName(getActivity(), StatEvents.nasDefinitionHd);
	}

	@Override
	public void lowDefinition() {
		setDefinition(0);
		StatEvents.trackEventByName(getActivity(), StatEvents.nasDefinitionLow);
	}

	//设置录像方式
	private void setRecordMode(int value) {
		// Sends the mode first, then shows the wait dialog that onSetRecordType closes, and
		// dismisses the bottom sheet if one is open.
		BusinessManager.getMineRecordStrategy().setRecordType(getActivity(),deviceId,value);
		cusModeDialog = new TimedLoadingDialog(getActivity());
		cusModeDialog.show();
		cusModeDialog.setMessage(getString(R.string.cam_nas_setting));
		if(recordModeDialog!=null){
			recordModeDialog.dismiss();
		}
	}


	//设置清晰度
	private void setDefinition(int value) {
		// The tag stores the requested grade so onSetCodeGrade can update the label when the
		// device confirms.
		BusinessManager.getMineRecordStrategy().setCodeGrade(getActivity(), deviceId, value);
		mNasDefinition.setTag(value);
		cusDifinitionDialog = new TimedLoadingDialog(getActivity());
		cusDifinitionDialog.show();
		cusDifinitionDialog.setMessage(getString(R.string.cam_nas_setting));
		if(recordDefinitionDialog!=null){
			recordDefinitionDialog.dismiss();
		}
	}

	/**
	 * 带有小圆点的项
	 * @param textView
	 * @param text
	 */
	private void showCircle(TextView textView, String text){
		 // The bullet span covers the whole string; its gap is 4dp converted to pixels and its
		 // colour is opaque grey.
		 SpannableStringBuilder ssb = new SpannableStringBuilder(text);  
		 ssb.setSpan(new BulletSpan(DensityUtil.dip2px(getActivity(), 4),Color.parseColor("#ff888888")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 textView.setText(ssb);
	}


	/**
	 * Every call creates a new dialog and replaces the reference, so only the latest one can be
	 * dismissed through commitDialog.
	 */
	private void loadingDialog(){
		commitDialog = new TimedLoadingDialog(getActivity());
		commitDialog.show();
	}

	/**
	 * Reads the cached AI face config status; a finished status shows the open text and an
	 * unfinished one the not-configured text, and with no cached status the label stays as it is.
	 */
	private void refreshAiFaceConfigView(){
		CommandStatus status = BusinessManager.getMineRecordStrategy().getAiFaceConfigInfo(deviceId);
		if(status!=null){
			String txt = status.getFinished() ? getString(R.string.fenvavel_cloud_open) : getString(R.string.face_no_config);
			mNasAiConfigIsOpen.setText(txt);
		}
	}

	/**
	 * Only a successful reply refreshes the label; errors leave it unchanged.
	 */
	@Override
	public void onAiFaceConfig(ErrorCode errorCode, String errorMsg) {
		if(errorCode == ErrorCode.SUCCESS){
			refreshAiFaceConfigView();
		}
	}

	/**
	 * Ignores the business argument and reads the face AI info cached for this device; without AI
	 * support the section becomes INVISIBLE, so it still takes up its layout space.
	 */
	@Override
	public void onFaceAi(Business business) {
		AlarmFaceInfo alarmFaceInfo = BusinessManager.getCamAlarmStrategy().getFaceAiInfo(deviceId);
		if(alarmFaceInfo!=null){
			boolean bSupportAi = alarmFaceInfo.isSupportAi();
			mNasAiFaceSet.setVisibility(bSupportAi?View.VISIBLE:View.INVISIBLE);
		}


	}


	/**
	 * Closes the wait dialog from the area upload click whatever the result is; the AI config
	 * label is not refreshed here.
	 */
	@Override
	public void onAiFaceSetConfig(ErrorCode errorCode, String s) {
		if (commitDialog != null) {
			commitDialog.dismiss();
		}
	}

}
