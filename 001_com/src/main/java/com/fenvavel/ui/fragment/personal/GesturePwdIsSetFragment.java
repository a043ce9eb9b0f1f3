/*
 * Shows and edits whether the stored gesture password is active for the current account, keyed by
 * the uid read when the view is built. The switch is set from preferences before its listener is
 * attached, so the initial value is not written back; each later toggle stores the new state
 * immediately. The change button pushes SetGesturePwdFragment so a new pattern can be drawn.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Shown when a gesture password exists: turns it on or off, or draws a new one.
 */
public class GesturePwdIsSetFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.gesture_open_switch)
	CompoundButton mOpenSwitch;

	/**
	 * Read once in onCreateView; every toggle on this view is saved under this uid.
	 */
	private String uid;

	public static Fragment actionInstance(FragmentActivity activity) {
		return new GesturePwdIsSetFragment();
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.gesture_password);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gesture_pwd_is_set, container, false);
		ViewHelper.inject(this, view);
		uid = BusinessManager.getAccountAuthStrategy().getUid();
		mOpenSwitch.setChecked(BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen(uid));
		mOpenSwitch.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		BusinessManager.getPreferenceBusiness().haveSetGesturePwdOpen(uid, isChecked);
	}

	@OnClick({R.id.gesture_change})
	private void onClick(View view) {
		// The page stays on the back stack below the drawing page, so returning from it lands
		// here.
		addToBackStack(SetGesturePwdFragment.actionInstance(getActivity()));
	}
}
