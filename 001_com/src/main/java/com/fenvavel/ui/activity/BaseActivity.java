/*
 * Base for plain Activity screens. Every explicit start intent is tagged with its target class
 * name and triggers ImageLoader2 initialisation. onCreate picks a full-screen or light status bar
 * from flagSecure, adapts density to the screen width and pushes the activity onto ActivityStack.
 * Its pause, resume and gesture-lock handling match BaseActionBarActivity.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.util.ImageLoader2;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.StatusBarUtils;

public class BaseActivity extends Activity {

    private boolean isRunInBackground;
    private boolean isBackStackTop;
    /**
     * Read once, in onCreate, so subclasses must set it before calling super.onCreate.
     */
    private boolean flagSecure = false;

    @Override
    public void startActivity(Intent intent) {
        // Only intents with an explicit component get the "target" extra; implicit intents pass
        // through untagged.
        if (intent.getComponent() != null && intent.getComponent().getClassName() != null) {
            intent.putExtra("target", intent.getComponent().getClassName());
        }
        ImageLoader2.init(this);
        super.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (flagSecure) {
            StatusBarUtils.setFullScreen(this);
        } else {
            StatusBarUtils.setLightStatusBar(this);
        }
        DensityAdapter.adaptScreenToWidth(this);
        ActivityStack.push(this);
    }

    /**
     * Selects the full-screen style instead of the light status bar; call before onCreate
     * @param flag on or off
     */
    protected void setFlagSecure(boolean flag) {
        flagSecure = flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatEvents.recordResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatEvents.recordPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the app returns from the background with a gesture password set and enabled for the
        // current uid, SplashActivity is started. Only then is the flag cleared.
        if (isRunInBackground) {
            String uid = BusinessManager.getAccountAuthStrategy().getUid();
            String gesturePwd = BusinessManager.getPreferenceBusiness().getGesturePwd(uid);
            boolean pwdOpen = BusinessManager.getPreferenceBusiness().isHaveGesturePwdOpen(uid);
            if (!TextUtils.isEmpty(gesturePwd) && pwdOpen) {
                isRunInBackground = false;
                startActivity(new Intent(this, SplashActivity.class));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the activity is marked as the back-stack top, the background flag keeps its
        // earlier value.
        if (!isBackStackTop) {
            isRunInBackground = ErmuApplication.isRunningInBackground(getApplication());
        }
    }

    public void setBackStackTop(boolean isBackStackTop) {
        this.isBackStackTop = isBackStackTop;
    }
}
