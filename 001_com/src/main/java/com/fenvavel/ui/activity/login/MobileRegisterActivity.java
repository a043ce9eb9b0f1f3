/*
 * Drives the mobile-number sign-up screen: it checks a nickname, phone number, SMS code and
 * password on the device, then asks the shared account-auth strategy to register. onCreate
 * registers this activity for the register, verify-code and login callbacks, and onDestroy removes
 * them. A result code of 1 from registration starts a login with the same phone and password, and
 * a result code of 1 from that login opens the main screen. A text watcher and a focus listener
 * keep the register button and the clear icons in step with the fields. A countdown timer locks
 * the code button for a minute after a code is sent.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.listener.OnRegisterListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileRegisterActivity extends BaseActivity implements OnAccountAuthListener, OnGetMobileVerifyListener,
		OnRegisterListener {

	@ViewInject(R.id.register_nickname)
	EditText mNickName;

	@ViewInject(R.id.clear_nickname_img)
	ImageView mClearNameView;

	@ViewInject(R.id.clear_num_img)
	ImageView mClearNumView;

	@ViewInject(R.id.clear_pwd_img)
	ImageView mClearPwdView;

	@ViewInject(R.id.register_phone_num)
	EditText mPhoneNum;

	@ViewInject(R.id.get_message_code)
	TextView mGetMessageCode;

	@ViewInject(R.id.register_code)
	EditText mCode;

	@ViewInject(R.id.register_pwd)
	EditText mPassword;

	@ViewInject(R.id.register_pwd_show)
	TextView mPassShow;

	@ViewInject(R.id.register_btn)
	Button mRegisterBtn;
	
	@ViewInject(R.id.user_agreement)
	TextView agreementUser;
	
	/**
	 * Copies of the form fields, rewritten by onClick, the text watcher and the focus listener;
	 * onClick trims every field except the password.
	 */
	private String nickName;
	/**
	 * Weighted nickname length set by updateNickNameLength, where a Chinese character counts 2 and
	 * any other character counts 1.
	 */
	private int nickNameLength;
	private String phoneNumber;
	private String verifyCode;
	private String password;

	/**
	 * Set in onGetMobileVerify just before the timer starts, because onTick formats the remaining
	 * seconds into it.
	 */
	private String sendCodeTextFormat;
	/**
	 * Shared by the register step and the login step that follows it; each callback dismisses
	 * whichever dialog is current.
	 */
	private TimedLoadingDialog progressDialog;

	/**
	 * Used with String.contains on one character at a time, not compiled as a pattern, so every
	 * character in this string, brackets included, counts as illegal.
	 */
	private String illegalCharacters = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u300b\u300a---\u3002\uff0c\u3001\uff1f|-]";
	private VerifyCodeTimer countDownTimer;
	private CommonDialog errorDialog;

	/**
	 * Reuses the caller's intent, so its extras such as "grant" are still present when
	 * onLoginSuccess reads getIntent().
	 */
	public static void launch(Context from, Intent data) {
		data.setClass(from, MobileRegisterActivity.class);
		from.startActivity(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_register);
		// Must run before any annotated view field is touched, or the listener setup below would
		// hit null views.
		ViewHelper.inject(MobileRegisterActivity.this);
		
		initAgreementText();
		mNickName.addTextChangedListener(inputWatcher);
		mPhoneNum.addTextChangedListener(inputWatcher);
		mCode.addTextChangedListener(inputWatcher);
		mPassword.addTextChangedListener(inputWatcher);
		mNickName.setOnFocusChangeListener(focusListener);
		mPhoneNum.setOnFocusChangeListener(focusListener);
		mCode.setOnFocusChangeListener(focusListener);
		mPassword.setOnFocusChangeListener(focusListener);
		// Tag 0 means hidden; it must be set here because the show/hide branch parses it with
		// Integer.parseInt.
		mPassword.setTag(0);
		mPassword.setTypeface(Typeface.SANS_SERIF);
		// Each registration is undone in onDestroy so the strategy stops calling back into a
		// destroyed activity.
		BusinessManager.getAccountAuthStrategy().registerListener(OnRegisterListener.class, this);
		BusinessManager.getAccountAuthStrategy().registerListener(OnGetMobileVerifyListener.class, this);
		BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks, which would otherwise keep updating the code button after the
		// screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnRegisterListener.class, this);
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetMobileVerifyListener.class, this);
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class, this);
	}

	@OnClick({ R.id.login_txt, R.id.clear_nickname_img, R.id.clear_num_img, R.id.clear_pwd_img, R.id.register_btn,
			R.id.get_message_code, R.id.register_pwd_show, R.id.actionbar_back })
	public void onClick(View v) {
		boolean isNetworkOk = ErmuApplication.isNetworkAvailable();
		nickName = mNickName.getText().toString().trim();
		phoneNumber = mPhoneNum.getText().toString().trim();
		verifyCode = mCode.getText().toString().trim();
		// Left untrimmed so that leading or trailing spaces in the password reach the space check
		// below.
		password = mPassword.getText().toString();
		Intent data = getIntent();
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.login_txt:
			// Hands over the same intent, so extras given to this screen carry on to the login
			// screen.
			MobileLoginActivity.launch(MobileRegisterActivity.this, data);
			finish();
			break;
		case R.id.clear_nickname_img:
			mNickName.setText("");
			break;
		case R.id.clear_num_img: // 清空已输入号码
			mPhoneNum.setText("");
			break;

		case R.id.clear_pwd_img:
			mPassword.setText("");
			break;

		case R.id.register_pwd_show:
			// 1显示 0 隐藏
			int flag = Integer.parseInt(mPassword.getTag().toString()) == 1 ? 1 : 0;
			// 129 is the text class with the password variation (1|128), which masks input; 145 is
			// the text class with the visible-password variation (1|144).
			mPassword.setInputType(flag == 1 ? 129 : 145);
			mPassword.setTag(flag == 1 ? 0 : 1);
			mPassShow.setText(flag == 1 ? getResources().getString(R.string.show_pass) : getResources().getString(
					R.string.hide_pass));
			String pwdText = mPassword.getText().toString();
			int moveSeek = pwdText.length();
			// Places the cursor after the last character once the input type has changed.
			mPassword.setSelection(moveSeek);
			break;

		case R.id.register_btn:
			if (isNetworkOk) {
				// The register button is enabled only when the trimmed nickname is non-empty, so
				// one character is available here; a first character that is a digit, '-', '.',
				// '_' or in illegalCharacters is rejected.
				String firtString = nickName.substring(0, 1);
				updateNickNameLength(nickName);
				if (containsDigitOrDash(firtString) || illegalCharacters.contains(firtString)
						|| ".".equals(firtString) || "_".equals(firtString)) {
					ErmuApplication.showToast(getString(R.string.username_regular));
				} else if (containsIllegalCharacter(nickName)) {
					ErmuApplication.showToast(R.string.account_nick_name_symbol);
				} else if ((nickNameLength > 0 && nickNameLength < 4) || nickNameLength > 20) {
					ErmuApplication.showToast(R.string.account_nick_name_lenght);
				} else if (!UiUtils.isPhoneNumber(phoneNumber)) {
					ErmuApplication.showToast(R.string.account_current_phone);
				} else if (containsChinese(password)) {
					ErmuApplication.showToast(getString(R.string.no_chinese));
				} else if (password.length() < 6 || password.length() > 20) {
					ErmuApplication.showToast(R.string.person_password);
				} else if (password.contains(" ")) {
					ErmuApplication.showToast(R.string.account_pwd_blace);
				} else if (nickName.contains(" ")) {
					ErmuApplication.showToast(R.string.account_nickname_blace);
				} else {
					// Reached only after every local check passes; the result arrives later in
					// onRegister.
					BusinessManager.getAccountAuthStrategy().mobileRegister(nickName, password, phoneNumber, verifyCode);
					progressDialog = new TimedLoadingDialog(MobileRegisterActivity.this);
					progressDialog.show();
					progressDialog.setMessage("");
				}
			} else {
				ErmuApplication.showToast(R.string.network_low);
			}
			break;
		case R.id.get_message_code:
			if (isNetworkOk) {
				if (!UiUtils.isPhoneNumber(phoneNumber)) {
					ErmuApplication.showToast(R.string.account_current_phone);
				} else {
					// Only the phone format is checked here; the answer comes back through
					// onGetMobileVerify.
					BusinessManager.getAccountAuthStrategy().getMobileVerifyToRegister(phoneNumber);
				}
			} else {
				ErmuApplication.showToast(R.string.network_low);
			}
			break;
		default:
			break;
		}
	}

	private void initAgreementText() {
		String agreement = getResources().getString(R.string.user_agreement);
		String cellTxt = getResources().getString(R.string.user_agreement_txt);
		int regLength = agreement.length();
		int txtLength = cellTxt.length();
		SpannableStringBuilder sbuilder = new SpannableStringBuilder(agreement);
		// Makes the last txtLength characters clickable. For example, an agreement text of 20
		// characters ending in a 6-character link text gives a span from 14 to 20. This relies on
		// the agreement string ending with the link text.
		sbuilder.setSpan(new AgreementSpan(), regLength - txtLength, regLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementUser.setText(sbuilder);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		agreementUser.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// 判断是否包含数字或连字符
	public static boolean containsDigitOrDash(String string) {
		// Used with find on a single character, so it is true when that character is a digit or
		// '-'.
		String regex = ".*[\\d-].*";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(string).find();
	}

	// 正则限制密码不能有中文
	private boolean containsChinese(String string) {
		// Covers the CJK unified ideographs U+4E00 to U+9FA5; find succeeds if any one such
		// character appears.
		String regex = "[\u4e00-\u9fa5]";
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(string).find();
	}

	// 用户名不能包含非法字符
	private boolean containsIllegalCharacter(String string) {
		// Stops at the first character listed in illegalCharacters; an empty string yields false.
		boolean found = false;
		for (int i = 0; i < string.length(); i++) {
			String illgal = String.valueOf(string.charAt(i));
			if (illegalCharacters.contains(illgal)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Shown when the automatic login after registration does not succeed; its button only closes
	 * it.
	 */
	private void showLoginErrorDialog() {
		errorDialog = new CommonDialog(MobileRegisterActivity.this);
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.setTitleText(getString(R.string.account_password_error));
		errorDialog.setContent(getString(R.string.account_login_bd)).setRightText(getString(R.string.dialog_confirm))
				.setRightListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						errorDialog.dismiss();
					}
				}).show();
	}

	private void updateNickNameLength(String nickName) {
		// Reset on each call. For example, "张a" gives 2+1 = 3.
		nickNameLength = 0;
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		for (int i = 0; i < nickName.length(); i++) {
			Matcher m = p.matcher(nickName.charAt(i) + "");
			if (m.find()) {
				nickNameLength += 2;
			} else {
				nickNameLength += 1;
			}
			// Stops counting once the weight passes 20, since any value above 20 is already
			// rejected.
			if (nickNameLength > 20) {
				break;
			}
		}
	}

	TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every field is re-read on each edit, so one watcher serves all four inputs.
			nickName = mNickName.getText().toString().trim();
			phoneNumber = mPhoneNum.getText().toString().trim();
			verifyCode = mCode.getText().toString().trim();
			password = mPassword.getText().toString().trim();
			
			boolean focusName = mNickName.hasFocus();
			boolean focusNum = mPhoneNum.hasFocus();
			boolean focusPwd = mPassword.hasFocus();
			
			// The button is enabled only when all four trimmed fields hold text; this is what
			// guarantees a first character for the nickname check in onClick.
			if (nickName.length() < 1 || phoneNumber.length() < 1 || verifyCode.length() < 1 || password.length() < 1) {
				mRegisterBtn.setEnabled(false);
			} else {
				mRegisterBtn.setEnabled(true);
			}

			// A clear icon shows only for the field that has focus and holds text; the code field
			// has no clear icon.
			mClearNameView.setVisibility(nickName.length() >= 1 && focusName == true ? View.VISIBLE : View.INVISIBLE);
			mClearNumView.setVisibility(phoneNumber.length() >= 1 && focusNum == true ? View.VISIBLE : View.INVISIBLE);
			mClearPwdView.setVisibility(password.length() >= 1 && focusPwd == true ? View.VISIBLE : View.INVISIBLE);
		}
	};

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			nickName = mNickName.getText().toString().trim();
			phoneNumber = mPhoneNum.getText().toString().trim();
			password = mPassword.getText().toString().trim();
			switch (v.getId()) {
			case R.id.register_nickname:
				// The icon of the field gaining focus follows its content, and the other two icons
				// are hidden.
				mClearNameView.setVisibility(TextUtils.isEmpty(nickName) || nickName.length() < 1 ? View.INVISIBLE
						: View.VISIBLE);
				mClearNumView.setVisibility(View.INVISIBLE);
				mClearPwdView.setVisibility(View.INVISIBLE);
				break;
			case R.id.register_phone_num:
				mClearNumView.setVisibility(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 1 ? View.INVISIBLE
						: View.VISIBLE);
				mClearNameView.setVisibility(View.INVISIBLE);
				mClearPwdView.setVisibility(View.INVISIBLE);
				break;
			case R.id.register_code:
				mClearNameView.setVisibility(View.INVISIBLE);
				mClearNumView.setVisibility(View.INVISIBLE);
				mClearPwdView.setVisibility(View.INVISIBLE);
				break;

			case R.id.register_pwd:
				mClearNameView.setVisibility(View.INVISIBLE);
				mClearNumView.setVisibility(View.INVISIBLE);
				mClearPwdView.setVisibility(TextUtils.isEmpty(password) || password.length() < 1 ? View.INVISIBLE
						: View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onRegister(Business business) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Server error codes are mapped to their own messages; any code not listed shows the
		// generic failure text.
		switch (business.getErrorCode()) {
		case 40031:
		case 40032:
		case 40102:
			ErmuApplication.showToast(getString(R.string.nickname_badword));
			break;

		case 40033:
			ErmuApplication.showToast(getString(R.string.nickname_exits));
			break;

		// Spaces were rejected before registering, so trimming here gives the same phone and
		// password that were registered.
		case 1:
			phoneNumber = mPhoneNum.getText().toString().trim();
			password = mPassword.getText().toString().trim();
			// This login's result arrives in onLoginSuccess, which decides where to go next.
			BusinessManager.getAccountAuthStrategy().mobileLogin(phoneNumber, password, "", null);
			progressDialog = new TimedLoadingDialog(MobileRegisterActivity.this);
			progressDialog.show();
			progressDialog.setMessage("");
			break;
		case 40045:
			ErmuApplication.showToast(getString(R.string.account_format_illegal));
			break;
		case 40046:
			ErmuApplication.showToast(getString(R.string.account_security_check));
			break;

		case 40070:
			ErmuApplication.showToast(R.string.account_countrycode_not_support);
			break;
		case 40071:
			ErmuApplication.showToast(R.string.account_mobile_format_illegal);
			break;
		case 40072:
			ErmuApplication.showToast(R.string.account_mobile_access_illegal);
			break;
		case 40073:
			ErmuApplication.showToast(R.string.account_mobile_exists);
			break;
		case 40082:
		case 40083:
			ErmuApplication.showToast(R.string.account_code_invalid);
			break;
		default:
			ErmuApplication.showToast(getString(R.string.register_faild));
			break;
		}
	}

	@Override
	public void onGetMobileVerify(Business business) {
		switch (business.getErrorCode()) {
		// Code 1 starts a 60-second lock on the code button; an existing timer is cancelled first
		// so two timers never update the button together.
		case 1:
			ErmuApplication.showToast(getString(R.string.account_verify_send));
			mGetMessageCode.setTextSize(12.0F);
			sendCodeTextFormat = getResources().getString(R.string.send_message);
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			// 60,000 ms total with 1,000 ms ticks.
			countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
			countDownTimer.start();
			break;
		case 40046:
			ErmuApplication.showToast(getString(R.string.password_low));
			break;
		case 40070:
			ErmuApplication.showToast(R.string.account_countrycode_not_support);
			break;
		case 40071:
			ErmuApplication.showToast(R.string.account_mobile_format_illegal);
			break;
		case 40072:
			ErmuApplication.showToast(R.string.account_mobile_access_illegal);
			break;
		case 40073:
			ErmuApplication.showToast(R.string.account_mobile_exists);
			break;
		case 40080:
			ErmuApplication.showToast(R.string.account_verify_fast);
			break;
		case 40081:
			ErmuApplication.showToast(R.string.account_send_verify_failed);
			break;
		default:
			ErmuApplication.showToast(R.string.account_verify_failed);
			break;
		}
	}

	@Override
	public void onSeccodeInit(Business business, Seccode seccode) {
	}

	@Override
	public void onLoginSuccess(Business bus) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		switch (bus.getErrorCode()) {
		case 1:
			Intent data = getIntent();
			// A "grant" extra sends the user to the share-auth flow instead of the plain main
			// screen.
			if (data.hasExtra("grant")) {
				MainActivity.actionShareAuth(this, data.getStringExtra("grant"));
			} else {
				MainActivity.actionStartMain(MobileRegisterActivity.this);
			}
			break;

		case 111:
		case 40019:
		case 40120:
		case 40121:
			showLoginErrorDialog();
			break;
		// These three codes close the loading dialog and show nothing further.
		case 40042:
		case 40043:
		case 40044:
			break;
		default:
			showLoginErrorDialog();
			break;
		}
	}

	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetMessageCode.setTextSize(12.0F);
			mGetMessageCode.setEnabled(true);
			mGetMessageCode.setTextColor(getResources().getColor(R.color.blue_title));
			mGetMessageCode.setText(R.string.get_code_again);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds down, so 59,999 ms left shows as 59.
			int second = (int) (millisUntilFinished / 1000);
			mGetMessageCode.setEnabled(false);
			mGetMessageCode.setTextColor(getResources().getColor(R.color.wifi_bg));
			String string = String.format(sendCodeTextFormat, second);
			SpannableString sb = new SpannableString(string);
			// Shrinks the characters from index 5 up to, but not including, the last one to 11dp;
			// the formatted send_message text must be at least 6 characters long for these bounds
			// to hold.
			sb.setSpan(new AbsoluteSizeSpan(11, true), 5, string.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mGetMessageCode.setText(sb);
		}
	}
	
	class AgreementSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.mycam_talk)); // 设置文本颜色
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			if (ErmuApplication.isNetworkAvailable()) {
				// Opens the agreement page only when the network is available; otherwise it shows
				// the same low-network toast used elsewhere.
				WebActivity.actionStart(MobileRegisterActivity.this, "agreeement");
			} else {
				ErmuApplication.showToast(R.string.network_low);
			}
		}

	}

}
