/*
 * Shows a camera's encryption level as a choice between two rows and changes it on tap.
 * checkedLevelView stores the current level as the tag of both rows and moves the check mark;
 * onClick reads that tag to decide whether a change is needed. A tap marks the new level at once
 * and sends the request. onSetCamEncrypt then either leaves the screen on success or reports the
 * cause and puts the mark back on the level it returns. onCamSetting re-marks the level when a
 * status sync for this camera arrives.
 */
package com.fenvavel.ui.fragment.camseting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnSetCamEncryptListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamStatus;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 设置加密级别
 * 
 */

public class CamEncryptFragment extends BaseFragment implements View.OnClickListener,OnSetCamEncryptListener,OnCamSettingListener{
	private static final String INTENT_DEVICEID = "deviceId";
	private String deviceId;
	private TimedLoadingDialog dialog;

	@ViewInject(R.id.setting_encrypt_l0)
	TextView level0;

	@ViewInject(R.id.setting_encrypt_l1)
	TextView level1;

	public static Fragment actionInstance(FragmentActivity context, String deviceId) {
		
		Fragment fragment = new CamEncryptFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);

		return fragment;
	}
	
	@Override
	protected void onCreateActionBar(BaseFragment fragment) {


		setCommonActionBar(getString(R.string.fenvavel_encryption_manager));

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.setting_cam_encrypt, container, false);
		// 注入所有控件
		ViewHelper.inject(this, rootView);
				
		deviceId = getArguments().getString(INTENT_DEVICEID);
		CamDeviceApi2 camDeviceApi2 = BusinessManager.getCamSettingStrategy();
		camDeviceApi2.registerListener(OnSetCamEncryptListener.class, this);
		camDeviceApi2.registerListener(OnCamSettingListener.class, this);
		camDeviceApi2.syncCamStatus(deviceId); // the camera's own level, marked once it comes (onCamSetting)

		CamStatus status = camDeviceApi2.getCamStatus(deviceId);
		// A missing cached status counts as level 0 until the sync reply re-marks it.
		int level = status !=null?status.getEncrypt():0;
		checkedLevelView(level);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnSetCamEncryptListener.class, this);
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnCamSettingListener.class, this);
	}

	@Override
	public void onCamSetting(CamSettingType type, String cameraId, Business business) {
		CamStatus status = BusinessManager.getCamSettingStrategy().getCamStatus(deviceId);
		// Events of another type or for another camera are ignored, as is a status that is not
		// cached yet.
		if (type == CamSettingType.STATUS && deviceId.equals(cameraId) && status != null) {
			checkedLevelView(status.getEncrypt());
		}
	}


	/**
	 * 更新级别
	 * 
	 * @param level
	 */
	private void checkedLevelView(int level) {
		Drawable b = ContextCompat.getDrawable(getActivity(), R.drawable.add_icon_finish);
		// setCompoundDrawables uses the bounds already set on the drawable, so they are sized to
		// its minimum width and height first.
		b.setBounds(0, 0, b.getMinimumWidth(), b.getMinimumHeight());
		
		// Both rows carry the same level so onClick can read it from whichever row was tapped.
		level0.setTag(level);
		level1.setTag(level);
		
		// A level of zero or below marks the first row and any higher value marks the second; e.g.
		// 2 marks level1.
		level0.setCompoundDrawables(null,null,level <=0?b:null,null);
		level1.setCompoundDrawables(null,null,level <=0?null:b,null);
	}
	private void showDialog(){
		dialog=new TimedLoadingDialog(getActivity());
		dialog.setMessage(getString(R.string.setting_net_loading_text));
		dialog.show();
	}

	@OnClick({R.id.setting_encrypt_l0,R.id.setting_encrypt_l1})
	@Override
	public void onClick(View v) {
		
		if(!ErmuApplication.isNetworkAvailable()){
			ErmuApplication.showToast(getString(R.string.network_low));
			return;
		}
		
		// checkedLevelView stores the tag as an Integer, which is unboxed here; an untagged row
		// counts as level 0.
		int level = v.getTag() == null ? 0 : (int) v.getTag();
		switch (v.getId()) {
		case R.id.setting_encrypt_l0:
			// Tapping the row that is already marked sends nothing.
			if (level > 0) {
				// The mark moves before the reply arrives, so a failure has to move it back in
				// onSetCamEncrypt.
				checkedLevelView(0);
				
				CamDeviceApi2 camDeviceApi2 = BusinessManager.getCamSettingStrategy();
				camDeviceApi2.setCamEncrypt(deviceId,0);
				showDialog();
	
			}
			break;
		case R.id.setting_encrypt_l1: {
			if (level <= 0) {
				checkedLevelView(1);
				
				CamDeviceApi2 camDeviceApi2 = BusinessManager.getCamSettingStrategy();
				camDeviceApi2.setCamEncrypt(deviceId,1);
				showDialog();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSetCamEncrypt(Business business,  int encrypt) {

		if(dialog !=null){
			dialog.dismiss();
		}

		if(!business.isSuccess()){
			// The failure cause is picked in order: no network, then camera offline (with the
			// error code), then a generic encryption-failure message.
			if(!ErmuApplication.isNetworkAvailable()){
				ErmuApplication.showToast(getString(R.string.network_low));
			}else if(BusinessManager.getMineCamStrategy().isOffline(deviceId)){
				ErmuApplication.showToast(getString(R.string.setting_timezone_offline)+"("+business.getErrorCode()+")");
			}else{
				ErmuApplication.showToast(getString(R.string.fenvavel_cam_encrypt_failed));
			}
			// Restores the mark to the level the reply reports instead of the one shown on tap.
			checkedLevelView(encrypt);
			return;
		}else{//加密等级修改成功后返回上一界面
			popBackStack();
		}
	}
}
