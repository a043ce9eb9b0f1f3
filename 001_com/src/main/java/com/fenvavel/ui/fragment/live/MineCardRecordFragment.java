/*
 * Plays back video recorded on a camera's SD card or NAS, with a scrollable timeline, a date
 * picker, a card-info dialog and clip download. onCreateView registers this fragment with several
 * business objects and asks for storage and record data. OnCardRecordShow turns each CardRecError
 * into an executeTask status and the next getCardRecPicker step; onRecordDayChanged then draws the
 * timeline and calls playRecord. playRecord calls openCardPlayRecord, onOpenPlayCardRecord hands
 * the URL to videoView, and onPrepared starts a 500 ms timer that advances currentPlayingTime
 * (seconds). Timeline drags return through myHandler to playRecord, and onDestroyView undoes the
 * registrations.
 */
package com.fenvavel.ui.fragment.live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.ClipRecordApi;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.PreferenceApi;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.business.api.response.LiveMediaResponse;
import com.fenvavel.client.business.impl.MineRecordBusImpl;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.config.PreferenceConfig;
import com.fenvavel.client.listener.OnCardRecordDayChangedListener;
import com.fenvavel.client.listener.OnCardRecordListListener;
import com.fenvavel.client.listener.OnGetCamStorageListener;
import com.fenvavel.client.listener.OnGetCodeGradeListener;
import com.fenvavel.client.listener.OnGetFirstPlayTimeListener;
import com.fenvavel.client.listener.OnGetLanRecordDownLoadUrlListener;
import com.fenvavel.client.listener.OnGetRecordTypeListener;
import com.fenvavel.client.listener.OnGetRemoteRecordDownLoadUrlListener;
import com.fenvavel.client.listener.OnOpenPlayCardRecordListener;
import com.fenvavel.client.listener.OnPanoramaInfoListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamDate;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CardRecError;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.client.model.PanoramaInfo;
import com.fenvavel.client.model.StorageInfo;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.IntResult;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.adapter.RecordDateGridAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.record.MainRecordFragment;
import com.fenvavel.ui.fragment.camseting.local.LocalRecordSetting;
import com.fenvavel.ui.fragment.camseting.local.NasDataFragment;
import com.fenvavel.ui.fragment.camseting.local.NasSettingFragment;
import com.fenvavel.ui.fragment.camseting.local.SdSettingFragment;
import com.fenvavel.ui.fragment.personal.photos.MediaFileDetailFragment;
import com.fenvavel.ui.receiver.CardRepairController;
import com.fenvavel.ui.util.ActivityStateUtils;
import com.fenvavel.ui.util.DensityAdapter;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.PreferenceUtils;
import com.fenvavel.ui.view.CamTipView;
import com.fenvavel.ui.view.CardInfoDialog;
import com.fenvavel.ui.view.CardRecordLiveControllerView;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.ExpandTimeLineView;
import com.fenvavel.ui.view.PlayerTimeTextView;
import com.fenvavel.ui.view.PublicCamStatusView;
import com.fenvavel.ui.view.dialog.DownloadSuccessDialog;
import com.fenvavel.ui.view.filmEdit.DateSelectDialog;
import com.fenvavel.ui.view.filmEdit.RecCutFailDialog;
import com.fenvavel.ui.view.filmEdit.RecCutProgressView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.EapilRenderView;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 主人录像
 */
public class MineCardRecordFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnCardRecordDayChangedListener, OnCardRecordListListener,
        OnGetCamStorageListener, OnGetCodeGradeListener, OnGetFirstPlayTimeListener,
        OnGetLanRecordDownLoadUrlListener, OnGetRecordTypeListener,
        OnGetRemoteRecordDownLoadUrlListener, OnOpenPlayCardRecordListener,
        OnPanoramaInfoListener, CardRepairController.RepairActionListener, CardRecordLiveControllerView.ControlListener,
        ExpandTimeLineView.TimeLineListener, PublicCamStatusView.CamStatusListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnRecordingListener {
    /**
     * Status codes dispatched by executeTask. OnCardRecordShow and onCreateView also pass them as
     * bare numbers (executeTask(7), executeTask(3) and so on), so renumbering these constants
     * changes which branch those calls reach.
     */
    private static final int SDCARD_NORMAL = 0;
    private static final int SDCARD_LOCK = 1;
    private static final int SDCARD_LOCK_UNKNOWN = 2;
    private static final int NO_FIND_SDCARD = 3;
    private static final int NET_ERROR = 4;
    private static final int DATA_FINISH = 5;
    private static final int DEVICE_CLOSE = 6;
    private static final int NO_RECORD = 7;
    private static final int NAS_BROKEN = 8;
    private static final int NEITHER_DEV_EXC = 9;
    private static final int DEV_NO_PREPARE = 10;
    private static final int DEV_CARD_NEED_FORMAT = 11;
    private static final int NET_DIFFER = 12;
    /**
     * Static, so it is shared by every instance of this fragment. actionInstance overwrites it,
     * and the most recently created fragment's parent is the one that isPopBackThisFragment,
     * onInfo and onPrepared consult.
     */
    private static MainRecordFragment mSuperFragment;
    private AlarmDataApi alarmBusiness;
    /**
     * Counts automatic replays after a player error. onError retries once while this is 0 and
     * shows the network message once it is above 0. onPrepared resets it to 0.
     */
    private int autoRetryNum;
    /**
     * Source of the record list, the per-day list (keyed by deviceId + "card"), card info and the
     * getCardRecPicker steps. Most methods below read these lists back from it rather than caching
     * them.
     */
    private RecordBusiness business;
    private CamDeviceApi2 settingBusiness;
    private ClipRecordApi clipBusiness;
    private int cardMode;
    /**
     * Created in onCreateView. Its repair receiver is registered when the fragment is shown and
     * unregistered when it is hidden or destroyed.
     */
    private CardRepairController cardExceptionRepairController;
    /**
     * Camera description for deviceId. It supplies the thumbnail, the time zone used for the
     * timeline's end, the connect type that picks the play and network-message path, and the clip
     * file description.
     */
    private CamLive camLive;
    /**
     * Portrait date label. It doubles as the button that slides up the date grid, and
     * setSelectDateEnable toggles it.
     */
    @ViewInject(R.id.rec_timeline_currentdate)
    TextView textViewTime;
    @ViewInject(R.id.viewCamTip)
    CamTipView viewCamTip;
    @ViewInject(R.id.viewBottom)
    View viewBottomTimeLine;
    @ViewInject(R.id.viewTimelist)
    View viewTimeList;
    /**
     * Portrait grid of recording days, backed by gridAdapter. Taps arrive in onItemClick.
     */
    @ViewInject(R.id.gridViewDates)
    GridView gridViewDates;
    /**
     * Portrait date adapter (type 1). gridAdapterCtrl is the landscape copy (type 2) inside
     * viewController. setDayText and playRecord always set the same selected position on both, so
     * the two orientations show the same day.
     */
    private RecordDateGridAdapter gridAdapter;
    private RecordDateGridAdapter gridAdapterCtrl;
    /**
     * Custom controller that owns the landscape controls, the play, voice and snapshot state and
     * the status overlay (viewStatus). Many methods read isPlaying and isVoiceOn from it as the
     * source of truth.
     */
    @ViewInject(R.id.viewController)
    CardRecordLiveControllerView viewController;
    @ViewInject(R.id.video_view)
    RelativeLayout videoLayout;
    @ViewInject(R.id.viewTop)
    RelativeLayout viewTop;
    @ViewInject(R.id.videoView)
    VideoView videoView;
    @ViewInject(R.id.rec_video_play_btn)
    ImageButton recVideoPlayBtn;
    @ViewInject(R.id.rec_snapshot_btn)
    ImageButton recCaptureBtn;
    @ViewInject(R.id.rec_sound_btn)
    ImageButton recSoundSwitchBtn;
    @ViewInject(R.id.rec_localinfo_btn)
    ImageButton recCardInfoBtn;

    @ViewInject(R.id.rec_download_progress)
    RecCutProgressView recDownloadProgressView;
    @ViewInject(R.id.rec_download_progress_text)
    TextView recDownloadProgressText;
    @ViewInject(R.id.rec_downloading_rl)
    RelativeLayout recDownloadingLayout;

    @ViewInject(R.id.rec_timeline_loadanim)
    ImageView recLoadingView;

    /**
     * Panorama render surface. It is made visible and configured only by initPanoramaMode, and its
     * watermark is placed from mPanoramaLogo and its measured height.
     */
    @ViewInject(R.id.renderView)
    EapilRenderView mRenderView;

    /**
     * Timeline of recorded spans. Its scroll callbacks (onScroll, onTouchUp) drive seeking, and
     * scrollTo moves it to currentPlayingTime during playback.
     */
    @ViewInject(R.id.rec_timeline_view)
    ExpandTimeLineView timeLineView;
    /**
     * Fed touch events from the video and render views. Its only override toggles the landscape
     * controls on a confirmed single tap.
     */
    private GestureDetector gestureDetector;

    // 立体镜模式
    private String mPanoramaConfig;
    /**
     * Render view height in pixels. It is read once after layout in initPanoramaMode's posted
     * runnable and used to place the watermark in portrait.
     */
    private int mRenderViewHeight;
    private PreferenceApi preBusiness;
    /**
     * Decoded in initPanoramaMode. A non-null value is what the other methods test to decide that
     * panorama mode is active, and onDestroyView recycles it.
     */
    private Bitmap mPanoramaLogo;
    private long imageTime;

    /**
     * Status overlay taken from viewController in onCreateView. showViewStatus is called with
     * modes 0, 1 and 2 and a message, and onRefreshClick and the other CamStatusListener callbacks
     * come back from it.
     */
    private PublicCamStatusView viewStatus;
    /**
     * Each stub holds one error page (no card, no NAS, neither device, not prepared). executeTask
     * inflates it once for the matching status and hides the video area.
     */
    @ViewInject(R.id.view_no_card)
    ViewStub viewNoCardStub;
    @ViewInject(R.id.view_no_nas)
    ViewStub viewNoNasStub;
    @ViewInject(R.id.view_neither_dev)
    ViewStub viewNeitherDevStub;
    @ViewInject(R.id.view_no_prepare)
    ViewStub viewNoPrepareStub;
    /**
     * Card info from the record business: start/end time strings, disk count (getbHddNum) and
     * card/NAS support. It is re-read before most decisions because the business object replaces
     * it as loading steps complete.
     */
    private CardInforResult result;

    /**
     * Progress timer running PlaybackProgressTask every 500 ms. It is cancelled before every new
     * playback, pause, scroll stop, completion and error, so at most one timer writes
     * currentPlayingTime, which is kept in whole seconds.
     */
    private Timer currentTimeTimer;
    // 当前播放的视频播放时间点
    private int currentPlayingTime;
    // 当前播放的试频绝对起始时间点
    private int currentPlayingStartTime;
    private int nextStartTime;
    // 播放位置
    private int playPosition;
    /**
     * True while the user is dragging the timeline, from onScroll until scrollStop.
     * PlaybackProgressTask skips its update while this is set so it does not pull the timeline
     * back under the finger.
     */
    private boolean isOnScroll;
    private String deviceId;
    /**
     * Index in the record list of the item playRecord last picked.
     */
    private int positionPlaying;
    /**
     * Set after the first automatic playback in onRecordDayChanged so later day-loaded callbacks
     * do not restart from the newest record. onRefreshClick clears it after another viewer leaves.
     */
    private boolean isPlayed = false;
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * True while another user occupies the card stream. It blocks progress updates and control
     * enabling, and it changes what onRefreshClick and onError do.
     */
    private boolean isAnotherLive = false;
    /**
     * Guard so the teardown in onDestroyView runs at most once for this instance.
     */
    private boolean mIsExist;
    /**
     * Set when the user opens a snapshot detail page. When this fragment is shown again it asks
     * the parent to show its action bar.
     */
    private boolean mIsPictureClick;
    /**
     * Message code posted from onRecordStopped when a clip file has been renamed into place.
     */
    private final int LOCAL_REC_CLIP_SUCCESS = 31;
    private CommonDialog downloadingTipsDialog = null;
    private RecCutFailDialog localFailDialog = null;
    private CardInfoDialog cardInfoDialog = null;
    /**
     * isNoRecord, isNoCardOrNas and isNoPrepare are set by the matching error views and are never
     * cleared here. While any of them is true the card-info button does not open its dialog.
     */
    private boolean isNoRecord = false;
    private boolean isNoCardOrNas = false;
    private boolean isNoPrepare = false;
    /**
     * Debounce for the date label. A tap sets it and a posted runnable clears it 1.5 s later, so
     * repeated taps within that window do not replay the slide-in animation.
     */
    private boolean isDateEnabled = false;
    /**
     * Stream quality and record type text returned asynchronously by onGetCodeGrade and
     * onGetRecordType. They are pushed into cardInfoDialog when it exists, or read when the dialog
     * is built.
     */
    private String recCodeStream = null;
    private int recType = 0;
    /**
     * Becomes true the first time the timeline reports a position past a fixed time threshold, and
     * is never cleared. Until then onScroll and onTouchUp ignore timeline movement.
     */
    boolean hasData = false;
    /**
     * Loading-animation state. initLoadingAnim sets isHasData false and isShowAnim true, and
     * clearLoadingAnim reverses both. Rotation uses them to restart or drop the spinner.
     */
    private boolean isHasData = false;
    private boolean isShowAnim = true;
    /**
     * Set when the NAS settings page is opened from an error page. On unhide it tells the parent
     * to restore its finish state once, then resets.
     */
    boolean isHiddenFullScreen = false;
    /**
     * Day indices whose record data has finished loading, appended by onRecordDayChanged. Day
     * clicks check this list to decide between playing now and showing the spinner until that day
     * arrives.
     */
    private ArrayList<Integer> loadingFinishDay = new ArrayList<>();
    /**
     * Insertion index into loadingFinishDay. It is only incremented after an add, so it equals the
     * list size and each add appends.
     */
    private int indexFinishDay = 0;
    /**
     * Day index the user chose but whose data has not arrived yet, or -1 when nothing is pending.
     * clearLoadingAnim resets it to -1.
     */
    private int isLoadingDay = -1;

    // 卡录像回看数据集合
    private List<RecordItem> cardRecordList = null;

    // 屏幕宽
    private int screenWidth;
    // 屏幕高 全屏下
    private int screenHeight;

    // 控制定时发送keeplive的定时器
    private Timer keepLiveTimer;

    // 横屏日期选择
    @ViewInject(R.id.textViewSelectDateCtrl)
    TextView textViewHorizontalDate;

    /**
     * Picasso target for the camera thumbnail. It is kept in a field so onDestroyView can cancel
     * the request.
     */
    private Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Copies the loaded bitmap into a mutable ARGB_8888 bitmap and passes it as the
            // panorama cover at a fixed 1920 by 1080 size. This happens only while the fragment
            // has a context and the panorama config is non-null and not "-1".
            Bitmap waterMarkBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (getContext() != null && mPanoramaConfig != null && !"-1".equals(mPanoramaConfig)) {
                mRenderView.setVideoCover(waterMarkBitmap, 1920, 1080, mPanoramaConfig);
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }
    };

    /**
     * Root view built in onCreateView. executeTask(SDCARD_NORMAL) only invalidates it.
     */
    private View view;
    /**
     * Last sampled timeline scroll X. The TOUCH_EVENT polling compares against it to detect that
     * the fling has settled.
     */
    private int lastX = 0;
    private final int TOUCH_EVENT = 10;
    /**
     * Timeline X at finger release. scrollStop turns lastX - scrollStart into a seek offset.
     */
    private int scrollStart = 0;
    private final int SCROLL_STOP = 11;
    private final int DATE_CORRECT = 12;
    private IKnowListener listener;

    /**
     * Set just before leaving for the live view. isPopBackThisFragment then reports true, so
     * queued handler messages and download callbacks are ignored.
     */
    private boolean isPopbackAllStackToYoYoMineLive = false;

    /**
     * Handles messages from timer, player and download threads. Codes in use: 0 download progress,
     * -5 download failure, 10/11/12 timeline polling, scroll settled and date refresh, 31 clip
     * saved.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message is dropped once the fragment has left the parent, the bottom timeline
            // is hidden, or the jump to live has started, so no view is touched after that.
            if (isPopBackThisFragment()) {
                return;
            }

            switch (msg.what) {
                // Clip saved: close any "still downloading" prompt first so the success dialog is
                // not stacked under it.
                case LOCAL_REC_CLIP_SUCCESS:
                    if (downloadingTipsDialog != null) {
                        downloadingTipsDialog.dismiss();
                        downloadingTipsDialog = null;
                    }
                    showLocalRecClipSuccess();
                    break;
                case SCROLL_STOP:
                    scrollStop();
                    break;
                // While the timeline is still moving, it re-polls after
                // 1 ms and stores the new X. Once two reads match, any pending SCROLL_STOP is
                // dropped and a new one is queued 800 ms later, so only the last settle starts
                // playback.
                case TOUCH_EVENT:
                    View scrollView = (View) msg.obj;
                    if (lastX == scrollView.getScrollX()) {
                        myHandler.removeMessages(SCROLL_STOP);
                        if (isAdded()) {
                            videoView.pause();
                            viewStatus.showViewStatus(0,
                                    getString(R.string.wait_load), null);
                        }
                        myHandler.sendMessageDelayed(
                                myHandler.obtainMessage(SCROLL_STOP, scrollView), 800);
                    } else {
                        myHandler.sendMessageDelayed(myHandler.obtainMessage(TOUCH_EVENT, scrollView), 1);
                        lastX = scrollView.getScrollX();
                    }
                    break;
                case DATE_CORRECT:
                    dateCorrect(currentPlayingTime);
                    break;
                // Download progress in percent. Values above 100 are clamped, so 104 shows as 100.
                // The progress bar and text are updated only while the download overlay is
                // visible.
                case 0:
                    int progress = (Integer) msg.obj;
                    if (progress >= 100) {
                        progress = 100;
                    }

                    if (recDownloadingLayout.getVisibility() == View.VISIBLE) {
                        recDownloadProgressView.setProgress(progress);
                        recDownloadProgressText.setText(progress + "");
                    }
                    break;
                // Download failed: restore the normal layout if the overlay is up, then offer the
                // retry dialog.
                case -5:
                    if (recDownloadingLayout.getVisibility() == View.VISIBLE) {
                        setRecNormalLayout(false);
                    }
                    showRecDownloadFailedDialog(-5);
                    break;
            }
        }
    };

    // 判断fragment是否存在
    private boolean isPopBackThisFragment() {
        // True when the parent no longer holds this fragment, the bottom timeline is not visible,
        // or the jump to live is under way. The handler and the download callbacks use it to stop
        // touching views.
        return (mSuperFragment != null && !mSuperFragment.existFragment(this))
                || (viewBottomTimeLine != null && viewBottomTimeLine.getVisibility() != View.VISIBLE)
                || isPopbackAllStackToYoYoMineLive;
    }

    /**
     * Runs when the timeline has settled after a drag. It converts the pixel distance into
     * seconds, relabels the day and restarts playback at the new time.
     */
    private void scrollStop() {
        if (currentTimeTimer != null) {
            currentTimeTimer.cancel();
        }

        isOnScroll = false; // when scroll stop disable ondrag

        // Pixel distance since release. For example, release at 1000 and settle at 1200 gives 200,
        // and 200 * SECOND_PER_PIX seconds is added to currentPlayingTime.
        int scrollLength = lastX - scrollStart;
        SdkLogger.d("fragment---scroll stop scrollLength: " + scrollLength);
        currentPlayingTime += (scrollLength * ExpandTimeLineView.SECOND_PER_PIX);
        List<CamDate> dayTimeList = business.getDayTimeList(deviceId
                + "card");
        // Labels the first day, in list order, whose start is earlier than the new time.
        if (dayTimeList != null) {
            for (int i = 0; i < dayTimeList.size(); i++) {
                CamDate camDate = dayTimeList.get(i);
                if (currentPlayingTime > camDate.getDayStartTime()) {
                    Logger.debug("dayStartTime:" + TimeFormatter.format(new Date((camDate.getDayStartTime())
                            * 1000L), "yyyy-MM-dd HH:mm:ss"));
                    setDayText(i);
                    break;
                }
            }
        }
        SdkLogger.d("====== fragment play record - scrollStop: " + currentPlayingTime);
        playRecord(currentPlayingTime, false);
    }

    /**
     * Factory. It stores the parent in the static field and passes deviceId through the arguments
     * Bundle so onCreateView can read it back.
     */
    public static Fragment actionInstance(MainRecordFragment superFragment, String deviceId) {
        mSuperFragment = superFragment;
        MineCardRecordFragment mineCardRecordFragment = new MineCardRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICE_ID, deviceId);
        mineCardRecordFragment.setArguments(bundle);
        return mineCardRecordFragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment fragment) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Builds the page in a fixed order: inject views, disable controls, set window flags, load
        // the thumbnail and panorama setting, register listeners, start the storage and record
        // requests, set up the date grids and status, then pick the first screen state.
        view = View.inflate(getActivity(), R.layout.fragment_mine_card_record,
                null);
        ViewHelper.inject(this, view);

        isPopbackAllStackToYoYoMineLive = false;

        deviceId = getArguments().getString(KEY_DEVICE_ID);
        camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);

        viewController.setTitle(R.string.local_record);
        setEnable(false);
        setSelectDateEnable(false);
        setRecCardInfoEnable(false);

        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // getRotation returns 1 when system auto-rotate is on. Only then is the activity allowed
        // to follow the sensor.
        if (getRotation() == 1) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        if (camLive.getThumbnail() != null
                && camLive.getThumbnail().length() > 0) {
            Picasso.with(getActivity())
                    .load(camLive.getThumbnail())
                    .into(target);
        }

        preBusiness = BusinessManager.getPreferenceBusiness();
        alarmBusiness = BusinessManager.getCamAlarmStrategy();
        alarmBusiness.registerListener(OnPanoramaInfoListener.class, this);
        mPanoramaConfig = preBusiness.getPanoramaConfig(deviceId);
        // An empty stored config triggers a fetch whose answer arrives in onPanoramaInfo. "-1"
        // means a cached non-panorama answer, so nothing is set up.
        if (TextUtils.isEmpty(mPanoramaConfig)) {
            alarmBusiness.getCamPanoramaInfo(deviceId);
        } else if (!"-1".equals(mPanoramaConfig)) {
            initPanoramaMode(mPanoramaConfig);
        }

        business = BusinessManager.getMineRecordStrategy();
        settingBusiness = BusinessManager.getCamSettingStrategy();
        clipBusiness = BusinessManager.getCamRecClipStrategy();
        cardExceptionRepairController = new CardRepairController(getActivity(),
                this, deviceId);
        cardExceptionRepairController.registerRepairReceiver();
        cardExceptionRepairController.setListener(this);
        business.registerListener(OnCardRecordListListener.class, this);
        business.registerListener(OnCardRecordDayChangedListener.class, this);
        business.registerListener(OnGetCodeGradeListener.class, this);
        business.registerListener(OnGetRecordTypeListener.class, this);
        BusinessManager.getStreamMediaStrategy().registerListener(
                OnGetFirstPlayTimeListener.class, this);
        settingBusiness.registerListener(OnGetCamStorageListener.class, this);
        // Cached storage info is cleared before the fresh request so showDevUseModeStatus cannot
        // act on another session's values. getCardRecPicker(deviceId, 1) starts the loading chain
        // that OnCardRecordShow continues with steps 2 and 3.
        settingBusiness.clearCamStorageInfo(deviceId);
        settingBusiness.getStorage(deviceId);
        business.getCardRecPicker(deviceId, 1);

        cardRecordList = business.getCardRecordList(this.deviceId);
        result = BusinessManager.getMineRecordStrategy().getCardInfo(deviceId);

        gestureDetector = new GestureDetector(getActivity(),
                simpleOnGestureListener);
        initViewListener();

        initVideoInfo();

        BusinessManager.getStreamMediaStrategy().registerListener(
                OnOpenPlayCardRecordListener.class, this);
        BusinessManager.getStreamMediaStrategy().registerListener(
                OnGetRemoteRecordDownLoadUrlListener.class, this);
        BusinessManager.getStreamMediaStrategy().registerListener(
                OnGetLanRecordDownLoadUrlListener.class, this);

        // Brings the voice toggle in line with the saved sound preference for card playback.
        // onSoundStateChange then applies the mute state and writes it back.
        if (preBusiness.getSoundStatus(deviceId,
                PreferenceConfig.SoundType.cardRecord) != viewController.isVoiceOn()) {
            viewController.changeVoiceState();
            onSoundStateChange();
        }

        List<CamDate> dayTimeList = business.getDayTimeList(deviceId
                + "card");

        // Non-Chinese locales show "MM-dd", others the Chinese month/day pattern. The label starts
        // at today until a record day is chosen.
        String timerString = LanguageUtil.isNonChinese() ? "MM-dd" : "MM月dd日";
        String daytext = TimeFormatter.format(new Date(), timerString);
        textViewTime.setText(daytext);

        gridAdapter = new RecordDateGridAdapter(getActivity());
        gridAdapter.setAdapterType(1);
        gridViewDates.setAdapter(gridAdapter);
        // The grids are filled from whatever day list is already cached. onRecordDayChanged
        // refreshes both as more days load.
        gridAdapter.notifyDataSetChanged(dayTimeList, deviceId);

        // 横屏日历选择
        gridAdapterCtrl = new RecordDateGridAdapter(getActivity());
        gridAdapterCtrl.setAdapterType(2);
        viewController.setGridViewDateAdapter(gridAdapterCtrl);
        gridAdapterCtrl.notifyDataSetChanged(dayTimeList, deviceId);

        gridViewDates.setOnItemClickListener(this);

        viewStatus = viewController.getViewStatus();
        // Shows "waiting to load" right away. refreshStatusView then overrides it with the network
        // message when offline.
        viewStatus.showViewStatus(0,
                getString(R.string.wait_load), null);
        viewStatus.setListener(this);
        refreshStatusView();

        isShowAnim = true;
        initLoadingAnim(false);

        // Picks the first screen. An inverted card time range shows "no video"; card info with at
        // least one disk replays the day-0 path as if day data had just loaded; otherwise
        // modeStatus from the last showDevUseModeStatus picks an error page. While modeStatus is
        // still 0 none of those pages is shown.
        if (isCardInfoTimeValue()) {
            Logger.debug("setNoRecordView1");
            setNoRecordView();
            clearLoadingAnim();
        } else if (result != null && result.getbHddNum() > 0) {
            SdkLogger.d("getCardRecPicker --- onRecordDayChanged in");
            onRecordDayChanged(ErrorCode.SUCCESS, 0);
        } else {
            /*根据错误原因进行相应后续操作*/
            if (modeStatus == -1) {
                executeTask(3);
                clearLoadingAnim();
            } else if (modeStatus == -2) {
                executeTask(8);
                clearLoadingAnim();
            } else if (modeStatus == -3) {
                executeTask(9);
                clearLoadingAnim();
            }

        }
        // Sends a keep-alive for the remote stream every 40 s, starting 40 s after creation.
        // onDestroyView cancels it.
        keepLiveTimer = new Timer();
        keepLiveTimer.schedule(new KeepLiveTask(), 40000, 40000);

        return view;
    }

    private void setRecCaptureEnable(boolean shoot) {
        recCaptureBtn.setEnabled(shoot);
    }

    private void setRecSoundSwitchEnable(boolean sound) {
        recSoundSwitchBtn.setEnabled(sound);
    }

    private void setRecCardInfoEnable(boolean cardInfo) {
        recCardInfoBtn.setEnabled(cardInfo);
    }

    /**
     * 处理卡录相回放返回时间不合法的情况
     *
     * @return
     */
    private boolean isCardInfoTimeValue() {
        // Returns true when the card's start time is later than its end time, both read as
        // seconds. With no card info both are 0 and the result is false. Callers treat true as "no
        // usable recordings".
        long st = null == result ? 0 : Integer.parseInt(String.valueOf(CmsRequestFactory.parseTimeMillis(result.getSt()) / 1000));
        long et = null == result ? 0 : Integer.parseInt(String.valueOf(CmsRequestFactory.parseTimeMillis(result.getEt()) / 1000));

        return st > et;
    }

    /**
     * 加载等待动画
     *
     * @param isLandscape
     */
    private void initLoadingAnim(boolean isLandscape) {
        // Starts the circular loading animation in the portrait or landscape variant and marks
        // data as still loading. If video is playing it is paused behind the waiting status so
        // stale frames do not play under the spinner.
        isHasData = false;
        isShowAnim = true;

        recLoadingView.setVisibility(View.VISIBLE);
        Animation scaleAnim = AnimationUtils.loadAnimation(
                MineCardRecordFragment.this.getActivity(),
                isLandscape ? R.anim.rec_loading_circle_land
                        : R.anim.rec_loading_circle);
        recLoadingView.startAnimation(scaleAnim);
        if (videoView.isPlaying()) {
            videoView.pause();
            viewStatus.showViewStatus(0,
                    getString(R.string.wait_load), null);
        }
    }

    /**
     * 清楚等待动画
     */
    private void clearLoadingAnim() {
        // Stops the spinner, marks data as present and forgets any pending day.
        isLoadingDay = -1;
        recLoadingView.clearAnimation();
        recLoadingView.setVisibility(View.GONE);
        isShowAnim = false;
        isHasData = true;
    }

    public void initViewListener() {
        // Routes the player's completion, error, info and prepared callbacks, and the touches of
        // the video, top area and timeline, to this fragment. The controller gets the top view and
        // video view it manages.
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);

        viewTop.setOnTouchListener(this);

        viewController.setOnControlListener(this);
        viewController.setViewTop(viewTop);
        viewController.setVideoView(videoView);

        timeLineView.setOnTouchListener(this);
        timeLineView.setListener(this);
    }

    public void initVideoInfo() {
        // Sizes the video area to 3/4 of the screen's short side and a 16:9 width. For a 1080x1920
        // portrait screen: height 810, width 1440 and margin (1440 - 1080) / 2 = 180 on each side
        // for the controller. The download overlay gets the same box.
        screenWidth = DensityUtil.getScreenWidth(getActivity());
        screenHeight = DensityUtil.getScreenHeight(getActivity());

        int height;
        if (screenHeight > screenWidth) {
            height = screenWidth * 3 / 4;
        } else {
            height = screenHeight * 3 / 4;
        }
        viewController.setVideoHeight(height);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) viewTop
                .getLayoutParams();
        topParams.height = height;

        int width = height * 16 / 9;

        if (recDownloadingLayout != null) {
            recDownloadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }

        if (screenHeight > screenWidth) {
            viewController.setLeftAndRightMergin((width - screenWidth) / 2);
        } else {
            viewController.setLeftAndRightMergin((width - screenHeight) / 2);
        }
    }

    /**
     * Reacts to rotation only when system auto-rotate is on. A spinner that is showing is removed
     * first because getViewPortrait and getViewLandScape restart it in the matching variant.
     */
    public void onCustomConfigurationChanged(Configuration newConfig) {
        if (getRotation() == 1) {
            if (!isHasData && isShowAnim) {
                recLoadingView.clearAnimation();
                recLoadingView.setVisibility(View.GONE);
            }
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getViewPortrait();
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getViewLandScape();
            }
        }
    }

    public void getViewPortrait() {
        // Restores portrait: density, controller layout, spinner, timeline redrawn for the
        // portrait width and scrolled back to the current time, full-screen flag cleared. The
        // watermark is placed at half-logo offsets from the left and bottom using the measured
        // render height.
        DensityAdapter.adaptScreen(getActivity(), false);
        viewController.changeToPortrait();
        if (isShowAnim) {
            initLoadingAnim(false);
        }
        drawTimeLine();
        timeLineView.scrollTo(currentPlayingTime);
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mPanoramaLogo != null) {
            mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2,
                    mRenderViewHeight - mPanoramaLogo.getHeight() / 2, 1.0F);
        }

    }

    public void getViewLandScape() {
        // Dialogs are dismissed before going landscape, and the date list and its dim background
        // are hidden.
        if (selectDateDialog != null) {
            selectDateDialog.dismiss();
            selectDateDialog = null;
        }
        if (cardInfoDialog != null) {
            cardInfoDialog.dismiss();
            cardInfoDialog = null;
        }
        if (localFailDialog != null) {
            localFailDialog.dismiss();
            localFailDialog = null;
        }
        DensityAdapter.adaptScreen(getActivity(), true);
        viewDateSelectBg.setVisibility(View.GONE);
        viewTimeList.setVisibility(View.GONE);
        viewController.changeToLandscape();
        if (isShowAnim) {
            initLoadingAnim(true);
        }
        drawTimeLine();
        timeLineView.scrollTo(currentPlayingTime);
        // Full screen and the watermark are applied 200 ms later, after the landscape layout has
        // been set up. The watermark's bottom edge uses the screen height, since the render view
        // fills the screen in landscape.
        videoView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != getActivity()) {
                    getActivity().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                if (mPanoramaLogo != null) {
                    mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2,
                            DensityUtil.getScreenHeight(getActivity()) - mPanoramaLogo.getHeight() / 2,
                            1.0F);
                }
            }
        }, 200);

    }

    @OnClick({R.id.rec_video_play_btn, R.id.rec_sound_btn,
            R.id.rec_snapshot_btn, R.id.rec_clip_download_progressBar, R.id.rec_localinfo_btn,
            R.id.rec_timeline_currentdate, R.id.textViewCloseTimeList})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rec_timeline_currentdate:
                // Opens the date list unless a tap in the last 1.5 s already did. A new reset
                // runnable is posted on every tap.
                if (!isDateEnabled) {
                    isDateEnabled = true;
                    animateShowDateSelect();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDateEnabled = false;
                    }
                }, 1500);
                break;
            case R.id.textViewCloseTimeList:
                animateHideDateSelect();
                break;
            case R.id.rec_video_play_btn:
                changePlayState();
                break;
            case R.id.rec_sound_btn:

                viewController.changeVoiceState();
                onSoundStateChange();
                break;
            case R.id.rec_snapshot_btn:
                viewController.snapshot(getActivity(), camLive);
                ErmuApplication.preventRepeatClick(
                        100L, recCaptureBtn, viewController);
                break;
            case R.id.rec_clip_download_progressBar:
                // Offline, the download button shows the network message in the overlay and as a
                // toast. Online, this handler does nothing further.
                if (!ErmuApplication.isNetworkAvailable()) {
                    if (viewStatus != null) {
                        viewStatus.showViewStatus(1,
                                getString(R.string.network_low), null);
                    }
                    ErmuApplication.showToast(
                            getString(R.string.network_low));
                }
                break;
            case R.id.rec_localinfo_btn:
                // Card info and camera are re-read before deciding. The dialog opens only with
                // card info present, no error page shown, and an end time (in seconds) at or after
                // a fixed threshold.
                result = BusinessManager.getMineRecordStrategy().getCardInfo(deviceId);
                // 对回放时间进行过滤，时间不合法时不可查看详细信息
                camLive = BusinessManager.getMineCamStrategy().getCamLive((deviceId));
                long startTime = null == result ? 0 : CmsRequestFactory.parseDateMillis(result.getEt()) / 1000;
                boolean isOverTime = startTime < 946656000l;
                boolean vaildFlag = (isOverTime) ? false : true;

                if (null != result && !isNoRecord && !isNoCardOrNas && !isNoPrepare && vaildFlag) {
                    dialogCardInfo();
                }
                break;
        }
    }

    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A confirmed single tap (not part of a double tap) shows or hides the landscape
            // controls.
            viewController.changeLanscapeControlHideState();
            return super.onSingleTapConfirmed(event);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The video view consumes its touches after passing them to the controller and the gesture
        // detector, and forwards them to itself only in landscape while playing. Render and
        // timeline touches return false so those views still handle their own events.
        Configuration configuration = getResources().getConfiguration();
        switch (view.getId()) {
            case R.id.videoView:

                viewController.onTopTouch(view, event);
                gestureDetector.onTouchEvent(event);
                if (videoView.isPlaying()) {
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        view.onTouchEvent(event);
                    }
                }
                return true;
            case R.id.renderView:
                gestureDetector.onTouchEvent(event);
                break;
            case R.id.rec_timeline_view:
                viewController.onScrollViewTouch(view, event);
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        // Only days that have recordings react. The list slides away, the label changes, and
        // playback jumps to the start of that day.
        if (adapterView.getId() == R.id.gridViewDates) {
            if (gridAdapter.getItem(position).isExistRecord()) {
                animateHideDateSelect();
                setDayText(position);
                // A day whose data has not yet arrived becomes the pending day, and
                // onRecordDayChanged plays it once it loads.
                if (null == loadingFinishDay || !loadingFinishDay.contains(position)) {
                    isLoadingDay = position;
                } else {
                    isLoadingDay = -1;
                }

                // The spinner is skipped when the day is already loaded or the cached record list
                // is non-empty. It is shown only for a pending day with an empty list.
                if (isLoadingDay == -1 || cardRecordList.size() != 0) {
                    clearLoadingAnim();
                    changeDay(position);
                } else {
                    initLoadingAnim(false);
                    changeDay(position);
                }
                // The grid is disabled for 1.5 s so a second tap cannot start another day change
                // while this one is loading.
                gridViewDates.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridViewDates.setEnabled(true);
                    }
                }, 1500);
            }
        }

    }

    /**
     * Resumes playback at the current time when the card has disks, no clip download is running
     * and no status overlay is showing. Offline it only shows the network message.
     */
    public void onFragmentResume() {
        Logger.debug("onFragmentResume");
        boolean hasDownloadRTMP2MP4 = videoView.hasDownloadRTMP2MP4(deviceId);
        if (null != result && result.getbHddNum() > 0
                && !hasDownloadRTMP2MP4 && !viewStatus.isViewStatusShow()) {

            if (null != getActivity() && !ErmuApplication.isNetworkAvailable() && isAdded()) {
                viewStatus.showViewStatus(1,
                        getString(R.string.network_low), null);
            } else {
                Logger.log("FenvaVelSDK.java", "====== onResume currentPlayingTime="
                        + currentPlayingTime);
                playRecord(currentPlayingTime, false);
            }
        }
    }

    /**
     * Stops the progress timer. The card stream and player are closed only when no clip download
     * is running, because the download uses the same video view.
     */
    public void onFragmentPause() {
        Logger.debug("onFragmentPause");
        if (currentTimeTimer != null) {
            currentTimeTimer.cancel();
        }
        boolean hasDownloadRTMP2MP4 = videoView.hasDownloadRTMP2MP4(deviceId);
        if (!hasDownloadRTMP2MP4) {
            BusinessManager.getStreamMediaStrategy().closeCardRecord(deviceId);
            videoView.stopPlayback(false);
        }
    }

    @Override
    public void onDestroyView() {
        // The guard flag is set first so the rest of this teardown runs only once.
        super.onDestroyView();
        if (!mIsExist) {
            mIsExist = true;
            business.unRegisterListener(OnCardRecordListListener.class, this);

            // The clip download is stopped and pending seek, progress, failure and saved messages
            // are removed before the listeners go, so no callback lands on a dead view.
            videoView.stopDownloadRTMP2MP4(deviceId);
            if (myHandler != null)
                myHandler.removeMessages(SCROLL_STOP);
            if (myHandler != null)
                myHandler.removeMessages(0);
            if (myHandler != null) {
                myHandler.removeMessages(-5);
            }
            if (myHandler != null) {
                myHandler.removeMessages(LOCAL_REC_CLIP_SUCCESS);
            }

            if (cardExceptionRepairController != null) {
                // 注销消息接收器
                cardExceptionRepairController.unregisterRepairReceiver();
                SdkLogger.d("OnCardRecordShow --- unRegisterCardRepairReceiver");

                // Clears the per-device flag that executeTask sets before a repair prompt.
                PreferenceUtils.putBooleanPref(getActivity(), deviceId, "card_repair_need_show", false);
            }

            keepLiveTimer.cancel();
            BusinessManager.getMineRecordStrategy().clearCardInfo(deviceId);
            Picasso.with(getActivity()).cancelRequest(target);
            BusinessManager.getMineRecordStrategy()
                    .unRegisterListener(OnCardRecordDayChangedListener.class, this);
            BusinessManager.getMineRecordStrategy()
                    .unRegisterListener(OnGetCodeGradeListener.class, this);
            BusinessManager.getMineRecordStrategy()
                    .unRegisterListener(OnGetRecordTypeListener.class, this);
            BusinessManager.getStreamMediaStrategy().unRegisterListener(
                    OnGetFirstPlayTimeListener.class, this);
            BusinessManager.getCamSettingStrategy().unRegisterListener(
                    OnGetCamStorageListener.class, this);
            BusinessManager.getStreamMediaStrategy().unRegisterListener(
                    OnOpenPlayCardRecordListener.class, this);
            BusinessManager.getStreamMediaStrategy()
                    .unRegisterListener(OnGetRemoteRecordDownLoadUrlListener.class, this);
            BusinessManager.getStreamMediaStrategy().unRegisterListener(
                    OnGetLanRecordDownLoadUrlListener.class, this);
            alarmBusiness.unRegisterListener(OnPanoramaInfoListener.class, this);
            if (null != videoView) {
                // Final stop of the player, followed by release of the panorama renderer.
                videoView.stopPlayback(true);
            }
            mRenderView.destoryView();

            Logger.log("FenvaVelSDK.java", "MineCradRecord>>>>>>> onDestroyView");

            // With a card present, the fragment had set orientation and window flags, so it puts
            // them back: portrait sensor orientation, keep-screen-on and full-screen cleared, card
            // stream closed.
            if (result != null && result.getbHddNum() > 0) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                BusinessManager.getStreamMediaStrategy().closeCardRecord(deviceId);
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getActivity().getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (currentTimeTimer != null) {
                currentTimeTimer.cancel();
            }
            // Stops any in-flight record loading for this device. The panorama logo is recycled
            // last, after the renderer that drew it has been released.
            BusinessManager.getMineRecordStrategy().stopLoadData(deviceId);

            if (null != mPanoramaLogo && !mPanoramaLogo.isRecycled()) {
                mPanoramaLogo.recycle();
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding mutes audio, drops queued seek and download messages and unregisters the repair
        // receiver. Showing reverses this and may restart playback.
        super.onHiddenChanged(hidden);
        Logger.log("FenvaVelSDK.java", "MineRecord >>>>>>> onHiddenChanged");
        if (hidden) {
            // Resetting this static flag means the next "needs format" status shows the dialog
            // again without forcing the no-record view.
            isCardNeedFormatFirstShow = false;
            if (videoView != null) {
                videoView.mute(1);
            }
            if (myHandler != null)
                myHandler.removeMessages(SCROLL_STOP);
            if (myHandler != null)
                myHandler.removeMessages(0);
            if (myHandler != null) {
                myHandler.removeMessages(-5);
            }
            if (myHandler != null) {
                myHandler.removeMessages(LOCAL_REC_CLIP_SUCCESS);
            }

            if (cardExceptionRepairController != null) {
                // 注销消息接收器
                cardExceptionRepairController.unregisterRepairReceiver();
            }
        } else {
            if (cardExceptionRepairController != null) {
                cardExceptionRepairController.registerRepairReceiver();
            }
            if (mIsPictureClick) {
                mIsPictureClick = false;
                mSuperFragment.showActionBar();
            }

            // Playback restarts on show only in panorama mode (logo loaded) when the player is
            // idle, because onViewCutClick stops panorama playback before leaving.
            if (null != videoView && !videoView.isPlaying() && mPanoramaLogo != null) {
                mRenderView.setVisibility(View.VISIBLE);
                setEnable(false);
                if (null != getActivity() && !ErmuApplication.isNetworkAvailable()) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.network_low), null);
                } else {
                    playRecord(currentPlayingTime, false);
                }
            }

            if (isHiddenFullScreen) {
                ((MainRecordFragment) getParentFragment()).setCommonFinishHided();
                isHiddenFullScreen = false;
            }

            // Sound is restored only if the voice toggle is on, since hiding muted the player.
            if (viewController.isVoiceOn()) {
                videoView.mute(0);
            }
            if (viewController != null) {
                // The controller is forced to the playing state, and both play buttons are redrawn
                // to match.
                if (!viewController.isPlaying()) {
                    viewController.setIsPlaying(!viewController
                            .isPlaying());
                    changePlayStateButton();
                    viewController.changePlayStateButton();
                }
            }
            // 提高卡录像的支持横竖屏
            if (getRotation() != 1) {
                // With auto-rotate off, the activity is first set to no-sensor and then to
                // sensor-portrait.
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and consumes the key. With auto-rotate off, the
        // portrait layout is applied directly because no configuration callback will come.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewController.isLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (getRotation() != 1) {
                getViewPortrait();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSoundClick(CardRecordLiveControllerView view) {
        onSoundStateChange();
    }

    @Override
    public void onOutFullScreenClick(CardRecordLiveControllerView view) {
        // Leaving full screen mirrors the back key: request portrait, and apply the portrait
        // layout directly when auto-rotate is off.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (getRotation() != 1) {
            getViewPortrait();
        }
    }

    @Override
    public void onPlayClick(CardRecordLiveControllerView view) {
        changePlayState();
    }

    @Override
    public void onDateItemClick(int position, CardRecordLiveControllerView view) {
        // Landscape counterpart of onItemClick with the same pending-day and spinner rules. It
        // uses the landscape spinner and does not disable the grid afterwards.
        if (gridAdapterCtrl.getItem(position).isExistRecord()) {
            viewController.hideViewGridViewDate();
            setDayText(position);

            if (null == loadingFinishDay || !loadingFinishDay.contains(position)) {
                isLoadingDay = position;
            } else {
                isLoadingDay = -1;
            }

            if (isLoadingDay == -1 || cardRecordList.size() != 0) {
                clearLoadingAnim();
                changeDay(position);
            } else {
                initLoadingAnim(true);
                changeDay(position);
            }
        }
    }

    @Override
    public void onPrintScreenClick(CardRecordLiveControllerView view) {
        viewController.snapshot(getActivity(), camLive);
        ErmuApplication.preventRepeatClick(

                100L, recCaptureBtn, viewController);
    }

    @Override
    public void onViewCutClick(CardRecordLiveControllerView view,
            View v) {
        // The snapshot's channel id comes from the clicked view's tag. In panorama mode playback
        // stops and the render view is hidden before the detail page opens, and the flag makes
        // onHiddenChanged restore the parent's action bar.
        String channelId = (String) v.getTag();
        if (!TextUtils.isEmpty(mPanoramaConfig) && !"-1".equals(mPanoramaConfig)) {
            videoView.stopPlayback(false);
            mRenderView.setVisibility(View.GONE);
        }
        mIsPictureClick = true;
        addSingleToBackStack(MediaFileDetailFragment.actionInstance(channelId));
    }

    @Override
    public void onRecordDayChanged(ErrorCode code, int dayIndex) {
        // Called when a day's records finish loading (dayIndex) and directly with 0 from
        // onCreateView and DATA_FINISH. It redraws the timeline, refreshes both grids and records
        // the finished day.
        Logger.debug("onRecordDayChanged >>>>>>>>" + dayIndex);

        drawTimeLine();
        gridAdapter.notifyDataSetChanged(business.getDayTimeList(deviceId
                + "card"), deviceId);
        gridAdapterCtrl.notifyDataSetChanged(business.getDayTimeList(deviceId
                + "card"), deviceId);

        // Each day index is recorded once, so repeated callbacks for the same day do not grow the
        // list.
        if (null != loadingFinishDay && !loadingFinishDay.contains(dayIndex)) {
            loadingFinishDay.add(indexFinishDay, dayIndex);
            indexFinishDay++;
        }

        List<RecordItem> cardRecordList = business.getCardRecordList(this.deviceId);
        // On the first load of day 0 with records, playback starts automatically at the start of
        // the last item in the record list.
        if (dayIndex == 0 && !isPlayed && cardRecordList.size() > 0) {
            //加载完成后，动画消失，页面数据初始化
            clearLoadingAnim();
            setSelectDateEnable(true);

            currentPlayingTime = cardRecordList.get(cardRecordList.size() - 1).getStartTime();

            Logger.debug("onRecordChangedCurrentTime:"
                    + TimeFormatter.format(new Date((currentPlayingTime) * 1000L), "yyyy-MM-dd HH:mm:ss"));

            // The timeline scroll is delayed 300 ms, after the drawTimeLine call above.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    timeLineView.scrollTo(currentPlayingTime);
                }

            }, 300);
            List<CamDate> dayTimeList = business.getDayTimeList(deviceId
                    + "card");
            for (int i = 0; i < dayTimeList.size(); i++) {
                CamDate camDate = dayTimeList.get(i);
                if (currentPlayingTime > camDate.getDayStartTime()) {
                    setDayText(i);
                    break;
                }
            }

            SdkLogger.d("====== fragment play record - onRecordDayChanged: " + currentPlayingTime);
            playRecord(currentPlayingTime, true);
            isPlayed = true;
        }

        // If the day the user is waiting for has now loaded, the spinner is removed and playback
        // starts at currentPlayingTime, which changeDay already set to that day's start.
        if (loadingFinishDay != null && loadingFinishDay.contains(isLoadingDay)) {
            SdkLogger.d("changeDay --- loadingFinish: " + isLoadingDay);
            clearLoadingAnim();
            setSelectDateEnable(true);
            playRecord(currentPlayingTime, true);
        }

    }

    @Override
    public void onRefreshClick(PublicCamStatusView view) {
        Logger.log("FenvaVelSDK.java", ">>>>>>> onRefreshClick");
        // After another viewer leaves, the loading chain restarts and the timeline and card-info
        // button come back. With no card info yet the chain also restarts; otherwise playback
        // simply resumes at the current time.
        if (isAnotherLive) {
            business.getCardRecPicker(deviceId, 1);
            timeLineView.setVisibility(View.VISIBLE);
            viewCamTip.hideViewAnotherUse();
            isPlayed = false;
            recCardInfoBtn.setEnabled(true);
            if (isAdded()) {
                viewStatus.showViewStatus(0,
                        getString(R.string.wait_load), null);
            }

        } else if (null == BusinessManager.getMineRecordStrategy().getCardInfo(deviceId)) {
            business.getCardRecPicker(deviceId, 1);

            if (isAdded()) {
                viewStatus.showViewStatus(0,
                        getString(R.string.wait_load), null);
            }
        } else {
            playRecord(currentPlayingTime, false);
        }
    }

    @Override
    public void onButtonResolveClick(PublicCamStatusView view) {
        WebActivity.actionStart(getActivity(), "solve");
    }

    @Override
    public void onButtonStartClick(PublicCamStatusView view) {

    }

    @Override
    public void onButtonBuyCloudClick(PublicCamStatusView view) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (currentTimeTimer != null) {
            currentTimeTimer.cancel();
        }
        playFinish();
    }

    private void playFinish() {
        // Marks the controller paused, shows the "playback complete" status and disables the
        // controls. It is also used when the progress task reaches the end of the record list.
        viewController.setIsPlaying(false);
        viewController.changePlayStateButton();
        viewStatus.showViewStatus(2,
                getString(R.string.timeline_playcompletion_localtip), null);
        setEnable(false);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.log("onError", "errorcode:" + what);
        setEnable(false);
        videoView.stopPlayback(false);
        if (currentTimeTimer != null) {
            currentTimeTimer.cancel();
        }
        business.getCardRecPicker(deviceId, 0);
        if (isAnotherLive) {
            Logger.log("isAnotherLive", "errorcode:" + what);
            executeTask(NET_ERROR);
        } else if (what == -10000 && isAdded()) {
            clearLoadingAnim();
            if ((null != getActivity() && !ErmuApplication.isNetworkAvailable())
                    || autoRetryNum > 0) {
                viewStatus.showViewStatus(1,
                        getString(R.string.network_low), null);
            } else {
                viewStatus.showViewStatus(0,
                        getString(R.string.in_loading_please), null);
                autoRetryNum++;
                playRecord(currentPlayingTime + 30, false);
            }
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.debug("onInfo i=" + what + " i2=" + extra);
        switch (what) {
            // The first rendered video frame, the point where
            // controls turn on and the watermark is drawn.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (null != videoView && videoView.isPlaying()) {
                    viewStatus.hideViewStatus();
                }
                if (!isAnotherLive) {
                    setEnable(true);
                }
                if (mPanoramaLogo != null) {
                    mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2,
                            mRenderView.getHeight() - mPanoramaLogo.getHeight() / 2,
                            1.0F);
                }
                break;
            // Audio rendering start. Audio is muted again if
            // sound is off or the parent fragment is not on top.
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                if (!viewController.isVoiceOn() || (mSuperFragment != null && !mSuperFragment.existBackStackTop())) {
                    videoView.mute(1);
                }
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        IjkMediaPlayer.native_setLogLevel(6);
        if (!viewController.isVoiceOn() || (mSuperFragment != null && !mSuperFragment.existBackStackTop())) {
            videoView.mute(1);
        }
        autoRetryNum = 0;
        viewController.setIsPlaying(true);
        changePlayStateButton();
        viewController.changePlayStateButton();
        BusinessManager.getMineRecordStrategy().cardVodSeek(deviceId);
        if (currentTimeTimer != null) {
            currentTimeTimer.cancel();
        }

        currentTimeTimer = new Timer();
        currentTimeTimer.schedule(new PlaybackProgressTask(), 0, 500);

    }

    @Override
    public void onOpenPlayCardRecord(LiveMedia media, ErrorCode code,
            boolean isAnotherUse) {
        if (null == mSuperFragment || mSuperFragment.existBackStackTop()) {
            if (!ErmuApplication.isNetworkAvailable()) {
                if (viewStatus != null) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.network_low), null);
                }
                return;
            }
            if (code != ErrorCode.SUCCESS) {
                // A NAS IP error means the phone and device are not on the same network. The
                // timeline and all controls are disabled and hidden until a later call to
                // setAnotherUse(false) restores the timeline.
                if (code == ErrorCode.NAS_IP_ERROR) {
                    if (viewStatus != null) {
                        viewStatus.showViewStatus(1,
                                getString(R.string.all_check_same_net), null);
                    }
                    timeLineView.setTouchAble(false);
                    setEnable(false);
                    setSelectDateEnable(false);
                    setRecCardInfoEnable(false);
                    timeLineView.setVisibility(View.INVISIBLE);
                } else if (viewStatus != null) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.cam_net_exception), null);
                }

                return;
            }
            if (media.isPowerOff()) {
                // 设备待机状态
                if (viewStatus != null) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.cam_turn_off), null);
                }
                return;
            }
            if (isAnotherUse && currentTimeTimer != null) {
                currentTimeTimer.cancel();
            }

            // Applies the other-viewer flag (showing or hiding the tip, timeline and controls)
            // before playback starts, so a blocked stream never shows usable controls.
            setAnotherUse(isAnotherUse);
            String playUrl = media.getPlayUrl();
            // Buffering is on with no added delay. In panorama mode the player switches to fisheye
            // output and the render view gets the stored template.
            videoView.bufferON(true);
            videoView.setDelayMS(0);
            if (!TextUtils.isEmpty(mPanoramaConfig)
                    && !"-1".equals(mPanoramaConfig)) {
                videoView.setFisheyeMode();
                mRenderView.setVideoTemplate(mPanoramaConfig);
            }
            // Non-local streams: an empty URL shows "load failed", connect type 2 uses
            // playLyyRTMPVideo, others use playVideo. Local RTMP streams play only when no clip
            // download holds the player.
            if (!media.isLocalRTMP()) {
                if (TextUtils.isEmpty(media.getPlayUrl()) && isAdded()) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.load_fail), null);
                } else if (camLive.getConnectType() == 2) {
                    videoView.playLyyRTMPVideo(playUrl);
                } else {
                    videoView.playVideo(playUrl);
                }

            } else if(!videoView.hasDownloadRTMP2MP4(deviceId)){
                // 正常的卡录像回放，下载录像时不执行
                Logger.debug("cardPlayUrl:" + playUrl);
                videoView.playVideo(playUrl);
            }
        }
    }

    @Override
    public void onScroll(long scrollX) {
        if (scrollX / 1000 > 943891200L) {
            hasData = true;
        }
        if (hasData) {
            Logger.debug("testonscroll ---- in : " + scrollX);
            isOnScroll = true; // scrollX
            Logger.debug("scrollX:" + TimeFormatter.format(new Date(scrollX),
                    "yyyy-MM-dd HH:mm:ss"));
            currentPlayingTime = (int) (scrollX / 1000);
            Logger.debug("fragment scroll --- " + currentPlayingTime);
            myHandler.sendEmptyMessage(DATE_CORRECT);
            String timeText = TimeFormatter.format(
                    new Date(scrollX), "yyyy-MM-dd HH:mm:ss");
            if (viewController.isLandscape()) {
                viewLanscapeTimelineCurrenttime.updateTime(timeText);
            } else {
                viewTimelineCurrentTime.updateTime(timeText);
            }
        }
    }

    public void onScrollStop(long time) {
    }

    @Override
    public void onTouchUp(View view) {
        // Records the release X and starts polling for the fling to stop 10 ms later, through
        // TOUCH_EVENT and then SCROLL_STOP in myHandler.
        if (hasData) {
            scrollStart = timeLineView.getActionUpX();
            SdkLogger.d("fragment---onTouch up: " + scrollStart);
            myHandler.sendMessageDelayed(myHandler.obtainMessage(TOUCH_EVENT, view), 10);
        }
    }

    @Override
    public void onTimeLineTouch(View view, MotionEvent event) {
        // Lets the controller react to timeline touches, the same path onTouch takes for the
        // timeline.
        viewController.onScrollViewTouch(view, event);
    }

    /**
     * @param startTime          播放开始时间
     * @param fromRecordDayClick 是否是点击时间选择触发的
     */
    private synchronized void playRecord(int startTime, boolean fromRecordDayClick) {
        // Finds the record to play from startTime and asks the stream business to open it. Nothing
        // happens while a clip download holds the player. The waiting status is shown first and
        // the date grids and labels follow the chosen time.
        SdkLogger.d("====== fragment play record ---- " + startTime);
        boolean hasDownloadRTMP2MP4 = videoView.hasDownloadRTMP2MP4(deviceId);
        if (!hasDownloadRTMP2MP4) {
            if (currentTimeTimer != null) {
                currentTimeTimer.cancel();
            }

            if (isAdded()) {
                viewStatus.showViewStatus(0,
                        getString(R.string.wait_load), null);
            }

            RecordItem recordItem = null;
            List<RecordItem> cardRecordList = business.getCardRecordList(this.deviceId);

            // The record list is scanned in order. A time inside a record plays from that time; a
            // time in a gap snaps forward to the next record's start. With records [100,200) and
            // [300,400): 150 plays at 150, 250 plays at 300, and anything from 400 on finds
            // nothing.
            for (int i = 0; i < cardRecordList.size(); i++) {

                RecordItem recItem = cardRecordList.get(i);
                if (startTime >= recItem.getStartTime()
                        && startTime < recItem.getEndTime()) {
                    // For day clicks a time inside a record is kept only when it equals that
                    // record's start. Otherwise the scan goes on and snaps to the next record that
                    // starts later, so 150 in the example above plays at 300.
                    if (!fromRecordDayClick
                            || (startTime <= recItem.getStartTime() || startTime > recItem
                            .getEndTime())) {
                        recordItem = recItem;
                        positionPlaying = i;
                        SdkLogger.d("fragment play2---startTime: " + startTime);
                        break;
                    }
                } else if (startTime < recItem.getStartTime()) {
                    recordItem = recItem;
                    startTime = recItem.getStartTime();
                    positionPlaying = i;
                    SdkLogger.d("fragment play1---startTime: " + startTime);
                    break;
                }
            }

            // Base time for PlaybackProgressTask. The stream's position in milliseconds is added
            // to it, so it must be the time the stream actually opens at.
            currentPlayingStartTime = startTime;
            List<CamDate> dayTimeList = business.getDayTimeList(deviceId + "card");
            // Selects the first day, in list order, whose start is not after the playback start,
            // in both grids.
            for (int i = 0; i < dayTimeList.size(); i++) {
                CamDate camDate = dayTimeList.get(i);
                if (currentPlayingStartTime < camDate.getDayStartTime()) {
                    continue;
                }
                gridAdapter.setSelectPosition(i);
                gridAdapterCtrl.setSelectPosition(i);
                gridAdapter.notifyDataSetChanged();
                gridAdapterCtrl.notifyDataSetChanged();
                break;
            }

            // The old stream is stopped before the new one is requested, so two streams cannot
            // overlap in the view.
            dateCorrect(currentPlayingStartTime);
            videoView.stopPlayback(false);
            // With no record at or after startTime, the "no video at this time" status is shown
            // and the controls stay off.
            if (recordItem == null && isAdded()) {
                viewStatus.showViewStatus(2,
                        getString(R.string.the_time_no_video), null);
                setEnable(false);
            } else if (recordItem != null) {
                timeLineView.scrollTo(currentPlayingStartTime);

                // The stream is opened from the chosen start to the end of the last record in the
                // list, and the progress task ends playback once that time is reached.
                int endTime = cardRecordList
                        .get(cardRecordList.size() - 1).getEndTime();
                BusinessManager.getStreamMediaStrategy().openCardPlayRecord(deviceId,
                        startTime, endTime);

                // The new stream reports positions from 0, so the monotonic position used by
                // PlaybackProgressTask starts over.
                playPosition = 0;
                setEnable(false);
            }
        }
    }

    private void dateCorrect(int time) {
        // Converts a time in seconds to the day label and writes it to both the portrait and
        // landscape date views.
        String timeText = TimeFormatter.format(new Date((time) * 1000L),
                LanguageUtil.isNonChinese() ? "MM-dd" : "MM月dd日");
        textViewTime.setText(timeText);
        textViewHorizontalDate.setText(timeText);
    }

    private void setEnable(boolean enable) {
        // Controls stay disabled while a clip download runs, whatever the caller asks. The screen
        // indicator is shown only outside panorama mode.
        boolean hasDownloadRTMP2MP4 = videoView.hasDownloadRTMP2MP4(deviceId);
        enable = enable & !hasDownloadRTMP2MP4;
        recVideoPlayBtn.setEnabled(enable);
        viewController.setButtonPlayEnable(enable);
        setRecCaptureEnable(enable);
        viewController.setButtonPrintScreenEnabled(enable);
        viewController.setIsIndicatorShow(TextUtils.isEmpty(mPanoramaConfig) || "-1".equals(mPanoramaConfig) ? enable : false);
        setRecSoundSwitchEnable(enable);
        viewController.setButtonVoiceEnable(enable);
    }

    private void setAnotherUse(boolean isOtherUse) {
        // true hides and disables the timeline, date and card-info controls and shows the "in use
        // by another viewer" tip. false brings the timeline and card-info button back but leaves
        // play controls to the next first-frame event.
        if (isOtherUse) {
            isAnotherLive = isOtherUse;
            timeLineView.setTouchAble(false);
            setEnable(false);
            setSelectDateEnable(false);
            setRecCardInfoEnable(false);
            timeLineView.setVisibility(View.INVISIBLE);
            viewCamTip.showViewAnotherUse();
        } else {
            isAnotherLive = isOtherUse;
            timeLineView.setTouchAble(true);
            timeLineView.setVisibility(View.VISIBLE);

            setRecCardInfoEnable(true);

            viewCamTip.hideViewAnotherUse();
        }

    }

    private void setSelectDateEnable(boolean isEnable) {
        textViewTime.setEnabled(isEnable);
    }

    // 声音状态变化
    private void onSoundStateChange() {
        // The sound button is drawn selected when muted. The new state is saved per device so the
        // next visit starts the same way.
        if (viewController.isVoiceOn()) {
            recSoundSwitchBtn.setSelected(false);
            videoView.mute(0);
        } else {
            recSoundSwitchBtn.setSelected(true);
            videoView.mute(1);
        }
        preBusiness.setSoundStatus(deviceId, PreferenceConfig.SoundType.cardRecord,
                viewController.isVoiceOn());
    }

    // 改变播放状态
    private void changePlayState() {
        Logger.log("FenvaVelSDK.java", ">>>>>>> changePlayState");
        // Toggles between pause and play based on the controller's current state. Resuming starts
        // a fresh progress timer. The controller flag is flipped afterwards and both play buttons
        // redrawn.
        if (viewController.isPlaying() && videoView != null) {
            if (currentTimeTimer != null) {
                currentTimeTimer.cancel();
            }
            videoView.pause();
        } else if (videoView != null) {
            if (currentTimeTimer != null) {
                currentTimeTimer.cancel();
            }

            currentTimeTimer = new Timer();
            currentTimeTimer.schedule(new PlaybackProgressTask(), 0, 500);
            videoView.start();
        }
        viewController.setIsPlaying(!viewController.isPlaying());
        changePlayStateButton();
        viewController.changePlayStateButton();

    }

    // 编辑播放状态按钮
    private void changePlayStateButton() {
        // The play button is drawn selected when playback is paused.
        if (viewController.isPlaying()) {
            recVideoPlayBtn.setSelected(false);
        } else {
            recVideoPlayBtn.setSelected(true);
        }
    }

    private void refreshStatusView() {
        // On mobile data (network up, not wifi) a "not on wifi" tip shows for 3 s. With no network
        // the status overlay shows the low-network message.
        if (ErmuApplication.isNetworkAvailable()
                && !ErmuApplication.isWifiConnected()) {
            viewCamTip.showViewNotWifi();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    viewCamTip.hideViewNotWifi();
                }
            }, 3000);

        }
        if (!ErmuApplication.isNetworkAvailable()
                && isAdded()) {
            viewStatus.showViewStatus(1,
                    getString(R.string.network_low), null);

        }

    }

    private void setDayText(int position) {
        // Labels and selects a day by grid position, reading the start time from gridAdapter. This
        // assumes both adapters and the day list share the same order.
        int dateCur = gridAdapter.getItem(position).getDayStartTime();
        String timeText = TimeFormatter.format(
                new Date((dateCur * 1000L)),
                LanguageUtil.isNonChinese() ? "MM-dd" : "MM月dd日");
        textViewTime.setText(timeText);
        viewController.setDate(timeText);
        gridAdapter.setSelectPosition(position);
        gridAdapterCtrl.setSelectPosition(position);
        gridAdapter.notifyDataSetChanged();
        gridAdapterCtrl.notifyDataSetChanged();
    }

    private void changeDay(int position) {
        // Jumps to the start of the chosen day: the start time becomes currentPlayingTime, the
        // timeline scrolls there, the old stream stops and playRecord runs in day-click mode.
        List<CamDate> dayTimeList = business.getDayTimeList(deviceId + "card");
        long dateCur = dayTimeList.get(position).getDayStartTime();
        SdkLogger.d("testPlayTime --- dateCur: " + dateCur);
        int time = Integer.parseInt(String.valueOf(dateCur));
        currentPlayingTime = Integer.parseInt(String.valueOf(dateCur));
        SdkLogger.d("changeDay --- time: " + time);
        SdkLogger.d("====== fragment play record - changeDay: " + time);
        timeLineView.scrollTo(time);

        videoView.stopPlayback(false);
        playRecord(time, true);
    }

    private void drawTimeLine() {
        // Redraws the timeline with the current card info and record list. The width is the
        // screen's long side in landscape and its short side in portrait.
        result = business.getCardInfo(deviceId);
        int timeLineWidth;
        if (viewController.isLandscape()) {
            timeLineWidth = screenWidth > screenHeight ? screenWidth : screenHeight;
        } else {
            timeLineWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        }
        // Without records or card info the timeline ends at the current time in the camera's time
        // zone and starts at 0. With them it ends at the last record's end.
        long et = (TimeZoneConverter.convert(
                (int) (((new Date()).getTime() / 1000)), camLive.getTimezone()));

        long st = 0;
        List<RecordItem> recordList = business.getCardRecordList(deviceId);
        if (recordList != null && recordList.size() > 0 && result != null) {
            // The card start time is floored to a multiple of SECOND_PER_PIX * 300 seconds. With a
            // step of 600 s, a start of 1000 s becomes 600 s.
            st = (((int) (TimeFormatter.parse(result.getSt(),
                    "yyyy-MM-dd HH:mm:ss").getTime() / 1000 / (ExpandTimeLineView.SECOND_PER_PIX * 300)))
                    * (ExpandTimeLineView.SECOND_PER_PIX * 300));
            et = recordList.get(recordList.size() - 1).getEndTime();
        }
        timeLineView.drawCardRecord(st, et, timeLineWidth, recordList);
    }

    // ---------------------卡录像 录像存储详情 录像异常 修复操作回调-------------------
    @Override
    public void OnCardRecordShow(CardRecError error) {
        // Dispatches the loading chain's results. A reversed card time range takes the first
        // chain's place with the no-record status, but the later separate checks still run for the
        // same error.
        if (null != getActivity()) {
            result = business.getCardInfo(deviceId);

            if (isCardInfoTimeValue()) {
                setRecCardInfoEnable(false);
                Logger.debug("setNoRecordView7");
                executeTask(7);
            }
            // 卡录像正常 --- 直接获取回看数据回调
            else if (error.getIndex() == CardRecError.SUCCESS.ordinal()) {
                setRecCardInfoEnable(true);
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.SUCCESS.getName());
                // Card checked: move to picker step 2 and show the normal state.
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
                executeTask(0);

            }
            //设备当前时间无视屏数据--无录像
            else if (error.getIndex() == CardRecError.NO_DATA.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NET_ERROR.getName());
                Logger.debug("setNoRecordView6");
                executeTask(7);

            }
            // 网络异常
            else if (error.getIndex() == CardRecError.NET_ERROR.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NET_ERROR.getName());
                executeTask(4);
            }
            // 卡录像异常 --- 重新获取
            else if (error.getIndex() == CardRecError.CARD_FAIL.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.CARD_FAIL.getName());
                // Card read failed: step 1 is requested again, so the chain restarts from the
                // beginning.
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 1);
            }
            //设备端流域网段不在同一网段下提示
            else if (error.getIndex() == CardRecError.NET_DIFFER.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NET_DIFFER.getName());
                executeTask(12);
            }
            // 设备sdcard需要格式化 --- 需要弹窗提示
            if (error.getIndex() == CardRecError.NEED_FORMAT.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NEED_FORMAT.getName());
                executeTask(11);
            }

            // 卡录像异常 --- 提示修复
            if (error.getIndex() == CardRecError.CARD_EXCEPTION.ordinal()) {
                setRecCardInfoEnable(true);
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.CARD_EXCEPTION.getName());
                // A card exception still continues with step 2 and then asks the repair controller
                // for confirmation.
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
                executeTask(1);

            }
            // sd卡未知异常
            if (error.getIndex() == CardRecError.UNKNOWN_ERROR.ordinal()) {
                setRecCardInfoEnable(true);
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.UNKNOWN_ERROR.getName());
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
                executeTask(2);

            }
            // 设备无卡
            if (error.getIndex() == CardRecError.NO_CARD.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NO_CARD.getName());
                executeTask(3);
            }
            // 设备nas损坏
            if (error.getIndex() == CardRecError.NO_NAS.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NO_NAS.getName());
                executeTask(8);
            }
            // 设备sdcard与nas都没有挂载
            if (error.getIndex() == CardRecError.NEITHER_DEV.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NEITHER_DEV.getName());
                executeTask(9);
            }
            // 设备sdcard与nas都没有准备处理
            if (error.getIndex() == CardRecError.NO_PREPARE.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.NO_PREPARE.getName());
                executeTask(10);
            }

            // 根据sdcard卡及nas的有无 --- 获取回看数据成功之后的日期回调
            if (error.getIndex() == CardRecError.DATE_SUCCESS.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.DATE_SUCCESS.getName());
                // Dates loaded: move to step 3, which loads the records of each day.
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 3);
                executeTask(0);
            }
            // 获取日期失败 --- 重新获取
            else if (error.getIndex() == CardRecError.DATE_FAIL.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.DATE_FAIL.getName());
                // Date loading failed: step 2 is requested again.
                BusinessManager.getMineRecordStrategy().getCardRecPicker(deviceId, 2);
            }

            // 根据日期获取录像成功之后的执行回调
            if (error.getIndex() == CardRecError.DATA_SUCCESS.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.DATA_SUCCESS.getName());
                // Records loaded: DATA_FINISH runs onRecordDayChanged for day 0.
                executeTask(5);
            } else if (error.getIndex() == CardRecError.DATA_FAIL.ordinal()) {
                SdkLogger.d("getCardRecPicker process --- " + CardRecError.DATA_FAIL.getName());
            }
        }
    }

    private void executeTask(int status) {
        // Applies one status to the screen. The error pages each inflate their stub once, fill the
        // bullet tips, hide the video, tell the parent to hide its finish control and lock
        // portrait.
        switch (status) {
            case SDCARD_NORMAL:
                SdkLogger.d("status:SDCARD_NORMAL --- success");
                view.invalidate();
                break;
            case SDCARD_LOCK:
                SdkLogger.d("status:SDCARD_LOCK --- success");
                SdkLogger.d("cardStatus ---->插拔卡异常卡被锁定，卡只读！");
                // The per-device flag marks that a repair prompt is pending before the controller
                // asks for confirmation. onDestroyView clears it.
                PreferenceUtils.putBooleanPref(getActivity(), deviceId, "card_repair_need_show", true);
                cardExceptionRepairController.confirmRepair();
                break;
            case SDCARD_LOCK_UNKNOWN:
                SdkLogger.d("status:SDCARD_LOCK_UNKNOWN --- success");
                SdkLogger.d("cardStatus ---->插拔卡异常卡，未知错误！");
                PreferenceUtils.putBooleanPref(getActivity(), deviceId, "card_repair_need_show", true);
                cardExceptionRepairController.confirmRepair();
                break;
            case NO_FIND_SDCARD:
                SdkLogger.d("status:NO_FIND_SDCARD --- success");
                clearLoadingAnim();
                isNoCardOrNas = true;
                // A ViewStub can be inflated only once; a second inflate call on the same stub
                // throws, so each of these pages can be shown at most once per view.
                viewNoCardStub.inflate();
                showCircle(R.id.mine_card_rec, getResources().getString(R.string.card_have_frame));
                showCircle(R.id.mine_card_size, getResources().getString(R.string.card_support));
                showCircle(R.id.mine_card_format, getResources().getString(R.string.card_support_format));
                videoLayout.setVisibility(View.GONE);
                ((MainRecordFragment) getParentFragment()).setCommonFinishHided();
                MainRecordFragment.setCardPortrait(true);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (getRotation() != 1) {
                    getViewPortrait();
                }
                break;
            case NET_ERROR:
                SdkLogger.d("status:NET_ERROR --- success");
                // Network error: storage info is requested again and showDevUseModeStatus(true)
                // may switch to a missing-device page. The low-network or camera-network message
                // is shown depending on the phone's connection.
                BusinessManager.getCamSettingStrategy().getStorage(deviceId);
                showDevUseModeStatus(true);
                clearLoadingAnim();
                setSelectDateEnable(false);
                if (!ErmuApplication.isNetworkAvailable()) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.network_low), null);
                } else {
                    viewStatus.showViewStatus(1,
                            getString(R.string.cam_net_exception), null);
                }
                break;
            case DATA_FINISH:
                SdkLogger.d("status:DATA_FINISH --- success");
                onRecordDayChanged(ErrorCode.SUCCESS, 0);
                break;
            case DEVICE_CLOSE:
                SdkLogger.d("status:DEVICE_CLOSE --- success");
                clearLoadingAnim();
                viewController.changePlayStateButton();
                viewStatus.showViewStatus(2,
                        getString(R.string.card_record_device_close), null);
                setEnable(false);
                setSelectDateEnable(false);
                break;
            case NO_RECORD:
                SdkLogger.d("status:NO_RECORD --- success");
                Logger.debug("setNoRecordView3");
                setNoRecordView();
                break;
            case NAS_BROKEN:
                SdkLogger.d("status:NAS_BROKEN --- success");
                clearLoadingAnim();

                isNoCardOrNas = true;
                viewNoNasStub.inflate();
                showCircle(R.id.nas_no_start_tip1, getResources().getString(R.string.card_record_nas_start_tip1));
                showCircle(R.id.nas_no_start_tip2, getResources().getString(R.string.card_record_nas_start_tip2));
                showCircle(R.id.nas_no_start_tip3, getResources().getString(R.string.card_record_nas_start_tip3));
                setStartSettingBtnClick(R.id.nas_start_setting_btn, deviceId);
                videoLayout.setVisibility(View.GONE);
                ((MainRecordFragment) getParentFragment()).setCommonFinishHided();
                MainRecordFragment.setCardPortrait(true);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (getRotation() != 1) {
                    getViewPortrait();
                }

                break;
            case NEITHER_DEV_EXC:
                SdkLogger.d("status:NEITHER_DEV_EXC --- success");
                clearLoadingAnim();

                isNoCardOrNas = true;
                viewNeitherDevStub.inflate();
                showCircle(R.id.nas_neither_dev_tip1, getResources().getString(R.string.card_record_neither_dev_tip1));
                showCircle(R.id.nas_neither_dev_tip2, getResources().getString(R.string.card_record_neither_dev_tip2));
                showCircle(R.id.nas_neither_dev_tip3, getResources().getString(R.string.card_record_neither_dev_tip3));
                showCircle(R.id.nas_neither_dev_tip4, getResources().getString(R.string.card_record_neither_dev_tip4));
                setStartSettingBtnClick(R.id.start_setting_btn, deviceId);
                videoLayout.setVisibility(View.GONE);
                ((MainRecordFragment) getParentFragment()).setCommonFinishHided();
                MainRecordFragment.setCardPortrait(true);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (getRotation() != 1) {
                    getViewPortrait();
                }

                break;
            case DEV_NO_PREPARE:
                SdkLogger.d("status:DEV_NO_PREPARE --- success");
                clearLoadingAnim();

                isNoPrepare = true;
                viewNoPrepareStub.inflate();
                setIKnownBtnClick(R.id.dev_no_prepare_known_btn);
                videoLayout.setVisibility(View.GONE);
                ((MainRecordFragment) getParentFragment()).setCommonFinishHided();
                MainRecordFragment.setCardPortrait(true);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (getRotation() != 1) {
                    getViewPortrait();
                }

                break;
            // The format dialog shows every time. The first time only the static flag is set; the
            // second time the no-record view also appears, and the portrait lock is released.
            case DEV_CARD_NEED_FORMAT:
                SdkLogger.d("status:DEV_CARD_NEED_FORMAT --- success");
                SdkLogger.d("cardStatus ---->设备sdcard需要格式化!");
                ShowSDCardNeedFormatDialog();
                if (!isCardNeedFormatFirstShow) {
                    isCardNeedFormatFirstShow = true;
                } else {
                    MainRecordFragment.setCardPortrait(false);
                    Logger.debug("setNoRecordView2");
                    setNoRecordView();
                }
                break;
            case NET_DIFFER:
                SdkLogger.d("status:NET_DIFFER --- success");
                SdkLogger.d("cardStatus ---->不在同意局域网!");
                // Different network segment: like NET_ERROR, but connect type 1 shows the "same
                // network" tip and other types show the camera-network message in mode 2.
                BusinessManager.getCamSettingStrategy().getStorage(deviceId);
                showDevUseModeStatus(true);
                clearLoadingAnim();
                setSelectDateEnable(false);
                if (camLive.getConnectType() == 1) {
                    viewStatus.showViewStatus(1,
                            getString(R.string.card_record_neither_dev_tip2), null);
                } else {
                    viewStatus.showViewStatus(2,
                            getString(R.string.cam_ly_net_exception), null);
                }
                break;
        }
    }

    private void setNoRecordView() {
        // No-record state: spinner off, card-info button and controls disabled, "no video" status,
        // date picker locked. isNoRecord then also keeps the card-info dialog from opening.
        Logger.debug("setNoRecordView4");
        clearLoadingAnim();
        setRecCardInfoEnable(false);
        isNoRecord = true;
        viewController.changePlayStateButton();
        viewStatus.showViewStatus(2, getString(R.string.no_video),
                null);
        setEnable(false);
        setSelectDateEnable(false);
    }

    @Override
    public void OnClickSeeDetail() {
        addToBackStack(CardRepairTipsFragment.actionInstance());
    }

    @Override
    public void onGetCodeGrade(int mode, GenericResult result) {
        // Maps quality mode 0, 1, 2 to low, high and super definition text. Mode 3 and a null
        // result keep the previous text, which is still pushed to an open dialog.
        if (null != result) {
            if (mode == 0) {
                recCodeStream = getResources().getString(R.string.low_definition);
            } else if (mode == 1) {
                recCodeStream = getResources().getString(R.string.high_definition);
            } else if (mode == 2) {
                recCodeStream = getResources().getString(R.string.super_definition);
            } else if (mode == 3) {
                SdkLogger.d("onGetCodeGrade --- ErrorCode: " + result.getErrorCode());
            }

            SdkLogger.d("onGetCodeGrade --- Success, Stream : " + recCodeStream);
        } else {
            SdkLogger.d("onGetCodeGrade --- Error:  result == null");
        }
        if (null != cardInfoDialog) {
            cardInfoDialog.setLevel(recCodeStream);
        }
    }

    @Override
    public void onGetRecordType(IntResult result) {

        // Stores the record type value. A null result keeps the previous one, and either way an
        // open card-info dialog is updated.
        if (null != result) {
            recType = result.getValue();
        } else {
            SdkLogger.d("onGetCodeGrade --- Error:  result == null");
        }
        if (null != cardInfoDialog) {
            cardInfoDialog.setDurationTitle(recType);
        }

    }

    // -------------------------设备保存状态--------------------------
    @Override
    public void onGetStorage(Business result) {
        // Fresh storage info refreshes modeStatus without changing the screen, since isStatus is
        // false.
        if (result.isSuccess()) {
            showDevUseModeStatus(false);
        }
    }

    /**
     * Static, so it is shared by all instances and survives fragment recreation. onHiddenChanged
     * resets it when the fragment is hidden.
     */
    private static boolean isCardNeedFormatFirstShow = false;

    private void ShowSDCardNeedFormatDialog() {
        // The dialog is shown in portrait. With auto-rotate off the portrait layout is applied
        // directly.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (getRotation() != 1) {
            getViewPortrait();
        }
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(getResources().getString(R.string.sdcard_need_format))
                .setContent(getString(R.string.sdcard_need_format_tip))
                .setRightText(getResources().getString(R.string.sdcard_format_guide))
                .setLeftText(getResources().getString(R.string.clip_i_know))
                .setRightListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("setNoRecordView5");
                        setNoRecordView();
                        MainRecordFragment.setCardPortrait(false);

                        result = business.getCardInfo(deviceId);
                        Fragment fragment = null;
                        // The format guide opens a settings page chosen by support: both gives the
                        // combined local settings, card only gives SD settings, NAS only gives NAS
                        // data. With neither, no page opens.
                        if (result.isSupportCard() && result.isSupportNas()) {
                            fragment = LocalRecordSetting.actionInstance(deviceId, result, true);
                        } else if (result.isSupportCard() && !result.isSupportNas()) {
                            fragment = SdSettingFragment.actionInstance(deviceId, result);
                        } else if (!result.isSupportCard() && result.isSupportNas()) {
                            fragment = NasDataFragment.actionInstance(deviceId, result);
                        }

                        if (fragment != null) {
                            addToBackStack(fragment);
                        }
                        dialog.dismiss();
                    }
                })
                .setLeftListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("setNoRecordView6");
                        setNoRecordView();

                        MainRecordFragment.setCardPortrait(false);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Set by showDevUseModeStatus: 2 NAS connected, 1 SD connected, -1 SD supported but absent, -2
     * NAS supported but absent, -3 both supported and neither connected. It stays 0 until storage
     * info is seen.
     */
    private int modeStatus = 0;

    private void showDevUseModeStatus(boolean isStatus) {
        // Classifies the cached storage info. The checks run top to bottom and the first match
        // wins, so NAS connected beats SD connected. With no supported storage, modeTip stays null
        // and modeStatus keeps its previous value.
        StorageInfo storageInfo = BusinessManager.getCamSettingStrategy().getCamStorageInfo(
                deviceId);

        if (null != storageInfo) {
            String modeTip = null;
            boolean support_nas = storageInfo.isSupportNas();
            boolean support_sd = storageInfo.isSupportSd();
            boolean isconnect_sdcard = storageInfo.isConnectSd();
            boolean isconnect_nas = storageInfo.isConnectNas();
            // Example: NAS and SD both supported, NAS not connected, SD connected gives modeStatus
            // 1 from the second branch.
            if (support_nas && support_sd && isconnect_nas) {
                cardMode = 3;
                modeStatus = 2;
                modeTip = getString(R.string.dev_support_all)
                        + getString(R.string.all_check_same_net);
            } else if (support_nas && support_sd && isconnect_sdcard) {
                cardMode = 3;
                modeStatus = 1;
                modeTip = getString(R.string.dev_support_all)
                        + getString(R.string.all_check_same_net);
            } else if (support_nas && support_sd) {
                cardMode = 3;
                modeStatus = -3;
                modeTip = getString(R.string.dev_support_all)
                        + getString(R.string.all_check_same_net);
            } else if (support_nas && isconnect_nas) {
                cardMode = 1;
                modeStatus = 2;
                modeTip = getString(R.string.dev_support_nas)
                        + getString(R.string.nas_check_same_net);
            } else if (support_nas) {
                cardMode = 1;
                modeStatus = -2;
                modeTip = getString(R.string.dev_support_nas)
                        + getString(R.string.nas_check_same_net);
            } else if (support_sd && isconnect_sdcard) {
                cardMode = 2;
                modeStatus = 1;
                modeTip = getString(R.string.dev_support_card)
                        + getString(R.string.card_check_same_net);
            } else if (support_sd) {
                cardMode = 2;
                modeStatus = -1;
                modeTip = getString(R.string.dev_support_card)
                        + getString(R.string.card_check_same_net);
            }
            SdkLogger.d("showDevUseModeStatus --- cardMode: " + cardMode
                    + " modeStatus: " + modeStatus);

            // Only callers passing true act on the result: a negative status opens the matching
            // error page, anything else shows modeTip or the same-LAN fallback text and disables
            // the controls.
            if (isStatus && modeStatus == -1) {
                SdkLogger.d("showDevUseModeStatus --- noSdcard");
                executeTask(NO_FIND_SDCARD);
            } else if (isStatus && modeStatus == -2) {
                SdkLogger.d("showDevUseModeStatus --- noConfigNas");
                executeTask(NAS_BROKEN);
            } else if (isStatus && modeStatus == -3) {
                SdkLogger.d("showDevUseModeStatus --- neitherConfig");
                executeTask(NEITHER_DEV_EXC);
            } else if (isStatus) {
                SdkLogger.d("showDevUseModeStatus --- netError");
                viewController.changePlayStateButton();
                viewStatus.showViewStatus(2,
                        modeTip == null ? getString(R.string.record_same_lan) : modeTip, null);
                setEnable(false);
            }

        }
    }

    /**
     * Time in seconds when the current download began. It names the temporary file and starts the
     * final clip name in onRecordStopped.
     */
    private long screenCapStartTime;

    @Override
    public void onGetRemoteRecordDownLoadUrl(LiveMediaResponse liveMediaResponse) {
        if (liveMediaResponse != null && liveMediaResponse.isSuccess() && liveMediaResponse.getLiveMedia() != null
                && !TextUtils.isEmpty(liveMediaResponse.getLiveMedia().getPlayUrl())) {
            screenCapStartTime = CmsRequestFactory.currentTimeMillis() / 1000;
            long st = _downloadrtmp2mp4_starttime;
            long et = _downloadrtmp2mp4_endtime;
            String urlStr = liveMediaResponse.getLiveMedia().getPlayUrl();
            Logger.debug("onRtmp2MP4 GetRemoteRecord url=" + urlStr + " st=" + st + " et=" + et);
            String createPath = FilePaths.buildVideoPath(screenCapStartTime);
            videoView.setOnRecordingListener(this);
            videoView.startDownloadRTMP2MP4(urlStr, createPath, deviceId, st, et);

            setRecDownloadingLayout();

        } else {
            Message message = new Message();
            message.what = -5;
            if (myHandler != null)
                myHandler.sendMessage(message);
        }
    }

    @Override
    public void onGetLanRecordDownLoadUrl(String playUrl) {

        Logger.debug("onRtmp2MP4 GetLanRecord 0.");
        boolean hasDownloadRTMP2MP4 = videoView.hasDownloadRTMP2MP4(deviceId);
        if (!hasDownloadRTMP2MP4) {
            if (!TextUtils.isEmpty(playUrl)) {
                screenCapStartTime = CmsRequestFactory.currentTimeMillis() / 1000;
                long st = _downloadrtmp2mp4_starttime;
                long et = _downloadrtmp2mp4_endtime;
                String urlStr = playUrl;
                Logger.debug("onRtmp2MP4 GetLanRecord url=" + urlStr + " st=" + st + " et=" + et);
                String createPath = FilePaths.buildVideoPath(screenCapStartTime);
                videoView.setOnRecordingListener(this);
                videoView.startDownloadRTMP2MP4(urlStr, createPath, deviceId, st, et);
                setRecDownloadingLayout();
            } else {
                Message message = new Message();
                message.what = -5;
                if (myHandler != null)
                    myHandler.sendMessage(message);
            }

        }
    }

    @Override
    public void onGetFirstPlayTime(GenericResult result) {
        if (result.getErrorCode() == ErrorCode.SUCCESS) {
            if (result.getPlayTime() > 0) {
                currentPlayingStartTime = result.getPlayTime();
            }
        }
    }

    @Override
    public void onPanoramaInfo(PanoramaInfo panoramaInfo) {
        if (null != panoramaInfo && 1 == panoramaInfo.getPano()) {
            if (TextUtils.isEmpty(mPanoramaConfig)) {
                mPanoramaConfig = panoramaInfo.getPano_config();
                initPanoramaMode(panoramaInfo.getPano_config());
                preBusiness.setPanoramaConfig(deviceId, panoramaInfo.getPano_config());
            } else if (!mPanoramaConfig.equals(panoramaInfo.getPano_config())) {
                preBusiness.setPanoramaConfig(deviceId, panoramaInfo.getPano_config());
            }
        } else if (null != panoramaInfo && 0 == panoramaInfo.getPano()) {
            preBusiness.setPanoramaConfig(deviceId, "-1");
        }
    }

    private void initPanoramaMode(String params) {
        // Turns on panorama rendering: the indicator is hidden, the render view shown and given
        // the logo and template, and the stored type 1 to 4 picks ball, wide, four-screen or VR.
        // Any other type keeps the renderer's own default.
        viewController.setIsIndicatorShow(false);
        mRenderView.setVisibility(View.VISIBLE);
        mPanoramaLogo = BitmapFactory.decodeResource(getResources(), R.drawable.panorama_logo);
        // init renders
        mRenderView.initRenders(mPanoramaLogo);

        mRenderView.setVideoTemplate(params);

        switch (preBusiness.getPanoramaType(deviceId)) {
            case 1:
                mRenderView.renderBall();
                break;

            case 2:
                mRenderView.renderWideScreen();
                break;

            case 3:
                mRenderView.renderFourScreen();
                break;

            case 4:
                mRenderView.renderVR();
                break;

        }
        mRenderView.setOnTouchListener(this);
        // The height is read in a posted runnable because the view has no size until it has been
        // laid out.
        mRenderView.post(new Runnable() {
            @Override
            public void run() {
                mRenderViewHeight = mRenderView.getHeight();
            }
        });
    }

    private void dialogCardInfo() {
        // Quality and record type are requested first. The dialog shows the values cached from
        // earlier answers, and onGetCodeGrade and onGetRecordType update it when the new ones
        // arrive.
        BusinessManager.getMineRecordStrategy().getRecordType(getActivity(), deviceId);
        BusinessManager.getMineRecordStrategy().getCodeGrade(getActivity(), deviceId);

        if (null == cardInfoDialog) {
            cardInfoDialog = new CardInfoDialog(getActivity());
        }

        // Closing re-enables the card-info button and drops the dialog, so the next tap builds a
        // new one.
        cardInfoDialog.setCloseListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setRecCardInfoEnable(true);
                cardInfoDialog.dismiss();
                cardInfoDialog = null;
            }
        });

        cardInfoDialog.bindCardInfo(result);
        cardInfoDialog.setLevel(recCodeStream);
        cardInfoDialog.setDurationTitle(recType);
        cardInfoDialog.show();

    }

    public void cancelCardInfoDialog() {
        // Public hook for the parent to close a showing card-info dialog.
        if (cardInfoDialog != null && cardInfoDialog.isShowing()) {
            cardInfoDialog.cancel();
            cardInfoDialog = null;
        }
    }

    /**
     * Download range in seconds. It holds the requested range and is then replaced by the stored
     * record's own start and end, which the URL callbacks and the percent calculation use.
     */
    private long _downloadrtmp2mp4_starttime = 0;
    private long _downloadrtmp2mp4_endtime = 0;

    private boolean downloadRtmp2mp4() {
        // Looks up the stored record for the requested range and returns false if there is none.
        // Otherwise it pauses playback, switches the play state off and asks for a remote or LAN
        // download URL.
        long st = _downloadrtmp2mp4_starttime;
        long et = _downloadrtmp2mp4_endtime;
        MineRecordBusImpl.LocalDownloadRecord record = BusinessManager.getMineRecordStrategy().getCardRecord(deviceId, st, et);
        if (record == null) {
            return false;
        }

        if (null != videoView) {
            videoView.pause();
        }
        if (null != viewStatus) {
            viewStatus.hideViewStatus();
        }
        if (null != viewController) {
            viewController.setIsPlaying(false);
        }

        changePlayStateButton();
        if (null != viewController) {
            viewController.changePlayStateButton();
        }

        if (currentTimeTimer != null) {
            currentTimeTimer.cancel();
        }

        // The record's own range replaces the request, so progress is measured against what will
        // actually be downloaded.
        _downloadrtmp2mp4_starttime = record.getLoaclSt();
        _downloadrtmp2mp4_endtime = record.getLoaclEt();

        if (BusinessManager.getMineRecordStrategy().getDevIsRemote(deviceId)) {
            BusinessManager.getStreamMediaStrategy().getRemoteRecordDownLoadUrl(deviceId,
                    (int) record.getLoaclSt(), (int) record.getLoaclEt());
            setRecDownloadingLayout();
        } else {
            BusinessManager.getStreamMediaStrategy().getLanRemoteRecordDownLoadUrl(deviceId,
                    (int) record.getLoaclSt(), (int) record.getLoaclEt());

            setRecDownloadingLayout();
        }
        return true;
    }

    /**
     * 日期选择
     */
    private DateSelectDialog selectDateDialog;

    private void showDateSelectDialog() {
        if (selectDateDialog == null) {

            selectDateDialog = new DateSelectDialog(getActivity());
            selectDateDialog.setDayTimeList(business.getDayTimeList(deviceId + "card"));
            selectDateDialog.setCurrentTime(currentPlayingTime, null);
            selectDateDialog.setOnConfirmListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int startTime = selectDateDialog.getStartTime();
                    int endTime = selectDateDialog.getDuration() * 60 + startTime;
                    _downloadrtmp2mp4_starttime = startTime;
                    _downloadrtmp2mp4_endtime = endTime;

                    int recordDuration = selectDateDialog.getDuration();
                    long clipRecStartTime = selectDateDialog.getStartTime();
                    Logger.debug("startClip --- deviceId: " + deviceId + " clipRecStartTime: " + clipRecStartTime + " clipRecEndTime: " + (clipRecStartTime + recordDuration * 60));
                    Logger.debug("onRtmp2MP4 download");
                    boolean result = downloadRtmp2mp4();
                    if (result) {
                        if (selectDateDialog != null
                                && selectDateDialog.isShowing()) {

                            selectDateDialog.dismiss();
                            selectDateDialog = null;
                        }
                    } else {
                        selectDateDialog.notifyNoRecord(new Handler());
                    }
                }
            });

            selectDateDialog.setOnCancelListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDateDialog.dismiss();
                    selectDateDialog = null;
                }
            });

            selectDateDialog.show();
        }
    }

    private void showLocalRecClipSuccess() {
        // Clip saved: the download overlay is removed, playback resumes at the current time and
        // the success tip is shown.
        if (isPopBackThisFragment()) {
            return;
        }

        if (recDownloadingLayout.getVisibility() == View.VISIBLE) {
            setRecNormalLayout(true);
        }
        playRecord(currentPlayingTime, false);

        if (null != getActivity()) {
            DownloadSuccessDialog.showClipSuccessTip(getActivity());
        }
    }

    private void showRecDownloadFailedDialog(final int downloadType) {
        if (isPopBackThisFragment()) {
            return;
        }
        // Only one failure dialog exists at a time, and a pending "still downloading" prompt is
        // closed first. Retry downloads again when online. Cancel and close both restore the
        // normal layout and show the network message when offline.
        if (localFailDialog == null) {
            if (downloadingTipsDialog != null) {
                downloadingTipsDialog.dismiss();
                downloadingTipsDialog = null;
            }
            localFailDialog = new RecCutFailDialog(getActivity(), downloadType);

            localFailDialog.setTryAgainListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.debug("onRtmp2MP4 failedDownload");
                    if (!ErmuApplication.isNetworkAvailable()) {
                        if (viewStatus != null) {
                            viewStatus.showViewStatus(1,
                                    getString(R.string.network_low), null);
                        }
                        setRecNormalLayout(true);
                        setEnable(false);
                    } else {
                        downloadRtmp2mp4();
                    }
                    if (localFailDialog != null && localFailDialog.isShowing()) {

                        localFailDialog.dismiss();
                        localFailDialog = null;
                    }
                }

            });
            localFailDialog.setCancelListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    localFailDialog.dismiss();
                    localFailDialog = null;
                    setRecNormalLayout(false);

                    if (!ErmuApplication.isNetworkAvailable()) {
                        if (viewStatus != null) {
                            viewStatus.showViewStatus(1,
                                    getString(R.string.network_low), null);
                        }
                        setEnable(false);
                    }
                }
            });
            localFailDialog.setCloseListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    localFailDialog.dismiss();
                    localFailDialog = null;
                    setRecNormalLayout(true);

                    if (!ErmuApplication.isNetworkAvailable()) {
                        if (viewStatus != null) {
                            viewStatus.showViewStatus(1,
                                    getString(R.string.network_low), null);
                        }
                        setEnable(false);
                    }
                }
            });
            localFailDialog.show();

        }
    }

    private void setRecDownloadingLayout() {
        // Download overlay: portrait is forced, progress reset to 0, and the date picker, play
        // button and controls disabled until setRecNormalLayout.
        recDownloadingLayout.setVisibility(View.VISIBLE);
        if (null != getActivity()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (getRotation() != 1) {
            getViewPortrait();
        }
        recDownloadProgressView.setProgress(0);
        recDownloadProgressText.setText(0 + "");
        setSelectDateEnable(false);
        recVideoPlayBtn.setEnabled(false);
        setEnable(false);
    }

    private void setRecNormalLayout(boolean isRest) {
        // Removes the download overlay, releases the orientation when auto-rotate is on, and
        // re-enables the date picker and controls. setEnable still keeps them off if a download is
        // running.
        if (recDownloadingLayout != null) {
            recDownloadingLayout.setVisibility(View.GONE);
        }
        if (getRotation() == 1 && null != getActivity()) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setSelectDateEnable(true);
        if (recVideoPlayBtn != null) {
            recVideoPlayBtn.setEnabled(true);
        }
        setEnable(true);
    }

    public void showRecDownloadingDialog(final int downloadType) {
        // Asks whether to abandon a running download when the user tries to leave. Stopping
        // cancels the download and continues the exit: type 1 goes to the live view, type 2
        // switches the parent to cloud records, type 0 pops the whole stack.
        if (isPopBackThisFragment()) {
            return;
        }

        if (downloadingTipsDialog == null) {
            downloadingTipsDialog = new CommonDialog(getActivity());

        }

        downloadingTipsDialog.setCanceledOnTouchOutside(false);
        downloadingTipsDialog
                .setTitleText(getResources().getString(R.string.fenvavel_prompt))
                .setContent(getString(R.string.local_rec_downloading))
                .setRightText(getResources().getString(R.string.continue_local_rec_download))
                .setLeftText(getResources().getString(R.string.close_local_rec_download))
                .setLeftListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        videoView.stopDownloadRTMP2MP4(deviceId);
                        setRecNormalLayout(true);
                        downloadingTipsDialog.dismiss();
                        downloadingTipsDialog = null;
                        if (downloadType == 1) {
                            if (localFailDialog != null) {
                                localFailDialog.dismiss();
                                localFailDialog = null;
                            }
                            animateHideTimeLine();
                        } else if (downloadType == 2) {
                            if (localFailDialog != null) {
                                localFailDialog.dismiss();
                                localFailDialog = null;
                            }
                            if (mSuperFragment != null) {
                                mSuperFragment.switchCloudRecordFragment();
                                mSuperFragment.setCommonGroupChecked(R.id.actionbar_gleft);
                            }

                        } else if (downloadType == 0) {
                            if (localFailDialog != null) {
                                localFailDialog.dismiss();
                                localFailDialog = null;
                            }
                            popBackAllStack();
                        }
                    }

                })
                .setRightListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadingTipsDialog.dismiss();
                        downloadingTipsDialog = null;
                    }
                })
                .show();

    }

    private void setLayoutViewMargin(View view, int left, int up, int right,
                                     int down) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        params.setMargins(left, up, right, down);
        view.setLayoutParams(params);
    }

    @ViewInject(R.id.viewDateSelectBg)
    View viewDateSelectBg;
    @ViewInject(R.id.view_lanscape_timeline_currenttime)
    PlayerTimeTextView viewLanscapeTimelineCurrenttime;
    @ViewInject(R.id.view_timeline_currenttime)
    PlayerTimeTextView viewTimelineCurrentTime;

    private void animateShowDateSelect() {
        // Slides the date list up, making it and its dim background visible as the animation
        // starts.
        YoYo.with(Techniques.SlideInUp).duration(300).withListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                viewTimeList.setVisibility(View.VISIBLE);
                viewDateSelectBg.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        }).playOn(viewTimeList);
    }

    private void animateHideDateSelect() {
        // Slides the date list down and hides the dim background when the animation ends.
        YoYo.with(Techniques.SlideOutDown).duration(300)
                .withListener(new AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        viewDateSelectBg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                }).playOn(viewTimeList);
    }

    /**
     * 隐藏时间轴
     */
    private void animateHideTimeLine() {
        // Set before the animation, so handler messages and download callbacks stop at once. After
        // the timeline slides out, the live page is opened in portrait, provided the activity is
        // still alive.
        isPopbackAllStackToYoYoMineLive = true;
        YoYo.with(Techniques.SlideOutDown).duration(300)
                .withListener(new AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        viewBottomTimeLine.setVisibility(View.INVISIBLE);

                        if (!ActivityStateUtils.isActivityGone(getActivity())) {
                            getActivity()
                                    .setRequestedOrientation(
                                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            Fragment oldMineLiveFragment = NewMineLiveFragment
                                    .actionInstance(deviceId);
                            addJumpToPopAllStack(oldMineLiveFragment);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                }).playOn(viewBottomTimeLine);
    }

    public boolean hideSelectDate() {
        // Returns true when an open date list was closed, so the caller can treat the back press
        // as handled.
        if (viewDateSelectBg.getVisibility() == View.VISIBLE) {
            animateHideDateSelect();
            return true;
        } else {
            return false;
        }
    }

    public interface IKnowListener {
        public void onIKnowClick();
    }

    private void showCircle(int veiwId, String tip) {
        // The view is looked up in the activity because stub contents are attached to its
        // hierarchy. Each tip gets a grey 4 dp bullet spanning the whole text.
        TextView textView = (TextView) getActivity().findViewById(veiwId);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        BulletSpan bs = new BulletSpan(DensityUtil.dip2px(getActivity(), 4), Color.parseColor("#ff888888"));
        ssb.setSpan(bs, 0, tip.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    private void setIKnownBtnClick(int viewId) {
        Button btn = (Button) getActivity().findViewById(viewId);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onIKnowClick();
                }
            }
        });
    }

    private void setStartSettingBtnClick(int viewId, final String deviceId) {
        // Opens NAS settings for this device and marks that the parent's finish state must be
        // restored when this fragment is shown again.
        Button btn = (Button) getActivity().findViewById(viewId);

        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Fragment fragmnet = NasSettingFragment.actionInstance(deviceId);
                isHiddenFullScreen = true;
                if (fragmnet != null) {
                    addToBackStack(fragmnet);
                }
            }
        });
    }

    public void setIknowListener(IKnowListener listener) {
        this.listener = listener;
    }

    /**
     * ============屏幕旋转判断=======================================================
     */
    private int getRotation() {
        // Returns the system auto-rotate setting, 1 on and 0 off. It returns 1 when there is no
        // activity or the setting cannot be found.
        int rotationFlag = 1;
        try {
            if (null != getActivity()) {
                int isAutoRotationOn = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                rotationFlag = isAutoRotationOn;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return rotationFlag;
    }

    /**
     * Recorded length reported by the download. The percent and the file name both treat it in the
     * same unit as the second-based download range.
     */
    private long progressTime = 0;

    @Override
    public void onRecordStart(IMediaPlayer mp) {
        // A new download starts from zero progress.
        Logger.debug("onRtmp2MP4Start");
        progressTime = 0;
    }

    @Override
    public void onRecordStopped(IMediaPlayer mp) {
        Logger.debug("onRtmp2MP4Stopped");
        // Moves the temporary file to its clip name, built from device, start time, start plus
        // recorded length, and camera description. The saved message is posted only while this
        // fragment is still active.
        String description = "";
        if (camLive != null) {
            description = camLive.getDescription();
        }
        FileUtils.renameFile(
                FilePaths.buildVideoPath(screenCapStartTime),
                FilePaths.buildSimpleClipVideoPath(deviceId,
                        screenCapStartTime, screenCapStartTime + progressTime,
                        description), true);
        if (!isPopBackThisFragment() && myHandler != null) {
            myHandler.sendEmptyMessage(
                    LOCAL_REC_CLIP_SUCCESS);
        }
    }

    @Override
    public void onRecordSizeChanged(IMediaPlayer mp, long bytePerSecond, long time) {
        if (isPopBackThisFragment()) {
            return;
        }
        progressTime = time;
        double percent = (double) (time) / (_downloadrtmp2mp4_endtime - _downloadrtmp2mp4_starttime) * 100;
        int pro = (int) (percent);
        Message message = new Message();
        message.what = 0;
        message.obj = pro;
        if (myHandler != null)
            myHandler.sendMessage(message);
    }

    @Override
    public void onRecordError(IMediaPlayer mp, int frameWidth, int frameHeight) {
        Logger.debug("onRtmp2MP4Error");
        if (isPopBackThisFragment()) {
            return;
        }
        if (frameWidth == 1001 && ErmuApplication.isNetworkAvailable()) {
            if (viewStatus != null) {
                viewStatus.showViewStatus(1,
                        getString(R.string.record_same_lan), null);
            }
            setRecNormalLayout(true);
        } else {
            if (frameHeight < 0 && !ErmuApplication.isNetworkAvailable()) {
                Message message = new Message();
                message.what = -5;
                if (myHandler != null)
                    myHandler.sendMessage(message);
                videoView.stopDownloadRTMP2MP4(deviceId);
            }
            Message message = new Message();
            message.what = -5;
            if (myHandler != null)
                myHandler.sendMessage(message);
        }
    }

    private class PlaybackProgressTask extends TimerTask {
        /**
         * Timer-thread task. It tracks the highest position seen so a backward report cannot move
         * time back, and derives currentPlayingTime as base plus position. Base 1000 s and 12500
         * ms gives 1012.
         */
        @Override
        public void run() {
            if (!isOnScroll && !isAnotherLive) {
                int currentPosition = videoView.getCurrentPosition();
                if (currentPosition > playPosition) {
                    playPosition = currentPosition;
                }

                long currentTime = currentPlayingStartTime * 1000l + playPosition;
                currentPlayingTime = (int) (currentTime / 1000);
                if (getActivity() != null) {
                    // Views are touched only on the UI thread. Reaching the end of the record list
                    // stops the player, closes the card stream and shows completion, and the
                    // timeline follows the new time each tick.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int cardRecordListEndTime = business.getCardRecordListEndTime(deviceId);
                            if (cardRecordListEndTime > 0 && currentPlayingTime >= cardRecordListEndTime) {
                                if (null != videoView) {
                                    videoView.stopPlayback(false);
                                }
                                BusinessManager.getStreamMediaStrategy().closeCardRecord(deviceId);
                                playFinish();
                            }
                            timeLineView.scrollTo(currentPlayingTime);
                        }
                    });
                }
            }
        }
    }

    private class KeepLiveTask extends TimerTask {
        /**
         * Keeps the remote playback session alive for this device. It is scheduled every 40 s from
         * onCreateView.
         */
        @Override
        public void run() {
            BusinessManager.getStreamMediaStrategy().keepRemotePlayStatus(deviceId);
        }
    }

}
