/*
 * Lets the user turn a camera's device audio on or off and set its talk and media volumes.
 * onCreateView registers this fragment for three camera-setting callbacks, asks for the current
 * volumes under a loading dialog and builds the switch from the cached camera status. Each
 * callback dismisses the dialog, then either fills the bars or reports a failure. Seek-bar
 * releases are deferred through mHandler by 500 ms so that only a settled value is sent.
 * onDestroyView clears those pending messages and unregisters the listeners, since the callbacks
 * and delayed sends touch views and the dialog.
 */
package com.fenvavel.ui.fragment.camseting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetCamVolumeListener;
import com.fenvavel.client.listener.OnSetCamVolumeListener;
import com.fenvavel.client.listener.OnSetDevAudioListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamStatus;
import com.fenvavel.client.model.Volume;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.maiml.library.BaseItemLayout;
import com.maiml.library.config.Mode;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置声音灵敏度
 * 
 */

public class CamAudioLevelFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener
,OnGetCamVolumeListener,OnSetCamVolumeListener,OnSetDevAudioListener,BaseItemLayout.b_2{
	private static final String INTENT_DEVICEID = "deviceId";
	private String deviceId;
	/**
	 * Replaced by every showDialog call; the callbacks dismiss whichever dialog is current.
	 */
	TimedLoadingDialog dialog;
	/**
	 * Configuration for the single switch item, filled in initData.
	 */
	com.maiml.library.config.b_2 attrs = new com.maiml.library.config.b_2();

	@ViewInject(R.id.baseitemlayout)
	BaseItemLayout itemlayout;

	@ViewInject(R.id.audio_sprogress)
	SeekBar audioProgress;

	@ViewInject(R.id.music_sprogress)
	SeekBar musicProgress;

	@ViewInject(R.id.volume_layout)
	View volumeLayout;

	@ViewInject(R.id.music_layout)
	View musicLayout;

	public static Fragment actionInstance(FragmentActivity context, String deviceId) {
		Fragment fragment = new CamAudioLevelFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(getString(R.string.fenvavel_camera_no_voice));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.setting_audio_level, container, false);
		// 注入所有控件
		ViewHelper.inject(this, rootView);

		deviceId = getArguments().getString(INTENT_DEVICEID);
		itemlayout.setOnSwitchClickListener(this);
		audioProgress.setOnSeekBarChangeListener(this);
		musicProgress.setOnSeekBarChangeListener(this);

		// Listeners are registered before getVolume is called so that the reply to that request
		// can reach onGetCamVolume.
		CamDeviceApi2 camDeviceApi = BusinessManager.getCamSettingStrategy();
		camDeviceApi.registerListener(OnSetDevAudioListener.class, this);
		camDeviceApi.registerListener(OnSetCamVolumeListener.class, this);
		camDeviceApi.registerListener(OnGetCamVolumeListener.class, this);
		camDeviceApi.getVolume(deviceId);
		showDialog();
		initData();
		return rootView;
	}

	private void initData(){

		CamDeviceApi2 camDeviceApi = BusinessManager.getCamSettingStrategy();
		CamStatus status = camDeviceApi.getCamStatus(deviceId);
		// A missing cached status shows the switch off; otherwise the value is 1 when audio is on
		// and 0 when it is off.
		int checked = status !=null ?(status.isAudio()?1:0):0;

		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.fenvavel_camera_no_voice));

		attrs.a(list)
				.a(Mode.SWITCH_BOTTON)
				.c(0, checked)
				.a(R.drawable.switch_bottom, R.drawable.switch_frame, R.drawable.switch_mask,
						R.drawable.switch_btn_pressed,R.drawable.switch_btn_pressed)
				.j(12);
		itemlayout.setConfigAttrs(attrs).create();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any volume send still waiting out its 500 ms delay, so none fires after the view
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		CamDeviceApi2 camDeviceApi = BusinessManager.getCamSettingStrategy();
		camDeviceApi.unRegisterListener(OnSetDevAudioListener.class, this);
		camDeviceApi.unRegisterListener(OnSetCamVolumeListener.class, this);
		camDeviceApi.unRegisterListener(OnGetCamVolumeListener.class, this);
	}

	private void showDialog(){
		dialog=new TimedLoadingDialog(getActivity());
		dialog.setMessage(getString(R.string.setting_net_loading_text));
		dialog.show();
	}

	@Override
	public void onChecked(View group, int position, boolean isChecked) {
		// initData builds only one item, so position 0 is the audio switch.
		if(position==0){
			//设置声控开启或关闭
			showDialog();
			BusinessManager.getCamSettingStrategy().setDevAudio(deviceId,isChecked);
		}
	}

	@Override
	public void onSetDevAudio(Business business, boolean pausePic) {
		if(dialog !=null){
			dialog.dismiss();
		}

		// The failure toast appends the error code in parentheses after the low-network text.
		if(!business.isSuccess()){
			ErmuApplication.showToast(getString(R.string.network_low)+"("+business.getErrorCode()+")");
		}
	}

	@Override
	public void onGetCamVolume(Business business, Volume volume) {

		if(dialog !=null){
			dialog.dismiss();
		}

		if(business.isSuccess()){

			// A successful reply without a Volume leaves the bars as they were.
			if(volume == null){
				return;
			}
			int volumelevel = volume.getVolume();
			int volumetalk = volume.getVolumeTalk();
			int volumemidea = volume.getVolumeMedia();
			if(volumeLayout !=null){
				// INVISIBLE keeps the row's space; the row shows only when the overall volume is
				// above zero, e.g. 0 hides it while 3 shows it.
				volumeLayout.setVisibility(volumelevel>0 ? View.VISIBLE:View.INVISIBLE);
			}
			if(audioProgress !=null){
				audioProgress.setProgress(volumetalk);
			}
			if(musicProgress !=null){
				musicProgress.setProgress(volumemidea);
			}
			CamLive camlive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
			// A camera whose connect type is 1 has its media volume row removed entirely.
			if(camlive !=null && camlive.getConnectType() == 1){
				musicLayout.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onSetCamVolume(Business business) {

		if(dialog !=null){
			dialog.dismiss();
		}

		if(!business.isSuccess()){
			ErmuApplication.showToast(getString(R.string.network_low)+"("+business.getErrorCode()+")");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}


	/**
	 * Bound to the looper of the thread that constructs the fragment; each message carries a bar's
	 * id plus 100 in what and that bar's released progress in arg1.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int value = msg.arg1;
			// what is the bar's id + 100 (onStopTrackingTouch); two other views stood here, whose ids were those
			// sums in the first build only, so no volume was sent: compared with the bars' ids + 100
			if(msg.what == R.id.audio_sprogress + 100){
				// For example, releasing the talk bar at 40 sends setVolumeTalk(deviceId, 40) half
				// a second later, under a loading dialog.
				showDialog();
				BusinessManager.getCamSettingStrategy().setVolumeTalk(CamAudioLevelFragment.this.deviceId,value);
			}else if(msg.what == R.id.music_sprogress + 100){
				showDialog();
				BusinessManager.getCamSettingStrategy().setVolumeMedia(CamAudioLevelFragment.this.deviceId,value);
			}
		}

	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touching a bar again cancels its pending send, so quick adjustments collapse into one
		// request for the last release.
		mHandler.removeMessages(seekBar.getId()+100);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		Message msg = new Message();
		// The offset of 100 gives each bar its own message key, which onStartTrackingTouch removes
		// by the same sum.
		msg.what = seekBar.getId() + 100;
		msg.arg1 = progress;
		// Example: release at 40, touch again within 500 ms, then release at 55; the first message
		// is removed and only 55 reaches the camera.
		mHandler.sendMessageDelayed(msg,500);
	}
}
