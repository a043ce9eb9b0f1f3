/*
 * Runs the SMS-code login screen. The user enters a phone number and asks the account strategy
 * from BusinessManager to send a code. They then submit the phone, the code and, when that row is
 * shown, a graphic code together with the last received Seccode. Results come back later through
 * the two listener callbacks, which are registered in onCreate and removed in onDestroy:
 * onGetMobileVerify starts a 60-second countdown on the send label, onSeccodeInit stores a
 * challenge and loads its image, and onLoginSuccess handles every login outcome. Text and focus
 * listeners keep the clear icons and the login button's enabled state in step with the three
 * inputs, while other buttons switch to password, company, registration or BaiDuLoginActivity
 * login, passing this screen's intent along.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 验证码登录
 */
public class MobileCodeLoginActivity extends BaseActivity implements OnAccountAuthListener,
        OnGetMobileVerifyListener {
    /**
     * The annotated view fields are filled by ViewHelper.inject in onCreate, so they are null
     * until that call and must not be used before it.
     */
    @ViewInject(R.id.get_message_code)
    TextView mGetMessageCode;
    @ViewInject(R.id.login_phone_num)
    EditText mLoginPhoneNum;
    @ViewInject(R.id.clear_text_img)
    ImageView mClearText;
    @ViewInject(R.id.login_code)
    EditText mLoginCode;
    @ViewInject(R.id.login_btn)
    Button mLoginBtn;
    @ViewInject(R.id.graphic_codeEdt)
    EditText mGraphicEdt;
    @ViewInject(R.id.graphic_codeImg)
    ImageView mGraphicImg;
    @ViewInject(R.id.graphic_code_clearImg)
    ImageView mGraphicClear;
    @ViewInject(R.id.baidu_login_view)
    LinearLayout mBaiduLoginView;
    @ViewInject(R.id.graphic_codeLayout)
    View mGraphicLayout;

    /**
     * Latest challenge delivered to onSeccodeInit, passed unchanged to useMobileVerifyCodeLogin;
     * it stays null until one arrives, and onLoginSuccess tests it for null to decide whether a
     * new image is requested.
     */
    private Seccode seccode;
    private TimedLoadingDialog loadingDialog;
    /**
     * Countdown on the send-code label; it is replaced on each successful send and cancelled in
     * onDestroy.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Read in onGetMobileVerify just before the timer starts, so onTick always finds it set.
     */
    private String codeSendTextFormat;

    /**
     * Reuses the caller's intent, so its extras such as "grant" travel with it; only the target
     * class is overwritten.
     */
    public static void launch(Context context, Intent intent) {
        intent.setClass(context, MobileCodeLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login_with_code);

        // Injection must run after setContentView and before the listener setup below, which
        // dereferences the injected views.
        ViewHelper.inject(this);

        mLoginPhoneNum.addTextChangedListener(inputWatcher);
        mLoginCode.addTextChangedListener(inputWatcher);
        mGraphicEdt.addTextChangedListener(inputWatcher);
        mLoginPhoneNum.setOnFocusChangeListener(focusChangeListener);
        mLoginCode.setOnFocusChangeListener(focusChangeListener);
        mGraphicEdt.setOnFocusChangeListener(focusChangeListener);

        // 注册监听器
        BusinessManager.getAccountAuthStrategy().registerListener(OnGetMobileVerifyListener.class,
                this);
        BusinessManager.getAccountAuthStrategy().registerListener(OnAccountAuthListener.class,
                this);
        // 语言切换
        mBaiduLoginView.setVisibility(LanguageUtil.isForeignLanguage() ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick({R.id.actionbar_back, R.id.get_message_code, R.id.login_btn, R.id.register_btn,
            R.id.company_login, R.id.clear_text_img, R.id.login_baidu_text, R.id.use_pwd_login,
            R.id.graphic_codeImg, R.id.graphic_code_clearImg, 2131689679 })
    private void onClick(View v) {
        // Network state and both field values are read once per click, before the switch, even for
        // branches that ignore them.
        boolean isNetworkAvailable = ErmuApplication.isNetworkAvailable();
        String phone = mLoginPhoneNum.getText().toString().trim();
        String code = mLoginCode.getText().toString().trim();
        Intent intent = getIntent();

        switch (v.getId()) {
            case R.id.actionbar_back:
                this.finish();
                break;
            case R.id.get_message_code:
                if (isNetworkAvailable) {
                    if (UiUtils.isPhoneNumber(phone)) {
                        // Only sends the request; the outcome arrives later in onGetMobileVerify,
                        // which starts the countdown when it reports success.
                        BusinessManager.getAccountAuthStrategy().getMobileVerifyToLogin(phone);
                    } else {
                        ErmuApplication.showToast(R.string.account_current_phone);
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            case R.id.login_btn:
                if (isNetworkAvailable) {
                    String graphicCode = mGraphicEdt.getText().toString();
                    // Once code 40042 has revealed the graphic row, at least four characters are
                    // required here. The text is not trimmed, so "ab" (2) is rejected while "ab  "
                    // (4) passes this check.
                    if (mGraphicLayout.getVisibility() == View.VISIBLE && graphicCode.length() < 4) {
                        ErmuApplication.showToast(R.string.please_input_graphic_code);
                        return;
                    }
                    if (UiUtils.isPhoneNumber(phone)) {
                        // The login runs asynchronously and onLoginSuccess dismisses the dialog.
                        // The dialog is created on the first attempt and reused for later ones.
                        BusinessManager.getAccountAuthStrategy().useMobileVerifyCodeLogin(phone,
                                code, graphicCode, seccode);
                        if (loadingDialog == null) {
                            loadingDialog = new TimedLoadingDialog(this);
                        }
                        loadingDialog.show();
                        loadingDialog.setMessage(getString(R.string.account_mobile_loading));
                    } else {
                        ErmuApplication.showToast(R.string.account_current_phone);
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }

                break;
            case R.id.register_btn:
                // Hands over the same intent and closes this screen, so Back does not return here.
                MobileRegisterActivity.launch(this, intent);
                finish();
                break;
            case R.id.company_login:
                CompanyLoginActivity.restartCompanyLogin(this, intent);
                break;
            case R.id.login_baidu_text:
                if (isNetworkAvailable) {
                    // A "grant" extra is forwarded as a string; without it the plain launch is
                    // used.
                    if (intent.hasExtra("grant")) {
                        BaiDuLoginActivity.launch(this, intent.getStringExtra("grant"));
                    } else {
                        BaiDuLoginActivity.launch(this);
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }

                break;
            case R.id.clear_text_img:
                // Clearing fires inputWatcher, which then hides the clear icon and disables the
                // login button.
                mLoginPhoneNum.setText("");
                break;
            case R.id.use_pwd_login:
                MobileLoginActivity.launch(this, intent);
                finish();
                break;
            case R.id.graphic_codeImg:
                // Requests a new challenge; the image changes only when onSeccodeInit fires.
                BusinessManager.getAccountAuthStrategy().getSeccodeInit();
                break;
            case R.id.graphic_code_clearImg:
                mGraphicEdt.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Runs after any edit in the three inputs and recomputes everything from their current
     * contents, so which field changed does not matter.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mLoginPhoneNum.getText().toString().trim();
            String code = mLoginCode.getText().toString().trim();
            String graphicCode = mGraphicEdt.getText().toString().trim();
            boolean isPhoneFocus = mLoginPhoneNum.hasFocus();
            boolean isGraphicFocus = mGraphicEdt.hasFocus();

            // A clear icon shows only for a non-empty field that has focus; INVISIBLE keeps its
            // layout space.
            mClearText.setVisibility(phone.length() > 0 && isPhoneFocus ? View.VISIBLE : View.INVISIBLE);
            mGraphicClear.setVisibility(graphicCode.length() > 0 && isGraphicFocus ? View.VISIBLE
                    : View.INVISIBLE);
            boolean graphicRight = true;
            if (mGraphicLayout.getVisibility() == View.VISIBLE) {
                graphicRight = graphicCode.length() > 0;
            }
            // Enabling needs only one graphic character while the click handler asks for four, so
            // a button enabled with "ab" still ends in the graphic-code toast.
            mLoginBtn.setEnabled(phone.length() > 0 && code.length() > 0 && graphicRight);
        }
    };

    /**
     * Repeats the clear-icon logic when focus moves but leaves the login button alone, since a
     * focus change does not alter any text.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            String phone = mLoginPhoneNum.getText().toString().trim();
            String code = mLoginCode.getText().toString().trim();
            String graphicCode = mGraphicEdt.getText().toString().trim();

            boolean isPhoneFocus = mLoginPhoneNum.hasFocus();
            boolean isGraphicFocus = mGraphicEdt.hasFocus();

            mClearText.setVisibility(phone.length() > 0 && isPhoneFocus ? View.VISIBLE : View.INVISIBLE);
            mGraphicClear.setVisibility(graphicCode.length() > 0 && isGraphicFocus ? View.VISIBLE
                    : View.INVISIBLE);
        }
    };

    /**
     * Drives the send-code label during the wait; it holds the outer activity's views, which is
     * why onDestroy cancels it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label to a clickable, blue "get again" state once the countdown ends.
            mGetMessageCode.setTextSize(12);
            mGetMessageCode.setEnabled(true);
            mGetMessageCode.setTextColor(MobileCodeLoginActivity.this.getResources().getColor(
                    R.color.blue_title));
            mGetMessageCode.setText(R.string.get_code_again);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms remaining shows as 59.
            int second = (int) (millisUntilFinished / 1000);
            // The label stays disabled on every tick, blocking new send requests until onFinish.
            mGetMessageCode.setEnabled(false);
            mGetMessageCode.setTextColor(MobileCodeLoginActivity.this.getResources().getColor(
                    R.color.wifi_bg));
            String text = String.format(codeSendTextFormat, second);
            SpannableString spannableString = new SpannableString(text);
            // Characters from index 5 up to, but not including, the last one are drawn at 11 dp
            // (the true flag selects dip units); the rest keep the 12 sp size set before the timer
            // started.
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), 5, text.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetMessageCode.setText(spannableString);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks that would touch views after destruction; the timer is
        // cancelled for the same reason, and the dialog is dismissed so its window is not leaked.
        BusinessManager.getAccountAuthStrategy().unRegisterListener(
                OnGetMobileVerifyListener.class, this);
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnAccountAuthListener.class,
                this);
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGetMobileVerify(Business business) {
        // Only code 1 counts as sent; every other code shows a toast and leaves the label as it
        // was, so the user can try again at once.
        int errorCode = business.getErrorCode();
        switch (errorCode) {
            case 1:
                ErmuApplication.showToast(R.string.account_verify_send);
                mGetMessageCode.setTextSize(12);
                codeSendTextFormat = getResources().getString(R.string.send_message);
                if (codeTimer != null) {
                    codeTimer.cancel();
                }
                // Any running countdown is cancelled first, so a resend never leaves two timers
                // writing to one label. 60,000 ms with 1,000 ms steps gives about 60 updates.
                codeTimer = new CodeCountDownTimer(60000, 1000);
                codeTimer.start();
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
            case 40040:
            case 40120:
                // error_mobile_not_register
                ErmuApplication.showToast(R.string.account_register_first);
                break;
            default:
                // Codes not listed above fall back to the generic failure message.
                ErmuApplication.showToast(R.string.account_verify_failed);
                break;
        }
    }

    @Override
    public void onSeccodeInit(Business business, Seccode seccode) {
        // Stores the new challenge even when it is null, replacing any previous one; a null
        // seccode sends the literal "default" to the loader instead of a URL.
        this.seccode = seccode;
        String url = seccode != null ? seccode.getSeccodeurl() : "default";
        ImageLoader2.create(this).loadNoCache(url, mGraphicImg);
    }

    @Override
    public void onLoginSuccess(Business business) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // After any failed attempt that carried a seccode, a new image is requested so the next
        // try uses a fresh one. 40042 is left out because its branch below reveals the graphic
        // row and requests an image if none is held.
        if (business.getErrorCode() != 1 && business.getErrorCode() != 40042 && seccode != null) {
            // 获取图片验证码
            BusinessManager.getAccountAuthStrategy().getSeccodeInit();
        }
        switch (business.getErrorCode()) {
            case 1:
                Intent intent = getIntent();
                // A "grant" extra on the launching intent routes to actionShareAuth with that
                // value; otherwise the plain main screen starts.
                if (intent.hasExtra("grant")) {
                    MainActivity.actionShareAuth(this,
                            intent.getStringExtra("grant"));
                } else {
                    MainActivity.actionStartMain(this);
                }

                break;
            case 40043:
                ErmuApplication.showToast(R.string.please_input_graphic_code);
                break;
            case 40042:
                // The row stays visible for the rest of this screen's life, and from then on
                // inputWatcher and the click handler also require a graphic code. An image is
                // requested only when none is held.
                mGraphicLayout.setVisibility(View.VISIBLE);
                if (seccode == null) {
                    BusinessManager.getAccountAuthStrategy().getSeccodeInit();
                }
                break;
            case 40082:
                ErmuApplication.showToast(R.string.account_code_invalid);
                break;
            case 40019:
            case 40040:
            case 40120:
                ErmuApplication.showToast(R.string.account_register_first);
                break;
            case 40044:
                // The wait comes from the result object; for example 5 fills the format's
                // placeholder with 5 before the toast is shown.
                int minute = business.getRetryInAsMinute();
                String text = String.format(getString(R.string.please_login_failed_too_many_times),
                        minute);
                ErmuApplication.showToast(text);
                break;
            default:
                ErmuApplication.showToast(getString(R.string.account_verify_failed));
                break;
        }
    }
}
