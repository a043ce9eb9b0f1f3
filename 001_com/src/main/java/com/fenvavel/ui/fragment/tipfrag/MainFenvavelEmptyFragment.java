/*
 * Builds the page shown when there is no connected camera. It offers an add-camera button, an
 * entry for received grant codes, a greeting chosen by hour of day, and an account line that may
 * contain a clickable link to a web page. Two background images alternate their animation without
 * end: when each pass ends, a new copy is loaded and started on the other image, and animateFirst
 * is toggled. The account line depends on the stored Account, the UI language, the account's
 * company value, and whether getBaiduUid is empty.
 */
package com.fenvavel.ui.fragment.tipfrag;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.business.dao.AccountWrapper;
import com.fenvavel.client.model.Account;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.setupdev.ConnAndBuyFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeReceivedFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Calendar;

/**
 * 爱耳目有设备绑定但无设备连接界面
 */
public class MainFenvavelEmptyFragment extends Fragment {


    @ViewInject(R.id.img_bg)
    ImageView       mImgBg;
    @ViewInject(R.id.bg_img)
    ImageView       mBgImg;
    @ViewInject(R.id.add_cam)
    Button          mAddCamView;
    @ViewInject(R.id.day_time)
    TextView        mDayTime;
    @ViewInject(R.id.bing_bd_account)
    TextView        mBindBdAccount;
    /**
     * Chooses the image for the next pass: true selects mImgBg and false selects mBgImg. It is
     * flipped after every pass. Because it starts false, the sequence after the first mImgBg pass
     * is mBgImg, then mImgBg, and so on.
     */
    private boolean animateFirst = false;

    public static Fragment actionInstance() {
        Fragment fragment = new MainFenvavelEmptyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_fenvavel_empty, container, false);
        ViewHelper.inject(this, view);

        if (LanguageUtil.needsExtraTopMargin()){
            // The cast assumes the button sits in a LinearLayout. setMargins replaces all four
            // margins, setting left, right and bottom to 0, and the 50 is in raw pixels rather
            // than dp.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAddCamView.getLayoutParams();
            layoutParams.setMargins(0,50,0,0);
            mAddCamView.setLayoutParams(layoutParams);
        }

        setBindBdAccount();
        emptyViewAnim();
        return view;

    }

    /**
     * 监听添加摄像头
     *
     * @param view
     */
    @OnClick({R.id.add_cam, R.id.grand_code_has_received})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_cam:

                // This class extends plain Fragment rather than BaseFragment, so both entries
                // navigate through BaseFragment's static addToBackStack with the activity.
                Fragment fragment = ConnAndBuyFragment.actionInstance(getActivity());
                BaseFragment.addToBackStack(getActivity(), fragment);
                break;
            case R.id.grand_code_has_received:
                Fragment received = GrandCodeReceivedFragment.actionInstance();
                BaseFragment.addToBackStack(getActivity(), received);
                break;
        }
    }


    private void emptyViewAnim() {

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.empty_view_);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // A new Animation is loaded for each pass and given this same listener, so each
                // end starts the next pass and the cycle keeps repeating.
                Animation nextAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.empty_view_);
                nextAnimation.setAnimationListener(this);

                mImgBg.setAnimation(null);
                // Only the image being animated is made visible, and the other is hidden. The two
                // images therefore take turns on screen.
                if (animateFirst) {
                    mImgBg.setVisibility(View.VISIBLE);
                    mBgImg.setVisibility(View.INVISIBLE);
                    mImgBg.startAnimation(nextAnimation);
                } else {
                    mImgBg.setVisibility(View.INVISIBLE);
                    mBgImg.setVisibility(View.VISIBLE);
                    mBgImg.startAnimation(nextAnimation);
                }
                animateFirst = !animateFirst;
            }
        });

        mImgBg.startAnimation(animation);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The greeting uses the 24-hour field. Hours 12 to 17 give noon, 0 to 11 give morning, and
        // 18 to 23 give evening. For example, 18:05 gives hour 18, which fails both tests and
        // shows evening.
        if (hour >= 12 && hour < 18) {
            mDayTime.setText(R.string.noon);
        }else if (hour>=0&&hour<12){
            mDayTime.setText(R.string.morning);
        }else {
            mDayTime.setText(R.string.evening);
        }

    }


    private void setBindBdAccount() {
        Resources resources = getResources();


        Account account = AccountWrapper.queryAccount();
        // When no account is stored, the text already in the layout is left unchanged.
        if (account != null){
            String have_and_add_cam = resources.getString(R.string.have_and_add_cam);
            String bind_bd = resources.getString(R.string.have_bind_bd);


            // The clickable form is used only when the UI language is not foreign and the company
            // value is not 1. All other accounts get the plain have_bind_bd text.
            if (!LanguageUtil.isForeignLanguage() && account.getCompany() != 1) {
                String bind_baidu = resources.getString(R.string.bind_baidu);
                // have_and_add_cam must contain bind_baidu. If indexOf returns -1, setSpan throws.
                // For example, link text found at index 12 with length 4 gives a span over 12 to
                // 16.
                int indexOf = have_and_add_cam.indexOf(bind_baidu);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(have_and_add_cam);
                spannableStringBuilder.setSpan(new BindBaiduSpan(), indexOf, indexOf + bind_baidu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // If getBaiduUid is not empty, the plain have_bind_bd text replaces the link.
                // Otherwise LinkMovementMethod is set, which is what lets the ClickableSpan
                // receive taps.
                if (account != null && !TextUtils.isEmpty(account.getBaiduUid())) {
                    mBindBdAccount.setText(bind_bd);

                } else {
                    mBindBdAccount.setText(spannableStringBuilder);
                    mBindBdAccount.setMovementMethod(LinkMovementMethod.getInstance());
                }

            }else {
                mBindBdAccount.setText(bind_bd);
            }
        }
    }


    /**
     * Draws the link in the mycam_talk colour with an underline. A tap opens the web page keyed
     * "bindbaidu".
     */
    private class BindBaiduSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.mycam_talk));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Making the highlight colour transparent hides the background that TextView draws
            // over a tapped span when LinkMovementMethod is in use.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
            WebActivity.actionStart(getActivity(), "bindbaidu");
        }
    }
}
