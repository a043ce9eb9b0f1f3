/*
 * Plays a camera's live stream or its recorded segments in a BVideoView, with a scrollable
 * timeline, a thumbnail strip and panels for clipping, bitrate and volume. A caller first fills
 * the static playlist, thumbnail list, cursor time and command channel through setPlaylist, and
 * onCreate then reads the device identity from the Intent. Nearly every state change travels as an
 * EVENT_* message: click handlers, worker threads and player callbacks post to m_handler on the
 * main thread, which chooses between live and record playback. Only EVENT_PLAY goes to a
 * background EventHandler that opens and starts the stream. mPlayerStatus and the SYNC_Playing
 * lock let that thread wait until a stopped player has reported completion or error before it is
 * reused.
 */
package com.cms.iermu.baidu.player;

import com.cms.fenvavel.net.NetUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baiducam.camapi.BaiduCam;
import com.baidu.baiducam.camapi.BaiduCam.OnCommandResultListener;
import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.core.BVideoView.OnPlayingBufferCacheListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.cms.iermu.Settings;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsCmdStruct;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.iermu.cmsUtils;
import com.cms.iermu.ui.HorizontalListView;
import com.cms.iermu.ui.HorizontalListViewAdapter;
import com.cms.iermu.ui.timeline.TimeLineLinearLayout;
import com.cms.iermu.ui.wheelview.WheelView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as every BVideoView listener, so prepare, completion, error, info
 * and buffer-percent callbacks all arrive in the methods at the end of this class. Those callbacks
 * only post messages, and the real reactions happen in m_handler.
 */
public class VideoViewPlayingActivity extends Activity implements
        OnPreparedListener, OnCompletionListener, OnErrorListener,
        OnInfoListener, OnPlayingBufferCacheListener {
    private final String TAG = "player";
    /**
     * Monitor shared by EventHandler, which waits on it for the player to go idle, and by onError
     * and onCompletion, which set the status to idle and notify under it.
     */
    private final Object SYNC_Playing = new Object();

    /**
     * Address handed to setVideoPath. It starts as the Intent's URI, is replaced by the live
     * address from getLivePlayAddr or the VOD URL from getVodUrl, and the literal "offline" is
     * compared in several places to switch to record-only mode. Because equals is called on it, it
     * must be non-null before initUI runs.
     */
    private String mVideoSource = null;
    private BVideoView mVV = null;
    private RelativeLayout mViewHolder = null;
    private TimeLineLinearLayout m_layout_timeline = null;
    private HorizontalListView m_hlist_thumbnail = null;
    private ImageButton m_btnPlayVideo = null;
    private TextView m_tvPlayErrTip = null;

    /**
     * Millisecond timestamps of the last press and release. Both touch listeners use the
     * difference to tell a tap from a drag: under 300 ms on the timeline, under 200 ms on the
     * video area.
     */
    private long m_lTouchTimeDown = 0;
    private long m_lTouchTimeUp = 0;
    ImageView[] m_thumbnailImg = null;
    ProgressBar m_prgBar = null;
    /**
     * True while the timeline is being dragged or a thumbnail seek is starting. EVENT_TIME leaves
     * the cursor alone while it is set, so the periodic tick does not fight the user's finger, and
     * EVENT_PREPARED clears it.
     */
    private boolean m_bSeekPlayer = false;

    /**
     * Inclusive range of playlist indices covered by m_thumbnail_list: [0] is the first segment
     * and [1] the last. getThumbnailList fills it and checkRecSegIn compares the current segment
     * against it.
     */
    private int[] m_thumb_index = new int[2];
    private long m_exitTime = 0;// 退出计时
    /**
     * Index into m_playlist of the segment now playing or about to play. It stays -1 when onCreate
     * finds no segment that contains the cursor time.
     */
    private int m_iCurrRecSeg = -1;

    /**
     * Set just before a deliberate stopPlayback so the resulting onCompletion does not post
     * EVENT_STOP and jump to the next segment. The first EVENT_TIME after playback resumes clears
     * it.
     */
    private boolean m_bNewVideo = true;
    /**
     * Raised by onPause and the double back press. EVENT_START_NEW_PLAY and the playlist worker
     * check it to drop work, and several paths clear it again before posting a new play.
     */
    private boolean m_bExitThread = false;
    /**
     * True from onPause or the final back press until onResume. It stops TimeThread, keeps
     * EventHandler from calling start, and stops the player callbacks from posting UI events.
     */
    private boolean m_bExitActivity = false;
    /**
     * Counts live reconnect attempts and starts at 1. EVENT_ERROR shows the error tip only when
     * the count is a multiple of 5 and stops retrying once it reaches 15, and EVENT_PREPARED
     * resets it to 1.
     */
    private int m_iReconnRTMP_num = 1;

    private boolean m_bMyCam = true;// is my camera?
    private boolean m_bMyRec = true;// is played local rec?
    /**
     * Bitrate and frame-rate values for the bitrate panel. m_iStream is the seek bar progress plus
     * 50, and both are sent to the device as big-endian 16-bit fields. m_iStream at or below 50
     * means no value has yet been read from the device.
     */
    short m_iStream = 0;
    short m_iFps = 10;
    private boolean m_bSetFluency = false;
    private boolean m_bAudioON = false;
    private boolean m_bTalkON = false;
    private int m_iTalkTouchStart = 0;
    /**
     * True between buffering start (info 701) and buffering end (702), and cleared again by
     * onPrepared. EVENT_TIME skips cursor updates while it is set.
     */
    private boolean m_bCaching = false;
    /**
     * Set when the device reports itself offline or the live address could not be fetched. While
     * it is set, onError and onCompletion post nothing, so no reconnect loop starts, and the next
     * live address request clears it.
     */
    private boolean m_bDevOffline = false;
    /**
     * Becomes true once the user taps the edit-name button. After that, the "use current time as
     * start" button no longer overwrites the clip file name.
     */
    private boolean m_bEditRecname = false;
    /**
     * Epoch seconds of the last updatePlaylist fetch. EVENT_PAUSE refetches when the controls are
     * reopened more than 30 seconds later.
     */
    private long m_iLastPlaylistT = 0;
    /**
     * Passed as the direction flag to getThumbnailList from EVENT_START_NEW_PLAY. true walks
     * backwards from the segment and false walks forwards.
     */
    private boolean m_bThumbDown = false;

    /**
     * 播放器状态
     **/
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Offset in seconds into the VOD segment to seek to after setVideoPath. EVENT_START_NEW_PLAY
     * sets it, and EventHandler uses and then clears it only when it exceeds 3.
     */
    private int mLastPos = 0;

    // Message
    public static final int EVENT_PLAY = 0;
    /**
     * EVENT_PLAY is handled by the background EventHandler; every other code, including the
     * negative EVENT_GET_LIVEPLAY_ERR, is handled by m_handler on the main thread.
     */
    private static final int EVENT_PREPARED = 1;
    private static final int EVENT_STOP = 2;
    private static final int EVENT_TIME = 3;
    public static final int EVENT_START_NEW_PLAY = 4;
    private static final int EVENT_GET_LIVEPLAY_ERR = -1;
    private static final int EVENT_ERROR = 5;
    private static final int EVENT_PAUSE = 6;
    private static final int EVENT_INIT_TIMELINE = 7;
    private static final int EVENT_CACHE = 8;
    private static final int EVENT_DEV_OFFLINE = 9;
    private static final int EVENT_INIT_THUMB = 10;
    /**
     * Static cursor time in epoch seconds set by setPlaylist. -1 there selects live play, and for
     * live play initTimeline overwrites it with the current time.
     */
    private static long m_lCursorTime = 0;

    // 手势
    PointF m_start = new PointF();
    PointF m_end = new PointF();
    /**
     * Gesture state for the timeline touch listener: NONE for presses in the edge zones or after a
     * second finger lifts, DRAG for a one-finger scrub, ZOOM for a pinch.
     */
    int m_mode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Signed horizontal distance between the two pointers when the pinch began; m_oldTimespan
     * holds the timeline span at that moment. ZOOM scales the span by the ratio of the old
     * distance to the new one.
     */
    float m_oldDist;
    private int m_oldTimespan;

    Settings m_settings;
    SharedPreferences m_prefs;

    TimeLineLinearLayout mTimeLine;
    /**
     * Playlist window in seconds, 604800 being 7 × 24 × 3600. The timeline's tap-to-zoom-out also
     * stops doubling once the span exceeds twice this value.
     */
    public static int GET_PLAYLIST_ALL = 604800;
    /**
     * Codec parameter block last read from the device by the bitrate button. setCodecParams
     * modifies and resends it, and does nothing while it or its params are null.
     */
    cmsCmdStruct m_cmsCodec;
    /**
     * Static command channel to the camera passed in through setPlaylist. When it is null, the
     * bitrate and talk buttons only show a "connecting" toast.
     */
    private static BaiduCam m_RtmpCmdCH = null;
    /**
     * True while EventHandler is blocked waiting for the player to go idle. onError and
     * onCompletion read it so the stop they are reporting does not also start an error or
     * next-segment cycle.
     */
    private static boolean m_bWaitingPlayer = false;

    /**
     * Screen size in pixels, timeline width and the edge-zone sizes from the timeline view. A tap
     * inside an edge zone zooms the timeline instead of starting a drag.
     */
    private Point m_iScrSize;
    private int m_iTimelineW;
    private int m_iEdgeW;
    private int m_iEdgeH;

    private Handler m_handler;
    /**
     * Static list of recorded segments shared with setPlaylist and the worker threads. getNearRec
     * treats index 0 as the earliest and the last index as the latest segment.
     */
    private static ArrayList<cmsRecStruct> m_playlist = null;
    private static ArrayList<cmsThumbnailStruct> m_thumbnail_list = null;// 当前获得的缩略图列表
    HorizontalListViewAdapter m_hListViewAdapter;

    /**
     * Cursor time at the moment the timeline was pressed; it is passed to getNearRec.
     */
    private long m_iSeekStartT;
    /**
     * Epoch second that the player's position 0 corresponds to. EVENT_TIME adds getCurrentPosition
     * to it, and haveRec and getNearRec later replace it from a background getVodSeek call, so for
     * a short time it can hold either the segment start or the refined value.
     */
    private long m_iStartPlayTime;
    /**
     * Horizontal drag distance in pixels and the cursor-minus-start offset captured on the first
     * move. Together they let the drag compute a cursor time without losing the original position,
     * and both return to 0 when the finger lifts.
     */
    private int m_iMovePoint = 0;
    private int m_iMoveTime;
    /**
     * Cursor time in epoch seconds shown in the timeline tip. Drags, thumbnail picks and the clip
     * dialog all read it.
     */
    private long m_iCurrTime;

    /**
     * Background looper thread for EVENT_PLAY, so that setVideoPath and the possible wait for the
     * player to go idle do not block the main thread.
     */
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;

    TextView m_tvCacheTip;
    LinearLayout m_layoutCache;

    ImageButton m_uiFluency;
    RelativeLayout _layoutFluency;
    SeekBar m_seekFluency;
    ImageButton m_uiRecClip;

    LinearLayout _layoutClip;
    ImageButton m_uiMic;

    ImageButton m_uiTalk;
    private cmsAudioRecorder mAudioRecorder;
    private AudioManager mAudioManager;
    private int m_currVol;

    Button m_btnGoLiveOrRec;
    Button m_btnFavoriteCam;

    TextView m_tvDevTip;
    TextView m_tvTimespanTip;

    private String m_devDesc;
    private String m_devID;
    private String m_devStreamID;

    RelativeLayout _layoutControls;

    /**
     * Must be called before the activity starts, since all fields it sets are static and onCreate
     * reads them. A cursorT of -1 selects live play; any other value is the epoch second at which
     * record play starts.
     */
    public static void setPlaylist(ArrayList<cmsRecStruct> reclist,
            long cursorT, ArrayList<cmsThumbnailStruct> thumbnail,
            BaiduCam bRtmpCmd) {
        m_playlist = reclist;
        m_thumbnail_list = thumbnail;
        m_bLiveplay = (cursorT == -1) ? true : false;
        m_lCursorTime = cursorT;
        m_RtmpCmdCH = bRtmpCmd;
    }

    public static void setStartNewRec() {
    }

    /**
     * Live versus record mode, shared by every handler. The go-live button, timeline drags,
     * thumbnail clicks and setPlaylist switch it.
     */
    private static boolean m_bLiveplay = false;

    /**
     * Pushes the device tip down by the black band height stored in the settings. -1 (not yet
     * measured) and any band over 40 px give 0; for example 18 stays 18 and 55 becomes 0.
     */
    private void setMarginTop(int iH) {
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        iH = iH != -1 ? (iH > 40 ? 0 : iH) : 0;
        layoutParams.setMargins(0, iH, 0, 0);
        m_tvDevTip.setLayoutParams(layoutParams);
    }

    /**
     * Adds a half-transparent full-screen overlay holding the guide image. Tapping it hides it and
     * saves the setting so the tip is not shown again.
     */
    private void showPlayerTip() {
        final RelativeLayout layoutMain = (RelativeLayout) findViewById(cmsUtils
                .getRes(this,"main_view", "id"));
        ImageView imgTip = new ImageView(this);
        imgTip.setImageResource(cmsUtils.getRes(this,
                "infodetail_guide", "drawable"));
        final LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams lkp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lkp);
        layout.setBackgroundColor(0x80000000);
        layout.addView(imgTip);
        layoutMain.addView(layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                m_settings.setShowPlayerTip(false);
                m_settings.saveToSharedPreferences(m_prefs);
            }
        });
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The label reads "live" only when in live mode and the source is not "offline". The go-live
     * button shows the opposite mode's icon and text, so in live mode it offers record play and
     * vice versa.
     */
    private void setLiveOrRecTip() {
        String strTip = "";
        if (m_bLiveplay && !mVideoSource.equals("offline")) {
            strTip = getResources().getString(
                    cmsUtils.getRes(this,"cms_play_live", "string"));
        } else {
            strTip = getResources().getString(
                    cmsUtils.getRes(this,"cms_play_rec", "string"));
        }

        if (m_devDesc != null) {
            m_tvDevTip.setText(strTip + "-" + m_devDesc);
        }
        Drawable drawable = getResources().getDrawable(
                cmsUtils.getRes(this,m_bLiveplay ? "go_rec" : "go_live",
                "drawable"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        m_btnGoLiveOrRec.setCompoundDrawables(drawable, null, null, null);
        m_btnGoLiveOrRec
                .setText(m_bLiveplay ? cmsUtils.getRes(this,"go_rec",
                        "string") : cmsUtils.getRes(this,"go_live",
                        "string"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cmsUtils.getRes(this,
                "controllerplaying", "layout"));
        // Keep screen on while playing
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_iScrSize = new Point();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_iScrSize.x = dm.widthPixels;
        m_iScrSize.y = dm.heightPixels;

        m_prefs = getSharedPreferences("SharedPrefs", MODE_PRIVATE);
        m_settings = Settings.createFromSharedPreferences(m_prefs);

        m_iStream = 0;
        m_iFps = 10;

        // 设备id
        m_devID = getIntent().getStringExtra("dev_id");
        m_devDesc = getIntent().getStringExtra("dev_desc");
        m_devStreamID = getIntent().getStringExtra("dev_streamid");
        m_bMyCam = getIntent().getBooleanExtra("is_my_cam", true);
        m_bMyRec = getIntent().getBooleanExtra("is_rec", false);
        // For local record play, picks the first segment whose inclusive [start, end] range
        // contains the cursor. If none does, m_iCurrRecSeg stays -1.
        if (m_bMyRec) {

            int iLen = (m_playlist != null) ? m_playlist.size() : 0;
            for (int i = 0; i < iLen; i++) {
                if (m_playlist.get(i).rec_start_time <=m_lCursorTime && m_playlist.get(i).rec_end_time >= m_lCursorTime) {
                    m_iCurrRecSeg = i;
                    break;
                }
            }
        }

        // A URI with a scheme is kept whole, for example a network address; a URI without one is
        // reduced to its path.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                mVideoSource = uri.toString();
            } else {
                mVideoSource = uri.getPath();
            }
        }

        // Created on the main thread with no explicit looper, so every case below runs on the UI
        // thread. Each message first hides the error tip, and any exception is caught and printed
        // so one failing event does not end the activity.
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (m_tvPlayErrTip.getVisibility() == View.VISIBLE)
                    m_tvPlayErrTip.setVisibility(View.GONE);

                try {
                    switch (msg.what) {
                    // The live address could not be obtained. arg1 -1, set only for a shared
                    // camera whose share is gone, selects the "share closed" text instead of the
                    // generic play error.
                    case EVENT_GET_LIVEPLAY_ERR:
                        m_bDevOffline = true;
                        if (m_layoutCache.getVisibility() == View.VISIBLE) {
                            m_layoutCache.setVisibility(View.GONE);
                        }
                        m_tvPlayErrTip
                                .setText(cmsUtils.getRes(VideoViewPlayingActivity.this,
                                        msg.arg1 == -1 ? "tip_dev_share_close"
                                                : "tip_dev_play_err",
                                        "string"));
                        if (m_tvPlayErrTip.getVisibility() != View.VISIBLE) {
                            m_tvPlayErrTip.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EVENT_PREPARED:
                        // The band height is measured once, on the first prepare when the stored
                        // value is still negative. Example: a 1000×600 view gives a ratio of 0.6;
                        // a 16:9 video gives 0.5625, which is smaller, so the band is (600 −
                        // 562.5) / 2 = 18 px.
                        if (m_settings.getTitleH() < 0) {
                            float iW = mVV.getWidth();
                            float iH = mVV.getHeight();
                            float ivW = mVV.getVideoWidth();
                            float ivH = mVV.getVideoHeight();
                            float iScrF = iH / iW;
                            float iVideoF = ivH / ivW;
                            int iRelH = 0;
                            if (iVideoF < iScrF) {
                                iRelH = (int) ((iH - iVideoF * iW) / 2);
                            }
                            m_settings.setTitleH(iRelH);
                            m_settings.saveToSharedPreferences(m_prefs);
                            setMarginTop(iRelH);
                        }
                        // A successful prepare ends any reconnect streak, re-enables the go-live
                        // button disabled by its click, and starts a fresh TimeThread, which runs
                        // until the status returns to idle.
                        m_iReconnRTMP_num = 1;
                        if (!m_btnGoLiveOrRec.isEnabled()) {
                            m_btnGoLiveOrRec.setEnabled(true);
                        }
                        new TimeThread().start();
                        m_bSeekPlayer = false;
                        if (mTimeLine != null
                                && mTimeLine.m_timeTip.getVisibility() != View.VISIBLE) {
                            mTimeLine.m_timeTip.setVisibility(View.VISIBLE);
                        }
                        m_layoutCache.setVisibility(View.INVISIBLE);

                        // Live play hides the record-only controls and shows bitrate and talk only
                        // for the user's own camera. Record play shows the clip and pause buttons,
                        // the latter tagged "playing" so its click handler pauses.
                        if (m_bLiveplay) {
                            m_tvTimespanTip.setVisibility(View.INVISIBLE);
                            m_uiRecClip.setVisibility(View.GONE);
                            m_btnPlayVideo.setVisibility(View.GONE);
                            m_uiFluency.setVisibility(m_bMyCam ? View.VISIBLE
                                    : View.GONE);
                            m_uiTalk.setVisibility(m_bMyCam ? View.VISIBLE
                                    : View.GONE);

                            // Live streams keep the last frame on screen when they stop, while
                            // record play clears it.
                            mVV.setRetainLastFrame(true);
                        } else {
                            if (mTimeLine.m_timeTip.getVisibility() != View.VISIBLE) {
                                mTimeLine.m_timeTip.setVisibility(View.VISIBLE);
                            }
                            m_uiRecClip.setVisibility(View.VISIBLE);
                            m_btnPlayVideo
                                    .setImageResource(cmsUtils.getRes(VideoViewPlayingActivity.this,"play_pause_btn",
                                                    "drawable"));
                            m_btnPlayVideo.setVisibility(View.VISIBLE);
                            m_btnPlayVideo
                                    .setTag("playing");
                            m_uiFluency.setVisibility(View.GONE);
                            m_uiTalk.setVisibility(View.GONE);

                            mVV.setRetainLastFrame(false);
                        }
                        setLiveOrRecTip();
                        break;
                    // The player finished naturally. In record mode the next segment is started at
                    // its start time, and when the list is exhausted the play button is shown with
                    // the play icon. In live mode a new live play is requested at now + 5, which
                    // EVENT_START_NEW_PLAY treats as live because it is later than now − 2.
                    case EVENT_STOP:
                        if (!m_bLiveplay) {
                            m_iCurrRecSeg++;
                            if (m_iCurrRecSeg >= m_playlist.size()) {
                                m_btnPlayVideo.setVisibility(View.VISIBLE);
                                m_btnPlayVideo
                                        .setImageResource(cmsUtils.getRes(VideoViewPlayingActivity.this,"play_btn", "drawable"));
                            } else {
                                m_iCurrTime = m_playlist.get(m_iCurrRecSeg).rec_start_time;
                                if (haveRec(m_iCurrTime)) {
                                    Message msg_new = new Message();
                                    msg_new.what = EVENT_START_NEW_PLAY;
                                    msg_new.obj = m_iCurrTime;
                                    if (m_bExitThread)
                                        m_bExitThread = false;

                                    // Clearing pending messages before posting means a stale
                                    // EVENT_TIME or an older play request cannot run after the new
                                    // one.
                                    m_handler.removeCallbacksAndMessages(null);
                                    m_handler.sendMessage(msg_new);
                                }
                            }
                        } else {
                            Message msg_new = new Message();
                            msg_new.what = EVENT_START_NEW_PLAY;
                            msg_new.obj = System.currentTimeMillis() / 1000
                                    + 5;
                            m_handler.removeCallbacksAndMessages(null);
                            m_handler.sendMessage(msg_new);
                            Log.d(TAG, "stop start new play!");
                        }
                        break;
                    // Once per second from TimeThread. Live time is the wall clock; record time is
                    // the segment start plus the player position, which is added directly to epoch
                    // seconds. A negative position, seen while the stream is opening, skips the
                    // update.
                    case EVENT_TIME:
                        if (!m_bSeekPlayer && !m_bCaching) {
                            if (mVV.getCurrentPosition() < 0)
                                break;

                            m_iCurrTime = m_bLiveplay ? (System
                                    .currentTimeMillis() / 1000) : (m_iStartPlayTime + mVV
                                    .getCurrentPosition());

                            if (mTimeLine != null && mTimeLine.mTSV != null) {
                                // While a drag is in progress m_iMovePoint is non-zero, so the
                                // displayed time is shifted by the drag in pixels times the
                                // timeline's seconds-per-pixel factor.
                                String strText = cmsUtils.timeStamp2Date(m_iCurrTime
                                        - m_iMovePoint
                                        * mTimeLine.mTSV.getFactor());
                                mTimeLine.m_timeTip.setText(strText);
                                mTimeLine.setTimecusorT((int) m_iCurrTime);
                            }
                        }

                        if (m_bNewVideo) {
                            m_bNewVideo = false;
                        }
                        break;
                    // obj is a Long epoch second. A value later than now − 2 selects live play,
                    // for example now + 5, now + 8000 or now + 10 from the various callers, and
                    // anything older selects the VOD of m_iCurrRecSeg.
                    case EVENT_START_NEW_PLAY:
                        if (m_bExitThread)
                            break;
                        final long lCurrTime = (Long) msg.obj;
                        if (m_tvPlayErrTip.getVisibility() == View.VISIBLE)
                            m_tvPlayErrTip.setVisibility(View.INVISIBLE);
                        if (m_layoutCache.getVisibility() != View.VISIBLE)
                            m_layoutCache.setVisibility(View.VISIBLE);

                        if (mTimeLine != null && mTimeLine.m_timeTip != null) {
                            mTimeLine.m_timeTip
                                    .setText(cmsUtils.timeStamp2Date(m_iCurrTime
                                            - m_iMovePoint
                                            * mTimeLine.mTSV.getFactor()));
                            mTimeLine.setTimecusorT((int) m_iCurrTime);
                        }
                        m_tvCacheTip.setText("");

                        if (m_bLiveplay) {
                            m_layout_timeline.setVisibility(View.INVISIBLE);
                            m_hlist_thumbnail.setVisibility(View.INVISIBLE);

                            m_tvTimespanTip.setVisibility(View.INVISIBLE);
                            m_uiRecClip.setVisibility(View.GONE);
                            m_btnPlayVideo.setVisibility(View.GONE);
                            m_uiFluency.setVisibility(m_bMyCam ? View.VISIBLE
                                    : View.GONE);
                            m_uiTalk.setVisibility(m_bMyCam ? View.VISIBLE
                                    : View.GONE);
                        } else {
                            if (mTimeLine.m_timeTip.getVisibility() != View.VISIBLE) {
                                mTimeLine.m_timeTip.setVisibility(View.VISIBLE);
                            }
                            m_uiRecClip.setVisibility(View.VISIBLE);
                            m_btnPlayVideo.setVisibility(m_bMyRec ? View.VISIBLE
                                    : View.GONE);
                            m_uiFluency.setVisibility(View.GONE);
                            m_uiTalk.setVisibility(View.GONE);
                        }

                        if (lCurrTime > ((System.currentTimeMillis() / 1000) - 2)) {
                            // Live play is fetched for a shared camera, or for the user's own
                            // camera while the go-live button is visible. The address request is a
                            // network call, so it runs on its own thread and reports back through
                            // messages.
                            if (!m_bMyCam
                                    || m_btnGoLiveOrRec.getVisibility() == View.VISIBLE) {
                                Thread thread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        pcsErr pcsErr = new pcsErr(-1, "");
                                        if (m_bDevOffline)
                                            m_bDevOffline = false;

                                        // The user's own camera is addressed with the access token
                                        // and its device id; a shared camera uses no token and the
                                        // "deviceId,streamId" pair.
                                        mVideoSource = m_bMyCam ? pcs
                                                .getLivePlayAddr(m_settings
                                                        .getAccessToken(),
                                                        m_devID, pcsErr) : pcs
                                                .getLivePlayAddr(
                                                        null,
                                                        m_devID
                                                                + ","
                                                                + m_devStreamID,
                                                        pcsErr);
                                        // An error code of 0 is success. A numeric message is then
                                        // read as a device status, and a value of 0 or below
                                        // reports the device as offline and does not start the
                                        // player.
                                        if (pcsErr.getErrCode() == 0) {
                                            if (NetUtils.isNumeric(pcsErr.getErrMsg())) {
                                                int iStatus = Integer
                                                        .parseInt(pcsErr.getErrMsg());
                                                if (iStatus <= 0) {
                                                    m_handler
                                                            .sendMessage(m_handler
                                                                    .obtainMessage(EVENT_DEV_OFFLINE));
                                                    return;
                                                }
                                            }

                                            // Any queued EVENT_PLAY is dropped first so only one
                                            // start runs with the new address.
                                            if (mEventHandler
                                                    .hasMessages(EVENT_PLAY)) {
                                                mEventHandler
                                                        .removeMessages(EVENT_PLAY);
                                            }
                                            mEventHandler
                                                    .sendEmptyMessage(EVENT_PLAY);
                                        } else {
                                            Message errorMsg = new Message();
                                            errorMsg.what = EVENT_GET_LIVEPLAY_ERR;
                                            if (!m_bMyCam && pcsErr.getErrMsg().indexOf("device share not exist") >= 0) {
                                                errorMsg.arg1 = -1;
                                            }
                                            m_handler.sendMessage(errorMsg);
                                        }
                                    }
                                });
                                thread.start();
                            }
                        } else {
                            // VOD needs the user's own camera and a loaded playlist. The URL
                            // covers the whole segment, and mLastPos is the offset into it: a
                            // segment starting at 1000 and a request for 1120 seeks 120 s in.
                            if (m_bMyCam && m_playlist != null) {
                                mVideoSource = pcs.getVodUrl(m_settings
                                        .getAccessToken(), m_devID,
                                        m_playlist.get(m_iCurrRecSeg).rec_start_time,
                                        m_playlist.get(m_iCurrRecSeg).rec_end_time);
                                mLastPos = (int) (lCurrTime - m_playlist
                                        .get(m_iCurrRecSeg).rec_start_time);
                                m_bNewVideo = true;

                                // Stopping here triggers onCompletion or onError, which set the
                                // status to idle; the queued EVENT_PLAY then waits for that before
                                // it reuses the player. m_bNewVideo keeps that completion from
                                // being taken as the end of the segment.
                                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                    mVV.stopPlayback();
                                }
                                if (mEventHandler.hasMessages(EVENT_PLAY)) {
                                    mEventHandler.removeMessages(EVENT_PLAY);
                                }
                                mEventHandler.sendEmptyMessage(EVENT_PLAY);

                                // Shared record play, whose segment lies outside the current
                                // thumbnail range, loads a new thumbnail range around the segment
                                // on a worker thread.
                                if (!m_bMyRec && !checkRecSegIn()) {
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getThumbnailList(m_iCurrRecSeg,
                                                    m_bThumbDown);
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        }
                        break;
                    // In live mode the tip appears only on attempts 5, 10 and so on, so brief
                    // drops reconnect quietly; in record mode every error shows it and resets the
                    // status.
                    case EVENT_ERROR:
                        final boolean bTip = m_bLiveplay ? (m_iReconnRTMP_num % 5 == 0)
                                : true;
                        if (bTip) {
                            if (m_layoutCache.getVisibility() == View.VISIBLE) {
                                m_layoutCache.setVisibility(View.INVISIBLE);
                                m_tvCacheTip.setText("");
                            }
                            if (m_tvPlayErrTip.getVisibility() != View.VISIBLE) {
                                m_tvPlayErrTip
                                        .setText(cmsUtils.getRes(VideoViewPlayingActivity.this,
                                                "tip_play_error", "string"));
                                m_tvPlayErrTip.setVisibility(View.VISIBLE);
                            }
                            if (!m_bLiveplay) {
                                if (_layoutControls.getVisibility() != View.VISIBLE) {
                                    _layoutControls.setVisibility(View.VISIBLE);
                                }
                                m_btnPlayVideo
                                        .setImageResource(cmsUtils.getRes(VideoViewPlayingActivity.this,"play_pause_btn",
                                                        "drawable"));
                                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                            }
                        }

                        if (!m_btnGoLiveOrRec.isEnabled()) {
                            m_btnGoLiveOrRec.setEnabled(true);
                        }

                        // Live reconnects continue while the count is below 15, so after the first
                        // error there are at most 14 retries. Each retry asks for now + 8000,
                        // which lands in the live branch, after 3 s when a tip was shown or
                        // immediately otherwise.
                        if (m_bLiveplay && m_iReconnRTMP_num < 15) {
                            m_bExitThread = false;
                            m_iReconnRTMP_num++;

                            Message msg_new = new Message();
                            msg_new.what = EVENT_START_NEW_PLAY;
                            msg_new.obj = System.currentTimeMillis() / 1000
                                    + 8000;
                            m_handler.removeCallbacksAndMessages(null);
                            if (bTip)
                                m_handler.sendMessageDelayed(msg_new, 3000);
                            else
                                m_handler.sendMessage(msg_new);
                            Log.d(TAG, "error start new play!");
                        }
                        break;
                    // Posted by a tap on the video. Successive taps peel the UI in layers: hidden
                    // controls are shown (refreshing a playlist older than 30 s); otherwise an
                    // open bitrate panel is closed and its setting written; otherwise an open clip
                    // panel is closed; otherwise the controls, timeline and thumbnails are hidden.
                    case EVENT_PAUSE:
                        if (!m_btnGoLiveOrRec.isEnabled()) {
                            m_btnGoLiveOrRec.setEnabled(true);
                        }

                        if (_layoutControls.getVisibility() != View.VISIBLE) {
                            _layoutControls.setVisibility(View.VISIBLE);

                            if (m_bMyCam)
                                m_layout_timeline.setVisibility(View.VISIBLE);
                            if (m_layout_timeline.getVisibility() == View.VISIBLE) {
                                if ((System.currentTimeMillis() / 1000 - m_iLastPlaylistT) > 30) {
                                    updatePlaylist();
                                }
                                if (m_settings.getShowPlayerTip()) {
                                    showPlayerTip();
                                }
                            }
                        } else if (_layoutFluency.getVisibility() == View.VISIBLE) {
                            setCodecParams();
                            _layoutFluency.setVisibility(View.INVISIBLE);
                        } else if (_layoutClip != null
                                && _layoutClip.getVisibility() == View.VISIBLE) {
                            _layoutClip.setVisibility(View.GONE);
                        } else {
                            _layoutControls.setVisibility(View.INVISIBLE);

                            m_layout_timeline.setVisibility(View.INVISIBLE);
                            if (m_hlist_thumbnail.getVisibility() == View.VISIBLE) {
                                m_hlist_thumbnail.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    case EVENT_INIT_TIMELINE:
                        initTimeline();
                        break;
                    // arg1 selects the action: 0 shows the buffering layout, -1 hides it and
                    // clears the text, -2 shows the Integer percent in obj, and 100 clears the
                    // text.
                    case EVENT_CACHE:
                        if (msg.arg1 == 0) {
                            if (m_layoutCache.getVisibility() != View.VISIBLE) {
                                m_layoutCache.setVisibility(View.VISIBLE);
                            }
                        } else if (msg.arg1 == -1) {
                            if (m_layoutCache.getVisibility() == View.VISIBLE) {
                                m_layoutCache.setVisibility(View.INVISIBLE);
                                m_tvCacheTip.setText("");
                            }
                        } else if (msg.arg1 == -2) {
                            int percent = (Integer) msg.obj;
                            if (percent == 100) {
                                m_tvCacheTip.setText("");
                            } else {
                                String strText = getResources()
                                        .getString(
                                                cmsUtils.getRes(VideoViewPlayingActivity.this,
                                                        "player_cache_tip",
                                                        "string"));
                                strText = strText
                                        + Integer.toString(percent) + "%";
                                m_tvCacheTip.setText(strText);
                            }
                        }
                        break;
                    case EVENT_DEV_OFFLINE:
                        m_bDevOffline = true;
                        if (m_layoutCache.getVisibility() == View.VISIBLE) {
                            m_layoutCache.setVisibility(View.GONE);
                        }
                        m_tvPlayErrTip
                                .setText(cmsUtils.getRes(VideoViewPlayingActivity.this,
                                        "tip_dev_offline_play", "string"));
                        if (m_tvPlayErrTip.getVisibility() != View.VISIBLE) {
                            m_tvPlayErrTip.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EVENT_INIT_THUMB:
                        refreshThumbnail();
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // initUI must come before the handler thread because it reads mVideoSource. mEventHandler
        // is created afterwards, since onResume and EVENT_START_NEW_PLAY post to it.
        initUI();
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // Own-camera live play loads the last seven days of segments on a worker thread, then
        // redraws the timeline on the main thread and loads thumbnails counting backwards from the
        // newest segment.
        if (m_bLiveplay && m_bMyCam) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    m_bExitThread = false;
                    long lTime = System.currentTimeMillis() / 1000;
                    String strToken = m_settings.getAccessToken();
                    m_playlist = pcs.getPlayList(strToken, m_devID, lTime
                            - (GET_PLAYLIST_ALL), lTime, true);

                    m_handler.removeCallbacksAndMessages(null);
                    m_handler.sendMessage(m_handler
                            .obtainMessage(EVENT_INIT_TIMELINE));

                    if (!m_bExitThread && m_playlist != null && m_playlist.size() > 0)
                        getThumbnailList(m_playlist.size() - 1, true);
                }
            });
            t.start();
        } else if (m_bMyRec) {
            refreshThumbnail();
        }
    }

    /**
     * Same fetch as onCreate, run again when the controls reopen after 30 s. It also records the
     * fetch time, and it neither redraws nor loads thumbnails once the activity has paused or the
     * fetch returned null.
     */
    private void updatePlaylist() {
        if (m_bLiveplay && m_bMyCam) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    m_bExitThread = false;
                    long lTime = System.currentTimeMillis() / 1000;
                    String strToken = m_settings.getAccessToken();
                    m_playlist = pcs.getPlayList(strToken, m_devID, lTime
                            - (GET_PLAYLIST_ALL), lTime, true);
                    m_iLastPlaylistT = lTime;
                    if (!m_bExitThread && m_playlist != null) {
                        m_handler.removeCallbacksAndMessages(null);
                        m_handler.sendMessage(m_handler
                                .obtainMessage(EVENT_INIT_TIMELINE));
                        if (m_playlist.size() > 0)
                            getThumbnailList(m_playlist.size() - 1, true);
                    }
                }
            });
            t.start();
        }
    }

    /**
     * Runs on a worker thread and fetches thumbnails for about 20 minutes of recordings around
     * segment iIndex. Durations are summed until they exceed 1200 s, walking backwards when bDown
     * is set and forwards otherwise. Example backwards from index 5 with lengths 600, 500, 300:
     * the totals 600, 1100 and 1400 stop at index 3, giving m_thumb_index [3, 5].
     */
    private void getThumbnailList(int iIndex, boolean bDown) {
        Log.d("tanhx", "get thumbnail");
        long lSt = 0;
        long lEt = m_playlist.get(iIndex).rec_end_time;
        lSt = lEt - (60 * 60 * 24);
        int iRecLen = 0;
        int iRecTime = 0;
        if (bDown) {
            // The one-day default range is replaced by the first loop pass whenever iIndex is
            // valid; the loop always includes segment iIndex itself.
            m_thumb_index[1] = iIndex;
            for (int i = iIndex; i >= 0; i--) {
                iRecLen = (int) (m_playlist.get(i).rec_end_time - m_playlist.get(i).rec_start_time);
                lSt = m_playlist.get(i).rec_start_time;
                iRecTime += iRecLen;
                m_thumb_index[0] = i;
                if (iRecTime > 1200)
                    break;
            }
        } else {
            lSt = m_playlist.get(iIndex).rec_start_time;
            lEt = lSt + (60 * 60 * 24);
            m_thumb_index[0] = iIndex;
            for (int i = iIndex; i < m_playlist.size(); i++) {
                iRecLen = (int) (m_playlist.get(i).rec_end_time - m_playlist.get(i).rec_start_time);
                lEt = m_playlist.get(i).rec_end_time;
                iRecTime += iRecLen;
                m_thumb_index[1] = i;
                if (iRecTime > 1200)
                    break;
            }
        }
        // The fetched list replaces the shared static list before EVENT_INIT_THUMB tells the main
        // thread to rebind the strip.
        m_thumbnail_list = pcs.getThumbnail(m_settings.getAccessToken(),
                m_devID, lSt, lEt);
        m_handler.sendMessage(m_handler.obtainMessage(EVENT_INIT_THUMB));
    }

    /**
     * True when the current segment lies inside the inclusive range of indices the thumbnails were
     * loaded for.
     */
    private boolean checkRecSegIn() {
        boolean ret = false;
        if (m_iCurrRecSeg >= m_thumb_index[0]
                && m_iCurrRecSeg <= m_thumb_index[1]) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false for a shared camera or when no playlist is loaded, and true for any future
     * time (live). Otherwise it finds the first segment with start ≤ t < end and selects it. The
     * precise start is refined by getVodSeek on a background thread, so this returns before that
     * value lands.
     */
    private boolean haveRec(long lTime) {
        boolean ret = false;
        if (!m_bMyCam || m_playlist == null) {
            ret = false;
        } else {
            if (lTime > ((System.currentTimeMillis() / 1000))) {
                ret = true;
            } else {
                int iLen = m_playlist.size();
                for (int i = 0; i < iLen; i++) {
                    if (m_playlist.get(i).rec_start_time <= lTime && m_playlist.get(i).rec_end_time > lTime) {
                        m_iStartPlayTime = m_playlist.get(i).rec_start_time;
                        m_iCurrRecSeg = i;
                        ret = true;
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                m_iStartPlayTime = pcs.getVodSeek(m_settings.getAccessToken(), m_devID, m_iStartPlayTime);
                            }
                        });
                        thread.start();
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Used when a drag ends in a gap. A single-segment list or a time before the first segment
     * selects the first segment, and a time after the last end selects the last. A gap between i
     * and i+1 selects i + 1 only if the distance to it is at most 15 timeline pixels: with 10 s
     * per pixel a 120 s gap gives 12 and jumps, a 200 s gap gives 20 and returns false.
     */
    private boolean getNearRec(long lTime, long lStime) {
        boolean ret = false;
        if (!m_bMyCam || m_playlist == null
                || lTime > ((System.currentTimeMillis() / 1000))) {
            ret = false;
        } else {
            int iLen = m_playlist.size();
            if (iLen == 1 || m_playlist.get(0).rec_start_time >= lTime) {
                m_iStartPlayTime = m_playlist.get(0).rec_start_time;
                m_iCurrRecSeg = 0;
                ret = true;
            } else if (m_playlist.get(iLen - 1).rec_end_time <= lTime) {
                m_iStartPlayTime = m_playlist.get(iLen - 1).rec_start_time;
                m_iCurrRecSeg = iLen - 1;
                ret = true;
            } else {
                for (int i = 0; i < iLen - 1; i++) {
                    if (m_playlist.get(i).rec_end_time <= lTime && m_playlist.get(i + 1).rec_start_time >= lTime) {
                        if ((int) (m_playlist.get(i + 1).rec_start_time - lTime) / mTimeLine.mTSV.getFactor() > 15)
                            return false;

                        m_iCurrRecSeg = i + 1;
                        m_iStartPlayTime = m_playlist.get(m_iCurrRecSeg).rec_start_time;
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                m_iStartPlayTime = pcs.getVodSeek(m_settings.getAccessToken(), m_devID,
                                        m_iStartPlayTime);
                            }
                        });
                        t.start();
                        ret = true;
                        break;
                    }
                }
            }
            // The cursor moves to the chosen segment's start, before any background getVodSeek
            // refinement. When no gap in the loop matches, this still runs with the existing
            // m_iStartPlayTime while the method returns false.
            m_iCurrTime = m_iStartPlayTime;
        }
        return ret;
    }

    /**
     * Shows the new timeline span at the bottom left or right, depending on which side was used,
     * and hides it again after one second through a main-thread handler.
     */
    private void showTimespan(boolean bLeft) {
        String strText = getResources().getString(
                cmsUtils.getRes(this,"cms_timeline_span", "string"));
        strText += ": " + cmsUtils.getNewTime(mTimeLine.mTSV.getTimeSpan());
        m_tvTimespanTip.setText(strText);

        LayoutParams lp_b = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp_b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_b.addRule(bLeft ? RelativeLayout.ALIGN_PARENT_LEFT
                : RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_b.bottomMargin = m_iEdgeH * 2;
        m_tvTimespanTip.setLayoutParams(lp_b);

        if (m_tvTimespanTip.getVisibility() != View.VISIBLE) {
            m_tvTimespanTip.setVisibility(View.VISIBLE);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((m_tvTimespanTip != null)&&(m_tvTimespanTip.getVisibility() == View.VISIBLE)) {
                    m_tvTimespanTip.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    /**
     * Builds the adapter and click handler only on the first call; later calls swap in the new
     * list and rebind. A thumbnail click switches to record mode and starts play at that
     * thumbnail's time, provided haveRec finds a segment for it.
     */
    private void refreshThumbnail() {
        if (m_thumbnail_list != null) {
            if (m_hListViewAdapter == null) {
                m_hListViewAdapter = new HorizontalListViewAdapter(this,
                        m_thumbnail_list);
                m_hlist_thumbnail.setAdapter(m_hListViewAdapter);
                m_hlist_thumbnail.setBackgroundColor(0x80000000);
                m_hlist_thumbnail
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                long iTime = m_thumbnail_list.get(position).thumbnail_time;
                                if (haveRec(iTime)) {
                                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                        m_bNewVideo = true;
                                        mVV.stopPlayback();
                                    }
                                    m_layoutCache.setVisibility(View.VISIBLE);
                                    m_bLiveplay = false;
                                    setLiveOrRecTip();
                                    m_bSeekPlayer = true;
                                    m_iCurrTime = iTime;
                                    Message msg = new Message();
                                    msg.what = EVENT_START_NEW_PLAY;
                                    msg.obj = m_iCurrTime;
                                    m_handler.removeCallbacksAndMessages(null);
                                    m_handler.sendMessage(msg);
                                }
                            }
                        });

                // Shared and live thumbnails scroll to the newest entry; local record play keeps
                // the strip at its start.
                if (!m_bMyRec)
                    m_hlist_thumbnail
                            .setSelection(m_thumbnail_list.size() - 1);
            } else {
                m_hListViewAdapter.setAdapterData(m_thumbnail_list);
                m_hlist_thumbnail.setAdapter(m_hListViewAdapter);
            }
        }
    }

    /**
     * Runs from initUI and again through EVENT_INIT_TIMELINE after each playlist fetch. Every call
     * reloads the view and installs a new touch listener that replaces the previous one. Live mode
     * puts the cursor at the current time, record mode at the saved cursor.
     */
    private void initTimeline() {
        mTimeLine = (TimeLineLinearLayout) findViewById(cmsUtils
                .getRes(this,"TimeLine_layout", "id"));
        if (m_bLiveplay) {
            m_lCursorTime = System.currentTimeMillis() / 1000;
            m_iCurrTime = System.currentTimeMillis() / 1000;
        } else {
            m_iCurrTime = m_lCursorTime;
            m_iStartPlayTime = m_iCurrTime;
        }
        mTimeLine.setPlaylist(m_playlist, m_iScrSize.x, m_lCursorTime);
        m_iEdgeW = mTimeLine.mTSV.getEdgeW();
        m_iEdgeH = mTimeLine.mTSV.getEdgeH();
        m_iTimelineW = mTimeLine.mTSV.getWidth();

        mTimeLine.m_timeTip.setText(cmsUtils.timeStamp2Date(m_iCurrTime));
        mTimeLine.m_timeTip.setVisibility(View.VISIBLE);
        mTimeLine.mTSV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    m_lTouchTimeDown = System.currentTimeMillis();
                    m_iSeekStartT = m_iCurrTime;
                    m_start.set(event.getX(), event.getY());
                    m_end.set(event.getX(), event.getY());
                    // A press inside either edge zone becomes NONE, so lifting quickly zooms
                    // instead of scrubbing.
                    if ((m_start.x < m_iEdgeW)
                            || (m_start.x > (m_iScrSize.x - m_iEdgeW))) {
                        m_mode = NONE;
                    } else {
                        m_mode = DRAG;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    m_oldDist = event.getX(0) - event.getX(1);
                    m_oldTimespan = mTimeLine.mTSV.getTimeSpan();
                    m_mode = ZOOM;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move fixes m_iMoveTime = cursor − start, so the cursor becomes
                    // start + m_iMoveTime − pixels × factor. Example: start 1000, cursor 1300,
                    // factor 5, drag right by 20 px: 1000 + 300 − 100 = 1200, because dragging
                    // right moves back in time.
                    if (m_mode == DRAG) {
                        if (m_iStartPlayTime == 0)
                            m_iStartPlayTime = m_iCurrTime;
                        if (m_iMovePoint == 0)
                            m_iMoveTime = (int) (m_iCurrTime - m_iStartPlayTime);
                        m_end.set(event.getX(), event.getY());
                        m_iMovePoint = (int) (m_end.x - m_start.x);
                        // Sub-pixel jitter is consumed without changing the cursor or pausing the
                        // player.
                        if (Math.abs(m_iMovePoint) < 1)
                            return true;
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
                            mVV.pause();
                        m_bSeekPlayer = true;
                        if (!mVV.isPlaying()) {
                            m_iCurrTime = m_iStartPlayTime + m_iMoveTime - m_iMovePoint* mTimeLine.mTSV.getFactor();
                            String strText = cmsUtils.timeStamp2Date(m_iCurrTime);
                            mTimeLine.m_timeTip.setText(strText);
                            mTimeLine.setTimecusorT((int) m_iCurrTime);
                        }
                    } else if (m_mode == ZOOM) {
                        // The span is multiplied by old distance over new distance: spreading the
                        // fingers from 200 to 400 px halves the span (zoom in), and pinching from
                        // 400 to 200 doubles it.
                        int iNewDist = (int) (event.getX(0) - event.getX(1));
                        float fScale = Math.abs(m_oldDist / iNewDist);
                        mTimeLine.mTSV.setTimeSpan((int) (m_oldTimespan * fScale));
                        showTimespan(true);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    m_mode = NONE;
                    break;
                case MotionEvent.ACTION_UP:
                    m_lTouchTimeUp = System.currentTimeMillis();
                    // A quick tap that was not a drag zooms. The left edge doubles the span until
                    // it exceeds 2 × 604800 s; the right edge halves it, but never below the
                    // screen width minus both edges. With 1080 px and 60 px edges, a span of 1500
                    // halves to 750, which is below 960, so it becomes 960.
                    if (m_mode != DRAG
                            && ((m_lTouchTimeUp - m_lTouchTimeDown) < 300)) {
                        int iTimeSpan = mTimeLine.mTSV.getTimeSpan();
                        if (m_start.x < m_iEdgeW) {
                            iTimeSpan = iTimeSpan <= 2*GET_PLAYLIST_ALL ? 2*iTimeSpan : iTimeSpan;
                            mTimeLine.mTSV.setTimeSpan(iTimeSpan);
                            showTimespan(true);
                        } else if (m_start.x > (m_iTimelineW - m_iEdgeW)) { // 缩小50%
                            if (iTimeSpan / 2 > m_iScrSize.x - 2 * m_iEdgeW) {
                                iTimeSpan = iTimeSpan / 2;
                            } else {
                                iTimeSpan = m_iScrSize.x - 2 * m_iEdgeW;
                            }
                            mTimeLine.mTSV.setTimeSpan(iTimeSpan);
                            showTimespan(false);
                        }
                    } else if (m_mode == DRAG) {
                        if (m_hlist_thumbnail.getVisibility() == View.VISIBLE) {
                            m_hlist_thumbnail.setVisibility(View.GONE);
                        }
                        // Seconds from the current segment's start to the cursor. Inside the
                        // loaded stream it only needs a seekTo; at or before its start, at or past
                        // its duration, or in live mode, a new play must be requested.
                        int iSeekTime = (int) (m_iCurrTime - m_iStartPlayTime);
                        if (m_bLiveplay
                                || iSeekTime <= 0
                                || iSeekTime >= mVV.getDuration()) {
                            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                m_bNewVideo = true;
                                mVV.stopPlayback();
                            }
                            // Releasing within two seconds of the present switches to live play;
                            // anything earlier is record play.
                            m_bLiveplay = (m_iCurrTime > (System
                                    .currentTimeMillis() / 1000 - 2)) ? true
                                    : false;
                            setLiveOrRecTip();
                            // If the cursor lies in a gap, getNearRec may move it to the next
                            // segment; when it returns false no play is posted.
                            if (!m_bLiveplay && !haveRec(m_iCurrTime)) {
                                boolean bMsg = getNearRec(m_iCurrTime, m_iSeekStartT);
                                if (bMsg) {
                                    Message msg = new Message();
                                    msg.what = EVENT_START_NEW_PLAY;
                                    m_handler.removeCallbacksAndMessages(null);
                                    msg.obj = m_iCurrTime;
                                    if (m_bExitThread) {
                                        m_bExitThread = false;
                                    }
                                    m_handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = EVENT_START_NEW_PLAY;
                                msg.obj = m_iCurrTime;
                                if (m_bExitThread) {
                                    m_bExitThread = false;
                                }
                                m_handler.removeCallbacksAndMessages(null);
                                m_handler.sendMessage(msg);
                            }
                        } else {
                            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                Log.d(TAG, "seek to " + iSeekTime);
                                // The seek happens in the stream already loaded, so no new address
                                // is needed and the drag flag can be cleared at once.
                                mVV.seekTo(iSeekTime);
                                m_bSeekPlayer = false;
                                mVV.resume();
                            }
                        }
                        // Resetting makes the next drag recapture its offset and stops EVENT_TIME
                        // from shifting the displayed time.
                        m_iMovePoint = 0;
                        m_iMoveTime = 0;
                    }
                    break;
                }
                return true;
            }
        });

    }

    /**
     * Writes the chosen bitrate back to the device with command 75/5, but only when it differs
     * from the 16-bit value at byte 10 of the block read from the device. Bytes 8-9 are zeroed and
     * bytes 10-11 get m_iStream big-endian: 400 = 0x0190 becomes 0x01, 0x90.
     */
    private void setCodecParams() {
        if (m_cmsCodec == null || m_cmsCodec.bParams == null) {
            return;
        }
        short iStream = cmsUtils.decodeShort(m_cmsCodec.bParams, 10);

        if (m_iStream == iStream) {
            return;
        }

        // Main-thread handler whose only job is to toast an error string sent with what -1 by the
        // callback below.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1 && msg.obj instanceof String) {
                    Toast.makeText(VideoViewPlayingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        };

        OnCommandResultListener msgDevRet = new OnCommandResultListener() {
            @Override
            public void onCommandCallback(int resStatus, String userData,
                    String errorInfo) {
                // A null reply is ignored. A reply containing "error", or one that fails to parse
                // as JSON with main_cmd, sub_cmd and hex params, produces a toast. A parsed reply
                // triggers writeFlashViaRtmp and returns without a toast.
                if (userData != null) {
                    Log.d("tanhx", "from " + m_devID + " callback msg is "
                            + userData);
                    cmsCmdStruct cmsData = new cmsCmdStruct();
                    Message msg = new Message();
                    Context c = VideoViewPlayingActivity.this;

                    if ((userData.indexOf("error") >= 0)) {
                        String strErrTip = c.getString(cmsUtils
                                .getRes(c,"tip_dev_conn_err", "string"));
                        msg.what = -1;
                        msg.obj = strErrTip;
                    } else {
                        try {
                            JSONObject cmsuserData = new JSONObject(userData);
                            cmsData.cmsMainCmd = (byte) cmsuserData
                                    .getInt("main_cmd");
                            cmsData.cmsSubCmd = (byte) cmsuserData
                                    .getInt("sub_cmd");
                            cmsData.bParams = cmsUtils
                                    .hexStringToBytes(cmsuserData
                                            .getString("params"));
                            cmsMenu.writeFlashViaRtmp(h, m_RtmpCmdCH, m_devID);

                            return;
                        } catch (Exception e) {
                            String strErrTip = c.getString(cmsUtils
                                    .getRes(c,"tip_dev_conn_err", "string"));
                            msg.obj = strErrTip;
                            msg.what = -1;
                            e.printStackTrace();
                        }
                    }
                    h.sendMessage(msg);
                }
            }
        };

        m_cmsCodec.cmsMainCmd = 75;
        m_cmsCodec.cmsSubCmd = 5;
        m_cmsCodec.bParams[8] = 0;
        m_cmsCodec.bParams[9] = 0;
        m_cmsCodec.bParams[10] = (byte) ((m_iStream >> 8) & 0xff);
        m_cmsCodec.bParams[11] = (byte) (m_iStream & 0xff);
        cmsMenu.sendCmdViaRtmp(m_RtmpCmdCH, m_cmsCodec, m_devID, msgDevRet);
    }

    /**
     * Builds a popup with mute, slider and max buttons for the music stream. The slider runs from
     * 0 to the stream's maximum and changes the volume on every progress change, including those
     * made by the two buttons. The local AudioManager hides the field of the same name.
     */
    private void showAudioVolume(final Context c, View pView) {
        LayoutInflater layoutInflater = LayoutInflater.from(c);
        final View contentView = layoutInflater.inflate(cmsUtils
                .getRes(c,"cms_nor_win", "layout"), null);
        final LinearLayout layout_main_win = (LinearLayout) contentView
                .findViewById(cmsUtils.getRes(c,"layout_main_win", "id"));

        final AudioManager mAudioManager = (AudioManager) c
                .getSystemService(Context.AUDIO_SERVICE);
        final int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        Log.d("MUSIC", "max : " + max + " current : " + current);

        ImageButton btnAudioVolumeMin = new ImageButton(c);
        btnAudioVolumeMin.setBackgroundColor(0x0);
        btnAudioVolumeMin.setImageResource(cmsUtils.getRes(c,
                "ic_sound_off_small", "drawable"));
        ImageButton btnAudioVolumeMax = new ImageButton(c);
        btnAudioVolumeMax.setBackgroundColor(0x0);
        btnAudioVolumeMax.setImageResource(cmsUtils.getRes(c,
                "ic_sound_small", "drawable"));

        final SeekBar audioSeek = (SeekBar) getLayoutInflater().inflate(
                cmsUtils.getRes(c, "custom_seek_bar","layout"), null);
        // The slider width is a fixed 600 px rather than a share of the screen.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(600,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        audioSeek.setLayoutParams(lp);
        audioSeek.setMax(max);
        audioSeek.setProgress(current);

        audioSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        seekBar.getProgress(), 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        seekBar.getProgress(), 0);
            }
        });

        btnAudioVolumeMin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        0, 0);
                audioSeek.setProgress(0);
            }
        });

        btnAudioVolumeMax.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                audioSeek.setProgress(max);
            }
        });

        LinearLayout layout = new LinearLayout(c);
        layout.addView(btnAudioVolumeMin);
        layout.addView(audioSeek);
        layout.addView(btnAudioVolumeMax);
        layout_main_win.addView(layout);

        // The view given to the constructor is replaced by setContentView, so contentView is what
        // appears, centred over the video holder.
        final PopupWindow mPopupWindow = new PopupWindow(pView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(c.getResources().getDrawable(
                cmsUtils.getRes(c, "rounded_corners_pop", "drawable")));
        mPopupWindow.setOnDismissListener(null);
        mPopupWindow.showAtLocation(mViewHolder, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows a non-cancellable progress dialog, then on a worker thread checks for a running clip
     * task, then for an existing file with the same name, and only then starts the clip; each
     * outcome dismisses the dialog through the handler below.
     */
    private void startClipRec(final long st, final long et, final String strFilename) {
        final ProgressDialog m_cmsConnDlg = new ProgressDialog(this);
        m_cmsConnDlg.setMessage(this
                .getResources()
                .getString(
                        cmsUtils.getRes(this,
                                "clip_tip_start_task", "string")));
        m_cmsConnDlg.setCanceledOnTouchOutside(false);
        m_cmsConnDlg.show();
        cmsUtils.setPrgDlg(m_cmsConnDlg);
        // Results come back from the worker thread with these codes: -1 failure, with an optional error code in
        // obj; 0 started; 1 task already running, with progress in obj; 2 name already exists.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                m_cmsConnDlg.dismiss();
                Context c = VideoViewPlayingActivity.this;
                String strText = "";
                switch (msg.what){
                case -1:
                    strText = c.getResources().getString(cmsUtils.getRes(c, "clip_tip_start_fail", "string"));
                    if (msg.obj != null) {
                        String strtemp = "";
                        // Two specific error codes add their own explanation below the failure
                        // text; any other code adds an empty line.
                        int iErrCode = (Integer) msg.obj;
                        if (iErrCode == 31023) {
                            strtemp = c.getResources().getString(cmsUtils.getRes(c, "clip_err_tip1", "string"));
                        } else if (iErrCode == 31374) {
                            strtemp = c.getResources().getString(cmsUtils.getRes(c, "clip_err_tip2", "string"));
                        }

                        strText += "\n\n" + strtemp;
                    }
                    new AlertDialog.Builder(VideoViewPlayingActivity.this).setMessage(strText).show();
                    
                    return;
                case 0:
                    strText = c.getResources().getString(cmsUtils.getRes(c, "clip_tip_start_ok", "string"));
                    break;
                case 1:
                    strText = c.getResources().getString(cmsUtils.getRes(c, "clip_tip_last_task", "string")) + msg.obj + "%";
                    break;
                case 2:
                    strText = c.getResources().getString(cmsUtils.getRes(c, "clip_tip_have_clip", "string"));
                    break;
                }
                Toast.makeText(c, strText, Toast.LENGTH_LONG).show();
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pcsErr pcserr = new pcsErr(-1, "");
                String strAccessToken = m_settings.getAccessToken();
                String strClipStatus = pcs.getClipStatus(strAccessToken, m_devID, true, pcserr);
                // Only an HTTP-style 200 reply that mentions "status" is inspected. A status of 1
                // reports a running task with its progress and stops here; any other status falls
                // through to the name check.
                if (pcserr.getErrCode() == 200 && strClipStatus.indexOf("status") >= 0) {
                    try {
                        JSONObject retMsg = new JSONObject(strClipStatus);
                        if (retMsg.getInt("status") == 1) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = retMsg.getInt("progress");
                            h.sendMessage(msg);
                            return;
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed ends the attempt as a failure carrying the
                        // status call's error code.
                        Message msg = new Message();
                            msg.what = -1;
                            msg.obj = pcserr.getErrCode();
                            h.sendMessage(msg);
                        e.printStackTrace();
                        return;
                    }
                }
                
                
                boolean bIsexistFile = pcs.isExistFile(strAccessToken, strFilename, pcserr);
                String strRecname = strFilename;
                // A name that already exists reports code 2 and does not start a clip; if the
                // check itself fails, the clip is started anyway.
                if (pcserr.getErrCode() == 0 && bIsexistFile) {
                    h.sendMessage(h.obtainMessage(2));
                } else {
                    boolean bOk = pcs.startClip(strAccessToken, m_devID, st, et, strRecname, pcserr);
                    if (bOk) {
                        h.sendMessage(h.obtainMessage(0));
                    } else {
                        Message msg = new Message();
                        msg.what = -1;
                        msg.obj = pcserr.getErrCode();
                        h.sendMessage(msg);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Wires the clip panel only on its first call, filling start with the cursor, end with cursor
     * + 60 s and a default file name with a fixed prefix and the cursor time. Every call then
     * toggles the panel between visible and gone.
     */
    private void showClipDlg(final Context c) {
        if (_layoutClip == null) {
            _layoutClip = (LinearLayout) findViewById(cmsUtils.getRes(this,
                    "layout_clip", "id"));
            final TextView tvStime = (TextView) findViewById(cmsUtils.getRes(c,
                    "et_stime", "id"));
            final TextView tvEtime = (TextView) findViewById(cmsUtils.getRes(c,
                    "et_etime", "id"));
            final EditText etFilename = (EditText) findViewById(cmsUtils
                    .getRes(c,"et_filename", "id"));
            tvStime.setText(cmsUtils.timeStamp2Date(m_iCurrTime));
            tvEtime.setText(cmsUtils.timeStamp2Date(m_iCurrTime + 60));
            tvStime.setTag("stime");
            tvEtime.setTag("etime");

            etFilename.setText("fenvavel_" + cmsUtils.timeStamp2DateNew(m_iCurrTime));
            final Button btnStime = (Button) findViewById(cmsUtils.getRes(c,"btnSt", "id"));
            final Button btnEtime = (Button) findViewById(cmsUtils.getRes(c,"btnEt", "id"));

            final Button btnStartClip = (Button) findViewById(cmsUtils.getRes(c, "btnStartClip", "id"));
            final ImageButton btnEditName = (ImageButton) findViewById(cmsUtils.getRes(c, "btnEditFilename", "id"));
            final ImageButton btnMyclip = (ImageButton) findViewById(cmsUtils.getRes(c,
                    "btnMyclip", "id"));
            final ImageButton btnHelp = (ImageButton) findViewById(cmsUtils
                    .getRes(c,"btn_help", "id"));

            // Opens a wheel date-time picker for the tapped field, disabling the field until the
            // dialog is dismissed so it cannot be opened twice.
            OnClickListener etTimeOnClickListener = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    final View view = cmsMenu.showDatetimeSel(v.getContext(),
                            ((TextView) v).getText().toString(), true);

                    // And showing AlertDialog
                    Builder builder_time = new AlertDialog.Builder(v
                            .getContext());
                    builder_time.setView(view);
                    builder_time
                            .setTitle(v.getTag().toString() == "stime" ? cmsUtils
                                    .getRes(v.getContext(),"cms_stime", "string")
                                    : cmsUtils.getRes(v.getContext(),
                                            "cms_etime", "string"));
                    builder_time.setPositiveButton(
                            cmsUtils.getRes(v.getContext(),"btn_cam_ok",
                                    "string"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    StringBuffer sb = new StringBuffer();
                                    // The year wheel index is offset by 1990 and the month and day
                                    // wheels by 1, while hour, minute and second indices are used
                                    // as they are. The result is written in the same "y-MM-dd
                                    // HH:mm:ss" form that date2Timestamp later parses.
                                    sb.append(String.format("%d-%02d-%02d",
                                            ((WheelView) view
                                                    .findViewById(cmsUtils
                                                            .getRes(c, "year",
                                                                    "id")))
                                                    .getCurrentItem() + 1990,
                                            ((WheelView) view
                                                    .findViewById(cmsUtils
                                                            .getRes(c, "month",
                                                                    "id")))
                                                    .getCurrentItem() + 1,
                                            ((WheelView) view
                                                    .findViewById(cmsUtils
                                                            .getRes(c, "day",
                                                                    "id")))
                                                    .getCurrentItem() + 1));
                                    sb.append(" ");
                                    sb.append(String.format("%02d:%02d:%02d",
                                            ((WheelView) view
                                                    .findViewById(cmsUtils
                                                            .getRes(c, "hour",
                                                                    "id")))
                                                    .getCurrentItem(),
                                            ((WheelView) view
                                                    .findViewById(cmsUtils
                                                            .getRes(c, "mins",
                                                                    "id")))
                                                    .getCurrentItem(),
                                            ((WheelView) view
                                                    .findViewById(cmsUtils
                                                            .getRes(c, "second",
                                                                    "id")))
                                                    .getCurrentItem()));
                                    ((TextView) v).setText(sb);

                                    dialog.cancel();
                                }
                            });

                    AlertDialog dialog = builder_time.create();
                    dialog.show();
                    // Cancelling through the OK button also fires this listener, so the field is
                    // re-enabled on every way the dialog closes.
                    dialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            v.setEnabled(true);
                        }
                    });
                }
            };
            tvStime.setOnClickListener(etTimeOnClickListener);
            tvEtime.setOnClickListener(etTimeOnClickListener);

            // Sets the start to the current cursor and regenerates the default name, unless the
            // user has edited the name.
            btnStime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvStime.setText(cmsUtils
                            .timeStamp2Date(m_iCurrTime));
                    if (!m_bEditRecname) {
                        etFilename.setText("fenvavel-" + cmsUtils.timeStamp2DateNew(m_iCurrTime));
                    }
                }
            });
            btnEtime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvEtime.setText(cmsUtils
                            .timeStamp2Date(m_iCurrTime));
                }
            });
            btnEditName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    etFilename.setEnabled(true);
                    etFilename.requestFocus();
                    m_bEditRecname = true;
                }
            });

            // Asks for confirmation before opening the list of the user's clips.
            btnMyclip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(c)
                            .setTitle(
                                    cmsUtils.getRes(c,
                                            "myclip_list", "string"))
                            .setMessage(
                                    getResources().getString(
                                            cmsUtils.getRes(c,
                                                    "myclip_list_search_ask",
                                                    "string")))
                            .setPositiveButton(
                                    cmsUtils.getRes(c,
                                            "btn_cam_ok", "string"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            cmsMenu.showMyclip(
                                                    c,
                                                    m_settings
                                                            .getAccessToken(),
                                                    m_iScrSize);
                                        }
                                    }).setNegativeButton(
                                    cmsUtils.getRes(c,
                                            "btn_cam_back", "string"), null)
                            .show();
                }
            });

            // Shows the clip help text in a dark popup 200 px narrower than the screen, scrollable
            // when it is long.
            btnHelp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvTip = new TextView(c);
                    tvTip.setTextSize(20);
                    tvTip.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    tvTip.setGravity(Gravity.CENTER_VERTICAL);
                    tvTip.setTextColor(0xffffff00);
                    tvTip.setMovementMethod(ScrollingMovementMethod
                            .getInstance());
                    tvTip.setText(cmsUtils.getRes(c, "tip_clip_help", "string"));

                    LayoutInflater factory = LayoutInflater.from(c);
                    final View textEntryView = factory.inflate(cmsUtils.getRes(c, "cms_nor_win", "layout"), null);
                    final LinearLayout layout_main = (LinearLayout) textEntryView.findViewById(cmsUtils.getRes(c, "layout_main_win", "id"));
                    layout_main.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    layout_main.addView(tvTip);

                    final PopupWindow mPopupWindow = new PopupWindow(
                            textEntryView, m_iScrSize.x - 200,
                            m_iScrSize.y);
                    mPopupWindow.setContentView(textEntryView);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(c
                            .getResources()
                            .getDrawable(
                                    cmsUtils.getRes(c,
                                            "rounded_corners_pop_dark",
                                            "drawable")));
                    mPopupWindow.setOnDismissListener(null);
                    mPopupWindow.showAtLocation(textEntryView, Gravity.CENTER,
                            0, 0);
                }
            });
            // Times are parsed in milliseconds and divided by 1000. The request is refused if the
            // end is before the start, if either time is more than 36000 s (10 h) from the cursor,
            // or if the span exceeds 10 h. With cursor 50000, a start of 50000 and an end of 50060
            // pass; an end of 90000 is 40000 s away and is refused. Unparsable text shows the
            // time-format toast.
            btnStartClip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String strStime = tvStime.getText().toString();
                    final String strEtime = tvEtime.getText().toString();
                    final String strFilename = etFilename.getText().toString();
                    try {
                        long st = cmsUtils.date2Timestamp(strStime) / 1000;
                        long et = cmsUtils.date2Timestamp(strEtime) / 1000;
                        long lTRange = 60 * 60 * 10;
                        if (et < st || Math.abs(st - m_iCurrTime) > lTRange
                                || Math.abs(et - m_iCurrTime) > lTRange
                                || Math.abs(et - st) > lTRange) {
                            Toast.makeText(
                                    c,
                                    cmsUtils.getRes(c,
                                            "clip_tip_err_setime",
                                            "string"), Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }

                        startClipRec(st, et, strFilename);
                    } catch (Exception e) {
                        Toast.makeText(
                                c,
                                cmsUtils.getRes(c,
                                        "clip_tip_err_time", "string"),
                                Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }

        if (_layoutClip.getVisibility() != View.VISIBLE)
            _layoutClip.setVisibility(View.VISIBLE);
        else
            _layoutClip.setVisibility(View.GONE);
    }

    /**
     * Looks up every control, decides their initial visibility from camera ownership and mode,
     * attaches the click and touch handlers, creates the player view, and draws the timeline. It
     * dereferences mVideoSource, so the Intent URI must already be set.
     */
    private void initUI() {
        mViewHolder = (RelativeLayout) findViewById(cmsUtils.getRes(this,
                "view_holder", "id"));
        m_hlist_thumbnail = (HorizontalListView) findViewById(cmsUtils
                .getRes(this,"rec_thumbnail", "id"));
        m_layout_timeline = (TimeLineLinearLayout) findViewById(cmsUtils
                .getRes(this,"TimeLine_layout", "id"));

        m_btnPlayVideo = (ImageButton) findViewById(cmsUtils.getRes(this,
                "btnPlayVideo", "id"));
        m_tvTimespanTip = (TextView) findViewById(cmsUtils.getRes(this,
                "timespan_tip", "id"));

        m_prgBar = (ProgressBar) findViewById(cmsUtils.getRes(this,
                "circleProgressBar", "id"));

        m_tvDevTip = (TextView) findViewById(cmsUtils.getRes(this,
                "tv_dev_tip", "id"));
        m_tvPlayErrTip = (TextView) findViewById(cmsUtils.getRes(this,
                "tv_play_error_tip", "id"));
        m_tvCacheTip = (TextView) findViewById(cmsUtils.getRes(this,
                "tvPercentTip", "id"));
        m_btnGoLiveOrRec = (Button) findViewById(cmsUtils.getRes(this,
                "btn_golive", "id"));
        m_btnFavoriteCam = (Button) findViewById(cmsUtils.getRes(this,
                "btn_subscribe", "id"));
        m_layoutCache = (LinearLayout) findViewById(cmsUtils.getRes(this,
                "layout_cache", "id"));
        m_uiFluency = (ImageButton) findViewById(cmsUtils.getRes(this,
                "btnFluency", "id"));

        _layoutControls = (RelativeLayout) findViewById(cmsUtils.getRes(this,
                "layoutTop", "id"));

        m_tvTimespanTip.setVisibility(View.GONE);
        m_btnPlayVideo.setVisibility(View.GONE);

        m_layout_timeline.setVisibility(m_bMyCam ? View.VISIBLE : View.INVISIBLE);
        m_hlist_thumbnail.setVisibility(View.GONE);

        // An "offline" source is treated as local record play in every check below.
        if (mVideoSource.equals("offline")) {
            m_bMyRec = true;
        }

        // Live play of the user's own camera shows the go-live button and controls. Anything else
        // hides them; the favourite button appears only for a shared live camera.
        if (m_bMyCam && !m_bMyRec) {
            m_btnGoLiveOrRec.setVisibility(View.VISIBLE);
            _layoutControls.setVisibility(View.VISIBLE);
            m_btnFavoriteCam.setVisibility(View.GONE);
        } else {
            m_btnGoLiveOrRec.setVisibility(View.GONE);
            m_btnFavoriteCam.setVisibility(m_bMyRec ? View.GONE : View.VISIBLE);
            _layoutControls.setVisibility(View.GONE);
            m_uiFluency.setVisibility(View.GONE);
        }

        if (mVideoSource.equals("offline") || m_bMyRec) {
            if (m_layout_timeline.getVisibility() != View.VISIBLE) {
                m_layout_timeline.setVisibility(View.VISIBLE);
            }
            if (m_hlist_thumbnail.getVisibility() != View.VISIBLE) {
                m_hlist_thumbnail.setVisibility(View.VISIBLE);
            }
        }

        setMarginTop(m_settings.getTitleH());
        setLiveOrRecTip();

        // 播放控制
        m_btnPlayVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag tracks its state: "playing" pauses and switches to the play
                // icon, anything else resumes. If the player is idle it restarts the current
                // segment from its start, stepping the index back by one when EVENT_STOP has run
                // past the last segment.
                if (m_btnPlayVideo.getTag().toString().equals("playing")) {
                    m_btnPlayVideo.setTag("pause");
                    m_btnPlayVideo.setImageResource(cmsUtils.getRes(
                            VideoViewPlayingActivity.this, "play_btn",
                            "drawable"));
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        mVV.pause();
                    }
                } else {
                    m_btnPlayVideo.setTag("playing");
                    m_btnPlayVideo.setImageResource(cmsUtils.getRes(
                            VideoViewPlayingActivity.this,
                            "play_pause_btn", "drawable"));
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        mVV.resume();
                    } else {
                        if (m_playlist != null && m_playlist.size() != 0) {
                            Message msg = new Message();
                            msg.what = EVENT_START_NEW_PLAY;
                            if (m_iCurrRecSeg >= m_playlist.size()) {
                                m_iCurrRecSeg--;
                            }
                            msg.obj = m_playlist.get(m_iCurrRecSeg).rec_start_time;
                            m_handler.sendMessage(msg);
                        }
                    }
                }
            }
        });

        // On the video area, a vertical swipe over 100 px while the timeline is visible shows the
        // thumbnails (upward) or hides them (downward). A press under 200 ms that moved less than
        // 15 px counts as a tap: moving 6 and 8 px gives 10 and posts EVENT_PAUSE.
        mViewHolder.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    m_lTouchTimeDown = System.currentTimeMillis();
                    m_start.set(event.getX(), event.getY());
                    m_end.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (m_layout_timeline.getVisibility() == View.VISIBLE) {
                        m_end.set(event.getX(), event.getY());
                        int iMove = (int) (m_end.y - m_start.y);
                        // Small moves return false, so the event is not consumed and the view does
                        // not treat it as a swipe.
                        if (Math.abs(iMove) < 100)
                            return false;
                        if (iMove > 100) {
                            if (m_hlist_thumbnail.getVisibility() == View.VISIBLE) {
                                m_hlist_thumbnail.setVisibility(View.GONE);
                            }
                        } else if (iMove < -100) {
                            if (m_hlist_thumbnail.getVisibility() != View.VISIBLE) {
                                m_hlist_thumbnail.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    long lTouchMs = 0;
                    m_lTouchTimeUp = System.currentTimeMillis();
                    lTouchMs = m_lTouchTimeUp - m_lTouchTimeDown;
                    if (lTouchMs < 200) {
                        float iTempX = 0;
                        float iTempY = 0;
                        m_end.set(event.getX(), event.getY());
                        iTempX = (float) Math.abs((m_end.x - m_start.x)* (m_end.x - m_start.x));
                        iTempY = (float) Math.abs((m_end.y - m_start.y)* (m_end.y - m_start.y));
                        if (Math.sqrt(iTempX + iTempY) < 15) {
                            // Pending messages are cleared first so the visibility toggle is not
                            // undone by a queued update.
                            m_handler.removeCallbacksAndMessages(null);
                            m_handler.sendMessage(m_handler
                                    .obtainMessage(EVENT_PAUSE));
                        }
                    }
                    break;
                }
                return true;
            }
        });

        m_tvTimespanTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        // The button stays disabled until EVENT_PREPARED, EVENT_ERROR or EVENT_PAUSE re-enables
        // it. From record mode it stops the player and requests live play at now + 10. From live
        // mode it only reveals the timeline and thumbnails so the user can pick a recording.
        m_btnGoLiveOrRec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (!m_bLiveplay) {// go live
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        m_bNewVideo = true;
                        mVV.stopPlayback();
                    }
                    m_iCurrTime = (System.currentTimeMillis() / 1000) + 10;
                    m_bLiveplay = true;
                    Message msg = new Message();
                    msg.what = EVENT_START_NEW_PLAY;
                    msg.obj = m_iCurrTime;
                    m_handler.removeCallbacksAndMessages(null);
                    m_handler.sendMessage(msg);
                } else {
                    if (m_layout_timeline.getVisibility() != View.VISIBLE) {
                        m_layout_timeline.setVisibility(View.VISIBLE);
                    }
                    if (m_hlist_thumbnail.getVisibility() != View.VISIBLE) {
                        m_hlist_thumbnail.setVisibility(View.VISIBLE);
                    }
                    if (m_settings.getShowPlayerTip()) {
                        showPlayerTip();
                    }
                }
                setLiveOrRecTip();
            }
        });

        // Subscribes to the shared camera on a worker thread and toasts success or failure on the
        // main thread.
        m_btnFavoriteCam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler h = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Context c = VideoViewPlayingActivity.this;
                        Toast.makeText(c, cmsUtils.getRes(c,msg.what == 0 ? "favorite_pub_cam_ok" : "favorite_pub_cam_fail", "string"), Toast.LENGTH_SHORT).show();
                    }
                };

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pcsErr pcsErr = new pcsErr(-1, "");
                        boolean ret = pcs.favoriteCam(
                                m_settings.getAccessToken(), m_devID,
                                m_devStreamID, pcsErr, true);
                        Message msg = new Message();
                        msg.what = ret ? 0 : -1;
                        h.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });

        _layoutFluency = (RelativeLayout) findViewById(cmsUtils.getRes(this,
                "layoutFluency", "id"));
        _layoutFluency.setVisibility(View.GONE);
        m_seekFluency = (SeekBar) findViewById(cmsUtils.getRes(this,
                "player_overlay_seekbar", "id"));
        // Progress 0-450 maps to a bitrate of 50-500. Releasing the slider sends command 75/45
        // with six bytes: 0-1 zero, 2-3 the bitrate and 4-5 the frame rate, both big-endian, with
        // a frame rate of 0 or below replaced by 100. Progress 350 gives 400, sent as 0x01, 0x90.
        m_seekFluency.setMax(450);
        m_seekFluency.setProgress(0);
        m_seekFluency.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (m_RtmpCmdCH != null) {
                    final Handler h = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Context c = VideoViewPlayingActivity.this;
                            Toast.makeText(c, cmsUtils.getRes(c,msg.what == 0 ? "tip_set_stream_ok" : "tip_dev_conn_err", "string"), Toast.LENGTH_SHORT).show();
                        }
                    };

                    cmsCmdStruct cmsData = new cmsCmdStruct();
                    cmsData.cmsMainCmd = 75;
                    cmsData.cmsSubCmd = 45;
                    m_iStream = (short)(seekBar.getProgress() + 50);
                    if (m_iFps <= 0)
                    	m_iFps = 100;
                    
                    byte[] bs = new byte[6];
                    bs[2] = (byte)((m_iStream >> 8) & 0xFF);
                    bs[3] = (byte)(m_iStream & 0xFF);
                    bs[4] = (byte)((m_iFps >> 8) & 0xFF);
                    bs[5] = (byte)(m_iFps & 0xFF);
                    cmsData.bParams = bs;

                    cmsMenu.sendCmdViaRtmp(m_RtmpCmdCH, cmsData, m_devID,
                            new OnCommandResultListener() {
                                @Override
                                public void onCommandCallback(int resStatus,
                                        String userData, String errorInfo) {
                                    Log.d(TAG, "ret data: " + userData);
                                    Message msg = new Message();
                                    // Success requires status 0, a reply without "error" and
                                    // parseable JSON; the parsed block is passed along, but the
                                    // handler only uses what to choose the toast.
                                    if ((resStatus == 0)
                                            && (userData.indexOf("error") < 0)) {
                                        try {
                                            JSONObject cmsuserData = new JSONObject(
                                                    userData);
                                            cmsCmdStruct cmsRet = new cmsCmdStruct();
                                            cmsRet.cmsMainCmd = (byte) cmsuserData
                                                    .getInt("main_cmd");
                                            cmsRet.cmsSubCmd = (byte) cmsuserData
                                                    .getInt("sub_cmd");
                                            cmsRet.bParams = cmsUtils
                                                    .hexStringToBytes(cmsuserData
                                                            .getString("params"));
                                            msg.what = 0;
                                            msg.obj = cmsRet;
                                        } catch (JSONException e) {
                                            msg.what = -1;
                                            e.printStackTrace();
                                        }
                                    } else {
                                        msg.what = -1;
                                    }
                                    h.sendMessage(msg);
                                }
                            });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });

        // While the panel is hidden, the first press reads the device's codec block with command
        // 74/5 on a worker thread and shows a connecting message meanwhile. Once a bitrate above
        // 50 is known, it just opens the panel. Pressing while the panel is open writes the
        // setting and closes it.
        m_uiFluency.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_layoutFluency.getVisibility() != View.VISIBLE) {

                    if (m_RtmpCmdCH == null) {
                        Toast.makeText(VideoViewPlayingActivity.this,
                                cmsUtils.getRes(VideoViewPlayingActivity.this,
                                        "tip_conning_rtmp", "string"),
                                Toast.LENGTH_SHORT).show();
                    } else if (m_iStream <= 50) {
                        final Context c = VideoViewPlayingActivity.this;
                        final TextView tvTip = (TextView) findViewById(cmsUtils
                                .getRes(c,"player_overlay_time", "id"));
                        final TextView tvTip1 = (TextView) findViewById(cmsUtils
                                .getRes(c,"player_overlay_length", "id"));
                        tvTip1.setVisibility(View.INVISIBLE);
                        m_seekFluency.setVisibility(View.INVISIBLE);
                        tvTip.setText(cmsUtils.getRes(c,
                                "tip_conning_net", "string"));
                        _layoutFluency.setVisibility(View.VISIBLE);

                        final Context context = VideoViewPlayingActivity.this;
                        final Handler h = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 0) {
                                    m_cmsCodec = (cmsCmdStruct) msg.obj;
                                    // The bitrate is read from byte 8, falling back to byte 10
                                    // when that is 0 or less, and anything below 50 becomes 400.
                                    // If byte 8 holds 0 and byte 10 holds 300, the bitrate is 300
                                    // and the slider shows 250. The frame rate is read from byte
                                    // 6.
                                    m_iStream = cmsUtils.decodeShort(
                                            m_cmsCodec.bParams, 8);
                                    if (m_iStream <= 0) {
                                        m_iStream = cmsUtils.decodeShort(
                                                m_cmsCodec.bParams, 10);
                                    }
                                    if (m_iStream < 50) {
                                        m_iStream = 400;
                                    }
                                    m_iFps = cmsUtils.decodeShort(
                                            m_cmsCodec.bParams,6);
                                    m_seekFluency
                                            .setProgress((int) m_iStream - 50);
                                    tvTip.setText(cmsUtils.getRes(context,
                                            "tittle_fluency", "string"));
                                    tvTip1.setVisibility(View.VISIBLE);
                                    m_seekFluency.setVisibility(View.VISIBLE);

                                } else {
                                    tvTip.setText(cmsUtils.getRes(context,
                                            "tip_dev_conn_err", "string"));
                                }
                            }
                        };

                        // 未连接时先建立连接，再读取编码参数
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A channel that is not yet connected is connected first, followed
                                // by a 1000 ms pause ((3 × 1000) / 3). A failed connect reports -1
                                // and sends no command.
                                if (m_RtmpCmdCH.checkState() != 0) {
                                    int ret = m_RtmpCmdCH.initConnect();
                                    if (ret != 0) {
                                        Message msg = new Message();
                                        msg.what = -1;
                                        h.sendMessage(msg);
                                        return;
                                    }
                                    SystemClock.sleep((3 * 1000) / 3);
                                }

                                cmsCmdStruct cmsData = new cmsCmdStruct();
                                cmsData.cmsMainCmd = 74;
                                cmsData.cmsSubCmd = 5;

                                int ret = cmsMenu.sendCmdViaRtmp(m_RtmpCmdCH,
                                        cmsData, m_devID,
                                        new OnCommandResultListener() {
                                            @Override
                                            public void onCommandCallback(
                                                    int resStatus,
                                                    String userData,
                                                    String errorInfo) {
                                                try {
                                                    JSONObject cmsuserData = new JSONObject(
                                                            userData);
                                                    cmsCmdStruct cmsRet = new cmsCmdStruct();
                                                    cmsRet.cmsMainCmd = (byte) cmsuserData
                                                            .getInt("main_cmd");
                                                    cmsRet.cmsSubCmd = (byte) cmsuserData
                                                            .getInt("sub_cmd");
                                                    cmsRet.bParams = cmsUtils
                                                            .hexStringToBytes(cmsuserData
                                                                    .getString("params"));
                                                    Message msg = new Message();
                                                    msg.obj = cmsRet;
                                                    msg.what = 0;
                                                    h.sendMessage(msg);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    h.sendEmptyMessage(-1);
                                                }
                                            }
                                        });

                                // A non-zero return from the send means the command was not sent;
                                // -2 lands in the handler's error branch like -1.
                                if (ret != 0) {
                                    Message msg = new Message();
                                    msg.what = -2;
                                    h.sendMessage(msg);
                                }
                            }
                        });
                        thread.start();
                    } else {
                        m_seekFluency.setProgress((int) m_iStream - 50);
                        _layoutFluency.setVisibility(View.VISIBLE);
                    }
                } else {
                    setCodecParams();
                    _layoutFluency.setVisibility(View.GONE);
                }
            }
        });

        m_uiRecClip = (ImageButton) findViewById(cmsUtils.getRes(this,
                "btnClipRec", "id"));
        // Clipping applies only to recordings, so the button is hidden while in live mode.
        m_uiRecClip.setVisibility(m_bLiveplay ? View.GONE : View.VISIBLE);
        m_uiRecClip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showClipDlg(VideoViewPlayingActivity.this);
            }
        });

        m_uiMic = (ImageButton) findViewById(cmsUtils.getRes(this, "mic", "id"));
        // Closes the bitrate and clip panels before showing the volume popup so only one overlay
        // is open.
        m_uiMic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_layoutFluency.getVisibility() == View.VISIBLE) {
                    _layoutFluency.setVisibility(View.GONE);
                }
                if (_layoutClip != null
                        && _layoutClip.getVisibility() == View.VISIBLE) {
                    _layoutClip.setVisibility(View.GONE);
                }
                showAudioVolume(VideoViewPlayingActivity.this, v);
            }
        });

        m_uiTalk = (ImageButton) findViewById(cmsUtils
                .getRes(this,"talk_dvr", "id"));
        // Hidden at start; EVENT_PREPARED and EVENT_START_NEW_PLAY show it only for live play of
        // the user's own camera.
        m_uiTalk.setVisibility(View.GONE);
        m_uiTalk.setTag("0");
        m_uiTalk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bOn = false;
                if (!bOn) {
                    Context c = VideoViewPlayingActivity.this;
                    Toast.makeText(c,
                            cmsUtils.getRes(c,"new_function_tip", "string"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (m_RtmpCmdCH == null) {
                    Toast.makeText(VideoViewPlayingActivity.this, cmsUtils.getRes(VideoViewPlayingActivity.this,"tip_conning_rtmp", "string"), Toast.LENGTH_SHORT).show();
                } else {
                    if (m_RtmpCmdCH.checkState() != 0) {
                        int ret = m_RtmpCmdCH.initConnect();
                        Log.d("tanhx", "baiducam init ret is " + ret);
                        SystemClock.sleep(500);
                    }
                    
                    if (m_uiTalk.getTag().equals("0")) {
                        if (mAudioRecorder == null) {
                            mAudioRecorder = new cmsAudioRecorder(m_RtmpCmdCH, m_devID);
                            mAudioRecorder.startRecord();
                        }
                        mAudioRecorder.pauseRecord(false);
                        m_uiTalk.setImageResource(cmsUtils.getRes(
                                VideoViewPlayingActivity.this,
                                "ic_talk_off_small", "drawable"));
                        m_uiTalk.setTag("1");
                    } else {
                        mAudioRecorder.pauseRecord(true);
                        m_uiTalk.setImageResource(cmsUtils.getRes(
                                VideoViewPlayingActivity.this, "ic_talk_small",
                                "drawable"));
                        m_uiTalk.setTag("0");
                    }
                }
            }
        });

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        String AK = NetUtils.getConfig("a");
        String SK = NetUtils.getConfig("s").substring(0, 16);
        // Set the AK/SK to the video player
        BVideoView.setAKSK(AK, SK);

        // The player view is created in code and added to the video holder, with this activity as
        // every listener.
        mVV = new BVideoView(this);
        mVV.setRetainLastFrame(m_bLiveplay ? true : false);
        mViewHolder.addView(mVV);
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);
        mVV.setOnPlayingBufferCacheListener(this);
        mVV.setDecodeMode(1);

        // Draws the timeline with whatever playlist setPlaylist supplied. In own-camera live mode
        // EVENT_INIT_TIMELINE redraws it once the fetched playlist arrives.
        initTimeline();

        Handler handler = new Handler();
        // Five seconds after start, the controls and timeline are hidden unless the thumbnail
        // strip is showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (m_hlist_thumbnail.getVisibility() != View.VISIBLE) {
                        if (_layoutControls.getVisibility() == View.VISIBLE) {
                            _layoutControls.setVisibility(View.INVISIBLE);
                        }
                        if (m_layout_timeline.getVisibility() == View.VISIBLE) {
                            m_layout_timeline.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    /**
     * Runs on mHandlerThread. EVENT_PLAY first waits, if needed, until onError or onCompletion has
     * set the status to idle. It then opens mVideoSource, seeks when mLastPos is over 3 s, and
     * starts the player unless the activity is leaving. Waiting off the main thread keeps the UI
     * responsive while a stopping player finishes.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case EVENT_PLAY:

                if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                    m_bWaitingPlayer = true;
                    synchronized (SYNC_Playing) {
                        try {
                            // The status is checked again under the lock: if the callback went
                            // idle between the outer check and the lock, its notify has already
                            // happened and waiting would block.
                            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE)
                                SYNC_Playing.wait();
                            Log.v(TAG, "wait player status to idle");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    m_bWaitingPlayer = false;
                }

                Log.d(TAG, "play video start!");
                mVV.setVideoPath(mVideoSource);
                // Offsets of 3 s or less, for example 2, are ignored and playback starts from the
                // segment's start.
                if (mLastPos > 3) {
                    Log.d(TAG, "start seek to " + mLastPos);
                    mVV.seekTo(mLastPos);
                    mLastPos = 0;
                }
                mVV.showCacheInfo(false); // 是否调用cache回调接口
                if (!m_bExitActivity) {
                    mVV.start();
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                }
                break;
            }
        }

    }

    /**
     * Flags every thread and callback to stand down, saves an open bitrate setting to the device,
     * and stops the player; onResume clears the exit flag and replays.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        m_bExitThread = true;
        m_bExitActivity = true;

        if (_layoutFluency.getVisibility() == View.VISIBLE) {
            setCodecParams();
            _layoutFluency.setVisibility(View.INVISIBLE);
        }

        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            mVV.stopPlayback();
            Log.v(TAG, "player stop finished!");
        }
    }

    /**
     * Posts EVENT_PLAY with the current address, which is also how the first play after onCreate
     * starts. m_bNewVideo keeps a completion from the previous stream from being taken as the end
     * of a segment. An "offline" source is not played here.
     */
    @Override
    protected void onResume() {
        m_bExitActivity = false;
        m_bNewVideo = true;
        if (!mVideoSource.equals("offline")) {
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
            if (m_layoutCache.getVisibility() != View.VISIBLE) {
                m_layoutCache.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
    }

    /**
     * The first back press only shows a toast and starts a two-second window; a second press
     * within it raises the exit flags and closes the activity.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - m_exitTime) > 2000) // 如果两次按键时间间隔大于2秒，则不退出
        {
            Toast.makeText(this,
                    cmsUtils.getRes(this, "tip_player_exit", "string"),
                    Toast.LENGTH_SHORT).show();
            m_exitTime = System.currentTimeMillis();// 更新失效时间
        } else {
            m_bExitThread = true;
            m_bExitActivity = true;
            super.onBackPressed();
        }
    }

    /**
     * Drops queued main-thread messages, stops the EVENT_PLAY looper and stops the talk recorder
     * if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        m_handler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();

        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecord();
            mAudioRecorder = null;
        }
        Log.v(TAG, "onDestroy");
    }

    /**
     * Posts EVENT_TIME once a second and ends on the first tick that finds the player idle or the
     * activity leaving. EVENT_PREPARED starts a new one each time.
     */
    private class TimeThread extends Thread {
        @Override
        public void run() {
            while (true) {
                SystemClock.sleep(1000);
                if (mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE || m_bExitActivity) {
                    break;
                }
                m_handler
                        .sendMessage(m_handler.obtainMessage(EVENT_TIME));
            }
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Buffering start and end toggle m_bCaching here, so EVENT_TIME pauses at once; the layout
        // changes are posted to the main thread.
        switch (what) {
        case 701: // buffering start
            m_bCaching = true;
            Message msgCacheS = new Message();
            msgCacheS.what = EVENT_CACHE;
            msgCacheS.arg1 = 0;
            m_handler.sendMessage(msgCacheS);
            break;
        case 702: // buffering end
            Message msgCacheE = new Message();
            msgCacheE.what = EVENT_CACHE;
            msgCacheE.arg1 = -1;
            m_handler.sendMessage(msgCacheE);
            m_bCaching = false;
            break;
        default:
            break;
        }

        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // Buffer progress arrives as a percentage and is shown through EVENT_CACHE with arg1 -2.
        Message msg = new Message();
        msg.what = EVENT_CACHE;
        msg.arg1 = -2;
        msg.obj = percent;
        m_handler.sendMessage(msg);
    }

    /**
     * Does nothing while the device is known to be offline. Otherwise it marks the player idle and
     * wakes a waiting EventHandler, then posts EVENT_ERROR unless that handler was waiting or the
     * activity is leaving. Returning true reports the error as handled.
     */
    @Override
    public boolean onError(int what, int extra) {
        Log.v(TAG, "onError");
        if (!m_bDevOffline) {
            boolean bSendMsg = true;
            synchronized (SYNC_Playing) {
                if (m_bWaitingPlayer) {
                    bSendMsg = false;
                }
                // The status is reset under the lock, before notify. The EVENT_PLAY thread then
                // goes on to call setVideoPath on a player that has finished.
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
            if (!m_bExitActivity && bSendMsg) {
                m_handler.sendMessage(m_handler.obtainMessage(EVENT_ERROR));
            }
        }
        return true;
    }

    /**
     * Same idle and notify step as onError. It posts EVENT_STOP, which advances to the next
     * segment or restarts live play, only when the stop was not deliberate (m_bNewVideo clear) and
     * nothing was waiting.
     */
    @Override
    public void onCompletion() {
        Log.v(TAG, "onCompletion");
        if (!m_bDevOffline) {
            boolean bSendMsg = true;
            synchronized (SYNC_Playing) {
                if (m_bWaitingPlayer) {
                    bSendMsg = false;
                }
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
            if (!m_bExitActivity && bSendMsg && !m_bNewVideo) {
                m_handler.sendMessage(m_handler.obtainMessage(EVENT_STOP));
            }
        }
    }

    /**
     * Clears the buffering flag and marks the player prepared, then lets m_handler do the UI work
     * for the prepared state unless the activity is leaving.
     */
    @Override
    public void onPrepared() {
        Log.v(TAG, "onPrepared");
        m_bCaching = false;
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;

        if (!m_bExitActivity) {
            m_handler.sendMessage(m_handler.obtainMessage(EVENT_PREPARED));
        }
    }
}
