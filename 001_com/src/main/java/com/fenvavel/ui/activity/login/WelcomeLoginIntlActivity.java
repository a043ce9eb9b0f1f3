/*
 * Runs the international login screen, which holds three stacked panels: a first page, an
 * email-login panel and a registration panel. Only one panel is shown at a time, and clicks swap
 * them with fade-in and exit animations. One shared TextWatcher checks every input on each
 * keystroke and enables or disables the two submit buttons. Submits go to the account-auth
 * strategy from BusinessManager, and results come back through onRegister and onLoginSuccess. A
 * successful registration starts a login with the same stored account and password. The pageState
 * field records where the registration or email panel was opened from, so onAnimationEnd can
 * restore the right panel.
 */
package com.fenvavel.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.listener.OnRegisterListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.PubCamListActivity;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.LoadingDialog;
import com.fenvavel.ui.view.CommonDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for text changes, clicks, panel exit animations, login results
 * and registration results, so each callback below is shared by several views or requests.
 */
public class WelcomeLoginIntlActivity extends BaseActivity implements TextWatcher, OnClickListener, AnimationListener, OnAccountAuthListener, OnRegisterListener {

	@ViewInject(R.id.login_first)
	RelativeLayout loginFirst;
	@ViewInject(R.id.fast_register)
	Button fastRe;
	@ViewInject(R.id.mail_login)
	Button mailLogin;
	@ViewInject(R.id.login_baidu_mail)
	RelativeLayout mBaiduLoginView;
	@ViewInject(R.id.mail_login_two)
	RelativeLayout loginBaiduMail;
	
	@ViewInject(R.id.register_login_)
	RelativeLayout registerLogin;
	@ViewInject(R.id.register_yoyo_login)
	RelativeLayout registerYoYoLogin;
	@ViewInject(R.id.register_login_back)
	ImageView mRegisterBack;
	@ViewInject(R.id.mail_close_register)
	ImageView mRegisterClose;
	@ViewInject(R.id.mail_edit)
	EditText mMailInput;
	@ViewInject(R.id.nickname_edit)
	EditText mNicknameEdit;
	@ViewInject(R.id.password_edit)
	EditText mPasswordInput;
	@ViewInject(R.id.login_btn_register)
	Button loginBtn;
	@ViewInject(R.id.register_error_txt)
	TextView mRegisterErrorTxt;

	@ViewInject(R.id.login_baidu)
	RelativeLayout loginBaidu;
	@ViewInject(R.id.mail_yoyo_login)
	RelativeLayout mailYoYoLogin;

	@ViewInject(R.id.input_mail)
	EditText mMailEdit;
	@ViewInject(R.id.input_mail_password)
	EditText mPasswordEdit;
	@ViewInject(R.id.login_btn)
	Button mLoginBtn;
	@ViewInject(R.id.hide_or_show_btn)
	TextView hideShowBtn;

	@ViewInject(R.id.hide_or_show_btn_register)
	TextView hideShowPass;

	@ViewInject(R.id.login_error_txt)
	TextView mLoginErrorTxt;
	@ViewInject(R.id.mail_close)
	ImageView mMailClose;
	@ViewInject(R.id.mail_login_back)
	ImageView mLoginBack;
	@ViewInject(R.id.user_agreement)
	TextView agreementUser;
	@ViewInject(R.id.have_look)
	LinearLayout haveLook;
	@ViewInject(R.id.other_login)
	LinearLayout mOtherLogin;
	
	
	/**
	 * 0 means no transition has been chosen yet, 1 means registration was opened from the
	 * email-login panel, 2 means registration was opened from the first page, and 3 means the
	 * email-login panel is being left; onAnimationEnd uses this value to pick the panel to show.
	 */
	private int pageState = 0;
	
	// 邮箱
	private String account;
	// 密码
	private String password;
	// 昵称
	private String nickname;

	private Animation loginBgAnimation;

	private LoadingDialog loadingDialog;

	private CommonDialog passwordNoticeDialog;

	/**
	 * Time of the last key press, used by onKeyDown to ignore a Back press that comes within one
	 * second of the previous key.
	 */
	private long lastKeyTime = 0L;
	
	/**
	 * True when the activity was started with key_mail_login; the email panel is then the entry
	 * page, so its back button and the Back key finish the activity instead of returning to the
	 * first page.
	 */
	private boolean isMailLogin = false;
	
	private String illegalChars = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026& ;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u300b\u300a---\u3002 \uff0c\u3001\uff1f|-]";

	/**
	 * Set on every beforeTextChanged call from any watched field.
	 */
	private String lastText = "";

	/**
	 * Weighted nickname length written by countNicknameLength and read by the register submit
	 * check.
	 */
	private int nicknameLength = 0;

	/**
	 * With flag true, onCreate opens the password notice dialog as soon as the screen is built.
	 */
	public static void actionPasswordNotice(Context context,boolean flag) {
		Intent intent = new Intent(context, WelcomeLoginIntlActivity.class);
		intent.putExtra("password", flag);
		context.startActivity(intent);
	}
	
	/**
	 * The grant extra is read again later: login launches pass it on, company login receives the
	 * whole intent, and a successful login opens MainActivity.actionShareAuth with it.
	 */
	public static void actionGrant(Context context, String debug) {
		Intent intent = new Intent(context, WelcomeLoginIntlActivity.class);
		intent.putExtra("grant", debug);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the screen straight on the email-login panel, skipping the first page.
	 */
	public static void actionMailLogin(Context context, boolean isMailLogin) {
		Intent intent = new Intent(context, WelcomeLoginIntlActivity.class);
		intent.putExtra("key_mail_login", isMailLogin);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_intl);
		// Injection fills every @ViewInject field, so it must come before any of them is used
		// below.
		ViewHelper.inject(this);
		
		mBaiduLoginView.setVisibility(LanguageUtil.hideBaiduLogin() ? View.INVISIBLE : View.VISIBLE);
		mOtherLogin.setVisibility(LanguageUtil.hideBaiduLogin() ? View.INVISIBLE : View.VISIBLE);
		agreementUser.setVisibility(LanguageUtil.hideAgreement() ? View.INVISIBLE : View.VISIBLE);
		
		Intent intent = getIntent();
		final boolean flag = intent.getBooleanExtra("password", false);
		isMailLogin = intent.getBooleanExtra("key_mail_login", false);
		// The notice dialog opens over the layout as soon as it is built, whichever panel is
		// visible.
		if(flag)
			showPasswordNotice();
		if(isMailLogin){
			loginFirst.setVisibility(View.INVISIBLE);
			loginBaiduMail.setVisibility(View.VISIBLE);
		}
		
		// The register listener stays registered from here until onDestroy, while the login
		// listener is only registered while the activity is resumed.
		BusinessManager.getAccountAuthStrategy().registerListener(OnRegisterListener.class,WelcomeLoginIntlActivity.this);
		
		// Both submit buttons start with the same translucent disabled-looking colour that
		// afterTextChanged sets whenever their inputs fail validation.
		mLoginBtn.setTextColor(0x3F00ACEF);
		loginBtn.setTextColor(0x3F00ACEF);
		
		// The tag holds the visibility state of the password: 0 means masked, 1 means shown as
		// plain text. The hide/show click reads it and flips it.
		mPasswordEdit.setTag(0);
		mMailEdit.addTextChangedListener(this);
		mPasswordEdit.addTextChangedListener(this);
		
		haveLook.setOnClickListener(this);
		loginBaidu.setOnClickListener(this);
		mailLogin.setOnClickListener(this);
		fastRe.setOnClickListener(this);

		
		String pwd = mPasswordEdit.getText().toString().trim();
		mPasswordEdit.setSelection(pwd.length());
		
		setupAgreementText();
		
		mPasswordInput.setTag(0);
		mMailInput.addTextChangedListener(this);
		mPasswordInput.addTextChangedListener(this);
		mNicknameEdit.addTextChangedListener(this);
		
		String registerPwd = mPasswordInput.getText().toString();
		mPasswordInput.setSelection(registerPwd.length());
		
		// The raw nickname is capped at 20 characters, but the weighted length checked on submit
		// can reach 40, because each CJK ideograph counts as two.
		mNicknameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// The input type is set in code with a default typeface, because password input types
		// otherwise switch the field to a monospace font.
		mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordEdit.setTypeface(Typeface.DEFAULT);
		mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordInput.setTypeface(Typeface.DEFAULT);
	}
	
	/**
	 * 设置用户协议文字
	 */
	private void setupAgreementText() {
		// The clickable part is taken to be the tail of user_agreement, as long as
		// user_agreement_txt. For example, a 30-character text with an 8-character link word gets
		// a span from 22 to 30. The link text must be a suffix of the full text and no longer than
		// it.
		String text = getResources().getString(R.string.user_agreement);
		String textAgree = getResources().getString(R.string.user_agreement_txt);
		
		int startIndex = text.length() - textAgree.length();
		int stopIndex = text.length();
		
		SpannableStringBuilder spannb = new SpannableStringBuilder(text);
		spannb.setSpan(new AgreementSpan(), startIndex, stopIndex ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementUser.setText(spannb);
		// LinkMovementMethod is what passes taps on the TextView to the ClickableSpan's onClick.
		agreementUser.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	/**
	 * Draws the agreement words in the mycam_talk colour with an underline, and opens the web page
	 * for the agreement when tapped.
	 */
	private class AgreementSpan extends ClickableSpan{

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.mycam_talk));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			WebActivity.actionStart(WelcomeLoginIntlActivity.this, "agreeement");
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The login listener is attached only while resumed, so login results are not delivered to
		// this screen while it is in the background.
		BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class, this);
	}

	@OnClick({ R.id.login_btn, R.id.forget_password, R.id.login_baidu, R.id.mail_login, R.id.fast_register, R.id.company_login, R.id.have_look, R.id.hide_or_show_btn, R.id.mail_close, R.id.mail_login_back, R.id.login_baidu_mail, R.id.fast_register_mail, R.id.register_login_back, R.id.mail_close_register,
			R.id.hide_or_show_btn_register,R.id.login_btn_register})
	@Override
	public void onClick(View v) {
		boolean flag = false;
		switch (v.getId()) {
		// 注册
		case R.id.login_baidu_mail:
			Intent intent = getIntent();
			if (intent.hasExtra("grant")) {
				BaiDuLoginActivity.launch(this, intent.getStringExtra("grant"));
			} else {
				BaiDuLoginActivity.launch(this);
			}
			break;
		case R.id.fast_register_mail:
			// Opened from the email-login panel, so pageState 1 makes the exit animation return to
			// the email panel instead of the first page.
			loginFirst.clearAnimation();
			pageState = 1;
			loginBaiduMail.setVisibility(View.INVISIBLE);
			registerLogin.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeInUp).duration(250L).playOn(registerYoYoLogin);
			break;	 
		case R.id.mail_close_register:
			mMailInput.setText("");
			break;
		case R.id.hide_or_show_btn_register:
			// A tag of 1 means the password is visible now, so this click masks it again; the tag
			// and the button label are then flipped to match. Moving the cursor to the end
			// afterwards keeps it from jumping to the start when the input type changes.
			flag = Integer.parseInt(mPasswordInput.getTag().toString()) == 1;
			mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | (flag ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
			mPasswordInput.setTypeface(Typeface.DEFAULT);
			mPasswordInput.setTag(flag ? 0 : 1);
			hideShowPass.setText(flag ? getResources().getString(R.string.show_pass) : getResources().getString(R.string.hide_pass));
			String str = mPasswordInput.getText().toString();
			mPasswordInput.setSelection(str.length());
			break;
		case R.id.register_login_back:
			// The back button is disabled for 500 ms so a second tap cannot start another exit
			// animation before the first one ends.
			mRegisterBack.setEnabled(false);
			enableViewDelayed(mRegisterBack);
			KeyboardUtils.hideKeyboard(this, mMailInput);
			KeyboardUtils.hideKeyboard(this, mPasswordInput);
			KeyboardUtils.hideKeyboard(this, mNicknameEdit);
			mLoginErrorTxt.setVisibility(View.GONE);
			mRegisterErrorTxt.setVisibility(View.GONE);
			mMailInput.setText("");
			mNicknameEdit.setText("");
			mPasswordInput.setText("");
			// Both states run the same exit animation; the difference is in onAnimationEnd, which
			// shows the email panel for state 1 and the first page for state 2.
			if (pageState == 2) {
				animateOut(registerYoYoLogin);
			} else if (pageState == 1) {
				animateOut(registerYoYoLogin);
			}
			break;
		case R.id.login_btn_register:
			KeyboardUtils.hideKeyboard(this, mMailInput);
			KeyboardUtils.hideKeyboard(this, mPasswordInput);
			KeyboardUtils.hideKeyboard(this, mNicknameEdit);
			// Error labels are made visible before validation so a server message set in
			// onRegister or onLoginSuccess shows up.
			mLoginErrorTxt.setVisibility(View.VISIBLE);
			mRegisterErrorTxt.setVisibility(View.VISIBLE);
			if(ErmuApplication.isNetworkAvailable()){
				account = mMailInput.getText().toString().trim();
				password = mPasswordInput.getText().toString().trim();
				nickname = mNicknameEdit.getText().toString();
				// The check runs in order: weighted nickname length, then first character, then
				// password, and the first failure shows a toast and stops. With the 20 limit,
				// "abc" weighs 3 and is rejected for being under 4, and "ab" plus two CJK
				// ideographs weighs 1+1+2+2 = 6 and passes.
				if(!TextUtils.isEmpty(nickname)){
					countNicknameLength(nickname);
					int length = 20;
					if(LanguageUtil.isLongNicknameAllowed()){
						length = 40;
					}
					if((nicknameLength != 0 && nicknameLength < 4) || nicknameLength > length){
						showToast(getString(R.string.nick_name_length));
						break;
					}
				}
				// The first nickname character must not be a digit or a hyphen, and must not
				// appear in illegalChars as plain text.
				String start = nickname.substring(0, 1);
				if(containsDigitOrHyphen(start) || illegalChars.contains(start)){
					showToast(getString(R.string.username_regular));
					break;
				}
				if(!TextUtils.isEmpty(password)){
					if(containsChinese(password)){
						showToast(getString(R.string.no_chinese));
						break;
					}
				}
				// emailRegister takes the nickname first and the email last. The loading dialog
				// stays open until onRegister or the login that follows a successful registration
				// closes it.
				BusinessManager.getAccountAuthStrategy().emailRegister(nickname, password,account);
				showLoadingDialog();
			}else{
				ErmuApplication.showToast(getResources().getString(R.string.check_network));
			}
			break;
		// login
		case R.id.login_baidu:
			if(ErmuApplication.isNetworkAvailable()){
				Intent intent_baidu = getIntent();
				if (intent_baidu.hasExtra("grant")) {
					BaiDuLoginActivity.launch(this, intent_baidu.getStringExtra("grant"));
				} else {
					BaiDuLoginActivity.launch(this);
				}
			}else{
				ErmuApplication.showToast(getResources().getString(R.string.check_network));
			}
			break;
		case R.id.mail_login:
			loginFirst.clearAnimation();
			loginFirst.setVisibility(View.INVISIBLE);
			loginBaiduMail.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeInUp).duration(250L).playOn(mailYoYoLogin);
			break;
		case R.id.fast_register:
			// Registration opened from the first page, so the exit animation later brings the
			// first page back.
			pageState = 2;
			loginFirst.clearAnimation();
			loginFirst.setVisibility(View.INVISIBLE);
			registerLogin.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeInUp).duration(250L).playOn(registerYoYoLogin);
			break;
		case R.id.have_look:
			PubCamListActivity.actionPubCamList(WelcomeLoginIntlActivity.this);
			break;
		case R.id.hide_or_show_btn:
			flag = Integer.parseInt(mPasswordEdit.getTag().toString()) == 1;
			mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | (flag ? InputType.TYPE_TEXT_VARIATION_PASSWORD: InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
			mPasswordEdit.setTypeface(Typeface.DEFAULT);
			mPasswordEdit.setTag(flag ? 0 : 1);
			hideShowBtn.setText(flag ? getResources().getString(R.string.show_pass) : getResources().getString(R.string.hide_pass));
			String pwd = mPasswordEdit.getText().toString().trim();
			mPasswordEdit.setSelection(pwd.length());
			break;
		case R.id.mail_close:
			mMailEdit.setText("");
			break;
		case R.id.mail_login_back:
			// When the email panel is the entry page there is nothing behind it, so the activity
			// closes instead of animating.
			if(isMailLogin){
				finish();
			}else{				
				mLoginBack.setEnabled(false);
				enableViewDelayed(mLoginBack);
				// State 3 tells onAnimationEnd to hide the email panel and bring the first page
				// back in.
				pageState = 3;
				KeyboardUtils.hideKeyboard(this, mPasswordEdit);
				KeyboardUtils.hideKeyboard(this, mMailEdit);
				mLoginErrorTxt.setVisibility(View.GONE);
				mRegisterErrorTxt.setVisibility(View.GONE);
				mMailEdit.setText("");
				mPasswordEdit.setText("");
				animateOut(mailYoYoLogin);
			}
			break;
		case R.id.login_btn:
			KeyboardUtils.hideKeyboard(this, mMailEdit);
			KeyboardUtils.hideKeyboard(this,mPasswordEdit);
			mLoginErrorTxt.setVisibility(View.VISIBLE);
			mRegisterErrorTxt.setVisibility(View.VISIBLE);
			if(ErmuApplication.isNetworkAvailable()){
				// Unlike register, login shows the dialog before the request is made. The same
				// registerAccount call is used after a successful registration in onRegister.
				showLoadingDialog();
				account = mMailEdit.getText().toString().trim();
				password = mPasswordEdit.getText().toString().trim();
				BusinessManager.getAccountAuthStrategy().registerAccount(account, password);
			}else{
				ErmuApplication.showToast(getResources().getString(R.string.check_network));
			}
			break;
		case R.id.forget_password:
			WebActivity.actionStart(this, "password");
			break;
		case R.id.company_login:
			// The whole launch intent is passed on, so a grant extra reaches company login as
			// well.
			CompanyLoginActivity.startCompanyLogin(this, getIntent());
			break;
		default:
			break;
		}
	}

	private void showPasswordNotice() {
		passwordNoticeDialog = new CommonDialog(this);
		// The dialog can only be closed with its confirm button.
		passwordNoticeDialog.setCanceledOnTouchOutside(false);
		passwordNoticeDialog.setTitleText(getString(R.string.password_notice));
		passwordNoticeDialog.setContent(getString(R.string.password_update)).setRightText(getString(R.string.dialog_confirm)).setRightListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordNoticeDialog.dismiss();
			}
		}).show();
	}

	/**
	 * 判断用户输入的密码中是否包含中文
	 * 
	 * @param str
	 *            待校验字符串
	 * @return 是否包含中文
	 */
	private boolean containsChinese(String str) {
		// Matches any character in the CJK Unified Ideographs range U+4E00 to U+9FA5; find()
		// returns true on the first hit anywhere in the string.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	private void showLoadingDialog() {
		// A new dialog is created on each submit, and the field keeps only the latest one for
		// dismissal.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setMessage(getResources().getString(R.string.dialog_commit_text));
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			// Dismissal is posted to the main thread's queue, so it runs after the current
			// callback returns, even with a zero delay.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadingDialog.dismiss();
				}
			}, 0L);
		}
	}

	/**
	 * Re-enables the view 500 ms later, which covers the panel exit animation started in the same
	 * click.
	 */
	private void enableViewDelayed(final ImageView view) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				view.setEnabled(true);
				view.setClickable(true);
			}
		}, 500L);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every watched field uses this one method, so both the login and register button states
		// are recomputed on any keystroke, whichever field changed.
		String nicknameInput = mNicknameEdit.getText().toString();
		String mail = mMailEdit.getText().toString().trim();
		String pass = mPasswordEdit.getText().toString().trim();
		if ((mail.length() == 0) && (pass.length() == 0)) {
			mLoginErrorTxt.setVisibility(View.GONE);
		}
		// Login needs a well-formed email and a trimmed password of 6 to 20 characters; a
		// 5-character password keeps the button disabled.
		if ((isValidEmail(mail)) && (pass.length() > 5) && (pass.length() < 21)) {
			mLoginBtn.setEnabled(true);
			mLoginBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			mLoginBtn.setEnabled(false);
			mLoginBtn.setTextColor(0x3F00ACEF);
		}
		// The clear button shows only while the email field has text, and tapping it empties the
		// field.
		if (mail.length() > 0) {
			mMailClose.setVisibility(View.VISIBLE);
		} else {
			mMailClose.setVisibility(View.INVISIBLE);
		}
		String register_mail = mMailInput.getText().toString().trim();
		String register_pass = mPasswordInput.getText().toString().trim();
		
		if ((register_mail.length() == 0) && (register_pass.length() == 0) && (nicknameInput.length() == 0)) {
			mRegisterErrorTxt.setVisibility(View.GONE);
		}
		
		// Register checks the password trimmed (6 to 20) and only a minimum of 2 raw nickname
		// characters. The weighted length is checked on submit.
		if ((isValidEmail(register_mail)) && (register_pass.length() >= 6) && (register_pass.length() <= 20) && (nicknameInput.length() >= 2)) {
			loginBtn.setEnabled(true);
			loginBtn.setTextColor(getResources().getColor(R.color.white));
		} else {
			loginBtn.setEnabled(false);
			loginBtn.setTextColor(0x3F00ACEF);
		}
		if (register_mail.length() > 0) {
			mRegisterClose.setVisibility(View.VISIBLE);
		} else {
			mRegisterClose.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Counts each CJK ideograph in U+4E00 to U+9FA5 as 2 and any other char as 1. Counting stops
	 * as soon as the total passes the limit, 20 or 40 when LanguageUtil allows long nicknames. So
	 * a nickname that is too long ends with nicknameLength at limit+1 or limit+2, which the submit
	 * check then rejects.
	 */
	private void countNicknameLength(String text) {
		int currentLength = 0;
		nicknameLength = 0;
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		for (int i = 0; i < text.length(); i++) {
			String temp = text.charAt(i) + "";
			Matcher m = p.matcher(temp);
			if (m.find()) {
				currentLength = currentLength + 2;
				nicknameLength = currentLength;
			} else {
				currentLength = currentLength + 1;
				nicknameLength = currentLength;
			}
			int length = 20;
			if(LanguageUtil.isLongNicknameAllowed()){
				length = 40;
			}
			if (currentLength > length) {
				break;
			}
		}
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		// The toast is centred on the screen instead of using the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The login listener is removed again here as well as in onPause; the register listener
		// registered in onCreate is released only here.
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class, this);
		BusinessManager.getAccountAuthStrategy().unRegisterListener(OnRegisterListener.class, this);
	}

	/**
	 * Requires a local part of letters, digits, '_', '-' or '.', then '@', then either dotted host
	 * labels or a bracketed start of a numeric address. The address must end with 2 to 4 letters
	 * or 1 to 3 digits. A name@host-style address with no dot after '@' fails.
	 */
	public static boolean isValidEmail(String email) {
		String regEx = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx);
		m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 包含数字或者"-"
	 */
	public static boolean containsDigitOrHyphen(String str) {
		// With find() and a pattern that can match anything around it, the result is true when any
		// digit or '-' occurs. Register applies it only to the first nickname character.
		String regEx = ".*[\\d-].*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rst = true;
		// True when more than a second has passed since the previous key press. A second Back
		// within that second skips the panel handling and goes to super.onKeyDown.
		boolean isDoubleClick = System.currentTimeMillis() - lastKeyTime > 1000L;
		lastKeyTime = System.currentTimeMillis();
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (isDoubleClick)) {
			// The registration panel is checked first, then the email panel, then the activity
			// finishes. Each panel clears its inputs and error labels before animating out.
			if (registerLogin.getVisibility() == View.VISIBLE) {
				mLoginErrorTxt.setVisibility(View.GONE);
				mRegisterErrorTxt.setVisibility(View.GONE);
				mMailInput.setText("");
				mNicknameEdit.setText("");
				mPasswordInput.setText("");
				if (pageState == 1) {
					animateOut(registerYoYoLogin);
				} else if (pageState == 2) {
					animateOut(registerYoYoLogin);
				}
			} else if ((loginBaiduMail.getVisibility() == View.VISIBLE) && !isMailLogin) {
				mLoginErrorTxt.setVisibility(View.GONE);
				mRegisterErrorTxt.setVisibility(View.GONE);
				mMailEdit.setText("");
				mPasswordEdit.setText("");
				Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
				mailYoYoLogin.startAnimation(outAnim);
				outAnim.setAnimationListener(new AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						loginBaiduMail.setVisibility(View.INVISIBLE);
						loginFirst.setVisibility(View.VISIBLE);
						animateIn(loginFirst);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
			} else {
				finish();
			}
		} else {
			// Other keys, and Back pressed within a second of the previous key, get the default
			// handling.
			rst = super.onKeyDown(keyCode, event);
		}
		return rst;
	}

	/**
	 * 注册
	 */
	@Override
	public void onRegister(Business business) {
		// Code 1 means registration succeeded and starts a login with the same fields saved at
		// submit, so the loading dialog stays open until onLoginSuccess. Every other code closes
		// the dialog and shows a message on the register panel. An unlisted code, such as 40099,
		// shows the register_faild text followed by ":40099".
		int callbackCode = business.getCode();
		switch (callbackCode) {
		case 1:
			BusinessManager.getAccountAuthStrategy().registerAccount(account, password);
			break;
		case 40033:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.nickname_exits));
			break;
		case 40031:
		case 40032:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.nickname_badword));
			break;
		case 40036:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.mail_exits));
			break;
		case 40035:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.mail_access_illegal));
			break;
		case 40045:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.account_format_illegal));
			break;
		case 40046:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.account_security_check));
			break;
		default:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			mRegisterErrorTxt.setText(getResources().getString(R.string.register_faild) + ":" + callbackCode);
			break;
		}
	}

	@Override
	public void onSeccodeInit(Business business, Seccode sec) {
		
	}

	@Override
	public void onLoginSuccess(Business business) {
		// The dialog is closed for every result code, before the code is checked.
		dismissLoadingDialog();
		int code = business.getCode();
		switch (code) {
		case 1:// 登录成功
			Intent intent = getIntent();
			// A grant extra from the launch intent sends the user to the share-auth entry of
			// MainActivity instead of the normal main screen.
			if (intent.hasExtra("grant")) {
				MainActivity.actionShareAuth(this, intent.getStringExtra("grant"));
			} else {
				MainActivity.actionStartMain(this);
			}
			break;
		// These three codes close the dialog and leave the error label unchanged.
		case 40042:
		case 40043:
		case 40044:
			break;
		case 40019:
		case 40120:
		case 40121:// 账号密码错误
			mLoginErrorTxt.setText(getResources().getString(R.string.account_password_error));
			break;
		default:
			mLoginErrorTxt.setText(getResources().getString(R.string.account_password_error));
			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Chooses the panel to show from the pageState set by the click or key that started the
		// exit animation. States 2 and 3 bring the first page back with its enter animation, and
		// state 1 just shows the email panel again. State 0 does nothing.
		if (pageState == 3) {
			loginBaiduMail.setVisibility(View.INVISIBLE);
			loginFirst.setVisibility(View.VISIBLE);
			animateIn(loginFirst);
		} else if (pageState == 2) {
			registerLogin.setVisibility(View.INVISIBLE);
			loginFirst.setVisibility(View.VISIBLE);
			animateIn(loginFirst);
		} else if (pageState == 1) {
			registerLogin.setVisibility(View.INVISIBLE);
			loginBaiduMail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private void animateOut(RelativeLayout view) {
		Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
		view.startAnimation(outAnim);
		// This activity becomes the end listener, so onAnimationEnd swaps the panels once the exit
		// animation finishes.
		outAnim.setAnimationListener(this);
	}

	private void animateIn(RelativeLayout view) {
		// The enter animation is kept in loginBgAnimation each time a panel is brought back.
		loginBgAnimation = AnimationUtils.loadAnimation(this, R.anim.login_bg_enter);
		view.startAnimation(loginBgAnimation);
	}

}
