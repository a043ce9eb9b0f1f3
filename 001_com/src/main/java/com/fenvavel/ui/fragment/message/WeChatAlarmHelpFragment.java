/*
 * Shows the tutorial for enabling WeChat alarms, with a first-step tip that depends on the stored
 * account. With no mobile number on the account, the last seven characters of the tip become a
 * blue link that opens mobile verification. With a number, a different plain tip is shown. If no
 * account is stored, the TextView keeps whatever the layout gives it.
 */
package com.fenvavel.ui.fragment.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.model.Account;
import com.fenvavel.ui.activity.login.VerifyMobileActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 开启微信报警教程
 */
public class WeChatAlarmHelpFragment extends BaseFragment
{
  @ViewInject(R.id.phone_number_authentication_tv)
  TextView phoneNumAuthTextView;

  public static Fragment actionInstance(FragmentActivity activity)
  {
    // Neither parameter nor arguments are used; the fragment needs no state.
    Fragment fragment = new WeChatAlarmHelpFragment();
    return fragment;
  }

  @Override
  protected void onCreateActionBar(BaseFragment headBar)
  {
    setCommonActionBar(getString(R.string.start_wechat_alarm_title));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // Inflation goes through the base class helper rather than the inflater directly.
    View view =
        super.onBaseInflateView(inflater, R.layout.fragment_wechat_alarm_help, container,
            false);
    ViewHelper.inject(this, view);
    CharSequence verifyTip = getText(R.string.start_wechat_alarm_one_tips);
    CharSequence noVerifyTip = getText(R.string.start_wechat_alarm_one_tips_no_verify);
    // The account is read once per view creation; the tip is not updated later while the view
    // lives.
    Account account = AccountWrapper.queryAccount();
    if (account != null) {
      // TextUtils.isEmpty treats both null and "" as no mobile on record.
      if (TextUtils.isEmpty(account.getMobile())) {
        SpannableString spanStr = new SpannableString(verifyTip);
        ClickableSpan clickableSpan = new ClickableSpan() {
          @Override
          public void onClick(View view) {
            // 跳转手机号认证
            VerifyMobileActivity.actionStart(getActivity(), 2);
          }
        };
        // The span covers the last seven characters, so the tip must be at least seven long or
        // setSpan throws; for example, a 20-character tip gets the range 13 to 20.
        spanStr.setSpan(clickableSpan, verifyTip.length() - 7, verifyTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span uses the same range, so only the clickable part turns blue.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00acef")), verifyTip.length() - 7, verifyTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneNumAuthTextView.setText(spanStr);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        phoneNumAuthTextView.setMovementMethod(LinkMovementMethod.getInstance());
      } else
      {
        phoneNumAuthTextView.setText(noVerifyTip);
      }
    }
    return view;
  }
}
