/*
 * Shows a category's cameras four to a page in a swipeable pager, each page a FourLiveFragment,
 * and plays only the page the user settles on. The adapter loads the category list once and slices
 * it into groups of four. onPageSelected records the current page; dragging pauses that page's
 * video, and settling starts it again 300 ms later through the handler. The same handler shows a
 * non-Wi-Fi banner at startup and hides it after three seconds, and all its pending messages are
 * dropped in onDestroy.
 */
package com.fenvavel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.fragment.live.FourLiveFragment;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.view.FullScreenDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FourLiveActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.viewNotWifi)
    LinearLayout viewNotWifi;

    @ViewInject(R.id.view_pager)
    ViewPager    view_pager;

    /**
     * Created in onCreate before the page listener is set, so the pager callbacks below use it
     * without a null check.
     */
    private FourLivePagerAdapter mPagerAdapter;
    /**
     * Index of the last selected page, read by the pause and start calls; starts at 0 to match
     * setCurrentItem(0).
     */
    private int currentPosition = 0;

    @Override
    public Activity onInitFragmentStack() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityAdapter.adaptScreen(FourLiveActivity.this, true);
        this.setContentView(R.layout.activity_four_live);
        ViewHelper.inject(this);

        // A missing extra falls back to category 0.
        int categoryId = getIntent().getIntExtra("categoryId", 0);
        mPagerAdapter = new FourLivePagerAdapter(getSupportFragmentManager(), categoryId);
        view_pager.setAdapter(mPagerAdapter);
        view_pager.setCurrentItem(0);
        // Keeps two pages on each side of the current one alive, so neighbouring fragments are not
        // destroyed as soon as they leave the screen.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setOnPageChangeListener(this);

        // The flag is cleared before the dialog is shown, so the swipe hint appears only on the
        // first visit; tapping its content dismisses it.
        if (BusinessManager.getPreferenceBusiness().isInFourLiveFirst()) {
            BusinessManager.getPreferenceBusiness().setIsInFourLiveFirst(false);
            final FullScreenDialog dialog = new FullScreenDialog(FourLiveActivity.this, R.layout.view_four_live_slip_remind);
            dialog.setContentClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }).show();
        }
        if (mHandler != null) {
            // Message 1 runs the Wi-Fi check once the layout and views are in place.
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        Logger.info("==>onPageSelected" + i);
        // Only records the index; playback is driven by the scroll state changes below, not by
        // selection.
        currentPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        Logger.info("==>onPageScrollStateChanged" + i);
        // State 1 is ViewPager's dragging state, so the current page's video is paused as soon as
        // a swipe begins. State 2 is settling, and the start is queued for 300 ms later; it reads
        // currentPosition when the message runs, not when it is posted, so a selection made in
        // between is honoured.
        if (i == 1) {
            mPagerAdapter.pauseVideoView(currentPosition);
        } else if (i == 2) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(2, 300);
            }
        }
    }

    @OnClick({R.id.four_live_back, R.id.imageViewClose})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.four_live_back:
                finish();
                break;
            case R.id.imageViewClose:
                // Closing the banner only hides it; a pending message 0 later hides it again with
                // no other effect.
                viewNotWifi.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the up-to-four cameras of the given page from the adapter's sliced list.
     */
    public List<CamLive> getItemList(int position) {
        return mPagerAdapter.getItemList(position);
    }

    /**
     * Message codes: 1 checks Wi-Fi and, when off Wi-Fi, shows the banner and queues 0 three
     * seconds later; 0 hides the banner; 2 starts the current page's video. Other codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {// 显示非WiFi提示
                if (!ErmuApplication.isWifiConnected()) {
                    if (viewNotWifi != null) {
                        viewNotWifi.setVisibility(View.VISIBLE);
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
            } else if (msg.what == 0) {// 隐藏非WiFi提示
                if (viewNotWifi != null) {
                    viewNotWifi.setVisibility(View.GONE);
                }
            } else if (msg.what == 2) {// 启动播放
                if (mPagerAdapter != null)
                    mPagerAdapter.startVideoView(currentPosition);
            }
        }
    };

    private class FourLivePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Full camera list for the category, replaced in the constructor by the strategy's result.
         */
        private List<CamLive>        list        = new ArrayList<>();
        /**
         * Last fragment created for each position by getItem; a lookup for a page never built
         * returns null and the pause or start becomes a no-op.
         */
        private Map<Integer, Fragment> fragmentMap = new HashMap<>();

        /**
         * Constructor.
         *
         * @param fm  fragment用到的fragmentmanager
         * @param categoryId
         */
        FourLivePagerAdapter(FragmentManager fm, int categoryId) {
            super(fm);
            list = BusinessManager.getMineCamStrategy().getCategoryAsFour(categoryId);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment and overwrites the map entry for that position.
            Fragment fragment = FourLiveFragment.actionInstance(FourLiveActivity.this, position);
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Rounds up to whole pages of four: 9 cameras give (8)/4+1 = 3 pages, 8 give 2, and an
            // empty list gives (-1)/4+1 = 1 because integer division truncates toward zero.
            return (list.size() - 1) / 4 + 1;
        }

        List<CamLive> getItemList(int position) {
            List<CamLive> list = new ArrayList<>();
            for (int i = 0; i < this.list.size(); i++) {
                // Keeps indices in [position*4, position*4+4): page 2 of 9 cameras yields only
                // index 8, and a page past the end yields an empty list.
                if (i >= position * 4 && i < position * 4 + 4) {
                    list.add(this.list.get(i));
                }
            }
            return list;
        }

        void pauseVideoView(int position) {
            FourLiveFragment fragment = (FourLiveFragment) fragmentMap.get(position);
            if (fragment != null) {
                fragment.pauseVideoView();
            }
        }

        void startVideoView(int position) {
            FourLiveFragment fragment = (FourLiveFragment) fragmentMap.get(position);
            if (fragment != null) {
                fragment.startVideoView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping queued messages stops a delayed banner hide or video start from running
            // after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
