/*
 * Lets a user bind a mobile number: they type a number, request an SMS code, then submit the
 * number and code. Requests go through BusinessManager's account auth strategy, and the answers
 * come back later to onGetMobileVerify and onBindMobile, which onCreate registers for and
 * onDestroy unregisters. A successful code request starts a 60-second VerifyCountDownTimer that
 * locks the code button, and a successful bind opens SetMobilePwdActivity with the incoming
 * intent. The shared fields mobileNumber and messageCodeText are refreshed from the text boxes by
 * the click handler and the text and focus listeners.
 */
package com.fenvavel.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnBindMobileListener;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.MainActivity;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.dialog.DownloadSuccessDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 绑定手机号码
 */
public class VerifyMobileActivity  extends BaseActivity implements OnBindMobileListener
, OnGetMobileVerifyListener {

    /**
     * At most one timer is kept: a new successful code request cancels the old one before
     * replacing it, and onDestroy cancels it so it stops updating this screen's views.
     */
    private VerifyCountDownTimer countDownTimer;
    /**
     * Format template for the countdown label, loaded just before the timer starts because onTick
     * formats it with the seconds left.
     */
    private String sendCodeTemplate;
    @ViewInject(R.id.actionbar_back)
    ImageView mBack;
    @ViewInject(R.id.jump)
    TextView mJump;
    @ViewInject(R.id.clear_text_img)
    ImageView mClearView;
    @ViewInject(R.id.get_message_code)
    TextView mGetMessageCode;
    @ViewInject(R.id.mobile_num)
    EditText mMobileNum;
    @ViewInject(R.id.message_code)
    EditText mMessageCode;
    @ViewInject(R.id.commit_confirm)
    Button mConfirm;

    /**
     * Trimmed copies of the inputs, rewritten by onClick, the text watcher and (phone only) the
     * focus listener, so they always hold the latest on-screen text.
     */
    private String mobileNumber; // 手机号
    private String messageCodeText;//验证码

    /**
     * Opens the screen without a grant; info 1 selects skip mode (jump link shown, back hidden),
     * any other value the back-button layout.
     */
    public static void actionStart(Context context,int info) {
        Intent intent = new Intent(context, VerifyMobileActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    /**
     * Like actionStart but also stores grantId under "grant", which the jump link reads to open
     * the share-auth flow instead of the plain main screen.
     */
    public static void actionStartWithGrant(Activity context, String grantId, int info) {
        Intent intent = new Intent(context, VerifyMobileActivity.class);
        intent.putExtra("grant",grantId);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);
        ViewHelper.inject(this);

        Intent intent = getIntent();
        // A missing extra reads as 0, so callers that omit it get the back-button layout.
        int info = intent.getIntExtra("info",0);
        if(info == 1) {
            mBack.setVisibility(View.GONE);
            mJump.setVisibility(View.VISIBLE);
        }
        else {
            mBack.setVisibility(View.VISIBLE);
            mJump.setVisibility(View.GONE);
        }
        // 注册监听
        BusinessManager.getAccountAuthStrategy().registerListener(OnGetMobileVerifyListener.class,this);
        // The replies handled by onGetMobileVerify and onBindMobile are delivered through these
        // two registrations; onDestroy removes both.
        BusinessManager.getAccountAuthStrategy().registerListener(OnBindMobileListener.class, this);

        // One watcher serves both fields, so any edit rechecks the confirm button and the clear
        // icon.
        mMobileNum.addTextChangedListener(textWatcher);
        mMessageCode.addTextChangedListener(textWatcher);

        // Only the phone field gets the focus listener, so the clear icon follows that field's
        // focus.
        mMobileNum.setOnFocusChangeListener(focusListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetMobileVerifyListener.class, this);
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnBindMobileListener.class, this);
        // Cancelling stops further onTick calls that would keep changing the code button after the
        // activity is gone.
        if(countDownTimer != null)
            countDownTimer.cancel();
    }
    @OnClick({ R.id.actionbar_back, R.id.get_message_code, R.id.commit_confirm, R.id.clear_text_img,R.id.jump })
    private void onClick(View view) { // 点击事件
        // Both inputs are re-read before the switch so each branch acts on the text currently on
        // screen.
        mobileNumber = mMobileNum.getText().toString().trim();
        messageCodeText = mMessageCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.actionbar_back :
                this.finish();
                break;
            case R.id.jump:
            	Intent intent = getIntent();
            	// In skip mode, a grant extra sends the user into the share-auth flow, otherwise
            	// to the main screen; either way this screen closes.
            	if(intent.hasExtra("grant")){
            		MainActivity.actionShareAuth(this, intent.getStringExtra("grant"));
            	}else{
            		MainActivity.actionStartMain(this);
            		
            	}
            	this.finish();
                break;
            case R.id.get_message_code : // 获取验证码
                // The number is checked locally before any request is sent; the outcome arrives
                // later in onGetMobileVerify.
                if (UiUtils.isPhoneNumber(mobileNumber)) {
                    BusinessManager.getAccountAuthStrategy().getMobileVerify(mobileNumber);
                } else {
                    ErmuApplication.showToast(R.string.account_current_phone);
                }
                break;
            case R.id.commit_confirm : // 绑定
                // cancel() does not call onFinish(), so onFinish() is called here to restore the
                // code button when binding starts.
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
                // Only network availability is checked here; the trimmed number and code are sent
                // and the answer is handled in onBindMobile.
                if (ErmuApplication.isNetworkAvailable()) {
                    KeyboardUtils.hideKeyboard(this, mMobileNum);
                    KeyboardUtils.hideKeyboard(this, mMessageCode);
                    BusinessManager.getAccountAuthStrategy().bindMobile(mobileNumber, messageCodeText);
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            case R.id.clear_text_img :
                // Clearing fires the text watcher, which then disables confirm and hides this
                // icon.
                mMobileNum.setText("");
                break;
            default :
                break;
        }
    }

    /**
     * 获取验证码回调
     */
    @Override
    public void onGetMobileVerify(Business business) {
        // Code 1 is success and 2 a network problem; each 400xx code has its own message and any
        // other code shows a generic failure.
        int error_code = business.getErrorCode();
        switch (error_code) {
            case 1 : // 获取验证码成功
                ErmuApplication.showToast(R.string.account_verify_send);
                mGetMessageCode.setTextSize(12);
                // Loaded before the timer starts, since every onTick formats this template.
                sendCodeTemplate = getResources().getString(R.string.send_message);
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // 60000 ms in total with a 1000 ms interval gives about one tick per second.
                countDownTimer = new VerifyCountDownTimer(60 * 1000, 1 * 1000);
                countDownTimer.start();
                break;
            case 2 : // 网络无效
                ErmuApplication.showToast(R.string.network_low);
                break;
            case 40070 :
                ErmuApplication.showToast(R.string.account_countrycode_not_support);
                break;
            case 40071 :
                ErmuApplication.showToast(R.string.account_mobile_format_illegal);
                break;
            case 40072 :
                ErmuApplication.showToast(R.string.account_mobile_access_illegal);
                break;
            case 40073 :
                ErmuApplication.showToast(R.string.account_mobile_exists);
                break;
            case 40080 :
                ErmuApplication.showToast(R.string.account_verify_fast);
                break;
            default :
                ErmuApplication.showToast(R.string.account_verify_failed);
                break;
        }
    }

    /**
     * 绑定回调
     */
    @Override
    public void onBindMobile(Business business) {
        // Same codes as the send-code reply plus 40090 and 40082; an unmatched code shows a toast
        // whose text ends with that numeric code.
        int error_code = business.getErrorCode();
        switch (error_code) {
            case 1 : // 成功
                // The next screen opens only after the success dialog is dismissed, through its
                // onDone callback.
                DownloadSuccessDialog.showAccountVerifySuccess(this, new DownloadSuccessDialog.DismissCallback() {

                    @Override
                    public void onDone() {
                    	// 跳转到设置密码界面
                        Intent intent = getIntent();
                        // Hands this screen's incoming intent, with its info and any grant extra,
                        // to SetMobilePwdActivity.launch before closing.
                        SetMobilePwdActivity.launch(VerifyMobileActivity.this, intent);
                        VerifyMobileActivity.this.finish();
                        }
                });

                break;
            case 40070 :
                ErmuApplication.showToast(R.string.account_countrycode_not_support);
                break;
            case 40071 :
                ErmuApplication.showToast(R.string.account_mobile_format_illegal);
                break;
            case 40072 :
                ErmuApplication.showToast(R.string.account_mobile_access_illegal);
                break;
            case 40073 :
                ErmuApplication.showToast(R.string.account_mobile_exists);
                break;
            case 40080 :
                ErmuApplication.showToast(R.string.account_verify_fast);
                break;
            case 40090 : // 重试
                ErmuApplication.showToast(R.string.account_check_failed);
                break;
            case 40082 : // 过期
                ErmuApplication.showToast(R.string.account_code_invalid);
                break;
            default :
                ErmuApplication.showToast("2131230811:" + error_code);
                break;
        }
    }

    /**
     * Drives the code button during the cool-down: each tick disables it and shows whole seconds
     * left, and onFinish restores the re-send state.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45600 ms left shows as 45.
            int process = (int) (millisUntilFinished / 1000);
            // Disabled on every tick so a new code cannot be requested until onFinish re-enables
            // it.
            mGetMessageCode.setEnabled(false);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.wifi_bg));
            String sencode = String.format(sendCodeTemplate, process);
            SpannableString spanString = new SpannableString(sencode);
            // Indices 5 up to but not including the last character are drawn at 11 dp (true means
            // density-independent units); for a 20-character label that is indices 5 to 18, and
            // the label must be at least 6 characters or setSpan throws.
            spanString.setSpan(new AbsoluteSizeSpan(11, true), 5, sencode.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetMessageCode.setText(spanString);
        }

        @Override
        public void onFinish() {
            // Runs both when the 60 seconds run out and when the confirm branch calls it right
            // after cancel().
            mGetMessageCode.setTextSize(12);
            mGetMessageCode.setEnabled(true);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.blue_title));
            mGetMessageCode.setText(R.string.get_code_again);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            mobileNumber = mMobileNum.getText().toString().trim();
            messageCodeText = mMessageCode.getText().toString().trim();
            boolean hasFocus = mMobileNum.hasFocus();

            // Confirm stays disabled until both fields hold at least one non-space character.
            mConfirm.setEnabled(mobileNumber.length() >= 1 && messageCodeText.length() >= 1); // 控制按钮可点击
            // The clear icon shows only while the phone field has text and focus, so typing in the
            // code field leaves it hidden.
            mClearView.setVisibility(mobileNumber.length() >= 1 && hasFocus ? View.VISIBLE : View.INVISIBLE); // 清除输入框的内容
        }
    };
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean focus) {
            mobileNumber = mMobileNum.getText().toString().trim();
            switch (view.getId()) {
                case R.id.mobile_num :
                    // Gaining focus with text shows the clear icon; losing focus hides it even
                    // when text remains.
                    mClearView.setVisibility(focus && !TextUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 1 ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.message_code :
                    mClearView.setVisibility(View.INVISIBLE);
                    break;
                default :
                    break;
            }
        }
    };
}
