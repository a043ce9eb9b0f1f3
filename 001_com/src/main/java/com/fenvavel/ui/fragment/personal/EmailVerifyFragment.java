/*
 * Verifies the bound email in two steps: one button asks the account strategy to send a code to
 * the address, the other submits the typed code. Results come back on the two listener callbacks
 * registered from onCreateView to onDestroyView. onGetMobileVerify only shows a toast.
 * onCheckAuth, on success, pushes the binding page chosen by the type argument, carrying the
 * authcode the check returned.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCheckAuthCode;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Proves the user owns the bound email with a code sent to it. Then type 1 goes on to bind a new
 * mobile, type 2 to bind a new email, both with the returned authcode.
 */
public class EmailVerifyFragment extends BaseFragment implements OnCheckAuthCode, OnGetMobileVerifyListener {

	private static final String EMAIL = "email";
	private static final String TYPE = "type";

	@ViewInject(R.id.email)
	TextView mEmail;
	@ViewInject(R.id.message_code)
	EditText mMessageCode;

	/**
	 * Read from the arguments in onCreateView and reused for both requests, so both use the
	 * address shown on screen.
	 */
	private String email;

	public static Fragment actionInstance(FragmentActivity activity, String email, int type) {
		Bundle bundle = new Bundle();
		bundle.putString(EMAIL, email);
		bundle.putInt(TYPE, type);
		EmailVerifyFragment fragment = new EmailVerifyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.security_authority);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_email_verify, container, false);
		ViewHelper.inject(this, view);
		email = getArguments().getString(EMAIL);
		mEmail.setText(email);
		BusinessManager.getAccountAuthStrategy().registerListener(OnGetMobileVerifyListener.class, this);
		BusinessManager.getAccountAuthStrategy().registerListener(OnCheckAuthCode.class, this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetMobileVerifyListener.class, this);
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnCheckAuthCode.class, this);
	}

	@OnClick({R.id.get_message_code, R.id.commit_confirm})
	private void onClick(View view) {
		// Sending and checking are independent calls. A check is sent even if no code was
		// requested first, and its result decides what happens next.
		if (view.getId() == R.id.get_message_code) {
			BusinessManager.getAccountAuthStrategy().getVerifyToUpdateEmail(email);
		} else {
			BusinessManager.getAccountAuthStrategy().checkAuthCodeToUpdateEmail(email, mMessageCode.getText().toString().trim());
		}
	}

	@Override
	public void onGetMobileVerify(Business business) {
		// Success and failure differ only in the toast; nothing else on screen changes.
		ErmuApplication.showToast(business.isSuccess() ? R.string.account_verify_send : R.string.get_code_fail);
	}

	@Override
	public void onCheckAuth(Business business, String authCode) {
		if (!business.isSuccess()) {
			ErmuApplication.showToast(R.string.account_verify_failed);
		} else if (getArguments().getInt(TYPE) == 1) {
			addJumpToBackStack(BindMobileFragment.actionInstance(getActivity(), authCode, true));
		} else {
			addJumpToBackStack(BindEmailFragment.actionInstance(getActivity(), authCode));
		}
	}
}
