/*
 * Decides at launch which screen the user goes to next, and shows a timed splash on the way.
 * onCreate drops a repeated launcher start, sends first-run users to WelcomeActivity, and
 * otherwise shows either the gesture-pattern lock or the login layout through handleLogin.
 * handleLogin routes web-login and third-platform intents first. For a logged-in user it then
 * shows either a stored poster with a countdown or a fetched splash ad. The normal paths all end
 * in startAppMain, which opens MainActivity or a login screen and finishes. The canJump flag,
 * shared by onPause, onResume, next and the ad callbacks, holds back the jump while the activity
 * is in the background.
 */
package com.fenvavel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.selvarel.des.DesCipherUtil;
import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAccountAuthListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Seccode;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.activity.login.BaiDuLoginActivity;
import com.fenvavel.ui.activity.login.MobileLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.util.BitmapUtils;
import com.fenvavel.ui.util.CountdownTimer;
import com.fenvavel.ui.util.LaunchIntentUtils;
import com.fenvavel.ui.util.LogoutHelper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.StatusBarUtils;
import com.fenvavel.ui.util.ActivityStateUtils;
import com.fenvavel.ui.view.pattern.GesturePatternVerifier;
import com.fenvavel.ui.view.pattern.PatternCellStyle;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.io.File;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

    /**
     * Boolean extra key read into isShowAdvert in onCreate; the default is false when the extra is
     * absent.
     */
    private static final String INTENT_ADVERT = "advert";

    /**
     * False while paused and true once resumed. next only jumps when it is already true, so an ad
     * that is dismissed while the activity is in the background sets it, and the following
     * onResume then performs the jump.
     */
    private boolean canJump;
    /**
     * Created only in the poster branch of handleLogin; it stays null on every other path, which
     * is why onClick checks it before stopping.
     */
    private CountdownTimer mHelper;
    @ViewInject(R.id.splash_holder)
    ImageView splashHolder;
    @ViewInject(R.id.skip_view)
    TextView skipView;
    @ViewInject(R.id.splash_container)
    FrameLayout adContainer;
    boolean isShowAdvert;

    // 启动
    public static void actionStartActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);

        // Activity在栈内已经有一个实例了,然后用户再次点击桌面图标打开app的时候
        // If this Activity is the root of a task.
        // 不是Activity在整个应用程序的最开始位置启动的
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // A plain launcher tap (MAIN action plus LAUNCHER category) into a task that
                // already holds other activities just closes this instance, so the running stack
                // is shown instead of restarting the flow.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        // First run goes to the guide and finishes without setting a layout, so none of the
        // injected views exist on this path.
        if (BusinessManager.getPreferenceBusiness().isGuideFirst()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // inject must follow setContentView so the annotated views can be looked up in this
            // layout.
            setContentView(R.layout.activity_splash);
            ViewHelper.inject(this);
            // 启动时广告
            isShowAdvert = getIntent().getBooleanExtra(INTENT_ADVERT, false);
            // 手势密码
            uid = BusinessManager.getAccountAuthStrategy()
                    .getUid();
            // uid is kept in a field because isPatternOk later passes it to the verifier.
            String pwd = BusinessManager.getPreferenceBusiness().getGesturePwd(
                    uid);
            // The lock is shown only when all three hold: a non-empty saved pattern, the lock
            // switch on for this uid, and a logged-in account. For example, a saved pattern with
            // the switch off takes the else branch.
            boolean isGesturePwd = !TextUtils.isEmpty(pwd);
            isGesturePwd &= BusinessManager.getPreferenceBusiness()
                    .isHaveGesturePwdOpen(uid);
            isGesturePwd &= BusinessManager.getAccountAuthStrategy()
                    .isLogin();
            if (isGesturePwd) {
                handlePwd();
                this.mGesturePwdLayout.setVisibility(View.VISIBLE);
                this.mLoginLayout.setVisibility(View.GONE);

            } else {

                // If MainActivity is still alive, the splash and login routing is skipped and the
                // app goes straight on.
                if (LogoutHelper.isMainActivityAlive(getApplication())) {
                    startAppMain();
                } else {
                    handleLogin();
                }
                this.mGesturePwdLayout.setVisibility(View.GONE);
                this.mLoginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @ViewInject(R.id.text_msg)
    TextView textMsg;
    @ViewInject(R.id.pattern_lock_view)
    PatternLockerView patternLockerView;
    @ViewInject(R.id.gesture_pwd_layout)
    RelativeLayout mGesturePwdLayout;
    @ViewInject(R.id.login_layout)
    RelativeLayout mLoginLayout;

    private GesturePatternVerifier patternHelper;
    private String uid;

    /**
     * Styles the locker cells with the view's own hit and error colours and wires the draw
     * callbacks. The verifier is created last, but it is only used once a pattern has been
     * completed.
     */
    private void handlePwd() {

        PatternCellStyle patternCellStyle = new PatternCellStyle()
                .setHitColor(patternLockerView.getHitColor())
                .setErrorColor(patternLockerView.getErrorColor());
        patternLockerView.setHitCellView(patternCellStyle).build();
        patternLockerView
                .setOnPatternChangedListener(new OnPatternChangeListener() {
                    @Override
                    public void onStart(PatternLockerView view) {
                        // :点击事件,可以实时监听,有变化就回调这个方法 start,change,finish是点击事件
                        Logger.info("PatternLockerView:start");
                    }

                    @Override
                    public void onChange(
                            PatternLockerView view, List<Integer> ids) {
                        // change
                        Logger.info("PatternLockerView:change" + ids.size());
                    }

                    // Each finished pattern is validated once; the verifier keeps the result and
                    // message that updateMsg and finishIfNeeded then read.
                    @Override
                    public void onComplete(
                            PatternLockerView view,
                            List<Integer> ids) {
                        // finish的时候会调用这个方法,判断是否正确
                        boolean ok = isPatternOk(ids);
                        view.updateStatus(!ok);

                        updateMsg();
                    }

                    @Override
                    public void onClear(PatternLockerView view) {
                        // The decision to leave is taken only after the drawn pattern is cleared,
                        // and finishIfNeeded returns early until the verifier reports finished.
                        finishIfNeeded();
                    }
                });
        patternHelper = new GesturePatternVerifier();
    }

    /**
     * Route order: web-login intent, then third-platform intent (which always returns), then login
     * state. A logged-out user reaches startAppMain after 1 s, a logged-in user gets the poster
     * countdown when one is enabled, and otherwise a splash ad is requested.
     */
    private void handleLogin() {

        final Intent intent = getIntent();

        if (LaunchIntentUtils.isWebLoginIntent(intent)) {
            /** 网页登录 */
            byte[] PARAMS_KEY = intent.getByteArrayExtra("xxParam");
            DesCipherUtil mDesCipherUtil = new DesCipherUtil();
            String pms = mDesCipherUtil.decrypt(PARAMS_KEY,
                    "YOUR_PARAM_KEY");
            // The id is the text before the first '&' of the decrypted string, or the whole string
            // when there is none; for example "abc&x=1" gives "abc".
            int i = pms.indexOf("&");
            String bduid = i >= 0 ? pms.substring(0, i) : pms;

            // If the current account is not already the isQDLTLogin match for that id, the id is
            // handed to the web login activity and this one closes; otherwise the normal flow
            // below continues.
            if (!BusinessManager.getAccountAuthStrategy()
                        .isQDLTLogin(bduid)) {
                BaiDuLoginActivity.actionStart(this, bduid);
                finish();
                return;
            }

        } else if (LaunchIntentUtils.isThirdPlatformIntent(intent)) {
            // 第三方平台
            AccountAuthBus accountAuthBus = BusinessManager
                    .getAccountAuthStrategy();
            String token = intent.getStringExtra("thirdToken");
            // When already logged in, the original intent is forwarded at once. Otherwise the
            // listener is registered before authThird starts, so its result reaches the callback,
            // which forwards on success or finishes on failure.
            if (accountAuthBus.isLogin()) {
                ThirdActionActivity.actionThirdPlatform(this, intent);
            } else {
                accountAuthBus
                        .registerListener(
                                OnAccountAuthListener.class,
                                new OnAccountAuthListener() {
                                    @Override
                                    public void onLoginSuccess(
                                            Business business) {
                                        if (business.isSuccess()) {
                                            ThirdActionActivity
                                                    .actionThirdPlatform(
                                                            SplashActivity.this,
                                                            intent);
                                        } else {
                                            SplashActivity.this.finish();
                                        }
                                    }

                                    @Override
                                    public void onSeccodeInit(
                                            Business business,
                                            Seccode seccode) {
                                    }
                                });
                accountAuthBus.authThird(token);
            }
            return;

        }

        // Not logged in: startAppMain runs after a 1000 ms delay and picks a login screen.
        if (!BusinessManager.getAccountAuthStrategy()
                .isLogin()) {
            ErmuApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAppMain();
                }
            }, 1000);

        } else if (BusinessManager.getPreferenceBusiness().showSplashPoster()) {

            // Poster countdown, timed with 5000 and 1000 ms; the callbacks drive the skip label
            // and the final jump.
            mHelper = CountdownTimer.createTimer();
            mHelper.setCountingDown(true)
                    .setUseHandler(true)
                    .setCallback(
                            new CountdownTimer.CountdownCallback() {
                                @Override
                                public boolean onStart() {
                                    // Loads the saved poster file. On success it shows the skip
                                    // label, hides the holder image and uses the poster as the
                                    // container background; if the bitmap cannot be loaded it
                                    // jumps on at once. It returns true either way.
                                    String filePath = BusinessManager
                                            .getPreferenceBusiness()
                                            .getPosterFile();
                                    Bitmap bm = BitmapUtils
                                            .loadBitmap(new File(filePath));
                                    if (bm != null) {
                                        skipView.setVisibility(View.VISIBLE);
                                        splashHolder
                                                .setVisibility(View.INVISIBLE);
                                        adContainer
                                                .setBackgroundDrawable(new BitmapDrawable(
                                                        bm));
                                        if (bm.isRecycled()) {
                                            bm.recycle();
                                        }
                                    } else {
                                        startAppMain();
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onTick(int millisUntilFinished) {
                                    // skipView is null only if injection never ran; in that case
                                    // no text is set and false is returned.
                                    if (skipView == null) {
                                        return false;
                                    }
                                    // Label shows whole seconds rounded; for example 3400 ms gives
                                    // 3.4, which rounds to 3, shown as "…\n3s", and 2600 ms also
                                    // shows 3s.
                                    skipView.setText(getString(R.string.splash_skip)
                                            + "\n"
                                            + Math.round(millisUntilFinished / 1000f)
                                            + "s");
                                    return true;
                                }

                                @Override
                                public void onFinish() {
                                    startAppMain();
                                }
                            })
                    .setTiming(5000, 1000)
                    .start();

        } else {
            // 下载新的广告图
            BusinessManager.getAccountAuthStrategy()
                    .fetchNewPoster();

            // No poster to show: a new poster is requested and a splash ad is loaded with ids from
            // the app config. This activity is the listener, so the ad callbacks below decide when
            // to leave.
            String appId = ErmuApplication.getConfigValue("GDT_APPID");
            // 开屏页ID
            String posId = ErmuApplication
                    .getConfigValue("GDT_SPLASHPOSID");

            fetchSplashAD(this, adContainer, skipView, appId, posId, this, 0);
        }
    }

    /**
     * validate stores its outcome inside the verifier, and isOk reads it back; the same state
     * feeds updateMsg and finishIfNeeded.
     */
    private boolean isPatternOk(List<Integer> ids) {
        patternHelper.validate(ids, this, uid);
        return patternHelper.isOk();
    }

    /**
     * The verifier's message is shown after every attempt; the red colour is applied only when the
     * check failed.
     */
    private void updateMsg() {
        textMsg.setText(patternHelper.getMessage());

        if (!patternHelper.isOk()) {
            textMsg.setTextColor(getResources().getColor(
                    R.color.color_red));
        }
    }

    /**
     * Does nothing until the verifier says it is finished. A correct pattern switches to the login
     * layout and continues like onCreate's non-gesture branch; otherwise the saved pattern is
     * cleared and the user is sent to log in again.
     */
    private void finishIfNeeded() {

        if (!patternHelper.isFinished()) {
            return;
        }
        Logger.info("finishIfNeeded:5次到了");
        if (patternHelper.isOk()) {
            this.mGesturePwdLayout.setVisibility(View.GONE);
            this.mLoginLayout.setVisibility(View.VISIBLE);

            if (LogoutHelper.isMainActivityAlive(getApplication())) {
                startAppMain();
            } else {
                handleLogin();
            }
        } else {
            loginAndResetPwd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    /**
     * Back and Home return true, so they are consumed and Back cannot leave the splash; other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME
                || super.onKeyDown(keyCode, event);
    }

    /**
     * Forget-password resets the pattern and logs in again. A container tap acts only in poster
     * mode: it stops the countdown so onFinish cannot also fire, opens either WebActivity (poster
     * action 1) or the poster URL through ACTION_VIEW, and then finishes. Skip jumps on at once.
     */
    @OnClick({ R.id.splash_container, R.id.skip_view, R.id.forget_password })
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.forget_password:
                loginAndResetPwd();
                break;
            case R.id.splash_container:
                if (BusinessManager.getPreferenceBusiness()
                        .showSplashPoster()) {
                    if (mHelper != null) {
                        mHelper.stop();
                    }
                    if (BusinessManager.getPreferenceBusiness()
                            .getPosterAction() == 1) {
                        StatEvents.trackClickAd(this);

                        WebActivity.actionStart(this, "poster");
                    } else {
                        StatEvents.trackClickActivity(this);
                        String url = BusinessManager.getPreferenceBusiness()
                                .getPosterWEBUrl();
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.skip_view:
                startAppMain();
                break;
        }

    }

    /**
     * Several paths can call this: countdown end, skip, delayed runnables and ad dismissal. The
     * first call finishes the activity, so later calls hit this guard and return without starting
     * a second screen.
     */
    private void startAppMain() {
        if (isFinishing() || ActivityStateUtils.isActivityGone(this)) {
            return;
        }

        AccountAuthBus business = BusinessManager
                .getAccountAuthStrategy();
        // Logged in: fetch third-party connections and open MainActivity; otherwise open the
        // international or the domestic login screen, depending on LanguageUtil.
        if (business.isLogin()) {
            business.getThirdConnect();
            MainActivity.actionStartMain(this);
        } else {
            if (LanguageUtil.isInternational()) {
                WelcomeLoginIntlActivity.actionPasswordNotice(this, false);
            } else {
                WelcomeLoginActivity.actionStart(this);
            }
        }
        finish();
    }

    // 启动广告
    @Override
    public void onADDismissed() {
        next();
    }

    /**
     * When no ad arrives, the error is logged if present and the app moves on after 1 s, like the
     * logged-out path.
     */
    @Override
    public void onNoAD(AdError adError) {
        if (adError != null) {
            Logger.error("GDTUnionSDK errorCode:" + adError.getErrorCode()
                    + " errorMsg:" + adError.getErrorMsg());
        }
        ErmuApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAppMain();
            }
        }, 1000);

    }

    /**
     * Same visibility switch as the poster: show the skip label and hide the placeholder image.
     */
    @Override
    public void onADPresent() {
        skipView.setVisibility(View.VISIBLE);
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onADTick(long millisUntilFinished) {
        skipView.setText(getString(R.string.splash_skip) + "\n"
                + Math.round(millisUntilFinished / 1000f) + "s");
    }

    @Override
    public void onADExposure() {

    }

    /**
     * The SplashAD instance is not kept; the listener callbacks are the only link back to this
     * activity.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer,
            View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        new SplashAD(activity, adContainer, skipContainer, appId, posId, listener, fetchDelay);
    }

    /**
     * 通过 canJump 控制当前开屏页面是否可以跳转到主页
     */
    private void next() {
        if (canJump) {
            startAppMain();
        } else {
            canJump = true;
        }
    }

    // 清除手势密码并重新登录
    private void loginAndResetPwd() {
        MobileLoginActivity.launch(this, new Intent());
        String uid = BusinessManager.getAccountAuthStrategy().getUid();
        BusinessManager.getPreferenceBusiness().setGesturePwd(uid, "");
        BusinessManager.getPreferenceBusiness().setGesturePwdResetDialogShow(uid, true);
        LogoutHelper.resetApp(this, getApplication());
    }
}
