/*
 * Signs a user in with a Baidu account and turns the result into an app login. A tap on the login
 * button checks the network and both fields. Then, on a background task, it trades the user name
 * and password for a Baidu token with Baidu.signIn and hands that token to the account strategy's
 * authThird. The outcome comes back through onLoginSuccess, which this screen hears only between
 * onResume and onPause. On success it opens MainActivity, through actionShareAuth when a grant
 * extra was given, and finishes.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.api.Baidu;
import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.IOException;

/**
 * Baidu log-in: the Baidu account signs in with the Baidu SDK, and its token logs the app in
 * (authThird). A "grant" extra is carried to MainActivity.actionShareAuth.
 */
public class BaiDuLoginActivity extends BaseActivity implements OnAccountAuthListener {

	@ViewInject(R.id.baidu_user)
	EditText mUser;
	@ViewInject(R.id.baidu_pwd)
	EditText mPwd;

	/**
	 * Opens the screen with no extras, so a successful login leads to
	 * MainActivity.actionStartMain.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, BaiDuLoginActivity.class));
	}

	public static void launch(Context context, String grant) {
		Intent intent = new Intent(context, BaiDuLoginActivity.class);
		intent.putExtra("grant", grant);
		context.startActivity(intent);
	}

	/**
	 * Reuses the caller's intent with all its extras, such as grant or bduid, and only retargets
	 * it to this screen.
	 */
	public static void launch(Context context, Intent intent) {
		intent.setClass(context, BaiDuLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Log-in handed over from the web for the Baidu account bduid.
	 */
	public static void actionStart(Context context, String bduid) {
		Intent intent = new Intent(context, BaiDuLoginActivity.class);
		intent.putExtra("bduid", bduid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_login);
		ViewHelper.inject(this);
		// Already logged in with this Baidu account: nothing to sign in.
		if (BusinessManager.getAccountAuthStrategy().isQDLTLogin(getIntent().getStringExtra("bduid"))) {
			MainActivity.actionStartMain(this);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so a login result is delivered to this screen
		// only while it is in front.
		BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class, this);
	}

	@OnClick({R.id.actionbar_back, R.id.login_btn})
	private void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
			return;
		}
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
			return;
		}
		// Only the user name is trimmed; the password is sent as typed, so spaces in it count.
		final String user = mUser.getText().toString().trim();
		final String pwd = mPwd.getText().toString();
		if (user.length() == 0 || pwd.length() == 0) {
			ErmuApplication.showToast(R.string.account_password_error);
			return;
		}
		// Baidu.signIn can throw IOException, so it runs through execBackground and not in the
		// click handler; the toasts below are raised from that task.
		ErmuApplication.execBackground(new Runnable() {
			@Override
			public void run() {
				String token = null;
				try {
					token = Baidu.signIn(ApiRoute.IP, user, pwd);
				} catch (IOException e) {
					ErmuApplication.showToast(R.string.network_low);
					return;
				}
				// A null token is treated as a wrong user name or password, and authThird is
				// reached only with a non-null token.
				if (token == null) {
					ErmuApplication.showToast(R.string.account_password_error);
				} else {
					BusinessManager.getAccountAuthStrategy().authThird(token);
				}
			}
		});
	}

	@Override
	public void onLoginSuccess(Business business) {
		if (business.isSuccess()) {
			Intent intent = getIntent();
			// For example, a start through launch(context, grant) carries grant, so success hands
			// that value to actionShareAuth instead of opening the main screen.
			if (intent.hasExtra("grant")) {
				MainActivity.actionShareAuth(this, intent.getStringExtra("grant"));
			} else {
				MainActivity.actionStartMain(this);
			}
			finish();
		} else {
			ErmuApplication.showToast(R.string.account_password_error);
		}
	}

	/**
	 * Nothing to do here; the method is only required by OnAccountAuthListener.
	 */
	@Override
	public void onSeccodeInit(Business business, Seccode seccode) {
	}
}
