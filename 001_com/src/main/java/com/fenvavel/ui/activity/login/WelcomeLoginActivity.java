/*
 * Welcome screen that sends the user to login, registration, LAN configuration or a public camera
 * list. onCreate may show a password notice dialog, then starts a background pan, initialises
 * stats, reports the launch and requests the app version. The pan runs only when the screen is
 * narrower than designWidth: a first slide to one side, then forward and back slides that restart
 * each other from their end listeners until onDestroy cancels them. A grant id given at launch
 * travels on because login, register and LAN config receive the incoming intent.
 */
package com.fenvavel.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.ui.activity.BaseActivity;
import com.fenvavel.ui.activity.PubCamListActivity;
import com.fenvavel.ui.util.AppUpdateHelper;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.CommonDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * 账号登录界面
 */
public class WelcomeLoginActivity extends BaseActivity {

    private CommonDialog passwordDialog;
    @ViewInject(R.id.image)
    ImageView mImage;
    private Animation animForward, animBack, animStart;
    /**
     * Width the background image is stretched to, in the units DensityUtil.getScreenWidth returns;
     * screens at least this wide get no pan.
     */
    private static int designWidth = 1600;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WelcomeLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores grantId under "grant" so it rides in the intent that the buttons later pass on.
     */
    public static void actionStartWithGrant(Context fromContext, String grantId) {
        Intent intent = new Intent(fromContext, WelcomeLoginActivity.class);
        intent.putExtra("grant", grantId);
        fromContext.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register);
        ViewHelper.inject(this);

        Intent intent = getIntent();
        // A true "password" extra shows a notice dialog over the screen; a missing extra reads as
        // false.
        boolean notice = intent.getBooleanExtra("password", false);
        if (notice) {
            showPasswordNotice();
        }
        startImageAnimation();

        StatEvents.initStats(this);
        AppUpdateHelper.reportLaunch(this);
        BusinessManager.getAccountAuthStrategy().getAppVersion();
    }

    @OnClick({R.id.login_btn, R.id.register_btn, R.id.lan_config, R.id.have_a_look})
    private void onClick(View v) {
        Intent intent = getIntent();
        switch (v.getId()) {
            // Login, register and LAN config get this activity's intent so extras such as grant
            // follow; the public list gets none.
            case R.id.login_btn:
                MobileLoginActivity.launch(this, intent);
                break;
            case R.id.register_btn:
                MobileRegisterActivity.launch(this, intent);
                break;
            case R.id.lan_config:
                LanConfigActivity.startLanConfig(this, intent);
                break;
            case R.id.have_a_look:
                PubCamListActivity.actionPubCamList(this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAnimations();
    }

    //开始动画
    private void startImageAnimation() {
        int screenWidth = DensityUtil.getScreenWidth(this);
        if (designWidth > screenWidth) {
            // Example: a 1080-wide screen gives margin 260, the negative margins widen the image
            // to 1600, and slides of 260 either way bring one image edge exactly to the screen
            // edge.
            int marginValue = (designWidth - screenWidth) / 2;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(-marginValue, 0, -marginValue, 0);
            mImage.setLayoutParams(lp);

            animStart = new TranslateAnimation(0, -marginValue, 0, 0);
            animStart.setDuration(15000);
            // fillAfter keeps the image at its end offset, which is where the next slide starts,
            // so the loop has no jump.
            animStart.setFillAfter(true);
            mImage.startAnimation(animStart);


            animForward = new TranslateAnimation(-marginValue, marginValue, 0, 0);
            animForward.setDuration(15000);
            animForward.setFillAfter(true);

            animBack = new TranslateAnimation(marginValue, -marginValue, 0, 0);
            animBack.setDuration(15000);
            animBack.setFillAfter(true);

            animStart.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // End listeners chain start, forward, back, forward and so on, an endless
                    // ping-pong of 15-second slides.
                    mImage.startAnimation(animForward);
                }
            });

            animForward.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImage.startAnimation(animBack);
                }
            });
            animBack.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImage.startAnimation(animForward);
                }
            });
        }
    }

    // 结束图片动画
    private void stopAnimations() {
        // Null checks cover screens at least designWidth wide, where no animations were created.
        if (animForward != null) {
            animForward.cancel();
        }
        if (animBack != null) {
            animBack.cancel();
        }
    }

    private void showPasswordNotice() {
        passwordDialog = new CommonDialog(this);
        // Touching outside does not close the notice; the confirm button dismisses it.
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.setTitleText(getString(R.string.password_notice));
        passwordDialog.setContent(getString(R.string.password_update)).setRightText(getString(R.string.dialog_confirm)).setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and returns true, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
