/*
 * Shows four tab pages through a RadioGroup. Checking a tab builds its fragment on first use,
 * keeps it in mTabFragments, and shows it while hiding the rest in one transaction. Other pages go
 * on the fragment back stack. onBackStackChanged hides the home view whenever a page other than
 * the tip overlay is on top, and replays onHiddenChanged on the visible tab once the stack
 * empties. Incoming intents can push the share grant page or jump to the message tab, onResume
 * refreshes the message badge, and showAcceptAuth asks the user to accept a found share.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.PreferenceApi;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.MainCamsFragment;
import com.fenvavel.ui.fragment.MainPublicFragment;
import com.fenvavel.ui.fragment.TipCamListFragment;
import com.fenvavel.ui.fragment.message.MainMessageFragment;
import com.fenvavel.ui.fragment.personal.UserInfoFragment;
import com.fenvavel.ui.fragment.share.grandcode.GrandCodeReceivedFragment;
import com.fenvavel.ui.util.IntentUtil;
import com.fenvavel.ui.view.AcceptAuthDialog;
import com.fenvavel.ui.view.BadgeTipRadioButton;
import com.igexin.sdk.PushManager;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * 主页: 我的摄像机、公开广场、消息、个人四个标签, 其余页面压在 R.id.base_fragment 的页面栈上
 */
public class MainActivity extends BaseActionBarActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Extra holding the share grant code; handleGrant removes it once its page is opened.
     */
    private static final String INTENT_GRANT = "grant";

    @ViewInject(R.id.main_home)
    View mHomeView;
    @ViewInject(R.id.main_tabs)
    RadioGroup mTabs;
    @ViewInject(R.id.main_tab_message)
    BadgeTipRadioButton mMessageTab;

    /**
     * Tab pages by index: 0 cams, 1 public, 2 message, 3 personal; each stays null until its tab
     * is first checked.
     */
    private final Fragment[] mTabFragments = new Fragment[4];
    private AcceptAuthDialog mAcceptAuthDialog;

    public static void actionStartMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With both flags an existing instance is reused and receives onNewIntent, and activities
        // above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 登录后打开主页并接受分享授权码
     */
    public static void actionShareAuth(Activity activity, String grant) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(INTENT_GRANT, grant);
        activity.startActivity(intent);
    }

    @Override
    public Activity onInitFragmentStack() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewHelper.inject(this);
        requestPermissionTask();
        PushManager.getInstance().initialize(getApplicationContext());

        mTabs.setOnCheckedChangeListener(this);
        // The listener is set first so that this check runs onCheckedChanged and creates the cams
        // page.
        mTabs.check(R.id.main_tab_cams);
        if (BusinessManager.getPreferenceBusiness().isMainFenvavelTip()) {
            // The tip page goes on the stack, yet onBackStackChanged keeps the home view visible
            // under it.
            BaseFragment.addToBackStack(this, TipCamListFragment.actionInstance());
        }
        handleGrant(getIntent());
        handleNotification(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceApi preference = BusinessManager.getPreferenceBusiness();
        // One badge covers all three notice kinds and is recomputed on every resume.
        boolean unread = preference.isAlarmNotice() || preference.isAiFaceNotice() || preference.isSystemNotice();
        mMessageTab.setBadgeTip(unread ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity started with.
        setIntent(intent);
        handleGrant(intent);
        handleNotification(intent);
    }

    /**
     * 从通知栏进入时打开消息页
     */
    private void handleNotification(Intent intent) {
        if (intent.getBooleanExtra("NotificationPushReceiver", false)) {
            BaseFragment.popBackAllStack(this);
            mTabs.check(R.id.main_tab_message);
        }
    }

    private void handleGrant(Intent intent) {
        if (IntentUtil.hasGrant(intent)) {
            BaseFragment.addToBackStack(this, GrandCodeReceivedFragment.actionInstance(intent.getStringExtra(INTENT_GRANT)));
            // Removing the extra keeps a second pass over this same intent from opening the grant
            // page again.
            intent.removeExtra(INTENT_GRANT);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the three named tabs falls to 0; for example main_tab_message gives
        // index 2, main_tab_cams gives 0.
        int index = checkedId == R.id.main_tab_public ? 1 : checkedId == R.id.main_tab_message ? 2
                : checkedId == R.id.main_tab_personal ? 3 : 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mTabFragments.length; i++) {
            if (i != index && mTabFragments[i] != null) {
                transaction.hide(mTabFragments[i]);
            }
        }
        if (mTabFragments[index] == null) {
            // A new page is added with its index as tag, for example "2" for messages; later
            // checks of that tab only show it.
            mTabFragments[index] = index == 0 ? MainCamsFragment.actionInstance()
                    : index == 1 ? MainPublicFragment.actionInstance(this)
                    : index == 2 ? MainMessageFragment.actionInstance() : UserInfoFragment.actionInstance(this);
            transaction.add(R.id.main_content, mTabFragments[index], String.valueOf(index));
        } else {
            transaction.show(mTabFragments[index]);
        }
        // commitAllowingStateLoss does not throw when state is already saved, at the cost of the
        // change possibly being lost.
        transaction.commitAllowingStateLoss();
        if (!(mTabFragments[index] instanceof BaseFragment)) {
            getSupportActionBar().hide(); // a tab with no bar of its own, not another tab's
        }
    }

    /**
     * 页面栈为空(或只有提示层)时显示主页标签
     */
    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();
        // 提示层盖在主页上, 其余页面盖住主页 (the stack's top entry: a popped page still closing is still found by id)
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // For example a stack holding only the tip page keeps home visible; with any page above
        // it, home hides.
        boolean home = count == 0 || TipCamListFragment.class.getName().equals(fm.getBackStackEntryAt(count - 1).getName());
        mHomeView.setVisibility(home ? View.VISIBLE : View.GONE);
        for (Fragment tab : mTabFragments) {
            // Only a fully empty stack replays onHiddenChanged; leaving just the tip page on top
            // notifies no tab.
            if (count == 0 && tab != null && !tab.isHidden()) {
                tab.onHiddenChanged(false); // shown again: its own bar (a BaseFragment's), what the closed pages changed
                if (!(tab instanceof BaseFragment)) {
                    getSupportActionBar().hide(); // a tab with no bar of its own, not the closed page's
                }
            }
        }
    }

    /**
     * 授权码查到分享信息后, 请用户确认接受
     */
    public void showAcceptAuth(String userName, String deviceName, final String code, int deviceCount) {
        // Dismissing first keeps a single dialog on screen when a second share comes in.
        if (mAcceptAuthDialog != null && mAcceptAuthDialog.isShowing()) {
            mAcceptAuthDialog.dismiss();
        }
        mAcceptAuthDialog = new AcceptAuthDialog(this, userName, deviceName, deviceCount);
        mAcceptAuthDialog.setCallback(new AcceptAuthDialog.AuthCallback() {
            @Override
            public void onConfirm() {
                mAcceptAuthDialog.dismiss();
                // Only confirm sends the code to grantShare; onClose dismisses without granting.
                BusinessManager.getCamShareStrategy().grantShare(code);
            }

            @Override
            public void onClose() {
                mAcceptAuthDialog.dismiss();
            }
        });
        mAcceptAuthDialog.show();
    }
}
