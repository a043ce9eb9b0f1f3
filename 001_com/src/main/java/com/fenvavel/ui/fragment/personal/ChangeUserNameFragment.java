/*
 * Edits either the account nickname or a grant user's remark. The type argument picks the title,
 * the request and which strategy handles it. Both result listeners are registered for the view's
 * lifetime, and whichever result arrives goes through onUpdated, which hands newName to the
 * listener from setOnChangeListener and pops. newName is stored on click so that the asynchronous
 * result reports the value that was actually sent.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnUpdateUserNameListener;
import com.fenvavel.client.listener.OnUpdateUserRemarkName;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Edits a name: type 1 the account's nickname, type 0 a grant user's remark name (uk, deviceId).
 * The saved name goes back to the opener through ChangeUserNameListener.
 */
public class ChangeUserNameFragment extends BaseFragment implements OnUpdateUserNameListener, OnUpdateUserRemarkName {

	private static final String KEY_NAME = "name";
	private static final String KEY_UK = "uk";
	private static final String KEY_DEVICEID = "deviceid";
	private static final String KEY_TYPE = "type";

	@ViewInject(R.id.user_name_edit)
	EditText mNameEdit;

	/**
	 * A plain field set by the opener, so an instance created without setOnChangeListener only
	 * pops on success.
	 */
	private ChangeUserNameListener listener;
	private String newName;

	public interface ChangeUserNameListener {
		void changeUserName(String name);
	}

	/**
	 * This short form leaves uk and deviceId null, which suits the nickname case because that path
	 * never reads them.
	 */
	public static Fragment actionInstance(FragmentActivity activity, String name, int type) {
		return actionInstance(activity, name, null, null, type);
	}

	public static Fragment actionInstance(FragmentActivity activity, String name, String uk, String deviceId, int type) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_NAME, name);
		bundle.putString(KEY_UK, uk);
		bundle.putString(KEY_DEVICEID, deviceId);
		bundle.putInt(KEY_TYPE, type);
		ChangeUserNameFragment fragment = new ChangeUserNameFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setOnChangeListener(ChangeUserNameListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		// Any type other than 1 is treated as a remark, both here and in onClick.
		setCommonActionBar(getArguments().getInt(KEY_TYPE) == 1 ? R.string.person_nickname : R.string.permission_user_remarks);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_user_name, container, false);
		ViewHelper.inject(this, view);
		mNameEdit.setText(getArguments().getString(KEY_NAME));
		BusinessManager.getAccountAuthStrategy().registerListener(OnUpdateUserNameListener.class, this);
		BusinessManager.getCamShareStrategy().registerListener(OnUpdateUserRemarkName.class, this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnUpdateUserNameListener.class, this);
		BusinessManager.getCamShareStrategy().unRegisterListener(OnUpdateUserRemarkName.class, this);
	}

	@OnClick({R.id.save_perfect})
	private void onClick(View view) {
		// "  Tom " is saved as "Tom". A remark made only of spaces becomes empty and is still
		// sent.
		newName = mNameEdit.getText().toString().trim();
		Bundle args = getArguments();
		if (args.getInt(KEY_TYPE) == 1) {
			// A nickname may not be empty; a remark may, which clears it.
			if (TextUtils.isEmpty(newName)) {
				ErmuApplication.showToast(R.string.person_nickname_empty);
				return;
			}
			BusinessManager.getAccountAuthStrategy().updateUserName(newName);
		} else {
			// The argument order is deviceId, then uk, then the new name.
			BusinessManager.getCamShareStrategy().updateGrantUserRemark(args.getString(KEY_DEVICEID), args.getString(KEY_UK), newName);
		}
	}

	/**
	 * Both result callbacks end here. A failure keeps the page open with the typed text, so the
	 * user can try again.
	 */
	private void onUpdated(Business business) {
		if (business.isSuccess()) {
			if (listener != null) {
				// The opener gets the new name before the page is popped.
				listener.changeUserName(newName);
			}
			popBackStack();
		} else {
			ErmuApplication.showToast(R.string.person_name_failed);
		}
	}

	@Override
	public void onUpdateUserName(Business business) {
		onUpdated(business);
	}

	@Override
	public void onUpdateUserRemarkName(Business business) {
		onUpdated(business);
	}
}
