/*
 * Shows a two-page guide in a swipeable pager and leaves it on the first right-side swipe. The
 * swipe calls nextPage. For a logged-in account it opens the main page; otherwise it opens the
 * international or the regular login page. It then clears the guide-first preference and finishes.
 * onDestroy clears the same preference, so leaving the guide by any route also clears it.
 */
package com.fenvavel.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.AccountAuthBus;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.activity.login.WelcomeLoginActivity;
import com.fenvavel.ui.activity.login.WelcomeLoginIntlActivity;
import com.fenvavel.ui.fragment.GuideFragment;
import com.fenvavel.ui.util.ActivityStateUtils;
import com.fenvavel.ui.util.StatusBarUtils;
import com.fenvavel.ui.view.SideViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity {
    private FragmentStatePagerAdapter adapter;
    SideViewPager viewPager;
    boolean isSideRight = false;
    private List<Fragment> fragments = new ArrayList();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.activity_guide);
        viewPager = (SideViewPager)this.findViewById(R.id.viewpager);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        GuideFragment guideFragment1 = GuideFragment.actionInstance(this,0);
        GuideFragment guideFragment2 = GuideFragment.actionInstance(this,1);
        fragments.add(guideFragment1);
        fragments.add(guideFragment2);
        if(fragments.size() > 0){
            adapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return fragments.size();
                }
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }
            };
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // With two pages the limit is 2 - 1 = 1, so the page beside the current one stays
            // alive and both fragments stay built.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            viewPager.setCriticalValue(200);
            viewPager.setOnSideListener(new SideViewPager.SideListener() {
                @Override
    			public void onSideLeft() {
    				Logger.log("左滑");
    			}
    			
    			@Override
    			public void onSideRight() {
    				Logger.log("右滑");
    				// The flag is set once and never reset, so repeated right swipes start the
    				// next page only once.
    				if(!isSideRight){
    					isSideRight = true;
    					nextPage();
    				}
    			}
            });
        }
    }
    
    private void nextPage() {
        // Skips navigation when the activity is already finishing or gone, so a late swipe cannot
        // start another page.
        if (!isFinishing() && !ActivityStateUtils.isActivityGone(this)) {
            AccountAuthBus accountAuthStrategy = BusinessManager.getAccountAuthStrategy();
            if (accountAuthStrategy.isLogin()) {
                accountAuthStrategy.getThirdConnect();
                // 跳转到首页
                MainActivity.actionStartMain(this);
            } else {
                if (LanguageUtil.isInternational()) {
                    WelcomeLoginIntlActivity.actionPasswordNotice(this, false);
                } else {
                    WelcomeLoginActivity.actionStart(this);
                }
            }
            // 修改标志
            BusinessManager.getPreferenceBusiness().setGuideFirst(false);
            // 完成
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the preference reset, so closing the guide without the swipe, for example with
        // back, also clears the flag.
        BusinessManager.getPreferenceBusiness().setGuideFirst(false);
    }
}
