/*
 * Shows a bound mobile number or email and opens the matching verification screen to change it.
 * The factory packs the displayed value and a verify type into the arguments. initView reads them
 * once the action bar exists, picking the mobile image and texts for type 1 and the email ones for
 * any other value, and loads the stored account's email. Pressing the update button pushes
 * MobileVerifyFragment for type 1 or EmailVerifyFragment for type 2.
 */
package com.fenvavel.ui.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.model.Account;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 更新手机或邮箱
 */
public class UpdateMobileEmailFragment extends BaseFragment {

    @ViewInject(R.id.actionbar_title)
    TextView mTitle;
    @ViewInject(R.id.update_img)
    ImageView mUpdateImg;
    @ViewInject(R.id.update_txt)
    TextView mUpdateTxt;
    @ViewInject(R.id.mobile_email)
    TextView mMobileEmail;
    @ViewInject(R.id.update_btn)
    Button mUpdateBtn;

    /**
     * Argument keys shared by actionInstance, which writes them, and initView, which reads them.
     */
    private static final String MOBILE_NUM = "mobile";
    private static final String VERIFY_TYPE = "verify";
    private String mobileNum;
    private String email;
    /**
     * 1 selects mobile and 2 email; initView treats anything but 1 as email, while onClick acts
     * only on 1 or 2.
     */
    private int verifyType;


    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.layout.actionbar_about);
        setCommonActionBar(R.string.bind_mobile_title);
    }

    @Override
    public void onActionBarCreated(View actionBarView) {
        super.onActionBarCreated(actionBarView);
        ViewHelper.inject(this, actionBarView);
        // initView runs here, after the action bar title is injected; it also fills views from the
        // content layout, so it relies on onCreateView having injected them first.
        initView();
    }

    public static Fragment actionInstance(FragmentActivity fragmentActivity, String mobile, int verify) {
        Bundle bundle = new Bundle();
        bundle.putString(MOBILE_NUM, mobile);
        bundle.putInt(VERIFY_TYPE, verify);
        Fragment fragment = new UpdateMobileEmailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_mobile, container, false);
        ViewHelper.inject(this, view);
        return view;
    }


    private void initView() {
        Bundle bundle = getArguments();
        // The string under MOBILE_NUM is displayed for both types; only the image and texts depend
        // on verifyType.
        mobileNum = bundle.getString(MOBILE_NUM);
        verifyType = bundle.getInt(VERIFY_TYPE);
        mMobileEmail.setText(mobileNum);
        if (verifyType == 1){
            mUpdateImg.setImageDrawable(getResources().getDrawable(R.drawable.bind_mobile_img));
            mUpdateTxt.setText(R.string.bind_mobile_title);
            mUpdateBtn.setText(R.string.update_mobile_num);
            mTitle.setText(R.string.bind_mobile_title);
        }else{
            mUpdateImg.setImageDrawable(getResources().getDrawable(R.drawable.bind_email_img));
            mUpdateTxt.setText(R.string.bind_email_txt);
            mUpdateBtn.setText(R.string.update_email_txt);
            mTitle.setText(R.string.bind_email_txt);
        }
        // email stays null when no account is stored, and is then passed as null to
        // EmailVerifyFragment.
        Account account = AccountWrapper.queryAccount();
        if (account != null){
            email = account.getEmail();
        }
    }

    @OnClick(R.id.update_btn)
    public void onClick(View v){
        String mobile = mMobileEmail.getText().toString().trim();
        Fragment fragment;
        switch (v.getId()){
            case R.id.update_btn:
                if (verifyType == 1){
                    fragment = MobileVerifyFragment.actionInstance(getActivity(), verifyType);
                    addToBackStack(getActivity(), fragment);
                }else if (verifyType == 2){
                    fragment = EmailVerifyFragment.actionInstance(getActivity(), email, verifyType);
                    // For any verifyType other than 1 or 2 the button does nothing.
                    addToBackStack(getActivity(), fragment);
                }
                break;
        }

    }
}
