/*
 * Runs the phone-and-password login screen. The login button first checks input locally: the
 * graphic code length while that row is shown, no Chinese characters, 6 to 20 characters and no
 * spaces. It then hands the phone, password, graphic code and stored Seccode to the account
 * strategy. Results arrive through OnAccountAuthListener, registered only between onResume and
 * onPause: onSeccodeInit stores a challenge and loads its image, and onLoginSuccess routes each
 * outcome to the main screen, a toast, the graphic row or a password-error dialog. Text and focus
 * listeners keep the clear icons and login button in step with the inputs, and other buttons
 * switch to SMS, company, registration, web password reset or BaiDuLoginActivity login.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.IntentUtil;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号登陆
 *
 */
public class MobileLoginActivity extends BaseActivity implements OnAccountAuthListener {

    /**
     * The annotated fields are filled by ViewHelper.inject in onCreate and are null before that
     * call.
     */
    @ViewInject(R.id.login_phone_num)
    EditText mLoginPhoneNum;
    @ViewInject(R.id.clear_text_img)
    ImageView mClearText;
    @ViewInject(R.id.login_pwd)
    EditText mLoginPwd;
    @ViewInject(R.id.clear_pwd_img)
    ImageView mClearPwdView;
    @ViewInject(R.id.login_btn)
    Button mLoginBtn;
    @ViewInject(R.id.baidu_login_view)
    LinearLayout mBaiduLoginView;
    @ViewInject(R.id.graphic_codeEdt)
    EditText mGraphicEdt;
    @ViewInject(R.id.graphic_codeImg)
    ImageView mGraphicImg;
    @ViewInject(R.id.graphic_code_clearImg)
    ImageView mGraphicClear;
    @ViewInject(R.id.graphic_codeLayout)
    View mGraphicLayout;
    @ViewInject(R.id.login_bd_tip)
    RelativeLayout mLoginTip;
    @ViewInject(R.id.login_pass_show)
    TextView mLoginPwdShow;
    /**
     * A new dialog is created on each accepted login press; onLoginSuccess dismisses the current
     * one.
     */
    private TimedLoadingDialog loadingDialog;
    /**
     * Latest challenge from onSeccodeInit, sent with each login; null until one arrives.
     */
    private Seccode seccode;

    /**
     * Reuses the caller's intent, so its extras travel with it; only the target class is
     * overwritten.
     */
    public static void launch(Context context, Intent intent) {
        intent.setClass(context, MobileLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);

        ViewHelper.inject(this);

        // 密码
        mLoginPwd.setTag(0);
        // The tag set just above starts the show/hide toggle in its hidden state (0); the typeface
        // is set explicitly for the password text.
        mLoginPwd.setTypeface(Typeface.SANS_SERIF);

        mLoginPhoneNum.addTextChangedListener(inputWatcher);
        mLoginPwd.addTextChangedListener(inputWatcher);
        mLoginPhoneNum.setOnFocusChangeListener(focusChangeListener);
        mLoginPwd.setOnFocusChangeListener(focusChangeListener);
        mGraphicEdt.addTextChangedListener(inputWatcher);
        mGraphicEdt.setOnFocusChangeListener(focusChangeListener);

        // 登录提示
        boolean tipTapped = BusinessManager.getPreferenceBusiness().getMobileLoginFirst();
        // The tip stays until tapped; tapping it stores true, so later launches hide it at once.
        mLoginTip.setVisibility(tipTapped ? View.GONE : View.VISIBLE);

        // 语言切换
        mBaiduLoginView.setVisibility(LanguageUtil.isForeignLanguage() ? View.INVISIBLE : View.VISIBLE);

    }

    @OnClick({R.id.actionbar_back, R.id.forget_password, R.id.login_btn, R.id.register_btn,
            R.id.company_login, R.id.clear_text_img, R.id.login_baidu_text, R.id.use_sms_login,
            R.id.clear_pwd_img, R.id.login_pass_show, R.id.graphic_codeImg,
            R.id.graphic_code_clearImg, R.id.login_bd_tip, 2131689679 })
    private void onClick(View v) {
        // Network state and the intent are read once per click, before the switch.
        boolean isNetWorkAllow = ErmuApplication.isNetworkAvailable();
        Intent intent = getIntent();
        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.forget_password:
                if (isNetWorkAllow) {
                    // Opens the web page keyed "password"; offline, only a toast is shown.
                    WebActivity.actionStart(this, "password");
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            case R.id.login_btn:
                if (isNetWorkAllow) {
                    String phone = mLoginPhoneNum.getText().toString().trim();
                    String pwd = mLoginPwd.getText().toString();
                    String graphicCode = mGraphicEdt.getText().toString();
                    // While the graphic row is visible, fewer than four untrimmed characters stop
                    // the attempt here.
                    if (mGraphicLayout.getVisibility() == View.VISIBLE && graphicCode.length() < 4) {
                        ErmuApplication.showToast(R.string.please_input_graphic_code);
                        return;
                    }
                    // 匹配中文字符
                    if (containsChinese(pwd)) {
                        ErmuApplication.showToast(getString(R.string.no_chinese));
                        return;
                    }

                    // Checks run in order Chinese, length, then spaces, on the untrimmed text:
                    // "abc12" (5) and any 21-character entry get the length toast, while "abc
                    // 1234" (8) gets the space toast.
                    if (pwd.length() >= 6 && pwd.length() <= 20) {
                        // 密码不能含空格
                        if (pwd.contains(" ")) {
                            ErmuApplication.showToast(R.string.account_pwd_blace);
                            return;
                        }
                        // The login runs asynchronously; the dialog shown next is dismissed in
                        // onLoginSuccess.
                        BusinessManager.getAccountAuthStrategy().mobileLogin(phone, pwd,
                                graphicCode, seccode);
                        loadingDialog = new TimedLoadingDialog(this);
                        loadingDialog.show();
                        loadingDialog.setMessage(getString(R.string.account_mobile_loading));
                    } else {
                        ErmuApplication.showToast(R.string.person_password);
                    }

                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            case R.id.register_btn:
                MobileRegisterActivity.launch(this, intent);
                finish();
                break;
            case R.id.use_sms_login:
                MobileCodeLoginActivity.launch(this, intent);
                finish();
                break;
            case R.id.company_login:
                CompanyLoginActivity.restartCompanyLogin(this, intent);
                break;
            case R.id.login_baidu_text:
                if (isNetWorkAllow) {
                    // An auth request forwards the whole intent; otherwise a "grant" extra is
                    // passed as a string, and without either the plain launch is used.
                    if (IntentUtil.isAuthRequest(intent)) {
                        BaiDuLoginActivity.launch(this, intent);
                    } else {
                        if (IntentUtil.hasGrant(intent)) {
                            BaiDuLoginActivity.launch(this, intent.getStringExtra("grant"));
                        } else {
                            BaiDuLoginActivity.launch(this);
                        }
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            case R.id.clear_text_img:
                mLoginPhoneNum.setText("");
                break;
            case R.id.clear_pwd_img:
                mLoginPwd.setText("");
                break;
            case R.id.login_pass_show:
                // The tag holds 1 while the password is visible and 0 while hidden. Trace from 0:
                // passwordShown is false, so the visible-password type is applied, the tag becomes
                // 1 and the label reads hide_pass; the next press reverses all three.
                boolean passwordShown = Integer.parseInt(mLoginPwd.getTag().toString()) == 1 ? true : false;
                mLoginPwd.setInputType(passwordShown ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        : (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT));
                mLoginPwd.setTag(passwordShown ? 0 : 1);
                mLoginPwdShow.setText(passwordShown ? getResources().getString(R.string.show_pass)
                        : getResources().getString(R.string.hide_pass));
                String text = mLoginPwd.getText().toString();
                // Puts the cursor after the last character once the input type has changed.
                mLoginPwd.setSelection(text.length());
                break;
            case R.id.graphic_codeImg:
                BusinessManager.getAccountAuthStrategy().getSeccodeInit();
                break;
            case R.id.graphic_code_clearImg:
                mGraphicEdt.setText("");
                break;
            case R.id.login_bd_tip:
                // Hides the tip now and records that it was seen, which onCreate reads on later
                // launches.
                mLoginTip.setVisibility(View.GONE);
                BusinessManager.getPreferenceBusiness().setMobileLoginFirst(true);
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes clear icons and the button state from all three inputs after any edit in any of
     * them.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mLoginPhoneNum.getText().toString().trim();
            // The password is trimmed only here, so "   " keeps the button disabled, while the
            // click handler checks the untrimmed text.
            String pwd = mLoginPwd.getText().toString().trim();
            String graphicCode = mGraphicEdt.getText().toString().trim();
            boolean isGraphicFocus = mGraphicEdt.hasFocus();
            boolean isPhoneFocus = mLoginPhoneNum.hasFocus();
            boolean isPwdFocus = mLoginPwd.hasFocus();
            mClearText.setVisibility(phone.length() > 0 && isPhoneFocus ? View.VISIBLE : View.INVISIBLE);
            mClearPwdView.setVisibility(pwd.length() > 0 && isPwdFocus ? View.VISIBLE : View.INVISIBLE);
            mGraphicClear.setVisibility(graphicCode.length() > 0 && isGraphicFocus ? View.VISIBLE
                    : View.INVISIBLE);

            boolean graphicRight = true;
            if (mGraphicLayout.getVisibility() == View.VISIBLE) {
                graphicRight = graphicCode.length() > 0;
            }
            // The graphic code needs one character here but four in the click handler.
            mLoginBtn.setEnabled(phone.length() > 0 && pwd.length() > 0 && graphicRight);
        }
    };

    /**
     * Repeats the clear-icon logic when focus moves; the login button is left unchanged.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            String phone = mLoginPhoneNum.getText().toString().trim();
            String pwd = mLoginPwd.getText().toString().trim();
            String graphicCode = mGraphicEdt.getText().toString().trim();

            boolean isPhoneFocus = mLoginPhoneNum.hasFocus();
            boolean isPwdFocus = mLoginPwd.hasFocus();
            boolean isGraphicFocus = mGraphicEdt.hasFocus();
            mClearText.setVisibility(phone.length() > 0 && isPhoneFocus ? View.VISIBLE : View.INVISIBLE);
            mClearPwdView.setVisibility(pwd.length() > 0 && isPwdFocus ? View.VISIBLE : View.INVISIBLE);
            mGraphicClear.setVisibility(graphicCode.length() > 0 && isGraphicFocus ? View.VISIBLE
                    : View.INVISIBLE);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Listening is tied to the resumed state, with the matching removal in onPause, unlike the
        // SMS screen, which listens from onCreate to onDestroy.
        BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class,
                this);
    }

    private boolean containsChinese(String str) {
        // The range U+4E00 to U+9FA5 covers the common CJK ideographs; find() succeeds on any
        // single one, so "abc中" returns true and "abc" false.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flag = false;
        if (matcher.find())
            flag = true;
        return flag;
    }

    /**
     * Shows a notice that an outside tap cannot close; only its right button dismisses it.
     */
    private void showPasswordError() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getResources().getString(R.string.account_pwd_error)).setContent(getString(R.string.account_login_bd))
                .setRightText(getResources().getString(R.string.know)).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onLoginSuccess(Business business) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // After any failure that carried a seccode, a new image is requested. 40042 is excluded
        // because its branch reveals the graphic row and requests an image if none is held.
        if (business.getErrorCode() != 1 && business.getErrorCode() != 40042 && seccode != null) {
            // 获取图片验证码
            BusinessManager.getAccountAuthStrategy().getSeccodeInit();
        }
        // Codes 40019, 40120, 40121, 111 and any unlisted code all show the password-error dialog;
        // code 2 shows the network toast instead.
        switch (business.getErrorCode()) {
            case 1:
                // 登录成功
                Intent intent = getIntent();
                if (intent.hasExtra("grant")) {
                    MainActivity.actionShareAuth(this,
                            intent.getStringExtra("grant"));
                } else {
                    MainActivity.actionStartMain(this);
                }
                break;
            case 40042:
                // needSeccode
                mGraphicLayout.setVisibility(View.VISIBLE);
                // An image is requested only when no challenge is held; the refresh before the
                // switch skips this code, so no second request is made.
                if (seccode == null) {
                    BusinessManager.getAccountAuthStrategy().getSeccodeInit();
                }
                break;
            case 40044:
                // needWaiting
                int minute = business.getRetryInAsMinute();
                String text = String.format(getString(R.string.please_login_failed_too_many_times),
                        minute);
                ErmuApplication.showToast(text);
                break;
            case 40019:
            case 40120:
            case 40121:
                showPasswordError();
                break;
            case 111:
                showPasswordError();
                break;
            case 40043:
                ErmuApplication.showToast(R.string.please_input_graphic_code);
                break;
            case 2:
                ErmuApplication.showToast(R.string.network_low);
                break;
            default:
                showPasswordError();
                break;

        }
    }

    /**
     * 获取图形验证码
     *
     * @param seccode
     */
    @Override
    public void onSeccodeInit(Business business, Seccode seccode) {
        // Stores the challenge even when null; a null seccode sends the literal "default" to the
        // loader instead of a URL.
        this.seccode = seccode;
        String url = seccode != null ? seccode.getSeccodeurl() : "default";
        ImageLoader2.create(this).loadNoCache(url, mGraphicImg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
