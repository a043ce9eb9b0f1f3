/*
 * Takes an email address, checks its format locally, then asks the account strategy to bind it,
 * passing the authcode from the arguments. The result arrives asynchronously in onBindNewEmail,
 * which this fragment receives only between registration in onCreateView and removal in
 * onDestroyView. On success it requests the activation mail and pops back to UserInfoFragment; on
 * failure it stays open and shows a toast.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnBindNewEmailListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Binds an email to the account; authcode is empty for a first binding and comes from a
 * verification when the bound email is replaced. On success a verification mail is sent.
 */
public class BindEmailFragment extends BaseFragment implements OnBindNewEmailListener {

	private static final String AUTHCODE = "authcode";

	@ViewInject(R.id.email)
	EditText mEmail;

	/**
	 * authCode is stored as given, null included, and is sent unchanged with the bind request.
	 */
	public static Fragment actionInstance(FragmentActivity activity, String authCode) {
		Bundle bundle = new Bundle();
		bundle.putString(AUTHCODE, authCode);
		BindEmailFragment fragment = new BindEmailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.bind_email_txt);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bind_email, container, false);
		ViewHelper.inject(this, view);
		BusinessManager.getAccountAuthStrategy().registerListener(OnBindNewEmailListener.class, this);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnBindNewEmailListener.class, this);
	}

	@OnClick({R.id.commit_confirm})
	private void onClick(View view) {
		String email = mEmail.getText().toString().trim();
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			ErmuApplication.showToast(R.string.email_format_error);
			return;
		}
		BusinessManager.getAccountAuthStrategy().bindNewEmail(email, getArguments().getString(AUTHCODE));
	}

	@Override
	public void onBindNewEmail(Business business) {
		// The activation mail is requested before the back stack is popped to the UserInfoFragment
		// entry.
		if (business.isSuccess()) {
			BusinessManager.getAccountAuthStrategy().activeEmail();
			popBackStack(UserInfoFragment.class);
		} else {
			ErmuApplication.showToast(R.string.bind_email_failed);
		}
	}
}
