/*
 * Single-screen host for MainPublicFragment: on creation it registers with ActivityStack, adapts
 * screen density, sets up sharing and the app store helper, then adds the fragment to the base
 * container.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.MainPublicFragment;
import com.fenvavel.ui.util.AppUpdateHelper;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.util.ShareHelper;
import com.viewinject.ViewHelper;

public class PubCamListActivity extends BaseActionBarActivity {


    /**
     * Starts the screen with no extras.
     */
    public static void actionPubCamList(Activity activity) {
        Intent mIntent = new Intent(activity, PubCamListActivity.class);
        activity.startActivity(mIntent);
    }

    @Override
    public Activity onInitFragmentStack() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.push(this);
        DensityAdapter.adaptScreen(PubCamListActivity.this, false);
        this.setContentView(R.layout.activity_base_fragment);
        ShareHelper.initShareSDK(PubCamListActivity.this);
        ViewHelper.inject(this);
        AppUpdateHelper.openStore(PubCamListActivity.this);
        Fragment mFragment = MainPublicFragment.actionInstance(PubCamListActivity.this);
        switchFragment(R.id.base_fragment, mFragment);
    }

    /**
     * Attaches a detached fragment, shows a hidden one, and adds a new one tagged with the
     * container id as a string; a fragment already added and visible gets an empty commit.
     * commitAllowingStateLoss avoids an exception if the state was already saved.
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
}
