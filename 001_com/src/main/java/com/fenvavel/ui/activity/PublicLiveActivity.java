/*
 * Opens one shared public camera. The static starter puts the share id and user key into the
 * intent, and onCreate passes them to PublicLiveFragment inside the base container. The back stack
 * listener registered in onCreate is removed in onDestroy, and pause and resume are reported to
 * StatEvents.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.live.PublicLiveFragment;
import com.fenvavel.ui.util.StatEvents;
import com.viewinject.ViewHelper;

public class PublicLiveActivity extends ActionBarActivity implements FragmentManager.OnBackStackChangedListener{

    /**
     * Intent extra keys written by actionPublicLiveActivity and read back in onCreate.
     */
    private static final String SHARE_ID = "shareid";
    private static final String SHARE_UK = "shareuk";

    public static void actionPublicLiveActivity(Activity activity, String pubCamId, String userKey) {
        Intent intent = new Intent(activity, PublicLiveActivity.class);
        intent.putExtra(SHARE_ID, pubCamId);
        intent.putExtra(SHARE_UK, userKey);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        this.setContentView(R.layout.activity_base_fragment);
        ViewHelper.inject(this);

        // On recreation the fragment manager restores the fragment added before, so a new one is
        // built only on a first start.
        if (saveInstanceState == null) {
            Fragment mFragment = PublicLiveFragment.actionInstance("",getIntent().getStringExtra(SHARE_ID), getIntent().getStringExtra(SHARE_UK), false);
            switchFragment(R.id.base_fragment, mFragment);
        }
    }

    /**
     * Same attach, show or add sequence as PubCamListActivity; a new fragment is added with the
     * container id as its tag.
     */
    private void switchFragment(int viewGroup, Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            } else {
                if (!fragment.isAdded()) {
                    transaction.add(viewGroup, fragment, String.valueOf(viewGroup));
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatEvents.recordPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatEvents.recordResume(this);
    }

    /**
     * Both overrides defer entirely to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
