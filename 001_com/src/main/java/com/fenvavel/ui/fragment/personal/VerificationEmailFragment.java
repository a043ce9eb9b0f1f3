/*
 * Shows an email address awaiting verification and lets the user resend the verification mail or
 * go and change the address. The address comes from the fragment arguments set by actionInstance.
 * Resend calls activeEmail, and the result arrives in onGetVerifyFromEmail, which on code 1 starts
 * a 60-second countdown that disables the resend link and shows the seconds left. The result
 * listener is active while the view exists and is visible; it is removed when the page is hidden
 * or destroyed, and on destroy the timer is also cancelled.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnGetVerifyFromEmailListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Description : 认证邮箱
 */
public class VerificationEmailFragment extends BaseFragment implements OnGetVerifyFromEmailListener {

    private static final String EMAIL = "email";
    @ViewInject(R.id.actionbar_title)
    TextView mTitle;
    @ViewInject(R.id.email)
    TextView mEmail;
    @ViewInject(R.id.get_email_verify_again)
    TextView mGetMessageCode;// 重新发送验证邮箱
    private String email;
    private SendCodeTimer timeCount;
    private String sendMessage;

    /**
     * Stores the address under EMAIL so onCreateView can read it back, including after the
     * fragment is recreated.
     */
    public static Fragment actionInstance(FragmentActivity activity, String email) {
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, email);
        VerificationEmailFragment fragment = new VerificationEmailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.bind_email_txt);
    }

    @Override
    public void onActionBarCreated(View contentView) {
        super.onActionBarCreated(contentView);
        ViewHelper.inject(this, contentView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_verification_email, container, false);
        ViewHelper.inject(this, root);
        email = getArguments().getString(EMAIL);
        mEmail.setText(email);
        BusinessManager.getAccountAuthStrategy().registerListener(OnGetVerifyFromEmailListener.class, this);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden pages stop receiving results, so a send result only reaches the visible screen.
        if (hidden) {
            BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetVerifyFromEmailListener.class, this);
        } else {
            BusinessManager.getAccountAuthStrategy().registerListener(OnGetVerifyFromEmailListener.class, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timeCount != null) {
            timeCount.cancel();
        }
        BusinessManager.getAccountAuthStrategy().unRegisterListener(OnGetVerifyFromEmailListener.class, this);
    }

    @OnClick({R.id.update_btn, R.id.get_email_verify_again})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_btn:// 更换邮箱
                // Opens the address change screen with the current address and mode 2.
                Fragment fragment = EmailVerifyFragment.actionInstance(getActivity(), email, 2);
                addToBackStack(getActivity(), fragment);
                break;
            case R.id.get_email_verify_again:// 重新发送验证邮件
                BusinessManager.getAccountAuthStrategy().activeEmail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetVerifyFromEmail(Business business) {
        // Code 1 means sent, 2 gets the network message, 40080 the too-frequent message, and any
        // other code a generic failure.
        switch (business.getErrorCode()) {
            case 1: //发送成功
                ErmuApplication.showToast(R.string.account_verify_send);
                sendMessage = getResources().getString(R.string.send_email_code);
                // A running countdown is cancelled before a new one starts, so two timers never
                // write to the link at once.
                if (timeCount != null) {
                    timeCount.cancel();
                }
                // 60 seconds in 1-second steps; each tick shows the seconds left, and onFinish
                // restores the link.
                timeCount = new SendCodeTimer(60000, 1000);
                timeCount.start();
                break;
            case 2:
                ErmuApplication.showToast(getString(R.string.network_low));
                break;
            case 40080:
                ErmuApplication.showToast(getString(R.string.account_verify_fast));
                break;
            default:
                ErmuApplication.showToast(getString(R.string.account_send_verify_failed));
                break;
        }
    }

    class SendCodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {onTick(long)} callbacks.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 59999 ms gives 59. The count is formatted into
            // sendMessage, which is set before the timer starts.
            int current = (int) (millisUntilFinished / 1000);
            mGetMessageCode.setEnabled(false);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.wifi_bg));
            String result = String.format(sendMessage, current);
            mGetMessageCode.setText(result);
        }

        @Override
        public void onFinish() {
            // Re-enables the link with its normal colour and resend text.
            mGetMessageCode.setEnabled(true);
            mGetMessageCode.setTextColor(getResources().getColor(R.color.blue_title));
            mGetMessageCode.setText(R.string.account_email_send_verification);
        }
    }

}
