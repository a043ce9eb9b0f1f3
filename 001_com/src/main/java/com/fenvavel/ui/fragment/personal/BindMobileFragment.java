/*
 * Binds a phone number to the account: the user enters a number, requests an SMS code, enters it,
 * and submits with the authCode given in the arguments. Requests go through the account auth
 * strategy, and the answers come back in onGetMobileVerify and onBindNewMobile. These listeners
 * are registered in onCreateView and removed in onDestroyView. A sent code starts a 60-second
 * countdown that locks the resend button, and a successful bind pops back to UserInfoFragment. A
 * text watcher and a focus listener keep the submit button and clear icon in step with the input.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnBindNewMobileListener;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.util.UiUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class BindMobileFragment extends BaseFragment implements OnBindNewMobileListener, OnGetMobileVerifyListener {

    /**
     * Argument keys written by the factories and read in onCreateView.
     */
    private static final String AUTHCODE = "authcode";
    private static final String IS_NEW_MOBILE_NUM = "is_new_mobile_num";
    @ViewInject(R.id.mobile_num)
    EditText mMobileNum;
    @ViewInject(R.id.get_message_code)
    TextView mGetMessageCode;
    @ViewInject(R.id.message_code)
    EditText mMessageCode;
    @ViewInject(R.id.commit_confirm)
    Button mCommit;
    @ViewInject(R.id.clear_text_img)
    ImageView mClearView;

    /**
     * bindNum and bindCode hold the trimmed field text, refreshed by onClick, the text watcher and
     * the focus listener.
     */
    private String bindNum;
    private String bindCode;
    /**
     * Format string loaded only after a code is sent and before the timer starts; onTick needs it
     * non-null.
     */
    private String sendMessage;
    /**
     * Taken from the arguments and passed unchanged to bindNewMobile.
     */
    private String authCode;
    /**
     * At most one countdown runs: the old one is cancelled before replacement, on a successful
     * bind, and in onDestroyView.
     */
    private CodeCountDownTimer timeCount;
    private boolean isNewMobileNum = false;



    @Override
    protected void onCreateActionBar(BaseFragment headbar) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.bind_mobile);
    }

    @Override
    public void onActionBarCreated(View actionBar) {
        super.onActionBarCreated(actionBar);
        ViewHelper.inject(this, actionBar);
    }

    /**
     * Without IS_NEW_MOBILE_NUM in the Bundle, getBoolean later reads false, so the plain mobile
     * hint is shown.
     */
    public static Fragment actionInstance(FragmentActivity activity, String authcode) {
        Bundle bundle = new Bundle();
        bundle.putString(AUTHCODE,authcode);
        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment actionInstance(FragmentActivity activity, String authcode,boolean isNewMobileNum) {
        Bundle bundle = new Bundle();
        bundle.putString(AUTHCODE,authcode);
        bundle.putBoolean(IS_NEW_MOBILE_NUM,isNewMobileNum);
        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_mobile, container, false);
        ViewHelper.inject(this, view);

        // One watcher serves both fields, since the button and icon depend on both texts.
        mMobileNum.addTextChangedListener(textWatcher);
        mMessageCode.addTextChangedListener(textWatcher);
        mMobileNum.setOnFocusChangeListener(onFocusChangeListener);
        mMessageCode.setOnFocusChangeListener(onFocusChangeListener);

        Bundle bundle = getArguments();
        authCode = bundle.getString(AUTHCODE);
        isNewMobileNum = bundle.getBoolean(IS_NEW_MOBILE_NUM);
        if (isNewMobileNum) {
            mMobileNum.setHint(R.string.input_new_mobile);
        } else {
            mMobileNum.setHint(R.string.input_mobile);
        }

        // Registered here and removed in onDestroyView, so results reach only a live view.
        BusinessManager.getAccountAuthStrategy().registerListener(OnGetMobileVerifyListener.class, this);
        BusinessManager.getAccountAuthStrategy().registerListener(OnBindNewMobileListener.class, this);
        return view;
    }


    @OnClick({R.id.commit_confirm,R.id.get_message_code,R.id.clear_text_img})
    private void onClick(View v){
        // Both fields are re-read on every click, so the requests always use the current text.
        bindNum = mMobileNum.getText().toString().trim();
        bindCode = mMessageCode.getText().toString().trim();
        switch (v.getId()){
            case R.id.get_message_code:
                // A number that fails UiUtils.isPhoneNumber gets a toast and no request.
                if(UiUtils.isPhoneNumber(bindNum)){
                    BusinessManager.getAccountAuthStrategy().getMobileVerify(bindNum);
                }else{
                    ErmuApplication.showToast(R.string.account_current_phone);
                }
                break;
            case R.id.commit_confirm:
                if(UiUtils.isPhoneNumber(bindNum)){
                    // The code is not checked here; only the text watcher checks it, requiring it
                    // to be non-empty before enabling this button.
                    BusinessManager.getAccountAuthStrategy().bindNewMobile(bindNum,bindCode,authCode);
                }else{
                    ErmuApplication.showToast(R.string.account_current_phone);
                }
                break;
            case R.id.clear_text_img:
                // Clearing fires the text watcher, which hides the clear icon and disables submit.
                mMobileNum.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled so that onTick stops touching views after they are destroyed.
        KeyboardUtils.hideKeyboard(getActivity(),mMobileNum);
        if(timeCount!=null){
            timeCount.cancel();
        }
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetMobileVerifyListener.class, this);
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnBindNewMobileListener.class, this);

    }

    //倒计时
    class CodeCountDownTimer extends CountDownTimer {
        /*
        * millisInFuture总计时长
        * countDownInterval时间间隔(一般为1000ms)
        * */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /*
        * 计时过程显示
        * */
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated; for example, 59,400 ms left shows 59.
            int count = (int) (millisUntilFinished / 1000);
            // Disabled and recoloured on every tick, so the button stays locked for the whole
            // countdown.
            mGetMessageCode.setEnabled(false);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.wifi_bg));
            String value = String.format(sendMessage, count);
            SpannableString spanStr = new SpannableString(value);
            // Text from index 5 up to the last character (excluded) is drawn at 11dp, so the
            // formatted text must be at least six characters long.
            spanStr.setSpan(new AbsoluteSizeSpan(11, true), 5, value.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetMessageCode.setText(spanStr);
        }

        /*
        * 计时完毕的方法
        * */
        @Override
        public void onFinish() {
            // Restores size, colour and clickability after the countdown locked the button.
            mGetMessageCode.setTextSize(12);
            mGetMessageCode.setEnabled(true);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.blue_title));
            mGetMessageCode.setText(R.string.get_code_again);
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            bindNum = mMobileNum.getText().toString().trim();
            bindCode = mMessageCode.getText().toString().trim();
            // The clear icon only shows while the mobile field has focus, so typing in the code
            // field keeps it hidden.
            final boolean mobileFocus = mMobileNum.hasFocus();
            // 有输入文本则按钮有效
            mCommit.setEnabled(bindNum.length() >= 1 && bindCode.length() >= 1);
            // 根据editor焦点判断清除按钮有效性
            mClearView.setVisibility(bindNum.length() >= 1 && mobileFocus ? View.VISIBLE : View.INVISIBLE);
        }
    };

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            bindNum = mMobileNum.getText().toString().trim();
            switch (v.getId()) {
                case R.id.mobile_num:
                    mClearView.setVisibility(!TextUtils.isEmpty(bindNum)
                            && bindNum.length() >= 1 ? View.VISIBLE
                            : View.INVISIBLE);
                    break;
                case R.id.message_code:
                    mClearView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onBindNewMobile(Business business) {
        // 1 is success and 2 a network failure, and the 400xx codes map to specific toasts; any
        // other code gets the generic failure toast.
        switch(business.getErrorCode()){
            case 1:
                // The keyboard and timer are handled here too, because popping the back stack
                // leaves this screen.
                KeyboardUtils.hideKeyboard(getActivity(),mMobileNum);
                if(timeCount!=null){
                    timeCount.cancel();
                }
                // Returns to UserInfoFragment rather than just the previous entry.
                popBackStack(getActivity(), UserInfoFragment.class);
                break;
            case 2:
                ErmuApplication.showToast(getString(R.string.network_low));
                break;
            case 40070: //国家代码不支持
                ErmuApplication.showToast(R.string.account_countrycode_not_support);
                break;
            case 40071: //手机号码格式非法
                ErmuApplication.showToast(R.string.account_mobile_format_illegal);
                break;
            case 40072: //其他手机号认证下发，无权修改
                ErmuApplication.showToast(R.string.account_mobile_access_illegal);
                break;
            case 40073: //该手机号已注册
                ErmuApplication.showToast(R.string.account_mobile_exists);
                break;
            case 40080: //操作太频繁，请稍后点击
                ErmuApplication.showToast(R.string.account_verify_fast);
                break;
            case 40082: //验证码无效
                ErmuApplication.showToast(R.string.account_code_invalid);
                break;
            case 40090: //信息检测失败
                ErmuApplication.showToast(R.string.account_check_failed);
                break;

            default:
                ErmuApplication.showToast(R.string.account_verify_failed);
                break;
        }
    }

    @Override
    public void onGetMobileVerify(Business business) {
        // Only 1 starts the countdown; unlike the bind result, 40080, 40082 and 40090 fall to the
        // generic toast here.
        switch(business.getErrorCode()){
            case 1:
                ErmuApplication.showToast(R.string.account_verify_send);
                mGetMessageCode.setTextSize(12);
                // The format must be loaded before the timer starts, since the first tick formats
                // with it.
                sendMessage = getResources().getString(R.string.send_message);
                if(timeCount!=null){
                    timeCount.cancel();
                }
                // 60,000 ms in 1,000 ms steps, which gives one tick per second for a minute.
                timeCount = new CodeCountDownTimer(60*1000,1000);
                timeCount.start();
                break;
            case 2:
                ErmuApplication.showToast(getString(R.string.network_low));
                break;
            case 40070: //国家代码不支持
                ErmuApplication.showToast(R.string.account_countrycode_not_support);
                break;
            case 40071: //手机号码格式非法
                ErmuApplication.showToast(R.string.account_mobile_format_illegal);
                break;
            case 40072: //其他手机号认证下发，无权修改
                ErmuApplication.showToast(R.string.account_mobile_access_illegal);
                break;
            case 40073: //该手机号已注册
                ErmuApplication.showToast(R.string.account_mobile_exists);
                break;
            default:
                ErmuApplication.showToast(R.string.account_verify_failed);
                break;
        }
    }
}
