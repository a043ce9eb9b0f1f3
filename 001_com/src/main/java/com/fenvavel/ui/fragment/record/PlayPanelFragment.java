/*
 * Drives the playback control panel for one camera's recordings in one of two modes, local card
 * storage or cloud, chosen once in actionInstance and stored in the arguments bundle. In
 * onCreateView it registers itself with the business strategies for the callbacks its mode needs,
 * then asks for the record list. Those callbacks redraw the inline timeline and the full-screen
 * controller's timeline, refresh the calendar data, and start playback. Playback, sound, speed and
 * screen switching go through the host fragment cast to PlayControl. Timeline drags pass through
 * myHandler, which delays the seek and resume until scrolling stops. onDestroyView removes every
 * listener and resets the mode's cached data.
 */
package com.fenvavel.ui.fragment.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.business.impl.MineRecordBusImpl;
import com.fenvavel.client.listener.OnCardRecordDayChangedListener;
import com.fenvavel.client.listener.OnCardRecordListListener;
import com.fenvavel.client.listener.OnClipRecordListener;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnGetLocalRecordPlayListener;
import com.fenvavel.client.listener.OnGetRecordTypeListener;
import com.fenvavel.client.listener.OnRecordChangedListener;
import com.fenvavel.client.listener.OnThumbnailChangedListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamThumbnail;
import com.fenvavel.client.model.CardRecError;
import com.fenvavel.client.model.ClipRecordStatus;
import com.fenvavel.client.search.SegmentSearch;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.IntResult;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.ui.adapter.ThumbnailLineAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.CloudRecInfoFragment;
import com.fenvavel.ui.fragment.camseting.RecordInfoFragment;
import com.fenvavel.ui.fragment.camseting.local.LocalRecordSetting;
import com.fenvavel.ui.fragment.camseting.local.NasDataFragment;
import com.fenvavel.ui.fragment.camseting.local.SdSettingFragment;
import com.fenvavel.ui.fragment.live.CardRepairTipsFragment;
import com.fenvavel.ui.fragment.tipfrag.InPrepareLocalFragment;
import com.fenvavel.ui.fragment.tipfrag.NoAvailableCardFragment;
import com.fenvavel.ui.fragment.tipfrag.NoOpenCardFragment;
import com.fenvavel.ui.fragment.tipfrag.NoOpenNasFragment;
import com.fenvavel.ui.view.PlayerSpeedImgButton;
import com.fenvavel.ui.view.PlayerTimeTextView;
import com.fenvavel.ui.view.dialog.CardExceptionDialog;
import com.fenvavel.ui.view.dialog.ClipDownloadProgressDialog;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
import com.fenvavel.ui.view.dialog.DateWheelDialog;
import com.fenvavel.ui.view.dialog.DownloadSuccessDialog;
import com.fenvavel.ui.view.dialog.LocalCardInfoDialog;
import com.fenvavel.ui.view.loading.SectorProgressImageView;
import com.fenvavel.ui.view.timeline.HorizontalListView;
import com.fenvavel.ui.view.timeline.HorizontalScrollTimeline;
import com.fenvavel.ui.view.videocontroller.RecordFullScreenController;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 回放列表界面
 */
public class PlayPanelFragment extends Fragment implements AdapterView.OnItemClickListener, OnCardRecordDayChangedListener,
        OnCardRecordListListener, OnClipRecordListener, OnGetCodeGradeListener, OnGetLocalRecordPlayListener, OnGetRecordTypeListener, OnRecordChangedListener, OnThumbnailChangedListener
        , CardExceptionDialog.CardExceptionListener, HorizontalScrollTimeline.ScrollListener {
    /**
     * Keys for the bundle written by actionInstance. The bundle is read again on every call
     * instead of being cached, so the fragment has to be built through actionInstance or
     * getArguments() returns null.
     */
    private static final String KEY_ALARMTIME = "alarmTime";
    private static final String KEY_DEVICEID = "deviceId";
    private static final String KEY_LOCALRECORD = "localRecord";
    /**
     * Message codes for myHandler. SCROLL_PLAYTIME only refreshes the time label. SCROLL_STOP
     * arrives 50 ms after the timeline goes idle and is reposted as SCROLL_STOP_PLAY 800 ms later,
     * so playback resumes about 850 ms after the last scroll unless a new drag cancels both.
     */
    private static final int SCROLL_STOP = 0;
    private static final int CHANGE_CURRENT_DATE = 1;
    private static final int SCROLL_STOP_PLAY = 2;
    private static final int SCROLL_PLAYTIME = 3;
    /**
     * These views are bound by ViewHelper.inject in onCreateView and stay null until then, so the
     * listener callbacks should not arrive before that point.
     */
    @ViewInject(R.id.rec_timeline_currentdate) TextView mDatelineTv;
    @ViewInject(R.id.rec_timeline_view) HorizontalScrollTimeline mTimelineLayout;
    @ViewInject(R.id.view_timeline_currenttime) PlayerTimeTextView mTimelineCurrentTime;
    @ViewInject(R.id.rec_thumbnailline_view) HorizontalListView mThumlineLayout;

    /**
     * The selected state of each button works as a toggle flag. The play button mirrors the
     * player's playing state, and the sound button's selection is the value stored through the
     * preference business.
     */
    @ViewInject(R.id.rec_speed_btn) PlayerSpeedImgButton recSpeedBtn;
    @ViewInject(R.id.rec_video_play_btn) ImageButton recVideoPlayBtn;
    @ViewInject(R.id.rec_snapshot_btn) ImageButton recSnapshotBtn;
    @ViewInject(R.id.rec_clip_download_progressBar) SectorProgressImageView recClipdownProBar;
    @ViewInject(R.id.rec_sound_btn) ImageButton recSoundSwitchBtn;
    @ViewInject(R.id.rec_localinfo_btn) ImageButton recLocalInfoBtn;
    @ViewInject(R.id.rec_setting_btn) ImageButton recSettingBtn;

    /**
     * Created only in cloud mode in onViewCreated and null in local mode. Every use is therefore
     * placed behind a check of the local-record flag.
     */
    private ThumbnailLineAdapter mThumAdapter;
    private String deviceId;

    /**
     * Host given to actionInstance. A fragment rebuilt by the framework through its no-argument
     * constructor starts with this field null, so getPlayControl falls back to the parent
     * fragment.
     */
    private Fragment superFragment;

    private void setSuperFragment(Fragment superFragment) {
        this.superFragment = superFragment;
    }

    /**
     * Resolves the host lazily and casts it. A host that does not implement PlayControl throws
     * ClassCastException on the first control call.
     */
    private PlayControl getPlayControl() {
        if (superFragment == null) {
            superFragment = getParentFragment();
        }
        return (PlayControl) superFragment;
    }

    /**
     * The full-screen controller owns a second timeline and the dates adapter. This panel keeps
     * both in step with its own timeline.
     */
    private RecordFullScreenController getFullScreenCtrl() {
        return getPlayControl().vpCtrlFullScreenCtrl();
    }

    /**
     * Mode is decided by the host's type: a LocalRecordFragment host means card playback, and
     * anything else means cloud. An alarmTime of 0 or less makes onRecordChanged start at the
     * newest record instead.
     */
    public static Fragment actionInstance(final Fragment superFragment, final String deviceId, long alarmTime) {
        PlayPanelFragment fragment = new PlayPanelFragment();
        fragment.setSuperFragment(superFragment);

        boolean localRecord = superFragment instanceof LocalRecordFragment;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICEID, deviceId);
        bundle.putLong(KEY_ALARMTIME, alarmTime);
        bundle.putBoolean(KEY_LOCALRECORD, localRecord);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be injected before any listener is registered, because a callback may touch
        // them as soon as registration returns.
        View view = inflater.inflate(R.layout.fragment_play_panel, container, false);
        ViewHelper.inject(this, view);

        Bundle args = getArguments();
        deviceId = args.getString(KEY_DEVICEID);

        // 剪切监听
        BusinessManager.getCamRecClipStrategy().registerListener(OnClipRecordListener.class, this);

        // Local mode listens for the card stream, card day list, code grade and record type. Cloud
        // mode listens for the record list and thumbnails. Registration comes before
        // syncPlayRecords so the answers to that request reach this fragment.
        boolean localRecord = args.getBoolean(KEY_LOCALRECORD);
        if(localRecord){
            BusinessManager.getStreamMediaStrategy().registerListener(OnGetLocalRecordPlayListener.class, this);
            BusinessManager.getMineRecordStrategy().registerListener(OnCardRecordDayChangedListener.class, this);
            BusinessManager.getMineRecordStrategy().registerListener(OnCardRecordListListener.class, this);
            BusinessManager.getMineRecordStrategy().registerListener(OnGetCodeGradeListener.class, this);
            BusinessManager.getMineRecordStrategy().registerListener(OnGetRecordTypeListener.class, this);
        } else {
            // 录像列表监听
            BusinessManager.getMineRecordStrategy().registerListener(OnRecordChangedListener.class, this);
            // 缩略图监听
            BusinessManager.getMineRecordStrategy().registerListener(OnThumbnailChangedListener.class, this);
        }
        // 同步录像
        syncPlayRecords();

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored sound preference is compared with the button. When they differ, the button is
        // flipped, the player is told, and the new value is written back, so all three agree after
        // creation.
        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        // 设置声音按钮状态
        boolean soundOpen = BusinessManager.getPreferenceBusiness().getSoundStatus(deviceId, localRecord);
        if (soundOpen != recSoundSwitchBtn.isSelected()) {
            toogleSoundState();
            getPlayControl().vpCtrlToogleSoundState(recSoundSwitchBtn.isSelected());
            BusinessManager.getPreferenceBusiness().setSoundStatus(deviceId, localRecord, recSoundSwitchBtn.isSelected());
        }

        // 加速监听器
        recSpeedBtn.setOnPlayerSpeedListener(new PlayerSpeedImgButton.OnPlayerSpeedListener() {
            // Maps the speed button step to a rate: above 2 gives 2.0x, exactly 2 gives 1.5x, and
            // anything lower gives 1.0x. For example, now = 2 asks the player for 1.5f. The return
            // value tells the button whether the player accepted the change, meaning a result of 0
            // or more.
            @Override
            public boolean onSpeedChange(int now) {
                float playSpeed = 1.0f;
                if (now > 2) {
                    // 两倍速
                    playSpeed = 2.0f;
                } else if (now > 1) {
                    // 1.5
                    playSpeed = 1.5f;
                } else {
                    // 1.0速
                    playSpeed = 1.0f;
                }

                int result = getPlayControl().vpCtrlChangeSpeed(playSpeed);
                if (result < 0) {
                    ErmuApplication.showToast(R.string.record_setting_speed_failed);
                }

                return result >= 0;
            }
        });

        // Cameras whose live data is not of the owner's type lose the cloud settings button and
        // the clip control.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (!camLive.isMineDataType()) {
            recSettingBtn.setVisibility(View.GONE);
            recClipdownProBar.setVisibility(View.GONE);
        }

        /** 剪切功能初始化 */
        boolean clipSuccess = BusinessManager.getCamRecClipStrategy().existClipingRecord(deviceId);
        boolean cache = BusinessManager.getCamRecClipStrategy().isClipSuccess(deviceId);
        if (!(clipSuccess || cache)) {
            recClipdownProBar.showError();
        }

        // Button state comes from the player. The date label shows today until a record or a
        // scroll moves it.
        changePlayState();
        changeCurrentDate(System.currentTimeMillis());

        // 本地回放处理
        if (getArguments().getBoolean(KEY_LOCALRECORD)) {
            recSpeedBtn.setVisibility(View.GONE);
            recSettingBtn.setVisibility(View.GONE);

            recLocalInfoBtn.setVisibility(View.VISIBLE);
            mThumlineLayout.setVisibility(View.GONE);
        } else {
            // 缩略图listview
            mThumAdapter = new ThumbnailLineAdapter(getActivity());
            mThumlineLayout.setAdapter(mThumAdapter);
            mThumlineLayout.setOnItemClickListener(this);
        }

        // timeline滚动滚动监听器
        mTimelineLayout.setOnScrollListener(this);
        getFullScreenCtrl().getTimeline().setOnScrollListener(this);

        // Draws whatever records are already cached, so a returning screen shows its timeline
        // before the sync answers.
        changeDrawTimeline();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending scroll messages so a delayed SCROLL_STOP_PLAY cannot seek the player after
        // the view is gone.
        myHandler.removeCallbacksAndMessages(null);

        // Listeners of both modes are removed whatever mode was used, so the same cleanup serves
        // either case.
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnRecordChangedListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnThumbnailChangedListener.class, this);
        BusinessManager.getCamRecClipStrategy().unRegisterListener(OnClipRecordListener.class, this);

        BusinessManager.getStreamMediaStrategy().unRegisterListener(OnGetLocalRecordPlayListener.class, this);
        // The card list and day listeners registered in onCreateView are dropped too, so a left local
        // page cannot switch the next records screen (its parent is static) to a card tip.
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardRecordDayChangedListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardRecordListListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetCodeGradeListener.class, this);
        BusinessManager.getMineRecordStrategy().unRegisterListener(OnGetRecordTypeListener.class, this);
        // Dialogs owned by this fragment are closed so they do not outlive its views.
        LocalCardInfoDialog.dismissFor(this);
        ClipDownloadProgressDialog.dismissFor(this);

        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        // Local mode clears the cached card info and closes the card record stream. Cloud mode
        // stops the pending loads.
        if(localRecord){
            BusinessManager.getMineRecordStrategy().clearCardInfo(deviceId);
            BusinessManager.getStreamMediaStrategy().closeCardRecord(deviceId);
        } else {
            BusinessManager.getMineRecordStrategy().stopLoadData(deviceId);
            // The record list is reset when the page leaves, so the next records screen of the camera
            // (its cloud page resumes before this panel syncs) does not take it as loaded, replay the static
            // last position and skip the alarm time it was opened for as already playing.
            BusinessManager.getMineRecordStrategy().initData(deviceId);
        }
    }

    @OnClick({R.id.rec_timeline_currentdate, R.id.rec_video_play_btn, R.id.rec_sound_btn, R.id.rec_snapshot_btn, R.id.rec_clip_download_progressBar, R.id.rec_setting_btn, R.id.rec_localinfo_btn})
    public void onClick(View view) {
        // Fetched once for the clip and settings branches, which both read its connect type.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        switch (view.getId()) {
            case R.id.rec_timeline_currentdate:
                // Clicks within 500 ms are blocked so repeated taps cannot stack the dates screen.
                ErmuApplication.preventRepeatClick(view, 500L);
                getPlayControl().vpCtrlSwitchFragment(TimeDatesFragment.class);
                break;
            case R.id.rec_video_play_btn: {
                // The button flips before the player toggles, so its selection shows the state
                // being requested.
                recVideoPlayBtn.setSelected(!recVideoPlayBtn.isSelected());
                getPlayControl().vpCtrlTooglePlayState();
                break;
            }
            case R.id.rec_sound_btn: {
                toogleSoundState();
                boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
                getPlayControl().vpCtrlToogleSoundState(view.isSelected());
                BusinessManager.getPreferenceBusiness().setSoundStatus(deviceId, localRecord, view.isSelected());
                break;
            }
            case R.id.rec_snapshot_btn:
                ErmuApplication.preventRepeatClick(view, 300L);
                getPlayControl().vpCtrlSnapshot();
                break;
            // Branch order matters. Local mode with the bar in progress shows the progress dialog.
            // A running cloud clip shows the dialog with the strategy's percentage. A failure
            // shows the retry dialog. Only when none of these apply does the date wheel open to
            // start a new clip.
            case R.id.rec_clip_download_progressBar: {
                boolean isProgress = ((SectorProgressImageView) view).isProgress();
                boolean isFailed = ((SectorProgressImageView) view).isError();
                boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
                boolean isClipping;
                if (localRecord) {
                    isClipping = isProgress;
                } else {
                    isClipping = BusinessManager.getCamRecClipStrategy().existClipingRecord(deviceId);
                }

                // In cloud mode the bar's look alone is not enough. It counts as failed only while
                // it shows progress or error and the strategy has no successful clip. For example,
                // an error bar with isClipSuccess true falls through to the date wheel.
                if (!localRecord) {
                    isFailed = (isProgress || isFailed)
                            && !BusinessManager.getCamRecClipStrategy().isClipSuccess(deviceId);
                }

                if (localRecord && isClipping) {
                    ClipDownloadProgressDialog.getDialog(this).show();
                } else if (isClipping) {
                    // Connect type 2 hides the percentage in cloud mode, and the same value makes
                    // isPlayingLYYRecord true.
                    int progress = BusinessManager.getCamRecClipStrategy().getClipProgress(deviceId);
                    ClipDownloadProgressDialog.getDialog(this)
                            .setHidePercent(camLive.getConnectType() == 2 && !getArguments().getBoolean(KEY_LOCALRECORD))
                            .setProgress(progress).show();
                } else if (isFailed) {
                    ClipDownloadProgressDialog.getDialog(this).setListener(mClipdownProListener).showFailure();
                } else {
                    // Playback is paused while choosing. The day list key gets a "card" suffix in
                    // local mode, the same key onRecordChanged uses, so card days and cloud days
                    // are kept apart.
                    recVideoPlayBtn.setSelected(false);
                    getPlayControl().vpCtrlPausePlay();
                    List<CamDate> camDates = getArguments().getBoolean(KEY_LOCALRECORD)
                            ? BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId + "card")
                            : BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId);
                    // The wheel opens at the time the inline timeline is scrolled to.
                    DateWheelDialog.create(getActivity(), camDates, mTimelineLayout.getScrollToTime())
                            .setListener(new DateWheelDialog.DateSelectListener() {
                                @Override
                                public boolean onConfirm(long date, int playType) {
                                    boolean result = false;
                                    if (getArguments().getBoolean(KEY_LOCALRECORD)) {
                                        MineRecordBusImpl.LocalDownloadRecord discard = BusinessManager.getMineRecordStrategy().getLocalRecord(deviceId, date, playType);
                                        result = (discard == null);
                                    } else {
                                        result = !BusinessManager.getMineRecordStrategy().haveCloudRecord(deviceId, date, playType);
                                    }

                                    return result;
                                }

                                @Override
                                public void onCancel(long date, int playType) {
                                    if (getArguments().getBoolean(KEY_LOCALRECORD)) {
                                        MineRecordBusImpl.LocalDownloadRecord localRecord = BusinessManager.getMineRecordStrategy().getLocalRecord(deviceId, date, playType);
                                        BusinessManager.getStreamMediaStrategy().getLocalRecordPlay(deviceId, localRecord.getLoaclSt(), (int)
                                                (localRecord.getLoaclEt() - localRecord.getLoaclSt()));
                                        recClipdownProBar.setProgress(0);
                                    } else {
                                        BusinessManager.getCamRecClipStrategy().clipCloudRecord(deviceId, date, playType);
                                    }
                                    CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                                    ClipDownloadProgressDialog.getDialog(PlayPanelFragment.this)
                                            .setHidePercent(camLive.getConnectType() == 2
                                                    && !getArguments().getBoolean(KEY_LOCALRECORD))
                                            .showPreparing();
                                }
                            }).show();
                }

                break;
            }
            case R.id.rec_setting_btn: {
                // 云录像管理
                if (camLive.getConnectType() == 2 || camLive.getConnectType() == 0) {
                    BaseFragment.addToBackStack(getActivity(), CloudRecInfoFragment.actionInstance(deviceId, true));

                } else {
                    BaseFragment.addToBackStack(getActivity(), RecordInfoFragment.actionInstance(deviceId));
                }
                break;
            }
            case R.id.rec_localinfo_btn: {
                // Sends two requests whose answers arrive in onGetRecordType and onGetCodeGrade
                // and fill in the dialog. The dialog is shown at once with the card info already
                // cached.
                BusinessManager.getMineRecordStrategy().getRecordType(getContext(), deviceId);
                BusinessManager.getMineRecordStrategy().getCodeGrade(getContext(), deviceId);
                CardInforResult infoResult = BusinessManager.getMineRecordStrategy().getCardInfo(deviceId);
                LocalCardInfoDialog.getInstance(this).setCardInfo(infoResult).show();
                break;
            }
            default:
                break;
        }
    }

    // 剪切listener
    private ClipDownloadProgressDialog.ClipProgressListener mClipdownProListener = new ClipDownloadProgressDialog.ClipProgressListener() {
        @Override
        public void onCancel(View view) {
            if (recClipdownProBar != null) {
                recClipdownProBar.reset();
            }
            BusinessManager.getCamRecClipStrategy().cancelClipRecord(deviceId);
        }

        @Override
        public boolean onConfirm(View view) {
            BusinessManager.getCamRecClipStrategy().retryClipRecord(deviceId);
            return true;
        }
    };

    // 处理播放进度条更新
    @SuppressLint("HandlerLeak") private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_PLAYTIME: {
                    // Only updates the label during a drag, in the device's time zone, without
                    // seeking.
                    final long recordTime = (Long) msg.obj;
                    String dateStr = TimeFormatter.formatTime(recordTime, getTimeZone());
                    mTimelineCurrentTime.updateTime(dateStr);
                    break;
                }
                case SCROLL_STOP: {
                    final long recordtime = (Long) msg.obj;
                    changePlayTime(recordtime);

                    // Message.obtain(msg) copies the what and obj fields. Retagging the copy
                    // queues the resume with the same time, and onScrollChanged can still cancel
                    // it with removeMessages.
                    Message tempMsg = Message.obtain(msg);
                    tempMsg.what = SCROLL_STOP_PLAY;
                    myHandler.sendMessageDelayed(tempMsg, 800);
                    break;
                }
                case CHANGE_CURRENT_DATE:
                    changeCurrentDate((Long) msg.obj);
                    getPlayControl().vpCtrlChangeCurrentDate((Long) msg.obj);
                    break;
                case SCROLL_STOP_PLAY:
                    getPlayControl().vpCtrlContinuePlayRecord(true, (Long) msg.obj);
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * 缩略图选择
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A thumbnail tap moves both timelines and the thumbnail selection, then seeks at once,
        // skipping the handler delay.
        if (parent.getId() == R.id.rec_thumbnailline_view) {
            ThumbnailLineAdapter adapter = (ThumbnailLineAdapter) mThumAdapter;
            final CamThumbnail thumbnail = adapter.getItem(position);
            final long thumbnailTime = thumbnail.getThumbTimeOfLocal();
            onScrollTimeline(thumbnailTime);

            getPlayControl().vpCtrlContinuePlayRecord(true, thumbnailTime);
        }
    }

    @Override
    public void dialogOnSeeDetail() {
        // The card exception dialog's detail action opens the card repair tips screen.
        BaseFragment.addToBackStack(getActivity(), CardRepairTipsFragment.actionInstance());
    }

    /**---------------------- 录像数据处理  ---------------------------------**/

    // 摄像机录像监听
    @Override
    public void onRecordChanged(Business business) {
        // The camera may be null here, so it is checked before use. Code 31354 combined with the
        // auth data type shows tip 9 and skips all drawing.
        CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        if (business.getCode() == 31354 && camLive != null && camLive.isAuthDataType()) {
            getPlayControl().vpCtrlTipStatusView(9); //普通分享
            return;
        }
        // An empty list after a successful load shows tip 12. A failed load, or any non-empty
        // list, goes on to refresh the calendar and timeline.
        List<RecordItem> recordsData = getRecordsData();
        if (business.isSuccess() && recordsData.size() <= 0) {
            getPlayControl().vpCtrlTipStatusView(12); //表示全天无录像
        } else {
            // 更新日历控件数据
            if (getArguments().getBoolean(KEY_LOCALRECORD)) {
                List<CamDate> daytimeList = BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId + "card");
                getFullScreenCtrl().getDatesAdapter().notifyDataSetChanged(daytimeList, deviceId);
            } else {
                List<CamDate> daytimeList = BusinessManager.getMineRecordStrategy().getDayTimeList(deviceId);
                getFullScreenCtrl().getDatesAdapter().notifyDataSetChanged(daytimeList, deviceId);
            }

            // 未在播放才默认播放录像
            if (!getPlayControl().vpCtrlIsPlaying() && recordsData.size() > 0) {
                // 自动播放最后一条录像
                RecordItem lastRecord = recordsData.get(recordsData.size() - 1);
                long alarmTime = getArguments().getLong(KEY_ALARMTIME, 0);
                if (alarmTime <= 0) {
                    alarmTime = lastRecord.getStartMillis();
                }

                // The redraw is posted 300 ms ahead, while the scroll and seek happen at once. The
                // timeline therefore catches up to the already-positioned time.
                changeDrawTimeline(); // 刷新时间轴
                onScrollTimeline(alarmTime);
                getPlayControl().vpCtrlContinuePlayRecord(true, alarmTime);
            } else {
                changeDrawTimeline();
            }
        }
    }

    // 本地录像日期变化监听
    @Override
    public void onRecordDayChanged(ErrorCode code, int count) {
        // A successful card day load goes through onRecordChanged with Business.build(1), so local
        // mode shares the cloud drawing and auto-play path.
        if (ErrorCode.SUCCESS == code) {
            onRecordChanged(Business.build(1));
        }
    }

    // 摄像机缩略图监听
    @Override
    public void onThumbnailChange() {
        // Ignored in local mode, where mThumAdapter was never created.
        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        if (!localRecord) {
            List<CamThumbnail> thumbnailList = BusinessManager.getMineRecordStrategy().getThumbnailList(deviceId);
            mThumAdapter.notifyThumbnailsChanged(thumbnailList);
        }
    }

    // 剪切回调
    @Override
    public void onGetLocalRecordPlay(Business business, long startCode, long secondNum, String path) {
        // Reply to the local clip request in onCancel. On success the player downloads the segment
        // to the given path, and otherwise the retry dialog appears.
        if (business.isSuccess()) {
            getPlayControl().vpCtrlDownloadRecord(path, startCode, secondNum);
        } else {
            ClipDownloadProgressDialog.getDialog(this).setListener(mClipdownProListener).showFailure();
        }
    }

    /**
     * 监听摄像机云录像剪切
     */
    @Override
    public void onClipCloudRecord(ClipRecordStatus status) {
        // Status for other devices, and any status in local mode, is dropped here.
        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        if (deviceId.equals(status.getDeviceId()) && !localRecord) {
            onClipRecord(status);
        }
    }

    /**
     * 剪切进度监听
     */
    public void onClipRecord(ClipRecordStatus status) {

        // Success and completion reset the bar and show the success tip. CLIPPING feeds the same
        // progress to both the dialog and the bar. An interrupted clip resets quietly. A name
        // clash closes the progress and shows a one-button notice.
        if (deviceId.equals(status.getDeviceId())) {
            switch (status.getStatus()) {
                case CLIPSUCCESS:
                case CLIPCOMPLETION:
                    recClipdownProBar.reset();
                    ClipDownloadProgressDialog.getDialog(this).dismiss();
                    DownloadSuccessDialog.showClipSuccessTip(getActivity());
                    break;
                case CLIPPING:
                    ClipDownloadProgressDialog.getDialog(this).setProgress(status.getProgress());
                    recClipdownProBar.setProgress(status.getProgress());
                    break;
                case FAILED:
                    ClipDownloadProgressDialog.getDialog(this).setListener(mClipdownProListener).showFailure();
                    break;
                case FAILED_INTERRUPT:
                    recClipdownProBar.reset();
                    ClipDownloadProgressDialog.dismissFor(this);
                    break;
                case FAILED_CLIPINPROGRESS:
                    // 剪切失败
                    ClipDownloadProgressDialog.getDialog(this).setListener(mClipdownProListener).showFailure();
                    break;
                case FAILED_SAMENAME:
                    // 重名不再剪切
                    ClipDownloadProgressDialog.getDialog(this).dismiss();
                    recClipdownProBar.reset();
                    CommitProgressDialog.get(this).setContent(R.string.clip_same_name).setSingleButton(R.string.clip_i_know)
                            .disableTouchOutsideCancel().show();
                    break;
                default:
                    break;
            }
        }
    }

    // 本地录像监听
    @Override
    public void OnCardRecordShow(CardRecError error) {
        // Callbacks arriving while the fragment is not added are ignored, because the branches
        // below need the activity and the host.
        if (isAdded()) {
            // Several statuses issue further getCardRecPicker calls with step argument 1, 2 or 3,
            // while the others map to a host tip or a tip screen. Success and DATE_FAIL also push
            // the refreshed card info into the info dialog.
            if (error.isEquals(CardRecError.SUCCESS) || error.isEquals(CardRecError.DATE_FAIL)) {
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
                CardInforResult cardInfo = BusinessManager.getMineRecordStrategy().getCardInfo(deviceId);
                LocalCardInfoDialog.getInstance(this).setCardInfo(cardInfo);
            } else if (error.isEquals(CardRecError.CARD_EXCEPTION)) {
                CardExceptionDialog dialog = CardExceptionDialog.getInstance(this);
                dialog.setListener(this);
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
            } else if (error.isEquals(CardRecError.UNKNOWN_ERROR)) {
                CardExceptionDialog dialog = CardExceptionDialog.getInstance(this);
                dialog.setListener(this);
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
            } else if (error.isEquals(CardRecError.DATE_SUCCESS)) {
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 3);
            } else if (error.isEquals(CardRecError.DATA_SUCCESS)) {

            } else if (error.isEquals(CardRecError.NO_DATA)) {
                getPlayControl().vpCtrlTipStatusView(12); //本地录像全天无录像
            } else if (error.isEquals(CardRecError.NET_ERROR)) {
                getPlayControl().vpCtrlTipStatusView(1);
            } else if (error.isEquals(CardRecError.CARD_FAIL)) {
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 1);
            } else if (error.isEquals(CardRecError.NET_DIFFER)) {
                getPlayControl().vpCtrlTipStatusView(14); //摄像机不在当前网络
            } else if (error.isEquals(CardRecError.DEVICE_CLOSE)) {
                getPlayControl().vpCtrlTipStatusView(2);
            } else if (error.isEquals(CardRecError.NEED_FORMAT)) {
                // Confirming the format notice opens a settings screen chosen by the card's
                // support flags. Card and NAS open LocalRecordSetting, card only opens
                // SdSettingFragment, and NAS only opens NasDataFragment. With neither, nothing
                // opens. Returning false is the value handed back to the dialog.
                CommitProgressDialog dialog = CommitProgressDialog.get(this);
                dialog.setTitleText(R.string.sdcard_need_format).setContent(R.string.sdcard_need_format_tip)
                        .setConfirmText(R.string.sdcard_format_guide).setCancelText(R.string.clip_i_know).disableTouchOutsideCancel()
                        .setConfirmListener(new CommitProgressDialog.CommitProgressListener() {
                            @Override
                            public boolean onAction(View v) {
                                Fragment localFragment = null;
                                CardInforResult cardInfo = BusinessManager.getMineRecordStrategy().getCardInfo(deviceId);
                                if (cardInfo.isSupportCard() && cardInfo.isSupportNas()) {
                                    localFragment = LocalRecordSetting.actionInstance(deviceId, cardInfo, true);
                                } else if (cardInfo.isSupportCard() && !cardInfo.isSupportNas()) {
                                    localFragment = SdSettingFragment.actionInstance(deviceId, cardInfo);
                                } else if (!cardInfo.isSupportCard() && cardInfo.isSupportNas()) {
                                    localFragment = NasDataFragment.actionInstance(deviceId, cardInfo);
                                }
                                if (localFragment != null) {
                                    BaseFragment.addToBackStack(getActivity(), localFragment);
                                }
                                return false;
                            }
                        }).show();
            } else if (error.isEquals(CardRecError.NO_CARD)) {
                // The missing-storage and preparing statuses replace the panel's area with a tip
                // screen through the host.
                getPlayControl().vpCtrlSwitchFragment(NoAvailableCardFragment.class); //本地录像模式没有sd卡
            } else if (error.isEquals(CardRecError.NO_NAS)) {
                getPlayControl().vpCtrlSwitchFragment(NoOpenNasFragment.class); //本地录像模式没有开启NAS
            } else if (error.isEquals(CardRecError.NEITHER_DEV)) {
                getPlayControl().vpCtrlSwitchFragment(NoOpenCardFragment.class); //本地录像模式没有开启存储
            } else if (error.isEquals(CardRecError.NO_PREPARE)) {
                getPlayControl().vpCtrlSwitchFragment(InPrepareLocalFragment.class); //本地录像准备中
            }
        }
    }

    @Override
    public void onGetCodeGrade(int code, GenericResult result) {
        // A null result leaves the dialog unchanged. Otherwise the code is applied as the
        // definition.
        if (result != null) {
            LocalCardInfoDialog.getInstance(this).setDefinition(code);
        }
    }

    // 本地录像类型监听
    @Override
    public void onGetRecordType(IntResult result) {
        if (result != null) {
            LocalCardInfoDialog.getInstance(this).setRecordTypeTitle(result.getValue());
        }
    }

    @Override
    public void onScrollChanged(HorizontalScrollTimeline.ScrollType type, long scrollTime) {
        // During a drag, any pending stop and resume are cancelled so a long drag never seeks
        // midway. Only the label follows the finger.
        if (type == HorizontalScrollTimeline.ScrollType.TOUCH_SCROLL) {
            // 滑动
            myHandler.removeMessages(SCROLL_STOP_PLAY);
            myHandler.removeMessages(SCROLL_STOP);

            // 更新当前时间
            Message msg = myHandler.obtainMessage();
            msg.what = SCROLL_PLAYTIME;
            msg.obj = scrollTime;
            myHandler.sendMessage(msg);

        } else if (type == HorizontalScrollTimeline.ScrollType.IDLE) {
            // 停止滚动
            myHandler.removeMessages(SCROLL_PLAYTIME); // 由于滑动还没最后.先过滤掉
            Message msg = myHandler.obtainMessage();
            msg.what = SCROLL_STOP;
            msg.obj = scrollTime;
            myHandler.sendMessageDelayed(msg, 50);
        }
    }

    /**
     * 是否处于剪切状态
     */
    public boolean isInClippingRecord() {
        // Judged only from the bar's progress state, not from the clip strategy.
        if (recClipdownProBar != null && recClipdownProBar.isProgress()) {
            return true;
        }
        return false;
    }

    /**
     * 是否正在同步录像列表
     */
    public boolean isSyncRecordIng() {
        // Based only on an empty record list, so a day with no records also counts as still
        // syncing.
        return getRecordsData().size() <= 0;
    }

    /**
     * 当前设置中: 声音是否开启
     */
    public boolean isSoundOpen() {
        // Returns the inverse of the button's selection.
        return !recSoundSwitchBtn.isSelected();
    }

    /**
     * 切换声音按钮状态
     */
    public void toogleSoundState() {
        recSoundSwitchBtn.setSelected(!recSoundSwitchBtn.isSelected());
    }

    /**
     * 播放暂停切换
     */
    public void tooglePlayState() {
        // Sets the button to the opposite of what the player reports now.
        recVideoPlayBtn.setSelected(!getPlayControl().vpCtrlIsPlaying());
    }

    /**
     * 切换播放按钮状态
     */
    public void changePlayState() {
        // Play, sound, snapshot and speed work only while playing, and play is also disabled while
        // a remote play record exists. The clip bar is enabled only with no remote record and at
        // least one record. The else-if is the exact complement of the first test, so the bar is
        // always set.
        recVideoPlayBtn.setSelected(getPlayControl().vpCtrlIsPlaying());
        recSpeedBtn.resetPlaySpeed();

        // 播放时才启用以上按钮
        recVideoPlayBtn.setEnabled(getPlayControl().vpCtrlIsPlaying() && !getPlayControl().vpCtrlRemotePlayRecordExist());
        recSoundSwitchBtn.setEnabled(getPlayControl().vpCtrlIsPlaying());
        recSnapshotBtn.setEnabled(getPlayControl().vpCtrlIsPlaying());
        recSpeedBtn.setEnabled(getPlayControl().vpCtrlIsPlaying());
        // 灌装视频文件不支持剪切
        if (getPlayControl().vpCtrlRemotePlayRecordExist() || getRecordsData().size() <= 0) {
            recClipdownProBar.setEnabled(false);
        } else if (!getPlayControl().vpCtrlRemotePlayRecordExist() && getRecordsData().size() > 0) {
            recClipdownProBar.setEnabled(true);
        }
        // 灌装视频文件不支持日期切换
        mDatelineTv.setEnabled(!getPlayControl().vpCtrlRemotePlayRecordExist());
    }

    /**
     * 切换当前TextView时间显示
     */
    private void changeCurrentDate(long time) {
        // Formatted in the zone from getTimeZone, which matches the timeline label.
        String date = TimeFormatter.formatDate(time, getTimeZone());
        mDatelineTv.setText(date);
    }

    /**
     * 切换时间及选中缩略图
     */
    private void changePlayTime(long time) {
        // In cloud mode the thumbnail nearest the time is selected and centred in the strip.
        changeCurrentDate(time);

        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        if (!localRecord) {
            int thumbPosition = mThumAdapter.notifySelectItem(time);
            mThumlineLayout.setSelectionCenter(thumbPosition);
        }
    }

    /**
     * 绘制录像列表时间轴
     */
    private void changeDrawTimeline() {
        // Posted 300 ms later and reads the records only when it runs, so the newest list is
        // drawn. The inline and full-screen timelines always receive the same data.
        ErmuApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<RecordItem> camRecords = getRecordsData();
                List<RecordItem> eventRecords = null;

                boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
                if (localRecord) {
                    // pass
                } else {
                    // Event records come only from cloud data. Local mode passes null.
                    eventRecords = BusinessManager.getMineRecordStrategy().getEventRecordList(deviceId);
                }
                mTimelineLayout.drawRecord(camRecords, eventRecords);
                getFullScreenCtrl().getTimeline().drawRecord(camRecords, eventRecords);
            }
        }, 300);
    }

    /**
     * 获取指定设备录像列表数据
     *
     * @return
     */
    private List<RecordItem> getRecordsData() {
        // Never returns null: a missing list becomes an empty ArrayList, so callers can check size
        // directly.
        List<RecordItem> list;
        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        if (localRecord) {
            list = BusinessManager.getMineRecordStrategy().getCardRecordList(deviceId);
        } else {
            list = BusinessManager.getMineRecordStrategy().getRecordList(deviceId);
        }
        if (list == null) {
            list = new ArrayList<RecordItem>();
        }

        return list;
    }

    /**
     * 获取指定设备时区
     *
     * @return
     */
    private String getTimeZone() {
        // Local mode always uses the phone's default zone. Cloud mode uses the first record's zone
        // and falls back to the default when the list is empty or null.
        List<RecordItem> list = null;
        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        if (localRecord) {
            // 本地录像时区始终用当前时区
        } else {
            list = BusinessManager.getMineRecordStrategy().getRecordList(deviceId);
        }

        return (list != null && list.size() > 0) ? list.get(0).getTimeZone() : TimeZone.getDefault().getID();
    }

    /**
     * 发送摄像机录像同步请求
     */
    public void syncPlayRecords() {
        // 设备或网络否就绪：不刷新录像
        if (!ErmuApplication.isNetworkAvailable()) {
            return;
        }

        // 发起录像同步
        String deviceId = getArguments().getString(KEY_DEVICEID);
        RecordBusiness recordStrategy = BusinessManager.getMineRecordStrategy();
        boolean localRecord = getArguments().getBoolean(KEY_LOCALRECORD);
        // Local mode starts the card load at step 1. Cloud mode resets the cached data first, then
        // requests the record and thumbnail lists, which answer through onRecordChanged and
        // onThumbnailChange.
        if (localRecord) {
            recordStrategy.getCardRecPicker(deviceId, 1);
        } else {
            recordStrategy.initData(deviceId);
            recordStrategy.findRecordList(deviceId);
            recordStrategy.findThumbnailList(deviceId);
        }
    }

    /**
     * 检查一分钟录像的结束点
     *
     * @param time
     * @return
     */
    public boolean isPlayListCompletion(long time) {
        // Only the newest record is checked. The time must lie within 60000 ms of its end, for
        // example 30000 ms before the end passes and 90000 ms before does not. An empty list gives
        // false.
        List<RecordItem> list = getRecordsData();
        if (list.size() > 0) {
            RecordItem nearRecord = list.get(list.size() - 1);
            long start = nearRecord.getStartMillis();
            long end = nearRecord.getEndMillis();
            boolean result = (Math.abs(time - end) <= 60000);
            result &= start <= time || time <= end;

            return result;
        }
        return false;
    }

    /**
     * 读取下一段录像
     *
     * @param nowPlayTime
     * @return
     */
    public RecordItem continueNextPlay(long nowPlayTime) {
        List<RecordItem> list = getRecordsData();
        // A valid non-negative index returns that record. A negative index whose absolute value is
        // inside the list returns the record at that absolute value. Anything else returns null.
        // For example, with 5 records, index -3 gives item 3 and index 5 gives null.
        int index = SegmentSearch.findSegmentIndex(list, nowPlayTime);
        boolean exist = Math.abs(index) < list.size();
        return (index < 0 || !exist) ? (exist ? list.get(Math.abs(index)) : null) : list.get(index);
    }

    /**
     * 读取附近录像
     *
     * @param nowPlayTime
     * @return
     */
    public RecordItem continueNearPlay(long nowPlayTime) {
        List<RecordItem> list = getRecordsData();
        // Returns the record only when the search index falls inside the list, and otherwise
        // returns null.
        int index = SegmentSearch.indexOfSegment(list, nowPlayTime);
        boolean exist = index >= 0 && index < list.size();
        return exist ? list.get(index) : null;
    }

    public boolean isPlayingLYYRecord() {
        // True for connect type 2, the same type that hides clip percentages. The camera is used
        // without a null check.
        CamLive camera = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        return camera.getConnectType() == 2;
    }

    public void onScrollTimeline(long scrollTime) {
        // Moves the date label, thumbnail selection and both timelines at once, without going
        // through the handler delay.
        changePlayTime(scrollTime);
        mTimelineLayout.scrollTo(scrollTime);
        getFullScreenCtrl().getTimeline().scrollTo(scrollTime);
    }
}
