/*
 * Plays one device's cloud recordings in a VideoView, with a child PlayPanelFragment that owns the
 * record list and timeline. vpCtrlContinuePlayRecord asks the panel for a RecordItem, works out a
 * start time and requests a play URL; onOpenPlayRecord then starts the player. Player callbacks
 * update the status tip, and a 5-second ticker writes playingTime and scrolls the panel's
 * timeline. On completion the next record is played. The static playingStartTime, playingTime and
 * mSuperFragment are shared by every instance, and panorama mode draws through an EapilRenderView
 * once a panorama config is known.
 */
package com.fenvavel.ui.fragment.record;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnCamCvrAlarmStatusListener;
import com.fenvavel.client.listener.OnOpenPlayRecordListener;
import com.fenvavel.client.listener.OnPanoramaInfoListener;
import com.fenvavel.client.listener.OnVodSeekListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.PanoramaInfo;
import com.fenvavel.client.model.RecordMedia;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.adapter.RecordDateGridAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.KeyDownListener;
import com.fenvavel.ui.fragment.personal.photos.MediaFileDetailFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ScreenHelper;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.dialog.CloudValidTipDialog;
import com.fenvavel.ui.view.videocontroller.RecordFullScreenController;
import com.fenvavel.ui.view.videocontroller.SnapshotTipController;
import com.fenvavel.ui.view.videocontroller.VideoStatusController;
import com.fenvavel.ui.view.videocontroller.VideoWarnTipController;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.EapilRenderView;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Serves as the listener for business callbacks, the full-screen and snapshot controllers, and
 * player events. Through PlayControl, the PlayPanelFragment can drive playback here.
 */
public class CloudRecordFragment extends Fragment implements View.OnTouchListener,
        OnCamCvrAlarmStatusListener, OnOpenPlayRecordListener, OnPanoramaInfoListener,
        OnVodSeekListener, FragmentHelper.FragmentProvider, FragmentHelper.HiddenChangedListener,
        KeyDownListener, PlayControl,
        RecordFullScreenController.ControlListener, SnapshotTipController.ThumbListener,
        VideoStatusController.VideoStatusListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    @ViewInject(R.id.videoView)
    VideoView videoView;
    @ViewInject(R.id.fragment_record_controller)
    RecordFullScreenController mVideoCtrl;
    @ViewInject(R.id.fragment_snapshot_controller)
    SnapshotTipController mSnapshotTipCtrl;
    @ViewInject(R.id.fragment_videowarn_controller)
    VideoWarnTipController mVideoWarnCtrl;
    @ViewInject(R.id.renderView)
    EapilRenderView mRenderView;

    /**
     * Set by actionInstance and shared by all instances. Most callbacks act only when it is null
     * or when it reports that this fragment exists, so a fragment that is no longer attached to
     * the parent ignores late events.
     */
    private static MainRecordFragment mSuperFragment;

    /**
     * Argument keys read back in getFragment and onCreateView.
     */
    private static final String KEY_DEVICEID = "deviceId";
    private static final String KEY_ALARMTIME = "alarmTime";

    private String deviceId;

    /**
     * Timeline time in milliseconds at which the current segment was opened. A value above zero
     * means a segment has started, which ctrlVideoRefresh relies on.
     */
    private static long playingStartTime = 0;
    /**
     * Current timeline position. The ticker sets it to playingStartTime plus the player position.
     * It is static, so the resume and reshow paths pick it up even in a new instance.
     */
    private static long playingTime = 0;

    /**
     * Empty means not yet known, "-1" means the device is not panoramic, and any other value is
     * the template passed to the render view.
     */
    private String mPanoramaConfig;
    /**
     * Non-null only after initPanoramaMode. It serves both as the watermark and as the test for
     * whether the render view should be shown again.
     */
    private Bitmap mPanoramaLogo;
    /**
     * Filled in after layout by the runnable posted in initPanoramaMode. It is used for the
     * portrait watermark position.
     */
    private int mRenderViewHeight;
    /**
     * Raised before each vodSeek request, so every request carries a new number.
     */
    private int seekNum = 0;

    /**
     * Stores the parent in the static field before building the fragment, so the last call wins
     * for every instance.
     */
    public static Fragment actionInstance(MainRecordFragment superFragment, String deviceId, long alarmTime) {
        mSuperFragment = superFragment;

        Fragment fragment = new CloudRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEVICEID, deviceId);
        args.putLong(KEY_ALARMTIME, alarmTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * FragmentHelper asks for children by String.valueOf(Class), which is the "class " prefix plus
     * the name. Any other key returns null.
     */
    @Override
    public Fragment getFragment(String clazz) {
        String deviceId = getArguments().getString(KEY_DEVICEID);
        if (clazz.equals(String.valueOf(PlayPanelFragment.class)))
            return PlayPanelFragment.actionInstance(this, deviceId, getArguments().getLong(KEY_ALARMTIME));
        if (clazz.equals(String.valueOf(TimeDatesFragment.class)))
            return TimeDatesFragment.actionInstance(this, deviceId);
        return null;
    }

    private PlayPanelFragment getPlayPanelFragment() {
        FragmentHelper fh = FragmentHelper.obtain(this);
        return (PlayPanelFragment) fh.findFragment(String.valueOf(PlayPanelFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before any listener below is attached to them.
        View contentView = inflater.inflate(R.layout.fragment_record_layout, container, false);
        ViewHelper.inject(this, contentView);

        // Showing the panel here makes getPlayPanelFragment usable by the later callbacks.
        FragmentHelper.obtain(this).setProvider(this)
                .showFragment(R.id.fragment_panel_container, PlayPanelFragment.class);

        deviceId = getArguments().getString(KEY_DEVICEID);

        // 视频事件监听
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        mRenderView.setOnTouchListener(this);

        // 控制事件监听
        mVideoCtrl.setOnControlListener(this);
        mVideoCtrl.setOnVideoStatusListener(this);
        mSnapshotTipCtrl.setOnThumbListener(this);

        // Cloud-alarm status is queried only for the user's own cameras. The answer arrives in
        // onCamCvrAlarmStatus.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        // 监听全景模式
        BusinessManager.getCamAlarmStrategy().registerListener(OnPanoramaInfoListener.class, this);
        // 监听播放
        BusinessManager.getStreamMediaStrategy().registerListener(OnOpenPlayRecordListener.class, this);
        // Each registration here is undone in onDestroyView.
        BusinessManager.getStreamMediaStrategy().registerListener(OnVodSeekListener.class, this);

        if (camLive.isMineDataType()) {
            // 监听云设置
            BusinessManager.getCamSettingStrategy().registerListener(OnCamCvrAlarmStatusListener.class, this);
            BusinessManager.getCamSettingStrategy().getCamCvrAlarmStatus(deviceId);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScreenHelper.keepScreenOn(getActivity());

        // 初始化控制器状态
        vpCtrlFullScreenCtrl().setTitle(R.string.rec_cloud_txt);
        vpCtrlFullScreenCtrl().changePlayStateButton(vpCtrlIsPlaying());

        // Tip 0 shows the loading text, unless a network state takes priority in
        // changeTipStatusView.
        changeTipStatusView(0);

        // 屏幕适应
        if (VideoPlayerUtils.isLandscape(getActivity())) {
            toogleScreenLayout(true);
        } else {
            VideoPlayerUtils.resizeVideoForPortrait(getActivity(), videoView, mVideoCtrl);
        }

        // 全景模式
        mPanoramaConfig = BusinessManager.getPreferenceBusiness().getPanoramaConfig(deviceId);
        if (TextUtils.isEmpty(mPanoramaConfig)) {
            BusinessManager.getCamAlarmStrategy().getCamPanoramaInfo(deviceId);
        } else if (!"-1".equals(mPanoramaConfig)) {
            initPanoramaMode(mPanoramaConfig);
        }

        //加载视频封面
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        // The cover is applied only in panorama mode; the check for this is done in target.
        if (camLive.getThumbnail() != null && camLive.getThumbnail().length() > 0) {
            Picasso.with(getActivity()).load(camLive.getThumbnail()).into(target);
        }
    }

    /**
     * Kept as a field because Picasso holds targets weakly; a local target could be collected
     * before the image loads. It is cancelled in onDestroyView.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The copy is mutable ARGB_8888 and does not share its pixels with Picasso's cached
            // bitmap.
            Bitmap coverBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Skips the cover if the fragment was detached while the image was loading.
            if (getContext() != null) {
                if (mPanoramaConfig != null && !"-1".equals(mPanoramaConfig)) {
                    mRenderView.setVideoCover(coverBitmap, 1920, 1080, mPanoramaConfig);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientations other than portrait and landscape leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toogleScreenLayout(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toogleScreenLayout(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticker and the player without full release, so onResume can reopen from
        // playingTime.
        if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
            PlaybackProgressTask.stopTicker();
            videoView.stopPlayback(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the nearest record at playingTime, unless the player is already playing or
        // preparing, or the panel is still syncing its record list.
        if (mSuperFragment == null || mSuperFragment.existFragment(this))
            if (!vpCtrlIsPlaying() && !getPlayPanelFragment().isSyncRecordIng())
                vpCtrlContinuePlayRecord(true, playingTime);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops playback and hides both video surfaces. The render view comes back only if
        // panorama mode was set up.
        if (hidden) {
            if (videoView != null) {
                videoView.stopPlayback(false);
            }
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
            if (mRenderView != null) {
                mRenderView.setVisibility(View.GONE);
            }
        } else {
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }
            if (mRenderView != null && mPanoramaLogo != null) {
                mRenderView.setVisibility(View.VISIBLE);
            }
            // If playingTime is past the end of the list, shows the completion tip (11) instead of
            // reopening.
            if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
                changeTipStatusView(11);
                changePlayStatus();
            } else if (!getPlayPanelFragment().isSyncRecordIng())
                vpCtrlContinuePlayRecord(true, playingTime);
        }
    }

    /**
     * The FragmentHelper callback for this fragment's own show and hide. Unlike the overload
     * above, it leaves the VideoView's visibility alone.
     */
    @Override
    public void onHiddenChanged(Fragment fragment, boolean hidden) {
        if (hidden) {
            if (videoView != null) {
                videoView.stopPlayback(false);
            }
            if (mRenderView != null) {
                mRenderView.setVisibility(View.GONE);
            }
        } else {
            if (mRenderView != null && mPanoramaLogo != null) {
                mRenderView.setVisibility(View.VISIBLE);
            }
            if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
                changeTipStatusView(11);
                changePlayStatus();
            } else if (!getPlayPanelFragment().isSyncRecordIng()) {
                vpCtrlContinuePlayRecord(true, playingTime);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters all four listeners added in onCreateView, including the cloud one that was
        // added only for own cameras.
        BusinessManager.getCamSettingStrategy().unRegisterListener(OnCamCvrAlarmStatusListener.class, this);
        BusinessManager.getStreamMediaStrategy().unRegisterListener(OnOpenPlayRecordListener.class, this);
        BusinessManager.getStreamMediaStrategy().unRegisterListener(OnVodSeekListener.class, this);
        BusinessManager.getCamAlarmStrategy().unRegisterListener(OnPanoramaInfoListener.class, this);

        // 恢复屏幕设置
        ScreenHelper.clearKeepScreenOn(getActivity());
        ScreenHelper.exitFullscreen(getActivity());

        // 解除Fragment注入
        FragmentHelper.obtain(this).removeAllFragments();

        // 释放图片引用
        Picasso.with(getActivity()).cancelRequest(target);

        // 释放VideoView
        if (videoView != null)
            videoView.stopPlayback(true);

        // The render view is torn down before the logo bitmap it may still draw is recycled below.
        if (mRenderView != null) {
            mRenderView.destoryView();
        }

        // 停止定时器
        PlaybackProgressTask.stopTicker();

        if (mPanoramaLogo != null && !mPanoramaLogo.isRecycled()) {
            mPanoramaLogo.recycle();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // - 触屏事件 & 按键事件
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the video go to the controller. In landscape while playing, the VideoView
        // also handles them itself. Render-view touches return false, so the view's own handling
        // continues.
        Configuration orientation = getResources().getConfiguration();
        boolean handled = false;
        if (v.getId() == R.id.videoView) {
            mVideoCtrl.onTouchEvent(event);
            // 横屏播放状态
            if (videoView.isPlaying() && orientation.orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                v.onTouchEvent(event);
            }
            handled = true;
        } else if (v.getId() == R.id.renderView) {
            mVideoCtrl.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // In landscape, Back leaves full screen through the parent and the event is consumed.
        // Other keys are not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && VideoPlayerUtils.isLandscape(getActivity())) {
            // 退出全屏事件
            mVideoCtrl.hideController();
            mSuperFragment.toogleScreenOrientation();
            handled = true;
        }
        return handled;
    }

    @Override
    public void ctrlChangeSound(RecordFullScreenController controller, View v) {
        // The panel flips its own state first. The button's selected state then picks the mute
        // value.
        getPlayPanelFragment().toogleSoundState();
        toogleSoundState(v.isSelected());
    }

    @Override
    public void ctrlOutFullScreen(RecordFullScreenController controller) {
        // The layout is switched here before the parent rotates the screen, so portrait sizing
        // does not wait for onConfigurationChanged.
        toogleScreenLayout(false);
        mSuperFragment.toogleScreenOrientation();
    }

    @Override
    public void ctrlChangePlay(RecordFullScreenController controller) {
        getPlayPanelFragment().tooglePlayState();
        tooglePlayState();
    }

    @Override
    public void ctrlContinuePlay(RecordFullScreenController controller, long playingTime) {
        vpCtrlContinuePlayRecord(true, playingTime);
    }

    @Override
    public void ctrlOnDateItem(RecordFullScreenController controller, RecordDateGridAdapter adapter,
                               int position) {

        // A date cell plays from the start of that local day. nearPlay false makes the panel pick
        // the next record and scroll the timeline.
        vpCtrlContinuePlayRecord(false, adapter.getItem(position).getDayStartTimeOfLocal());
    }

    @Override
    public void ctrlSnapshot(RecordFullScreenController controller) {
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        mSnapshotTipCtrl.snapshot(getActivity(), videoView, camLive);
    }

    @Override
    public boolean ctrlRemotePlayRecordExist(RecordFullScreenController controller) {
        return vpCtrlRemotePlayRecordExist();
    }

    @Override
    public void ctrlSnapshotThumb(SnapshotTipController controller, View v) {
        String url = (String) v.getTag();
        Fragment fragment = MediaFileDetailFragment.actionInstance(url);
        BaseFragment.addSingleToBackStack(getActivity(), fragment);
    }

    @Override
    public void ctrlVideoRefresh(VideoStatusController controller) {
        // Once a segment has started, Refresh reopens near playingTime. Before that, it reloads
        // the record list from the panel.
        if (playingStartTime > 0)
            vpCtrlContinuePlayRecord(true, playingTime);
        else {
            changeTipStatusView(0);
            getPlayPanelFragment().syncPlayRecords();
        }
    }

    @Override
    public void ctrlVideoResolve(VideoStatusController controller) {
        WebActivity.actionStart(getActivity(), "solve");
    }

    @Override
    public void ctrlVideoBuyCloud(VideoStatusController controller) {
        WebActivity.actionStart(getContext(), "cvrbuy", deviceId);
    }

    // ---------------------------------------------------------------------------------------------
    // - 全景模式回调
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onPanoramaInfo(PanoramaInfo mPanoramaInfo) {
        // pano 1 with no cached config starts panorama mode right away. A different config is only
        // stored and takes effect the next time onViewCreated reads the preference. pano 0 stores
        // "-1". Other values do nothing.
        if (mPanoramaInfo.getPano() == 1) {
            // 全景模式
            if (TextUtils.isEmpty(mPanoramaConfig)) {
                mPanoramaConfig = mPanoramaInfo.getPano_config();
                // 启动全景模式
                initPanoramaMode(mPanoramaInfo.getPano_config());
                // 存储
                BusinessManager.getPreferenceBusiness().setPanoramaConfig(deviceId, mPanoramaInfo.getPano_config());
            } else if (!mPanoramaConfig.equals(mPanoramaInfo.getPano_config())) {
                BusinessManager.getPreferenceBusiness().setPanoramaConfig(deviceId, mPanoramaInfo.getPano_config());
            }
        } else if (mPanoramaInfo.getPano() == 0) {
            BusinessManager.getPreferenceBusiness().setPanoramaConfig(deviceId, "-1");
        }
    }

    /**
     * Recycles any previous logo before decoding a new one, so repeated calls do not keep old
     * bitmaps.
     */
    private void initPanoramaMode(String config) {
        if (mPanoramaLogo != null && !mPanoramaLogo.isRecycled()) {
            mPanoramaLogo.recycle();
        }
        videoView.setFisheyeMode();
        mRenderView.setVisibility(View.VISIBLE);
        mPanoramaLogo = BitmapFactory.decodeResource(getResources(), R.drawable.panorama_logo);
        mRenderView.initRenders(mPanoramaLogo);
        mRenderView.setVideoTemplate(config);

        // Render modes 0 to 3 each select one layout. Any other stored type leaves the mode as the
        // render view sets it.
        switch (BusinessManager.getPreferenceBusiness().getPanoramaType(deviceId)) {
            case 0:
                mRenderView.renderBall();
                break;
            case 1:
                mRenderView.renderWideScreen();
                break;
            case 2:
                mRenderView.renderFourScreen();
                break;
            case 3:
                mRenderView.renderVR();
                break;
        }
        mRenderView.setOnTouchListener(this);
        // The height is known only after layout, so it is read in a posted runnable.
        mRenderView.post(new Runnable() {
            @Override
            public void run() {
                mRenderViewHeight = mRenderView.getHeight();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // - 监听回调
    // ---------------------------------------------------------------------------------------------

    /**
     * 本地云监听
     */
    @Override
    public void onCamCvrAlarmStatus(Business business, String cameraId,
                                    boolean camCvrAlarm, boolean vodAlarm) {
        // Ignores replies for other cameras, failed replies, landscape and a detached fragment.
        if (deviceId.equals(cameraId)) {
            if (mSuperFragment.existFragment(this) && business.isSuccess() && !VideoPlayerUtils.isLandscape(getActivity())) {
                CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(cameraId);
                // 体验云(我的摄像机、云录像关闭)
                if (camLive.isCvrFreeType() && camLive.isMineDataType()
                        && camCvrAlarm && !vodAlarm && !mSuperFragment.isShowCloudValidTip()) {
                    CloudValidTipDialog.get(getActivity()).setCameraId(cameraId).show();
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // - 播放器事件回调
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
            // At the end of the list, shows the completion tip. Otherwise it opens the record
            // after playingTime.
            if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
                changeTipStatusView(11);
                changePlayStatus();
            } else {
                vpCtrlContinuePlayRecord(false, playingTime);
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
            // Every error stops the player and refreshes the status. Only what == -10000 shows the
            // load-failure tip. Returning false leaves further handling to the player.
            videoView.stopPlayback(false);
            if (what == -10000 && isAdded()) {
                // VideoView连接出错
                changeTipStatusView(1);
            }
            changePlayStatus();
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // isPlaying is now true, so changePlayStatus hides the tip and starts the
                    // ticker. The watermark is centred on the logo's size at the view's
                    // bottom-left corner.
                    changePlayStatus();
                    if (mPanoramaLogo != null) {
                        mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2,
                                mRenderView.getHeight() - mPanoramaLogo.getHeight() / 2, 1f);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    // Mutes when the panel's sound is off, or when a parent exists and this page
                    // is not on top of its back stack.
                    if (!getPlayPanelFragment().isSoundOpen() ||
                            !(mSuperFragment == null || mSuperFragment.existBackStackTop())) {
                        videoView.mute(1);
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
            if (!getPlayPanelFragment().isSoundOpen() ||
                    !(mSuperFragment == null || mSuperFragment.existBackStackTop())) {
                videoView.mute(1);
            }
            // Passes the player's base pts as trueStartTime with oldStartTime equal to
            // playingStartTime. When onVodSeek accepts it, playingTime moves by basepts minus
            // playingStartTime.
            if (getPlayPanelFragment().isPlayingLYYRecord()) {
                onVodSeek(Business.build(1), playingStartTime, videoView.getBasepts());
            }
        }
    }


    //----------------------------------------------------------------------------------------------
    // - PlayControl
    //----------------------------------------------------------------------------------------------

    @Override
    public int vpCtrlChangeSpeed(float speed) {
        // Returns whatever setSpeed returns.
        return videoView.setSpeed(speed);
    }

    @Override
    public void vpCtrlToogleSoundState(boolean sound) {
        mVideoCtrl.changeVoiceState();
        toogleSoundState(sound);
    }

    @Override
    public void vpCtrlTooglePlayState() {
        mVideoCtrl.changePlayState(vpCtrlIsPlaying());
        tooglePlayState();
    }

    @Override
    public void vpCtrlPausePlay() {
        // The controller is told to show the paused state before the check. Pause happens only
        // while playing or preparing.
        mVideoCtrl.changePlayState(true);
        if (vpCtrlIsPlaying()) {
            PlaybackProgressTask.stopTicker();
            videoView.pause();
        }
    }

    @Override
    public void vpCtrlSwitchFragment(Class clazz) {
        FragmentHelper.obtain(this).scheduleShow(R.id.fragment_panel_container, clazz);
    }

    @Override
    public void vpCtrlSnapshot() {
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        mSnapshotTipCtrl.snapshot(getActivity(), videoView, camLive);

    }

    @Override
    public void vpCtrlTipStatusView(int tipStatus) {
        changeTipStatusView(tipStatus);
    }

    @Override
    public void vpCtrlChangeCurrentDate(long date) {
        // Changing the date only stops the ticker. Playback of the new date is started through
        // other calls.
        PlaybackProgressTask.stopTicker();
    }

    @Override
    public boolean vpCtrlIsPlaying() {
        // Counts preparing as playing, so a segment that is still opening is neither restarted nor
        // resumed twice.
        return videoView != null && (videoView.isInPlayPreparing() || videoView.isPlaying());
    }

    @Override
    public boolean vpCtrlRemotePlayRecordExist() {
        return false;
    }

    /**
     * Synchronized because it can be entered from the UI, player callbacks and lifecycle events.
     * The parameter playingTime shadows the static field, which is therefore written through the
     * class name.
     */
    @Override
    public synchronized void vpCtrlContinuePlayRecord(boolean nearPlay, long playingTime) {
        // 显示文字提示
        changeTipStatusView(0);
        // Stops the old segment and refreshes the status before a new one is asked for, which also
        // stops the ticker.
        videoView.stopPlayback(false);
        changePlayStatus();

        PlayPanelFragment playPanelFragment = getPlayPanelFragment();
        RecordItem recordItem;
        if (nearPlay)
            recordItem = playPanelFragment.continueNearPlay(playingTime);
        else {
            recordItem = playPanelFragment.continueNextPlay(playingTime);
        }
        // With no record at or after the time, shows "no video at this time" (13) and plays
        // nothing.
        if (recordItem == null) {
            changeTipStatusView(13);
        } else {
            CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
            // Starts at the later of the requested time and the record's start. A request at 1000
            // for a record starting at 5000 plays from 5000. A request at 7000 inside that record
            // plays from 7000.
            CloudRecordFragment.playingStartTime = playingTime < recordItem.getStartMillis() ? recordItem.getStartMillis() : playingTime;
            CloudRecordFragment.playingTime = CloudRecordFragment.playingStartTime;
            BusinessManager.getStreamMediaStrategy().openPlayRecord(deviceId, CloudRecordFragment.playingStartTime, recordItem.getEndSeconds(), recordItem);
            // For connect types 0 and 1 a seek is also sent, and its reply adjusts playingTime in
            // onVodSeek.
            if (camLive.getConnectType() == 1 || camLive.getConnectType() == 0) {
                seekNum++;
                BusinessManager.getStreamMediaStrategy().vodSeek(deviceId, playingStartTime, seekNum);
            }
        }
        // On a forward move the timeline jumps to the new start, or to the requested time when
        // nothing was found.
        if (!nearPlay) {
            playPanelFragment.onScrollTimeline(recordItem == null ? playingTime : CloudRecordFragment.playingStartTime);
        }
    }

    @Override
    public void vpCtrlDownloadRecord(String date, long startTimeOfLocal, long endTimeOfLocal) {

    }

    @Override
    public long vpCtrlPlayingTime() {
        return playingStartTime;
    }

    @Override
    public RecordFullScreenController vpCtrlFullScreenCtrl() {
        return mVideoCtrl;
    }

    // ---------------------------------------------------------------------------------------------
    // - 播放回调
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onOpenPlayRecord(RecordMedia mRecordMedia) {
        // A reply without a URL shows the load-failure tip.
        if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
            if (mRecordMedia != null && !TextUtils.isEmpty(mRecordMedia.getPlayUrl())) {

                videoView.bufferON(true);

                videoView.setDelayMS(0);

                // Fisheye mode and the template are set again for each new URL before playVideo.
                if (!TextUtils.isEmpty(mPanoramaConfig) && !"-1".equals(mPanoramaConfig)) {
                    videoView.setFisheyeMode();
                    mRenderView.setVideoTemplate(mPanoramaConfig);
                }

                videoView.playVideo(mRecordMedia.getPlayUrl());
            } else {
                changeTipStatusView(1);
            }
        }
    }

    @Override
    public void onVodSeek(Business mBusiness, long oldStartTime, long trueStartTime) {
        if (mBusiness.isSuccess() && oldStartTime == playingStartTime && trueStartTime > 0) {
            // A seek reply moves the clock forward by trueStartTime minus oldStartTime. For example,
            // oldStartTime 1000, trueStartTime 1500 and playingTime 1000 gives 1500. Replies for any
            // other oldStartTime, failed replies and replies with a non-positive trueStartTime are
            // ignored, so a late reply for an earlier segment cannot move the clock.
            playingTime = trueStartTime - oldStartTime + playingTime;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // - 通用方法
    // ---------------------------------------------------------------------------------------------
    private void toogleScreenLayout(boolean landscape) {
        // Landscape opens the controller at playingTime, or at the current clock time if nothing
        // has played yet. The watermark waits 500 ms, so the full-screen height is used.
        if (landscape) {
            // 强制全屏
            ScreenHelper.enterFullscreen(getActivity());
            VideoPlayerUtils.resizeVideoToFullScreen(getActivity(), videoView, mVideoCtrl);
            mVideoCtrl.showController(playingTime <= 0 ? System.currentTimeMillis() : playingTime);
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPanoramaLogo != null) {
                        mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2,
                                DensityUtil.getScreenHeight(getActivity()) - mPanoramaLogo.getHeight() / 2, 1f);
                    }
                }
            }, 500);
        } else {
            // 清楚全屏
            ScreenHelper.exitFullscreen(getActivity());
            // 隐藏提示
            mVideoCtrl.hideController();
            // Portrait puts the watermark at the height captured after the first panorama layout.
            VideoPlayerUtils.resizeVideoForPortrait(getActivity(), videoView, mVideoCtrl);
            if (mPanoramaLogo != null) {
                mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2,
                        mRenderViewHeight - mPanoramaLogo.getHeight() / 2, 1f);
            }
        }
    }

    /**
     * One shared timer for the whole class. Each tick runs on the Timer thread and posts the
     * position read to the main thread.
     */
    private static class PlaybackProgressTask extends TimerTask {
        interface ProgressListener {
            void onProgress(int position);
        }

        /**
         * Static state, so at most one ticker and one listener exist at a time.
         */
        private static Timer timer;
        private static VideoView videoView;
        private static ProgressListener listener;

        /**
         * Cancels any running timer first. The first tick comes after 500 ms and then one every
         * 5000 ms.
         */
        public static void startTicker(VideoView v, ProgressListener l) {
            stopTicker();
            videoView = v;
            listener = l;
            timer = new Timer();
            timer.schedule(new PlaybackProgressTask(), 500, 5000);
        }

        public static void stopTicker() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // A tick already posted to the main thread finds no listener (the page may be gone).
            listener = null;
        }

        @Override
        public void run() {
            ErmuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is re-read on the main thread, so a stop after the post
                    // suppresses the update.
                    if (listener != null)
                        listener.onProgress(videoView.getCurrentPosition());
                }
            });
        }
    }

    private void toogleSoundState(boolean sound) {
        // true maps to mute(1), false to mute(0).
        videoView.mute(sound ? 1 : 0);
    }

    private void tooglePlayState() {
        // Pausing stops the ticker first. Starting begins the ticker that advances playingTime
        // from playingStartTime.
        if (vpCtrlIsPlaying()) {
            PlaybackProgressTask.stopTicker();
            videoView.pause();
        } else {
            if (videoView != null) {
                videoView.start();
                PlaybackProgressTask.startTicker(videoView, new PlaybackProgressTask.ProgressListener() {
                    @Override
                    public void onProgress(int position) {
                        playingTime = playingStartTime + position;
                        getPlayPanelFragment().onScrollTimeline(playingTime);
                    }
                });
            }
        }
    }

    private void changePlayStatus() {
        // Always stops the ticker. It restarts only while the player is actually playing, so
        // preparing or failed segments do not move the timeline.
        PlaybackProgressTask.stopTicker();
        if (videoView != null && videoView.isPlaying()) {
            mVideoCtrl.hideVideoStatus();
            PlaybackProgressTask.startTicker(videoView, new PlaybackProgressTask.ProgressListener() {
                @Override
                public void onProgress(int position) {
                    playingTime = playingStartTime + position;
                    getPlayPanelFragment().onScrollTimeline(playingTime);
                }
            });
        }
        // Syncs both the controller button and the panel with the new state.
        mVideoCtrl.changePlayStateButton(vpCtrlIsPlaying());
        getPlayPanelFragment().changePlayState();
    }

    private void changeTipStatusView(int tipStatus) {
        // Network state wins over tipStatus. On a mobile network the not-Wi-Fi warning shows, and
        // with no network "network low" shows as status 1. Codes not listed show nothing.
        if (ErmuApplication.isNetworkAvailable() && !ErmuApplication.isWifiConnected()) {
            mVideoWarnCtrl.showAutoDisNotWiFi();
        } else if (!ErmuApplication.isNetworkAvailable()) {
            mVideoCtrl.showVideoStatus(1, getString(R.string.network_low));
        } else if (tipStatus == 1) {
            mVideoCtrl.showVideoStatus(tipStatus, getString(R.string.load_fail));
        } else if (tipStatus == 0) {
            mVideoCtrl.showVideoStatus(tipStatus, getString(R.string.in_loading_please));
        } else if (tipStatus == 11) {
            CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
            // A free-cloud own camera gets status 10 instead of 11 with the same text. A missing
            // CamLive counts as not free.
            boolean cvrFree = camLive == null ? false : camLive.isCvrFreeType() && camLive.isMineDataType();
            mVideoCtrl.showVideoStatus(cvrFree ? 10 : tipStatus, getString(R.string.timeline_playcompletion_tip));
        } else if (tipStatus == 13) {
            mVideoCtrl.showVideoStatus(tipStatus, getString(R.string.the_time_no_video));
        } else if (tipStatus == 12) {
            mVideoCtrl.showVideoStatus(tipStatus, getString(R.string.no_video));
        } else if (tipStatus == 9) {
            mVideoCtrl.showVideoStatus(tipStatus, getString(R.string.author_cam_has_no_permission));
        } else if (tipStatus == 2) {
            mVideoCtrl.showVideoStatus(tipStatus, getString(R.string.cam_turn_off));
        }

    }

}
