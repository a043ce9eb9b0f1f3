/*
 * Lets a user who has signed in by phone set a password, or skip that step and go straight to the
 * main screen. The confirm button is enabled only while the trimmed password is non-empty, and a
 * tag on the show/hide label tracks whether the password is visible. After local checks pass,
 * confirm asks the account-auth strategy to set the password and shows a loading dialog. The
 * result comes back through onUpdatePassword, which is registered in onCreate and removed in
 * onDestroy.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnUpdatePasswordListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.regex.Pattern;

/**
 * 设置密码
 */
public class SetMobilePwdActivity extends BaseActivity implements OnUpdatePasswordListener {

	@ViewInject(R.id.password)
	EditText mPassword;

	@ViewInject(R.id.pwd_hide_show)
	TextView mPwdShowHide;

	@ViewInject(R.id.confirm)
	Button mConfirm;

	private String password;

	private TimedLoadingDialog progressDialog;

	public static void launch(Context from, Intent data) {
		data.setClass(from, SetMobilePwdActivity.class);
		from.startActivity(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_mobile_pwd);
		ViewHelper.inject(this);
		// Tag 0 means hidden and must be set before the show/hide branch parses it; here the tag
		// sits on the label, not on the EditText.
		mPwdShowHide.setTag(0);
		mPassword.setTypeface(Typeface.SANS_SERIF);
		mPassword.addTextChangedListener(passwordWatcher);
		BusinessManager.getAccountAuthStrategy().registerListener(OnUpdatePasswordListener.class, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnUpdatePasswordListener.class, this);
	}

	@OnClick({ R.id.jump, R.id.confirm, R.id.pwd_hide_show })
	private void onClick(View view) {
		// The password is trimmed before the checks, so the space check only catches inner spaces:
		// " ab cdef " becomes "ab cdef" and is rejected.
		password = mPassword.getText().toString().trim();
		switch (view.getId()) {
		case R.id.jump:
			enterMainScreen();
			break;
		case R.id.pwd_hide_show:
			// 1显示 0 隐藏
			int flag = Integer.parseInt(mPwdShowHide.getTag().toString()) == 1 ? 1 : 0;
			// 129 masks the text (text class with the password variation); 145 shows it (text
			// class with the visible-password variation).
			mPassword.setInputType(flag == 1 ? 129 : 145);
			mPwdShowHide.setTag(flag == 1 ? 0 : 1);
			mPwdShowHide.setText(flag == 1 ? getResources().getString(R.string.show_pass) : getResources().getString(
					R.string.hide_pass));
			String pwdText = mPassword.getText().toString();
			int moveSeek = pwdText.length();
			mPassword.setSelection(moveSeek);
			break;
		case R.id.confirm:
			if (containsChinese(password)) {
				ErmuApplication.showToast(R.string.no_chinese);
			} else if (password.length() < 6 || password.length() > 20) {
				ErmuApplication.showToast(R.string.person_password);
			} else if (password.contains(" ")) {
				ErmuApplication.showToast(R.string.account_pwd_blace);
			} else {
				// The loading dialog stays up until onUpdatePassword dismisses it.
				BusinessManager.getAccountAuthStrategy().setMobileLoginPassword(password);
				progressDialog = new TimedLoadingDialog(SetMobilePwdActivity.this);
				progressDialog.show();
				progressDialog.setMessage("");
			}
			break;

		default:
			break;
		}
	}

	private void enterMainScreen() {
		Intent data = getIntent();
		// A "grant" extra from the launching intent routes to share-auth; in both cases this
		// screen then finishes.
		if (data.hasExtra("grant")) {
			MainActivity.actionShareAuth(this, data.getStringExtra("grant"));
		} else {
			MainActivity.actionStartMain(SetMobilePwdActivity.this);
		}
		finish();
	}

	// 正则限制密码不能有中文
	private boolean containsChinese(String string) {
		String regex = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(string).find();
	}

	@Override
	public void onUpdatePassword(Business bus) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Only code 1 continues to the main screen; every other code leaves the user here with a
		// failure toast.
		switch (bus.getErrorCode()) {
		case 1:
			enterMainScreen();
			break;

		default:
			ErmuApplication.showToast(R.string.account_set_password_failed);
			break;
		}
	}

	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			password = mPassword.getText().toString().trim();
			// Enabled only when the trimmed text is non-empty; this does not affect the length
			// checks done on confirm.
			mConfirm.setEnabled(password.length() > 0 ? true : false);
		}
	};
}
