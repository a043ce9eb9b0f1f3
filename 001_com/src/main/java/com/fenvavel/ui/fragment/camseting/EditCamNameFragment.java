/*
 * Edits a camera's name and saves it through the cam-setting strategy. The field starts with the
 * name from the mine-cam strategy, and the bar's finish button shows only while the trimmed text
 * is non-empty. Tapping finish sends updateCamName. On success, onUpdateCamName hands the saved
 * name to the callback set with setOnControlListener and then pops this screen. The close button
 * only clears the field, and the update listener lives from onCreateView to onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnUpdateCamNameListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 修改摄像头名称. The new name goes back to the opener through OnCamNameCallback.
 */
public class EditCamNameFragment extends BaseFragment implements OnUpdateCamNameListener {
	private static final String INTENT_DEVICEID = "deviceId";

	public interface OnCamNameCallback {
		void callBack(String name);
	}

	@ViewInject(R.id.set_camera_name)
	EditText editText;

	private String deviceId;
	/**
	 * The trimmed name last sent; onUpdateCamName passes it on, so it is set before the request
	 * goes out.
	 */
	private String name;
	private OnCamNameCallback listener;

	public static Fragment actionInstance(String deviceId) {
		Fragment fragment = new EditCamNameFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_DEVICEID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnControlListener(OnCamNameCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		// Finish starts visible with the text_button label; the text watcher hides it once the
		// field is blank.
		setCommonActionBar(R.string.cam_name).setCommonFinish(R.string.text_button);
	}

	@Override
	public void onActionBarCreated(View actionBar) {
		super.onActionBarCreated(actionBar);
		// Injects the bar as well, so its views are bound to this fragment's annotations,
		// including the @OnClick on actionbar_finish.
		ViewHelper.inject(this, actionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_camera_describe, container, false);
		ViewHelper.inject(this, view);
		deviceId = getArguments().getString(INTENT_DEVICEID);
		BusinessManager.getCamSettingStrategy().registerListener(OnUpdateCamNameListener.class, this);
		editText.setText(BusinessManager.getMineCamStrategy().getCamDescription(deviceId));
		// Puts the cursor after the loaded name.
		editText.setSelection(editText.getText().length());
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty name can't be saved: finish is shown only while there is text.
				if (TextUtils.isEmpty(s.toString().trim())) {
					setCommonFinishHided();
				} else {
					setCommonFinishShow();
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard as the view goes, so it does not stay up over the screen below.
		KeyboardUtils.hideKeyboard(getActivity(), editText);
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnUpdateCamNameListener.class, this);
	}

	@OnClick({R.id.actionbar_finish, R.id.dev_name_close})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_finish:
				// Rechecked here as well as by hiding the button, so a blank name is never sent:
				// for example, "  " trims to empty and the method returns.
				name = editText.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					return;
				}
				if (!ErmuApplication.isNetworkAvailable()) {
					ErmuApplication.showToast(R.string.network_low);
					return;
				}
				// The result comes back in onUpdateCamName.
				BusinessManager.getCamSettingStrategy().updateCamName(deviceId, name);
				break;
			case R.id.dev_name_close:
				// Clearing fires afterTextChanged, which hides finish.
				editText.setText(null);
				break;
		}
	}

	@Override
	public void onUpdateCamName(Business business) {
		if (business.isSuccess()) {
			if (listener != null) {
				listener.callBack(name);
			}
			// Callback first, then pop, so the opener already holds the new name when it is shown
			// again.
			popBackStack();
		} else {
			ErmuApplication.showToast(R.string.update_name_failed);
		}
	}
}
