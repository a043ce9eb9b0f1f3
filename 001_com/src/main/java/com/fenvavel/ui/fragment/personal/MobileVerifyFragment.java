/*
 * Runs SMS verification of a phone number, either to bind a mobile (type 1) or, for any other
 * type, before changing the bound email. Tapping the get-code button sends a request chosen by
 * type; the reply comes back through onGetMobileVerify, which on success starts a 60-second
 * countdown that disables the button. Tapping commit sends the number and code; onCheckAuth then
 * cancels the countdown and, on success, jumps to the binding screen for the type. Both listeners
 * are registered in onCreateView and removed in onDestroyView. The countDownEnd deadline lets the
 * countdown continue after the fragment is paused and resumed.
 */
package com.fenvavel.ui.fragment.personal;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.listener.OnCheckAuthCode;
import com.fenvavel.client.listener.OnGetMobileVerifyListener;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.OfficialContactDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 手机验证(绑定手机和修改绑定邮箱)
 */
public class MobileVerifyFragment extends BaseFragment implements OnCheckAuthCode, OnGetMobileVerifyListener {

    /**
     * Created on each successful code request and again on resume while a countdown is left, and
     * cancelled on pause, on view destruction and after a successful check.
     */
    private CodeCountDownTimer timeCount;
    /**
     * Deadline of the running countdown on the elapsedRealtime clock: set to now + 60000 ms when a
     * code is sent, and reset to 0 in onFinish. It is kept across onPause, so onResume can restart
     * the timer with only the remaining time.
     */
    private long countDownEnd;

    @ViewInject(R.id.mobile_num)
    EditText mMobileNum;
    @ViewInject(R.id.message_code)
    EditText mMessageCode;
    @ViewInject(R.id.get_message_code)
    TextView mGetMessageCode;
    @ViewInject(R.id.contact_services)
    TextView mContactServices;
    @ViewInject(R.id.commit)
    Button mCommit;
    @ViewInject(R.id.clear_text_img)
    ImageView mClearView;

    /**
     * Bundle key for the verification type; written by actionInstance and read back in initView.
     */
    private static final String VERIFY_TYPE = "verify";

    /**
     * Format string with a seconds placeholder, loaded when a code is sent successfully; it must
     * be set before the timer starts because onTick formats it.
     */
    private String sendMessage;
    private String verifyNum;
    private String verifyCode;
    private String email;
    /**
     * 1 means bind a mobile; any other value takes the email-update requests and hints, but the
     * email_verify button pops back only for exactly 2.
     */
    private int verifyType;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.security_authority);
    }

    @Override
    public void onActionBarCreated(View view) {
        super.onActionBarCreated(view);
        // The action bar view is injected as well as the content view, so annotated fields and
        // click handlers inside it are bound too.
        ViewHelper.inject(this, view);
    }

    /**
     * 初始化
     *
     * @param type 1. 绑定手机 , 2.修改绑定邮箱
     */
    public static Fragment actionInstance(FragmentActivity activity, int type) {
        MobileVerifyFragment mobileVerifyFragment = new MobileVerifyFragment();
        Bundle args = new Bundle();
        args.putInt(VERIFY_TYPE, type);
        mobileVerifyFragment.setArguments(args);
        return mobileVerifyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_verify, container, false);
        ViewHelper.inject(this, view);
        // Runs after injection because it uses the injected fields and attaches the watchers to
        // them.
        initView();
        // 注册监听手机验证
        BusinessManager.getAccountAuthStrategy().registerListener(OnGetMobileVerifyListener.class, this);
        BusinessManager.getAccountAuthStrategy().registerListener(OnCheckAuthCode.class, this);
        return view;
    }

    private void initView() {
        mMobileNum.addTextChangedListener(textWatcher);
        mMessageCode.addTextChangedListener(textWatcher);
        mMobileNum.setOnFocusChangeListener(onFocusChangeListener);

        // ORs in the underline flag so the paint flags already set are kept.
        mContactServices.getPaint().setFlags(mContactServices.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        verifyType = getArguments().getInt(VERIFY_TYPE);// 1 绑定手机，2：修改绑定邮箱
        if (verifyType == 1) {
            mMobileNum.setHint(R.string.input_mobile_num);
        } else {
            mMobileNum.setHint(R.string.input_bind_mobile);
        }

        // Caches the account email in the field; the email_verify branch looks the account up
        // again instead of reading this field.
        Account account = AccountWrapper.queryAccount();
        if (account != null) {
            email = account.getEmail();
        }
    }

    @OnClick({R.id.get_message_code, R.id.commit, R.id.clear_text_img, R.id.email_verify, R.id.contact_services})
    private void onClick(View view) {
        boolean isNetOK = ErmuApplication.isNetworkAvailable();
        verifyNum = mMobileNum.getText().toString().trim();
        verifyCode = mMessageCode.getText().toString().trim();
        switch (view.getId()) {
            // 清除手机号
            case R.id.clear_text_img:
                mMobileNum.setText("");
                break;
            // 获取短信验证码
            case R.id.get_message_code:
                if (isNetOK) {
                    if (!UiUtils.isPhoneNumber(verifyNum)) {
                        ErmuApplication.showToast(R.string.account_current_phone);
                        return;
                    }
                    // 获取短信验证码
                    if (verifyType == 1) {
                        // The reply to either request arrives in onGetMobileVerify.
                        BusinessManager.getAccountAuthStrategy().getBindMobileVerify(verifyNum);
                    } else {
                        BusinessManager.getAccountAuthStrategy().getVerifyToUpdateEmail(verifyNum);
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            // 提交
            case R.id.commit:
                if (isNetOK) {
                    if (!UiUtils.isPhoneNumber(verifyNum)) {
                        ErmuApplication.showToast(R.string.account_current_phone);
                        return;
                    }
                    // 验证手机验证码
                    if (verifyType == 1) {
                        // Only the number format is checked here; an empty code can't normally
                        // reach this line, because the text watcher keeps commit disabled until
                        // both fields hold text. The result arrives in onCheckAuth.
                        BusinessManager.getAccountAuthStrategy().checkAuthCode(verifyNum, verifyCode);
                    } else {
                        BusinessManager.getAccountAuthStrategy().checkAuthCodeToUpdateEmail(verifyNum, verifyCode);
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            // 邮箱验证
            case R.id.email_verify:
                // 没有绑定邮箱或者邮箱未验证
                Account account = AccountWrapper.queryAccount();
                String email = "";
                int status = -1;
                if (account != null) {
                    email = account.getEmail();
                    status = account.getEmailstatus();// 邮箱验证状态
                }
                // 修改绑定邮箱 则直接返回
                if (verifyType == 2) {
                    popBackStack();
                    return;
                }
                // There are three outcomes: no email shows the not-bound dialog, an email with
                // status 0 shows the not-verified dialog, and any other status opens
                // EmailVerifyFragment for that email.
                if (TextUtils.isEmpty(email)) {// 判断是没有绑定邮箱还是邮箱未验证
                    emailNoBindDialog();// 邮箱未绑定
                } else if (!TextUtils.isEmpty(email) && status == 0) {
                    emailNoVerifyDialog();// 邮箱已绑定未激活
                } else {
                    super.addToBackStack(EmailVerifyFragment.actionInstance(getActivity(), email, 1), false, true);// 邮箱已绑定已激活
                }
                break;
            // 联系客服
            case R.id.contact_services:
                if (isNetOK) {
                    // The contact dialog is pinned to the bottom of the screen with an enter/exit
                    // animation, and opens only when the network is available.
                    OfficialContactDialog officialContactDialog = new OfficialContactDialog(getActivity(), R.style.custom_dialog);
                    Window window = officialContactDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.dialogAnim_style); // 添加动画
                    window.setBackgroundDrawableResource(R.drawable.custom_bg);
                    officialContactDialog.show();
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from writing into views that are being torn down.
        // Unregistering stops later server callbacks from reaching this fragment.
        if (timeCount != null) {
            timeCount.cancel();
        }
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetMobileVerifyListener.class, this);
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnCheckAuthCode.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling does not call onFinish, so countDownEnd keeps its deadline for onResume to
        // use.
        if (timeCount != null) {
            timeCount.cancel();
        }
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(getActivity(), mMobileNum);
        KeyboardUtils.hideKeyboard(getActivity(), mMessageCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A countdown is restarted only if one was ever created and has not finished. Math.max
        // clamps an overdue deadline to 0: if the deadline is 40000 ms away, the timer runs 40 s;
        // if it passed while paused, a 0 ms timer goes straight to onFinish and re-enables the
        // button.
        if (timeCount != null && countDownEnd > 0) {
            timeCount = new CodeCountDownTimer(Math.max(countDownEnd - SystemClock.elapsedRealtime(), 0), 1000);
            timeCount.start();
        }
    }

    /**
     * The dialog can't be dismissed by touching outside it; confirming goes back to
     * UserInfoFragment and then closes the dialog.
     */
    private void emailNoBindDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getResources().getString(R.string.fenvavel_prompt))
                .setContent(getString(R.string.account_email_no_bind))
                .setRightText(getResources().getString(R.string.know))
                .setRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popBackStack(getActivity(), UserInfoFragment.class);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same as the not-bound dialog, but for an email that is bound and not yet verified (status
     * 0).
     */
    private void emailNoVerifyDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getResources().getString(R.string.fenvavel_prompt))
                .setContent(getString(R.string.account_email_no_verify))
                .setRightText(getResources().getString(R.string.know))
                .setRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popBackStack(getActivity(), UserInfoFragment.class);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 验证等待倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59999 ms shows 59. Every tick disables the button
            // again and greys it, so it stays locked for the whole countdown.
            int sec = (int) (millisUntilFinished / 1000);
            mGetMessageCode.setEnabled(false);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.wifi_bg));
            String str = String.format(sendMessage, sec);
            SpannableString spSec = new SpannableString(str);
            AbsoluteSizeSpan size = new AbsoluteSizeSpan(11, true);
            // Sets the text from index 5 up to, but not including, the last character to 11 dip
            // (the true flag means the size is in dip); for a 12-character string, that covers
            // indices 5 to 10.
            spSec.setSpan(size, 5, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGetMessageCode.setText(spSec);
        }

        @Override
        public void onFinish() {
            // Puts back the button's size, enabled state, color and text. Clearing countDownEnd
            // stops onResume from starting the timer again.
            mGetMessageCode.setTextSize(12);
            mGetMessageCode.setEnabled(true);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.blue_title));
            mGetMessageCode.setText(R.string.get_code_again);
            countDownEnd = 0;
        }
    }

    /**
     * 验证手机号码、验证码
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
            // One watcher serves both fields, so both values are recomputed whichever one changed.
            // Commit is enabled only when both hold at least one non-space character. The clear
            // icon shows only when the number has text and its field has focus.
            verifyNum = mMobileNum.getText().toString().trim();
            verifyCode = mMessageCode.getText().toString().trim();
            boolean isFocus = mMobileNum.hasFocus();
            boolean nonEmpty = verifyNum.length() >= 1
                    && verifyCode.length() >= 1;
            mCommit.setEnabled(nonEmpty);
            mClearView.setVisibility(verifyNum.length() < 1 || !isFocus ? View.INVISIBLE : View.VISIBLE);
        }
    };

    /**
     * 根据焦点显示清除按钮
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            verifyNum = mMobileNum.getText().toString().trim();
            switch (v.getId()) {
                // 输入手机号
                case R.id.mobile_num:
                    // Shows the clear icon whenever the trimmed number is non-empty, on both
                    // gaining and losing focus.
                    mClearView.setVisibility(TextUtils.isEmpty(verifyNum) || verifyNum.length() < 1 ? View.INVISIBLE : View.VISIBLE);
                    break;
                case R.id.message_code:
                    mClearView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onCheckAuth(Business business, String mobile) {
        switch (business.getErrorCode()) {
            case 1:
                if (timeCount != null) {
                    timeCount.cancel();
                }
                if (verifyType == 1) {
                    super.addJumpToBackStack(BindMobileFragment.actionInstance(getActivity(), mobile, true));
                } else {
                    super.addJumpToBackStack(BindEmailFragment.actionInstance(getActivity(), mobile));
                }
                break;
            default:
                // 验证失败
                ErmuApplication.showToast(R.string.account_verify_failed);
                break;
        }
    }

    @Override
    public void onGetMobileVerify(Business business) {
        // Ignores replies unless this fragment is at the top of the back stack, so a covered
        // instance doesn't toast or start a timer.
        if (!existBackStackTop())
            return;
        switch (business.getErrorCode()) {
            case 1:
                // 验证码发送成功
                ErmuApplication.showToast(getResources().getString(R.string.account_verify_send));
                mGetMessageCode.setTextSize(12);
                sendMessage = getResources().getString(R.string.send_message);
                // Uses elapsedRealtime, which is not affected by changes to the wall clock. Any
                // older timer is cancelled before the new one is created, so two timers never
                // update the button together.
                countDownEnd = SystemClock.elapsedRealtime() + 60 * 1000;
                if (timeCount != null) {
                    timeCount.cancel();
                }
                timeCount = new CodeCountDownTimer(60 * 1000, 1000);
                timeCount.start();
                break;
            case 2:
                ErmuApplication.showToast(getString(R.string.network_low));
                break;
            // Server error codes map to specific toasts; 40073, 40086 and 40088 share one message,
            // 2 reports a weak network, and unknown codes get the generic failure text.
            case 40072:
                // 手机号接入受限
                ErmuApplication.showToast(R.string.account_mobile_access_illegal);
                break;
            case 40071:
                // 手机号码格式错误
                ErmuApplication.showToast(R.string.account_mobile_format_illegal);
                break;
            case 40070:
                // 国家代码不支持
                ErmuApplication.showToast(R.string.account_countrycode_not_support);
                break;
            case 40080:
                // 获取短信验证码过于频繁
                ErmuApplication.showToast(R.string.account_verify_fast);
                break;
            case 40081:
                // 发送验证码失败
                ErmuApplication.showToast(R.string.account_send_verify_failed);
                break;
            case 40082:
                // 验证不正确
                ErmuApplication.showToast(R.string.account_verify_failed);
                break;
            case 40073:
            case 40086:
            case 40088:
                // 原手机号和当前绑定的号码不一致
                ErmuApplication.showToast(R.string.input_bind_mobile);
                break;
            default:
                ErmuApplication.showToast(getString(R.string.account_verify_failed));
                break;
        }
    }
}
