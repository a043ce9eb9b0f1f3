/*
 * Edits the NAS recording settings of one camera. onCreateView registers the get and set listeners
 * and then requests the current settings, which OnGetNasParamListener copies into the fields.
 * Tapping the folder row opens ScanNasDirFragment with the typed address and account, and
 * setNasDir returns the chosen folder and its SMB flag. The finish button validates the input,
 * shows a dialog and sends setNasParam. OnSetNasParamListener then closes the dialog and leaves
 * the screen only on success. onDestroyView removes both listeners.
 */
package com.fenvavel.ui.fragment.camseting.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.listener.OnGetNasParamListener;
import com.fenvavel.client.listener.OnSetNasParamListener;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.NasParamResult;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.HashMap;

/**
 * NAS设置: address, account, folder and size of the NAS the camera records to.
 */
public class NasSettingFragment extends BaseFragment implements OnGetNasParamListener, OnSetNasParamListener,
		ScanNasDirFragment.NasDirListener {
	private static final String INTENT_DEVICEID = "deviceId";

	@ViewInject(R.id.nas_ip)
	EditText mNasIp;
	@ViewInject(R.id.nas_user)
	EditText mNasUser;
	@ViewInject(R.id.nas_pwd)
	EditText mNasPwd;
	@ViewInject(R.id.nas_size)
	EditText mNasSize;
	@ViewInject(R.id.nas_dir)
	TextView mNasDir;

	private String deviceId;
	private String uid;
	/**
	 * isSmb stays false until the loaded settings or a picked folder set it, and it is sent with
	 * every save.
	 */
	private boolean isSmb;
	private TimedLoadingDialog dialog;

	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new NasSettingFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.nas_setting).setCommonFinish(R.string.text_button)
				.setCommonFinishClick(new ActionClickListener() {
					@Override
					public void onClick(View v) {
						save();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nas_setting, container, false);
		ViewHelper.inject(this, view);
		deviceId = getArguments().getString(INTENT_DEVICEID);
		// The same uid goes with both the read request and the save request.
		uid = BusinessManager.getAccountAuthStrategy().getBaiduUid();
		RecordBusiness strategy = BusinessManager.getMineRecordStrategy();
		strategy.registerListener(OnGetNasParamListener.class, this);
		strategy.registerListener(OnSetNasParamListener.class, this);
		// The request is sent after both listeners are registered, so the reply has a receiver.
		strategy.getNasParam(getActivity(), deviceId, uid);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RecordBusiness strategy = BusinessManager.getMineRecordStrategy();
		strategy.unRegisterListener(OnGetNasParamListener.class, this);
		strategy.unRegisterListener(OnSetNasParamListener.class, this);
	}

	@OnClick({R.id.nas_dir})
	public void onClick(View v) {
		// The current field values are passed so the folder browser can connect with the address
		// and account being edited.
		ScanNasDirFragment fragment = (ScanNasDirFragment) ScanNasDirFragment.actionInstance(deviceId,
				mNasIp.getText().toString(), mNasUser.getText().toString(), mNasPwd.getText().toString(),
				mNasDir.getText().toString());
		fragment.setNasDirListener(this);
		addToBackStack(fragment);
	}

	private void save() {
		String ip = mNasIp.getText().toString().trim();
		String size = mNasSize.getText().toString().trim();
		// Address and size are required. The separate isEmpty check is needed because isDigitsOnly
		// returns true for an empty string. Values such as "-5" or "1.5" fail the digits check.
		if (TextUtils.isEmpty(ip) || !TextUtils.isDigitsOnly(size) || TextUtils.isEmpty(size)) {
			ErmuApplication.showToast(R.string.nas_param_empty);
			return;
		}
		int nasSize;
		// Digits alone can still exceed int. For example, "99999999999" throws
		// NumberFormatException here and gets the same toast.
		try {
			nasSize = Integer.valueOf(size);
		} catch (NumberFormatException e) {
			ErmuApplication.showToast(R.string.nas_param_empty);
			return;
		}
		dialog = new TimedLoadingDialog(getActivity());
		dialog.show();
		dialog.setMessage(getString(R.string.cam_nas_setting));
		// Address and size are trimmed, but user, password and folder are sent exactly as typed.
		BusinessManager.getMineRecordStrategy().setNasParam(getActivity(), deviceId, uid, true,
				mNasUser.getText().toString(), mNasPwd.getText().toString(), mNasDir.getText().toString(), ip,
				nasSize, isSmb);
	}

	@Override
	public void setNasDir(String nasDir, boolean isDirSmb) {
		mNasDir.setText(nasDir);
		isSmb = isDirSmb;
	}

	@Override
	public void OnGetNasParamListener(NasParamResult nasParamResult) {
		// On a failed read, the fields keep whatever they already held.
		if (nasParamResult.getErrorCode() != ErrorCode.SUCCESS) {
			return;
		}
		HashMap<String, Object> params = nasParamResult.getParams();
		// The map must hold "isSmb" as a Boolean and every other value as a String, including
		// size. The casts and unboxing depend on that.
		isSmb = (boolean) params.get("isSmb");
		mNasIp.setText((String) params.get("ip"));
		mNasUser.setText((String) params.get("uName"));
		mNasPwd.setText((String) params.get("pwd"));
		mNasSize.setText((String) params.get("size"));
		mNasDir.setText((String) params.get("nasPath"));
	}

	@Override
	public void OnSetNasParamListener(GenericResult result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// NETEXCEPT is checked before getSuccess, so it always shows the same-LAN tip. Only a
		// success leaves the screen.
		if (result.getErrorCode() == ErrorCode.NETEXCEPT) {
			ErmuApplication.showToast(R.string.record_same_lan);
		} else if (result.getSuccess()) {
			ErmuApplication.showToast(R.string.tip_savemenu_ok);
			popBackStack();
		} else {
			ErmuApplication.showToast(R.string.dev_rec_nas_param_fail);
		}
	}
}
