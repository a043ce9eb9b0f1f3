/*
 * Runs a company-account sign-in screen. Four text fields share one text watcher and one focus
 * listener, which show or hide the clear buttons and enable the login button. The click handler
 * checks the input and passes it to the account auth strategy. Results come back later through
 * onLoginSuccess and onSeccodeInit, and only while the activity is registered, between onResume
 * and onPause. A graphic code, once fetched, is kept in a field and sent with each login, and
 * result code 40042 shows the code layout.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompanyLoginActivity extends BaseActivity implements OnAccountAuthListener {

  @ViewInject(R.id.clear_text_img)
  ImageView mClearText;
  @ViewInject(R.id.company_name)
  EditText mCompanyName;

  @ViewInject(R.id.company_user_name)
  EditText mCompanyUserName;

  @ViewInject(R.id.clear_pwd_img)
  ImageView mClearPwdView;

  @ViewInject(R.id.graphic_codeImg)
  ImageView mGraphicImg;
  @ViewInject(R.id.graphic_codeLayout)
  View mGraphicLayout;
  // 登录按钮
  @ViewInject(R.id.login_btn)
  Button mLoginBtn;
  // 密码
  @ViewInject(R.id.login_pwd)
  EditText mLoginPwd;
  @ViewInject(R.id.login_pass_show)
  TextView mLoginPwdShow; // 密码显示

  @ViewInject(R.id.graphic_codeEdt)
  EditText mGraphicEdt;
  @ViewInject(R.id.graphic_code_clearImg)
  ImageView mGraphicClear;

  /**
   * Created anew on each login attempt and dismissed when onLoginSuccess reports the result.
   */
  private TimedLoadingDialog loadingDialog;
  /**
   * The last graphic code delivered to onSeccodeInit, or null until one arrives or when a null is
   * delivered; it is sent with every login and gates the refetch in onLoginSuccess.
   */
  private Seccode seccode;

  /**
   * Sets the target class on the caller's own intent, so extras such as "host_ip_port" or "grant"
   * reach this screen.
   */
  public static void startCompanyLogin(Context context, Intent intent) {
    intent.setClass(context, CompanyLoginActivity.class);
    context.startActivity(intent);
  }

  /**
   * Does the same as startCompanyLogin.
   */
  public static void restartCompanyLogin(Context context, Intent intent) {
    intent.setClass(context, CompanyLoginActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_company_login);
    ViewHelper.inject(this);

    // 密码显示
    mLoginPwd.setTag(0);
    // The tag set just above starts at 0, meaning the password is hidden; the show/hide toggle
    // flips it between 0 and 1.
    mLoginPwd.setTypeface(Typeface.SANS_SERIF);

    // One watcher serves all four fields, so any edit recomputes every clear button and the login
    // button from the current text of all fields.
    mCompanyName.addTextChangedListener(inputWatcher);
    mCompanyUserName.addTextChangedListener(inputWatcher);
    mLoginPwd.addTextChangedListener(inputWatcher);
    mGraphicEdt.addTextChangedListener(inputWatcher);

    mCompanyName.setOnFocusChangeListener(focusChangeListener);
    mCompanyUserName.setOnFocusChangeListener(focusChangeListener);
    mLoginPwd.setOnFocusChangeListener(focusChangeListener);
    mGraphicEdt.setOnFocusChangeListener(focusChangeListener);
  }

  @OnClick({R.id.actionbar_back, R.id.login_btn, 2131689679, R.id.clear_text_img, R.id.clear_pwd_img,
          R.id.login_pass_show, R.id.graphic_codeImg, R.id.graphic_code_clearImg})
  private void onClick(View view) {

    // Read once for every click, but only the login branch uses it.
    boolean isNetConnected = ErmuApplication.isNetworkAvailable();
    switch (view.getId()) {
      case R.id.actionbar_back://返回
        finish();
        break;
      case R.id.clear_text_img:
        mCompanyName.setText("");
        mCompanyUserName.setText("");
        break;

      case R.id.clear_pwd_img:
        mLoginPwd.setText("");
        break;

      case R.id.login_pass_show: { // 显示密码
        // The tag holds 0 (hidden) or 1 (shown). Example: tag 0 becomes 1, the visible-password
        // type is applied and the label switches to the hide text.
        int flag = Integer.parseInt(mLoginPwd.getTag().toString());

        if (flag == 1) {
          flag = 0;
        } else {
          flag = 1;
        }
        int inputType =
            flag == 0 ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mLoginPwd.setInputType(inputType);
        mLoginPwd.setTag(flag);
        mLoginPwdShow.setText(flag == 0 ? getResources().getString(R.string.show_pass) : getResources()
                .getString(R.string.hide_pass));
        String pwd = mLoginPwd.getText().toString();
        // Puts the cursor after the last character; with "abc123" it lands at 6.
        mLoginPwd.setSelection(pwd.length());
        break;
      }
      case R.id.graphic_codeImg:
        // Asks for a new graphic code; the image changes only when onSeccodeInit is called back.
        BusinessManager.getAccountAuthStrategy().getSeccodeInit();
        break;
      case R.id.graphic_code_clearImg:
        mGraphicEdt.setText("");
        break;
      // 登录
      case R.id.login_btn:

        if (isNetConnected) {
          String companyName = this.mCompanyName.getText().toString().trim();
          String userName = this.mCompanyUserName.getText().toString().trim();
          String pwd = this.mLoginPwd.getText().toString();
          String graphic = this.mGraphicEdt.getText().toString();
          // This check applies only once the code layout is visible, which happens after a 40042
          // result; a 3-character code is refused.
          if (this.mGraphicLayout.getVisibility() == View.VISIBLE && graphic.length() < 4) {
            ErmuApplication.showToast(R.string.please_input_graphic_code);
            return;
          }
          // The length is taken after trimming, so " abcd " counts as 4 and passes.
          if (userName.length() < 4 || userName.length() > 20) {
            // 只能在4-20个字符之间
            ErmuApplication.showToast(R.string.company_user_name_length_error);
            return;
          }
          // Each name needs at least one ASCII letter or digit; "张三" fails, "张三1" passes.
          if (lacksAlphanumeric(companyName) || lacksAlphanumeric(userName)) {
            ErmuApplication.showToast(R.string.company_user_name_type_error);
            return;
          }
          // The password is not trimmed, so spaces reach the checks. They run in order: Chinese
          // characters, then a length of 6 to 20, then spaces.
          if (containsChinese(pwd)) {
            ErmuApplication.showToast(getString(R.string.no_chinese));
            return;
          }
          if (pwd.length() < 6 || pwd.length() > 20) {
            // 密码长度须为 6-20 个字符
            ErmuApplication.showToast(R.string.person_password);
            return;
          }
          if (pwd.contains(" ")) {
            ErmuApplication.showToast(R.string.account_pwd_blace);
            return;
          }

          // LanConfigActivity puts "host_ip_port" on this intent; without it an empty string is
          // sent.
          Intent intent = getIntent();
          String hostIpPort = "";
          if (intent.hasExtra("host_ip_port")) {
            hostIpPort = intent.getStringExtra("host_ip_port");
          }
          // The reply comes through onLoginSuccess, which dismisses the dialog shown below.
          BusinessManager.getAccountAuthStrategy().companyLogin(companyName, userName, pwd, graphic, seccode,
              hostIpPort);

          loadingDialog = new TimedLoadingDialog(this);
          loadingDialog.show();
          loadingDialog.setMessage(getString(R.string.account_mobile_loading));
        } else {
          ErmuApplication.showToast(R.string.network_low);
        }
        break;

      default:
        break;

    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registers so that login and graphic-code results reach this activity while it is in the
    // foreground.
    BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class, this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unregisters so that results arriving in the background are not delivered here.
    BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class, this);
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

      // Unlike the login check, the password is trimmed here, so a password of only spaces leaves
      // the button disabled.
      String companyName = mCompanyName.getText().toString().trim();
      String companyUserName = mCompanyUserName.getText().toString().trim();
      String pwd = mLoginPwd.getText().toString().trim();
      String graphic = mGraphicEdt.getText().toString().trim();
      boolean isNameFocus = mCompanyName.hasFocus();
      boolean isUserFocus = mCompanyUserName.hasFocus();
      boolean isPwdFocus = mLoginPwd.hasFocus();
      boolean isGraphicFocus = mGraphicEdt.hasFocus();

      mClearText.setVisibility(
          (companyName.length() > 0 || companyName.length() > 0) && (isNameFocus || isUserFocus) ? View.VISIBLE
              : View.INVISIBLE);
      mClearPwdView.setVisibility(pwd.length() >= 1 && isPwdFocus ? View.VISIBLE : View.INVISIBLE);
      mGraphicClear.setVisibility(graphic.length() > 0 && isGraphicFocus ? View.VISIBLE : View.INVISIBLE);
      // The graphic code is not needed to enable the button; it is checked on the click instead.
      mLoginBtn.setEnabled(companyName.length() > 0 && companyUserName.length() > 0 && pwd.length() > 0);

      // This second pass overrides the visibilities set above according to the focused field. With
      // focus on the graphic code, the first pass stands.
      if (isNameFocus || isUserFocus) {
        mClearText.setVisibility((companyName.length() > 0 || companyUserName.length() > 0) ? View.VISIBLE
            : View.INVISIBLE);
        mClearPwdView.setVisibility(View.INVISIBLE);
      } else if (isPwdFocus) {
        mClearText.setVisibility(View.INVISIBLE);
        mClearPwdView.setVisibility(TextUtils.isEmpty(pwd) || pwd.length() < 1 ? View.INVISIBLE : View.VISIBLE);
      }

      // Typing a third character into the company name moves focus to the user name, and emptying
      // the user name while it has focus moves focus back.
      if (isNameFocus && companyName.length() == 3) {
        mCompanyUserName.requestFocus();
      } else if (isUserFocus && mCompanyUserName.length() == 0) {
        mCompanyName.requestFocus();
      }
    }

  };
  /**
   * Uses the same visibility rules as the first pass of the watcher but leaves the login button
   * alone; it runs whenever a field gains or loses focus.
   */
  View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      String companyName = mCompanyName.getText().toString().trim();
      String companyUserName = mCompanyUserName.getText().toString().trim();
      String pwd = mLoginPwd.getText().toString().trim();
      String graphic = mGraphicEdt.getText().toString().trim();
      boolean isNameFocus = mCompanyName.hasFocus();
      boolean isUserFocus = mCompanyUserName.hasFocus();
      boolean isPwdFocus = mLoginPwd.hasFocus();
      boolean isGraphicFocus = mGraphicEdt.hasFocus();

      mClearText.setVisibility(
          (companyName.length() > 0 || companyUserName.length() > 0) && (isNameFocus || isUserFocus) ? View.VISIBLE
              : View.INVISIBLE);
      mClearPwdView.setVisibility(pwd.length() >= 1 && isPwdFocus ? View.VISIBLE : View.INVISIBLE);
      mGraphicClear.setVisibility(graphic.length() > 0 && isGraphicFocus ? View.VISIBLE : View.INVISIBLE);
    }
  };

  // 中文
  private boolean containsChinese(String str) {
    // The range U+4E00 to U+9FA5 covers the common CJK ideographs; one match anywhere returns
    // true.
    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
    Matcher m = p.matcher(str);
    return m.find();
  }

  // 不含任何字母或数字
  private boolean lacksAlphanumeric(String str) {
    // The class covers A-Z, a-z and 0-9. An empty string returns true.
    Pattern p = Pattern.compile("[A-Za-z0-9]");
    return !p.matcher(str).find();
  }

  // 账号密码错误 提示
  private void showLoginErrorDialog() {
    // Only the right button closes it, and touching outside does nothing. It is shown for every
    // result code the switch does not handle.
    final CommonDialog dialog = new CommonDialog(this);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitleText(getResources().getString(R.string.account_pwd_error))
        .setContent(getString(R.string.account_login_bd))
        .setRightText(getResources().getString(R.string.know)).setRightListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        }).show();
  }

  @Override // 登录结果
  public void onLoginSuccess(Business business) {
        /*
         * 确保除此之外的情况再获取图形验证码
         * */
    if (loadingDialog != null) {
      // Null only if a result arrives without a login from this screen.
      loadingDialog.dismiss();
    }
    // Refetch the graphic code after every result except 1 and 40042, and only once a seccode has
    // arrived. On 1 the screen is left, and 40042 reveals the code layout, fetching a code if none
    // is held.
    if (business.getErrorCode() != 1
        && business.getErrorCode() != 40042
        && seccode != null) {
      BusinessManager.getAccountAuthStrategy().getSeccodeInit();
    }
    // 1 is success; 2 and the listed account codes give toasts; any other code opens the error
    // dialog.
    switch (business.getErrorCode()) {
      case 1: // 登录成功
        Intent intent = getIntent();
        // With a "grant" extra the share-auth path opens instead of the main screen.
        if (intent.hasExtra("grant")) {
          MainActivity.actionShareAuth(this, intent.getStringExtra("grant"));
        } else {
          MainActivity.actionStartMain(this);
        }
        break;
      case 2:
        ErmuApplication.showToast(R.string.network_low);
        break;
      case 40042:
        mGraphicLayout.setVisibility(View.VISIBLE);
        if (seccode == null) {
          BusinessManager.getAccountAuthStrategy().getSeccodeInit();
        }
        break;
      case 40043:
        ErmuApplication.showToast(R.string.please_input_graphic_code);
        break;
      case 40044:
        // The number of minutes is formatted into the message, for example 5.
        int retry = business.getRetryInAsMinute();
        ErmuApplication.showToast(String.format(getString(R.string.please_login_failed_too_many_times), retry));
        break;
      case 111:
      case 40019:
      case 40120:
      case 40121:
        ErmuApplication.showToast(R.string.company_user_name_or_password_error);
        break;
      default:
        showLoginErrorDialog();
        break;

    }
  }

  @Override
  public void onSeccodeInit(Business business, Seccode seccode) {
    // Stored even when null, so a null reply stops the refetch in onLoginSuccess until a code
    // arrives.
    this.seccode = seccode;
    String url = "default";
    if (seccode != null) {
      url = seccode.getSeccodeurl();
    }
    // With no seccode the URL "default" is loaded. Because caching is skipped, reloading the same
    // URL still fetches a fresh image.
    ImageLoader2.create(this).loadNoCache(url, mGraphicImg);
  }

}
