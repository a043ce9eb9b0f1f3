/*
 * Hosts the record screen for one device: a code-built FrameLayout into which FragmentHelper swaps
 * the cloud record page, the local record page or a tip page, each built by getFragment from its
 * class-name tag, the device id and the optional alarm time in the arguments. The action bar shows
 * either a fixed cloud title or a radio group that switches between cloud and local pages, and the
 * switch is refused while the local page is clipping a video. Screen orientation follows the
 * system auto-rotate setting: RotationObserver re-reads it whenever it changes, and myHandler
 * re-enables the sensor on a SCREEN_SENSOR message. Child pages call back through switchFragment,
 * switchCloudRecordFragment, existFragment and toogleScreenOrientation.
 */
package com.fenvavel.ui.fragment.record;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.KeyDownListener;
import com.fenvavel.ui.fragment.tipfrag.InPrepareLocalFragment;
import com.fenvavel.ui.fragment.tipfrag.InValidRecordFragment;
import com.fenvavel.ui.fragment.tipfrag.NoAvailableCardFragment;
import com.fenvavel.ui.fragment.tipfrag.NoCloudRecordsFragment;
import com.fenvavel.ui.fragment.tipfrag.NoOpenCardFragment;
import com.fenvavel.ui.fragment.tipfrag.NoOpenNasFragment;
import com.fenvavel.ui.receiver.CardFormatController;
import com.fenvavel.ui.receiver.CardRepairController;
import com.fenvavel.ui.util.ActivityStateUtils;
import com.fenvavel.ui.util.ScreenHelper;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.viewinject.ViewHelper;

/**
 * 录像主界面
 */

public class MainRecordFragment extends BaseFragment implements FragmentHelper.FragmentProvider {

    /**
     * Argument keys. getFragment checks whether the alarm time key is present, not what its value
     * is, to choose between the two CloudRecordFragment variants.
     */
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_ALARM_TIME = "alarmTime";

    public static Fragment actionInstance(String deviceId) {
        Fragment fragment = new MainRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEVICE_ID, deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as actionInstance, but with an alarm time that getFragment later passes to
     * CloudRecordFragment in place of -1.
     */
    public static Fragment actionAlarmRecord(String deviceId, long alarmTime) {
        Fragment fragment = new MainRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEVICE_ID, deviceId);
        args.putLong(KEY_ALARM_TIME, alarmTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionbarFragment) {
        setCustomActionBar(R.layout.actionbar_common_rec);
    }

    @Override
    public void onActionBarCreated(View actionbar) {
        super.onActionBarCreated(actionbar);
        ViewHelper.inject(this, actionbar);

        // 添加标题事件
        String deviceId = getArguments().getString(KEY_DEVICE_ID);
        // Cameras whose data type is not "mine" get only a fixed cloud title. Only "mine" cameras
        // get the cloud/local radio group.
        if (!BusinessManager.getMineCamStrategy().getCamLive(deviceId).isMineDataType()) {
            setCommonTitleVisible(true);
            setCommonTitle(R.string.rec_cloud_txt);
        } else {
            setCommonGroupChecked(new GroupCheckedListener() {
                @Override
                public boolean onGroupChecked(RadioGroup group, int checkId) {
                    // The return value accepts or rejects the check. Choosing the left (cloud)
                    // button while the local page is clipping makes toastEvent true, so false is
                    // returned and the local page stays. Choosing the other button always shows
                    // LocalRecordFragment and returns true.
                    boolean toastEvent = false;
                    if (checkId == R.id.actionbar_gleft) {
                        toastEvent = checkClippingLocalRecord(true);
                        if (!toastEvent) switchCloudRecordFragment();
                    } else {
                        getFragmentHelper().scheduleShow(R.id.fragment_layout, LocalRecordFragment.class);
                    }

                    return !toastEvent;
                }
            });
        }
        setCommonBackClick(new ActionClickListener() {
            @Override
            public void onClick(View view) {
                // 查看本地视频片段内容
                boolean ret = checkClippingLocalRecord(false);
                if (!ret) popBackStack();
            }
        });
        setCommonFinishClick(new ActionClickListener() {
            @Override
            public void onClick(View v) {
                // A pending SCREEN_SENSOR message is cancelled first, so it cannot switch the
                // activity back to the free sensor after the finish button forces sensor
                // landscape.
                myHandler.removeMessages(SCREEN_SENSOR);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });
    }

    /**
     * Obtains the helper and sets a fresh provider on every call. The callback shows the finish
     * button only for the cloud and local record pages and hides it for every tip page.
     */
    private FragmentHelper getFragmentHelper() {
        return FragmentHelper.obtain(this)
                .setProvider(new FragmentHelper.SwitchCallback(this) {
                    @Override
                    public void onFragmentShown(Fragment fragment) {
                        if (fragment instanceof CloudRecordFragment
                                || fragment instanceof LocalRecordFragment) {
                            setCommonFinishShow();
                        } else {
                            setCommonFinishHided();
                        }
                    }
                });
    }

    @Override
    public Fragment getFragment(String tag) {
        String deviceId = getArguments().getString(KEY_DEVICE_ID);

        if (tag.equals(String.valueOf(CloudRecordFragment.class))) {
            // -1 stands for "no alarm time" when the fragment was made through actionInstance.
            return getArguments().containsKey(KEY_ALARM_TIME) ?
                    CloudRecordFragment.actionInstance(MainRecordFragment.this, deviceId, getArguments().getLong(KEY_ALARM_TIME)) :
                    CloudRecordFragment.actionInstance(MainRecordFragment.this, deviceId, -1);

        } else if (tag.equals(String.valueOf(LocalRecordFragment.class))) {
            return LocalRecordFragment.actionInstance(MainRecordFragment.this, deviceId);

        } else if (tag.equals(String.valueOf(InValidRecordFragment.class))) {
            return InValidRecordFragment.actionInstance(deviceId);
        }

        // 无云录像
        else if (tag.equals(String.valueOf(NoCloudRecordsFragment.class))) {
            return NoCloudRecordsFragment.actionInstance();

        }

        // 无可用存储卡
        else if (tag.equals(String.valueOf(NoAvailableCardFragment.class))) {
            return NoAvailableCardFragment.actionInstance();

        }

        // 未开启存储卡录像
        else if (tag.equals(String.valueOf(NoOpenCardFragment.class))) {
            return NoOpenCardFragment.actionInstance(deviceId);

        }

        // 未开启NAS录像
        else if (tag.equals(String.valueOf(NoOpenNasFragment.class))) {
            return NoOpenNasFragment.actionInstance(deviceId);

        }

        // 本地录像准备
        else if (tag.equals(String.valueOf(InPrepareLocalFragment.class))) {
            return InPrepareLocalFragment.actionInstance();

        }

        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container gets the id fragment_layout, which every showFragment and scheduleShow
        // call below targets. onBaseInflateView then wraps it.
        FrameLayout fragmentView = new FrameLayout(getActivity());
        fragmentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragmentView.setId(R.id.fragment_layout);

        View view = super.onBaseInflateView(fragmentView);

        // The observer is only created here. onResume registers it. It must be built while
        // attached, because its resolver field calls getActivity() during construction.
        mRotationObserver = new RotationObserver(new Handler());

        String deviceId = getArguments().getString(KEY_DEVICE_ID);
        // 预先查询存储卡录像和存储信息
        BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 0);
        BusinessManager.getCamSettingStrategy().getStorage(deviceId);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String deviceId = getArguments().getString(KEY_DEVICE_ID);
        // A camera whose CVR is invalid starts on the invalid-record tip locked to portrait. Any
        // other camera starts on the cloud page with the sensor turned off.
        if (BusinessManager.getMineCamStrategy().getCamLive(deviceId).isCvrInValid()) {
            getFragmentHelper().showFragment(R.id.fragment_layout, InValidRecordFragment.class);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getFragmentHelper().showFragment(R.id.fragment_layout, CloudRecordFragment.class);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden-state changes reach the child pages only while this fragment is on top of the
        // back stack.
        if (existBackStackTop()) {
            getFragmentHelper().dispatchFragmentHidden(this, hidden);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait restores the action bar and leaves full screen. Landscape hides the bar and
        // enters full screen. Other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showActionBar();
            ScreenHelper.exitFullscreen(getActivity());
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideActionBar();
            ScreenHelper.enterFullscreen(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (existBackStackTop()) {
            // Unregistering before registering keeps repeated onResume calls from registering the
            // observer twice.
            mRotationObserver.unregister();
            mRotationObserver.register();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRotationObserver.unregister();
        // Returns the activity to portrait on the way out. With auto-rotate on (1) the order is
        // SENSOR then PORTRAIT; with it off the order is NOSENSOR then SENSOR_PORTRAIT.
        if (getRotation() == 1) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is offered first to the current child if it is a KeyDownListener. When the
            // child returns false, the base handling runs.
            Fragment fragment = getFragmentHelper().getCurrentFragment();
            if (fragment instanceof KeyDownListener) {
                return ((KeyDownListener) fragment).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理视频片段的逻辑
     *
     * @return 本地录像页已添加且正在剪辑视频片段时返回true
     */
    private boolean checkClippingLocalRecord(boolean isToast) {
        // 查看本地视频片段内容
        LocalRecordFragment localRecordFragment = (LocalRecordFragment) getFragmentHelper().findFragment(String.valueOf(LocalRecordFragment.class));
        // When the local page is not added, this returns false without calling
        // toastClippingRecord, so neither a toast nor a clipping check happens.
        return localRecordFragment.isAdded() && localRecordFragment.toastClippingRecord(isToast);
    }


    /**
     * Message code that myHandler reacts to and that the finish click removes.
     */
    private final int SCREEN_SENSOR = 0;

    /**
     * Set by the card record page: true while it shows a tip page locked to portrait, so that the
     * auto-rotate setting does not turn the sensor back on.
     */
    private static boolean isCardPortrait;

    public static void setCardPortrait(boolean cardPortrait) {
        isCardPortrait = cardPortrait;
    }

    private RotationObserver mRotationObserver;
    /**
     * Turns the sensor back on only if the activity is still alive, this fragment is on top of the
     * back stack and auto-rotate is on.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCREEN_SENSOR) {
                Activity activity = getActivity();
                if (!ActivityStateUtils.isActivityGone(activity)
                        && existBackStackTop()
                        && getRotation() == 1) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    };

    /**
     * Watches the system auto-rotate setting. Its resolver comes from the activity at construction
     * time.
     */
    private class RotationObserver extends ContentObserver {

        ContentResolver resolver = getActivity().getContentResolver();

        RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Auto-rotate on with no portrait-locked card tip gives SENSOR. Auto-rotate off, or a
            // locked card tip, gives NOSENSOR.
            if (getRotation() == 1 && !isCardPortrait) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        void register() {
            // notifyForDescendants is false, so only changes to this exact setting URI trigger
            // onChange.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        void unregister() {
            resolver.unregisterContentObserver(this);
        }
    }

    /**
     * Returns the auto-rotate setting: 1 when on, 0 when off. If the setting is missing, the
     * default of 1 is kept, so callers treat a missing setting as rotation allowed.
     */
    private int getRotation() {
        int flag = 1;
        try {
            flag = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return flag;
    }

    private CardInforResult cardInforResult;
    private CardRepairController cardExceptionRepairController;
    private CardFormatController cardNeedFormatController;

    public synchronized boolean existFragment(Fragment fragment) {
        // True only when this fragment is on top of the back stack and the given child is the
        // visible one in the helper.
        return existBackStackTop() && getFragmentHelper().isFragmentVisible(fragment);
    }

    private int _cloudvalidTip;

    public synchronized boolean isShowCloudValidTip() {
        // The post-increment makes the first call see 0 and return false; each later call on the
        // same instance returns true. Synchronized so concurrent callers do not lose a count.
        return _cloudvalidTip++ > 0;
    }

    public void switchFragment(Class clazz) {
        getFragmentHelper().scheduleShow(R.id.fragment_layout, clazz);
    }

    public void switchCloudRecordFragment() {
        // Checks the left (cloud) radio button first, then shows the invalid or cloud page. Unlike
        // onViewCreated, only the invalid branch changes the orientation here.
        setCommonGroupChecked(R.id.actionbar_gleft);
        String deviceId = getArguments().getString(KEY_DEVICE_ID);
        if (BusinessManager.getMineCamStrategy().getCamLive(deviceId).isCvrInValid()) {
            getFragmentHelper().scheduleShow(R.id.fragment_layout, InValidRecordFragment.class);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getFragmentHelper().scheduleShow(R.id.fragment_layout, CloudRecordFragment.class);
        }

    }

    /**
     * 旋转屏幕方向
     */
    public void toogleScreenOrientation() {

        // Flips between fixed portrait and fixed landscape based on the current orientation.
        // Either value disables the sensor until RotationObserver or myHandler changes it again.
        if (VideoPlayerUtils.isLandscape(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
