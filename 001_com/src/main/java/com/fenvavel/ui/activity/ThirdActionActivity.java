/*
 * Opens one screen chosen by an outside caller. The thirdAction extra picks the connect-and-buy
 * page, a device's live page or a device's settings page, and the last two read deviceId from a
 * JSON thirdParam extra. actionThirdPlatform retargets the caller's intent to this activity and
 * then closes the activity stack so this screen is left on its own.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.camseting.SettingFragment;
import com.fenvavel.ui.fragment.live.NewMineLiveFragment;
import com.fenvavel.ui.fragment.setupdev.ConnAndBuyFragment;
import com.viewinject.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: [第三方接入平台]
 */
public class ThirdActionActivity extends BaseActionBarActivity {

    /**
     * The caller's intent is reused, so thirdAction and thirdParam carry over unchanged. finishAll
     * runs after the start, so the calling activities are closed too.
     */
    public static void actionThirdPlatform(Activity activity, Intent intent) {
        intent.setClass(activity, ThirdActionActivity.class);
        activity.startActivity(intent);

        ActivityStack.finishAll();
    }

    @Override
    public Activity onInitFragmentStack() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        ViewHelper.inject(this);

        Intent intent = getIntent();
        String thirdAction = intent.getStringExtra("thirdAction");
        // 打开发现页设备
        if ("SetupDev".equals(thirdAction)) {
            switchFragment(R.id.base_fragment,
                    ConnAndBuyFragment.actionInstance(this));
        }
        // 打开我的直播间
        else if ("MyLive".equals(thirdAction)) {
            // thirdParam must be a JSON object with a deviceId string, for example
            // {"deviceId":"d1"}. Bad JSON or a missing key throws JSONException, and the activity
            // finishes without a fragment.
            String thirdParam = intent.getStringExtra("thirdParam");
            try {
                JSONObject param = new JSONObject(thirdParam);
                String deviceId = param.getString("deviceId");
                switchFragment(R.id.base_fragment,
                        NewMineLiveFragment.actionInstance(deviceId));
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }
        // 打开相机设置菜单
        else if ("Setting".equals(thirdAction)) {
            String thirdParam = intent.getStringExtra("thirdParam");
            try {
                JSONObject param = new JSONObject(thirdParam);
                String deviceId = param.getString("deviceId");
                switchFragment(R.id.base_fragment,
                        SettingFragment.actionInstance(deviceId));
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    /**
     * A fresh fragment is usually neither detached, hidden nor added, so it is added with its tag
     * set to the container id as text. commitAllowingStateLoss lets the commit go through even
     * after state has been saved.
     */
    private void switchFragment(int container, Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager
                .beginTransaction();
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container, fragment, String.valueOf(container));
        }
        transaction.commitAllowingStateLoss();
    }
}
