/*
 * Plays a camera's live stream or its recorded segments in a GL view, and drives a timeline, a
 * thumbnail strip, clip export, push-to-talk and pan gestures around that player. Player callbacks
 * are forwarded as messages to mUIHandler, which does all view work on the main thread. Fetching a
 * play address and starting playback run on EventHandler over a background HandlerThread.
 * MSG_PLAY_TASK resolves mVideoSource and queues MSG_PLAY_START, which waits on SYNC_Playing until
 * the previous session reports PLAYER_STOPPED and then starts the player. Threads share state
 * through fields such as m_bLiveplay, m_iCurrTime, m_iCurrRecSeg, m_playlist and m_bExitPlayer;
 * onPause sets m_bExitPlayer so that pending retries give up.
 */
package com.cms.iermu;

import com.cms.iermu.ui.DimenUtils;
import com.cms.fenvavel.net.NetUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.glview.GL2RenderJNIView;
import com.baidu.channelrtc.medialivesender.LiveSenderControl;
import com.baidu.channelrtc.medialivesender.OnStatusEventListener;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.Constants.LOGLEVEL;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl.CACHE_STATUS;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl.PLAYER_STATUS;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControllerListener;
import com.baidu.mobstat.StatService;
import com.cms.iermu.baidu.pcs.pcs;
import com.cms.iermu.baidu.pcsErr;
import com.cms.iermu.cms.cmsMenu;
import com.cms.iermu.cms.cmsRecStruct;
import com.cms.iermu.cms.cmsThumbnailStruct;
import com.cms.iermu.ui.HorizontalListView;
import com.cms.iermu.ui.HorizontalListViewAdapter;
import com.cms.iermu.ui.timeline.TimeLineLinearLayout;
import com.cms.iermu.ui.wheelview.WheelView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerActivity extends Activity implements
        LivePlayerControllerListener {

	protected final String TAG="player";
	/**
	 * Runs MSG_PLAY_TASK and MSG_PLAY_START on mHandlerThread, so the address lookups and the
	 * blocking wait in MSG_PLAY_START stay off the UI thread.
	 */
	private EventHandler mEventHandler;
	private HandlerThread mHandlerThread;
	
	/**
	 * Codes that background fetches post to mUIHandler. They share the what space with the MSG_
	 * codes below, so all values must stay distinct.
	 */
	private static final int EVENT_INIT_TIMELINE = 30;
	private static final int EVENT_INIT_THUMB = 31;
	private static final int EVENT_GET_LIVEPLAY_ERR = 32;

	
	/**
	 * Longest recorded window, in seconds, requested for one vod URL. MSG_PLAY_TASK ends the
	 * window at m_iPlayST + 900 or at the segment end, whichever comes first.
	 */
	private static final int MAX_REC_LEN=900;
	
	//播放器状态
	private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

	/**
	 * Codes 3 to 10 go to mUIHandler, mostly from player callbacks. MSG_PLAY_TASK and
	 * MSG_PLAY_START go to mEventHandler.
	 */
	private static final int MSG_PLAYER_STATUS_CHANGED = 3;
	private static final int MSG_UPDATE_CURRPOSITION = 4;
	private static final int MSG_CACHE_STATUS_CHANGED = 5;
	private static final int MSG_UPDATE_CACHE_PROGRESS = 6;
	private static final int MSG_PLAY_ERR = 8;
	private static final int MSG_CTRL_DISP = 10;
	private static final int MSG_PLAY_TASK = 2;
	private static final int MSG_PLAY_START = 20;
	
	//获取播放地址的时间点
	private long m_iPlayST=0;
	/**
	 * End of the recorded window whose start is m_iPlayST, in epoch seconds. When a recorded
	 * window stops, doPlayerStatusChanged resumes from this value.
	 */
	private long m_iPlayET=0;
	/**
	 * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long m_exitTime=0;

	//播放器控制及播放地址
	private LivePlayerControl mPlayerCtrl = null;
	/**
	 * Address handed to the player. The empty string and "offline" both mean there is nothing to
	 * play. During a live lookup it briefly holds a short code such as "-1" or "-2" instead of a
	 * URL.
	 */
	protected String mVideoSource = "";

	//播放view控件
	private GL2RenderJNIView mPlayView;
	/**
	 * Container for the GL view. It also receives the touches used for zoom, pan flings and
	 * toggling the controls.
	 */
	private RelativeLayout mViewHolder = null;  
	
	//直播控制条
	private CACHE_STATUS mCacheStatus;
	/**
	 * Same layout as m_layout_timeline, looked up again in initTimeline. Position updates skip the
	 * cursor until this is set.
	 */
	private TimeLineLinearLayout mTimeLine;
	
	protected TimeLineLinearLayout m_layout_timeline = null;//控制
	protected HorizontalListView m_hlist_thumbnail = null;//缩略图表
	protected HorizontalListViewAdapter m_hListViewAdapter;
	protected ImageButton m_btnPlayVideo = null;//播放按钮
	protected ImageView[] m_thumbnailImg = null; //缩略图控件

	//视频缓存显示
	protected ProgressBar m_prgBar = null;// 视频缓存控件
	
	//设备信息
	protected String m_devID;
	/**
	 * Share id and uk read from the launch URI. Joined as "id,uk", they look up a shared camera's
	 * live address and are sent when favoriting it.
	 */
	protected String m_devShareID;
	protected String m_devShareUK;
	/**
	 * Stream id and token passed to connBdCmdCH when the talk channel connects.
	 */
	protected String m_devStreamID;	
	protected String m_strToken;
	protected TextView m_tvTip=null;//当前状态
	protected TextView m_tvDevTip=null;//播放状态和摄像机的名字
	
	/**
	 * Horizontal drag distance in pixels since ACTION_DOWN. Zero marks the first move of a drag,
	 * when m_iMoveTime is captured; ACTION_UP resets it.
	 */
	private int m_iMovePoint = 0;
	/**
	 * Press point and latest point of the current timeline touch, in view pixels.
	 */
	private PointF m_start = new PointF();
	private PointF m_end = new PointF();
	
	private Toast mToast;	
	/**
	 * Timeline touch modes. NONE applies to a press in an edge zone or after a second finger
	 * lifts. DRAG applies to a press in the middle, and ZOOM once a second finger goes down.
	 */
	static final int NONE = 0; //初始状态
	static final int DRAG = 1; //拖动
	static final int ZOOM = 2; //缩放
	private int m_mode = NONE;
	/**
	 * Press time of the last timeline touch. It is compared with the release time for the 300 ms
	 * tap limit. While it is still 0, the 5 s auto-hide set up in initUI treats the timeline as
	 * never touched.
	 */
	private long m_lTouchTimeDown = 0;
	private long m_lTouchTimeUp = 0;
	
	protected String m_devDesc;
	
	/**
	 * m_bLiveplay picks between live and recorded handling in nearly every path. playRec clears
	 * it; the go-live paths set it again.
	 */
	protected boolean m_bLiveplay = true;//判断是直播还是录像
	protected boolean m_bMycam = false; 
	protected boolean m_bLanPlay = false;
	/**
	 * Set in onPause and cleared in onResume. The delayed retries and background fetches check it
	 * so they do not restart playback while the activity is paused.
	 */
	private boolean m_bExitPlayer = false;
	/**
	 * Index into m_playlist of the segment holding m_iCurrTime, set by haveRec and getNearRec.
	 * MSG_PLAY_TASK uses it to cap the window end.
	 */
	protected int m_iCurrRecSeg = 0;
	/**
	 * Wall-clock seconds under the timeline cursor. In live play it is the current time; in
	 * recorded play it is m_iPlayST plus the player position; while dragging it is the dragged
	 * time.
	 */
	protected long m_iCurrTime;
	/**
	 * True while a drag or a thumbnail pick is choosing a new time. Position updates are ignored
	 * meanwhile so they do not pull the cursor back.
	 */
	private boolean m_bSeekPlayer = false;
	/**
	 * True while MSG_PLAY_START is blocked on SYNC_Playing. The PLAYER_STOPPED handler and onPause
	 * notify the waiter, and MSG_PLAY_TASK is dropped while it is set. Being static, it is shared
	 * by every instance of this activity.
	 */
	private static boolean m_bWaitingPlayer = false;
	/**
	 * Recorded segments from pcs.getPlayList. The code treats entry 0 as the earliest and the last
	 * entry as the latest, and indexes it with m_iCurrRecSeg.
	 */
	protected ArrayList<cmsRecStruct> m_playlist = null;
	private ArrayList<cmsThumbnailStruct> m_thumbnail_list = null;
	
	/**
	 * Three days in seconds (259200). It is the span of recordings fetched by updatePlaylist, and
	 * twice it is the limit beyond which a left-edge tap stops widening the timeline.
	 */
	protected int GET_PLAYLIST_ALL = 60*60*24*3;
	
	protected Button m_btnGoLiveOrRec;
	protected ImageButton m_btnFavoriteCam;
	protected ImageButton m_uiRefresh;
	protected ImageButton m_uiFluency;
	protected ImageButton m_uiPtz;
	/**
	 * Position to seek to once the player reaches PLAYER_PLAYING. Values of 3 or less are ignored.
	 */
	private int mLastPos = 0;
	//UI的布置
	protected RelativeLayout _layoutControls;
	protected LinearLayout _layoutClip;
	private boolean m_bEditRecname = false;
	/**
	 * Epoch seconds of the last playlist fetch. Showing the controls refetches when this is more
	 * than 30 s old.
	 */
	private long m_iLastPlaylistT = 0;
	/**
	 * First non-zero player position minus one, subtracted from later positions so the window
	 * start maps to a small offset. For example, a first report of 120 stores 119, so a later 125
	 * maps to 6 s. The value -1 means not yet captured, and MSG_PLAY_START resets it.
	 */
	private int m_iFirstPts;
	/**
	 * Set once live lookups have failed for good; checkDevOffline then blocks talk and switching
	 * to live.
	 */
	protected boolean m_bDevOffline = false;
	/**
	 * Count of consecutive live lookups that returned "-1". At six or more the error is treated as
	 * final instead of being retried; a successful lookup resets it.
	 */
	private int m_OfflineCount = 0;

	/**
	 * Called whenever playback switches to a new source. It is empty here, so a subclass can
	 * react.
	 */
	protected void OnVideoChanged() {
	}
	
	static {
        //system lib
    	System.loadLibrary("ffmpeg");        
    	System.loadLibrary("audioels");        
    	System.loadLibrary("gl2jni");        
    	System.loadLibrary("liveplayer");        
    }
	
	/**
	 * Runs on the UI thread for each status posted by onPlayStatusChanged. It switches on the
	 * mPlayerStatus field rather than the message, so it always acts on the latest status. On
	 * prepared it re-enables the live/record button; on playing it applies a pending seek or hides
	 * the spinner; on stopped it wakes a waiting start, schedules a live reconnect, or moves
	 * recorded play forward.
	 */
	private void doPlayerStatusChanged() {
		switch (mPlayerStatus) {
		case PLAYER_PREPARED:
			if(!m_btnGoLiveOrRec.isEnabled())
				m_btnGoLiveOrRec.setEnabled(true);
            break;
		case PLAYER_PLAYING:
			// While a seek is pending the spinner is left up; otherwise the first playing status
			// hides it.
			if(mLastPos>3) {
                Log.d(TAG, "start seek to " + mLastPos);
				mPlayerCtrl.seekTo(mLastPos);
                mLastPos =0;
            } else
            //设置控件等待显示框的隐藏
                setPrgVisible(false);
			break;
		case PLAYER_STOPPED:
			// A stop reported less than a second after the last accepted stop is dropped, so a
			// burst of stops leads to only one reconnect or advance.
			if( (System.currentTimeMillis() - m_iLastPlayStopT) < 1000 ) {
				Log.d(TAG, "quickly stop!!! lose");
				break;
			}
			else {
				m_iLastPlayStopT = System.currentTimeMillis();
			}
			// The flag is read and the waiter notified under the same lock MSG_PLAY_START waits
			// on. A start that is already waiting is simply released, and nothing more is
			// scheduled from here.
			boolean bWaiting;
			synchronized (SYNC_Playing) {
				bWaiting = m_bWaitingPlayer;
				if (bWaiting)
					SYNC_Playing.notify();
			}
			if (bWaiting) {
				// Nothing more to do once the waiting start is woken.
			} 
			else if (m_bLiveplay) {
				// A live stream that stops while the activity is in front shows the spinner and
				// asks for a fresh address after one second.
				if(!m_bExitPlayer) {
					//当直播中断时，先显示播放框
					setPrgVisible(true);
					mEventHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!m_bExitPlayer) {
								//延时发送播放直播间的命名
								mEventHandler.sendEmptyMessage(MSG_PLAY_TASK);
							}
						}
					}, 1000);
				}
			} 
			else {
				// Recorded play continues from where the finished window ended. For example, with
				// segment 100..2000 and window 100..1000, a stop sets the time to 1000;
				// haveRec(1000) holds, and playRec requests 1000..1900.
				m_iCurrTime = m_iPlayET;

				if (m_playlist == null)
					break;
				int recNum = m_playlist.size();

				// Past the end of the last segment there is nothing to play, so the play button is
				// shown in its paused state.
				if (m_iCurrTime >= m_playlist.get(recNum - 1).rec_end_time) {
					m_btnPlayVideo.setVisibility(View.VISIBLE);
					m_btnPlayVideo.setTag("pause");
					m_btnPlayVideo.setImageResource(cmsUtils.getRes(this,"play_btn", "drawable"));
					break;
				}

				// When the stop time has reached the current segment's end, play moves to the
				// start of the next segment, if one exists.
				if (m_iCurrTime >= m_playlist.get(m_iCurrRecSeg).rec_end_time) {
					m_iCurrRecSeg++;
					if (m_iCurrRecSeg < m_playlist.size())
						m_iCurrTime = m_playlist.get(m_iCurrRecSeg).rec_start_time;
				}

				// haveRec also stores the segment index for the new time, which MSG_PLAY_TASK
				// needs.
				if (haveRec(m_iCurrTime) && !m_bExitPlayer)
					playRec(false);
			}
			break;
		case PLAYER_COMPLETE:
			// A completed session closes the player; the case then falls into default and does
			// nothing more.
			closePlayer();
		default:
			break;
		}
	}
	
	/**
	 * Main-thread handler for player callbacks and for results from background threads. It is
	 * created with the UI thread's looper, so every view change it makes is on that thread.
	 */
	private final Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case MSG_PLAYER_STATUS_CHANGED:
				Log.i(TAG, "playStatus: " + mPlayerStatus);
				doPlayerStatusChanged();
				break;
			case MSG_PLAY_ERR:
				// A non-zero error closes the player and retries one second later. A LAN source
				// restarts mVideoSource with MSG_PLAY_START; otherwise MSG_PLAY_TASK fetches a
				// fresh address.
				int errCode = msg.arg1;
				
				if (errCode != 0) {
					mPlayerCtrl.close();
					if(!m_bExitPlayer) {
						mEventHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!m_bExitPlayer) {
									setPrgVisible(true);
									mEventHandler.sendEmptyMessage(m_bLanPlay ? MSG_PLAY_START : MSG_PLAY_TASK);
								}
							}
						}, 1000);
						Log.d(TAG, "Player Error : " + errCode);
					}
				}
				break;
			case MSG_UPDATE_CURRPOSITION:
				// Positions that arrive during a seek are stale, so the cursor is left where the
				// user put it.
				if (m_bSeekPlayer)
					break;
				
				int iCurrPos = mPlayerCtrl.getCurrentPosition();
				// The first non-zero position fixes the offset base and hides the spinner, because
				// frames are now arriving.
				if(m_iFirstPts < 0 && iCurrPos != 0) {
					m_iFirstPts = iCurrPos - 1;
					setPrgVisible(false);
					Log.d(TAG, "play pos is " + iCurrPos + ", duration is " + mPlayerCtrl.getDuration());
				}
				
				iCurrPos = iCurrPos - m_iFirstPts;

				// In recorded play, positions outside 0 to duration are dropped. In live play the
				// cursor simply follows the clock.
				if (!m_bLiveplay) {
					if (iCurrPos < 0 || iCurrPos > mPlayerCtrl.getDuration())
						break;
				}				
				m_iCurrTime = m_bLiveplay ? (System.currentTimeMillis()/1000) : (m_iPlayST + iCurrPos);
				// The timeline exists only after initTimeline has run, so early updates are
				// skipped.
				if (mTimeLine != null && mTimeLine.mTSV != null) {
					String strText = cmsUtils.timeStamp2Date(m_iCurrTime);
					mTimeLine.m_timeTip.setText(strText);
					mTimeLine.setTimecusorT((int) m_iCurrTime);
				}
				break;
			case MSG_CACHE_STATUS_CHANGED:
				// Buffering shows the spinner; when buffering ends it is hidden and the player
				// resumes.
				if (mCacheStatus == CACHE_STATUS.CACHE_START) {
					setPrgVisible(true);
				} else if (mCacheStatus == CACHE_STATUS.CACHE_END) {
					setPrgVisible(false);
					mPlayerCtrl.play();
				}
				break;
			case MSG_UPDATE_CACHE_PROGRESS:
                // Only 0 to 100 is shown, appended to the cache tip text as a percentage.
                int percent = Integer.valueOf(msg.arg1);
				if (percent <= 100 && percent >= 0) {
					String strText = getResources().getString(
							cmsUtils.getRes(PlayerActivity.this,"player_cache_tip", "string"));
					strText += Integer.toString(percent) + "%";
					m_tvCacheTip.setText(strText);
				}
				
				break;
			// Sent by a confirmed single tap on the video.
			case MSG_CTRL_DISP:
				setCtrlDisp();
				break;
			case EVENT_INIT_TIMELINE:
				initTimeline();
				break;
			case EVENT_INIT_THUMB:
				// The thumbnail toggle appears only when thumbnails exist and the top controls are
				// currently shown.
				refreshThumbnail();
				if(m_thumbnail_list != null && m_thumbnail_list.size() > 0)
					if(_layoutControls.getVisibility() == View.VISIBLE)
						m_uiShowThumb.setVisibility(View.VISIBLE);
				break;
			case EVENT_GET_LIVEPLAY_ERR:
				// arg1 is -1 when the lookup reported the device offline, -2 when the share no
				// longer exists, and -3 for any other failure. A closed share, or six offline
				// reports, is final: the device is marked offline and a matching tip is shown.
				// Other cases retry the lookup after 1.5 s.
				if(msg.arg1 == -2 || m_OfflineCount >= 6) {
					//设置该直播间是否可播放
					m_bDevOffline = true;
					setPrgVisible(false);
					m_tvTip.setText(cmsUtils.getRes(PlayerActivity.this, msg.arg1 == -1 ? "tip_dev_offline_play" 
																							: (msg.arg1 == -2 ? "tip_dev_share_close" : "tip_dev_play_err") , "string"));
					if(m_tvTip.getVisibility() != View.VISIBLE)
						m_tvTip.setVisibility(View.VISIBLE);
				} else {
					mEventHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!m_bExitPlayer) {
								setPrgVisible(true);
								mEventHandler.sendEmptyMessage(MSG_PLAY_TASK);
							}
						}
					}, 1500);
				}
				break;
			default:
				break;
			}
		}
	};
	
	protected TextView m_tvCacheTip;
	protected Button m_btnTalkTip;
	
	/**
	 * Persisted settings: access token, saved title height, first-run tip flag and auto-rotate.
	 * They are saved back to m_prefs whenever changed.
	 */
	Settings m_settings;
	protected ImageButton m_uiMic;
	protected ImageButton m_uiRecClip;
	protected ImageButton m_uiBuyFenvavel;
	protected TextView m_tvBuyFenvavel;
	private SharedPreferences m_prefs;
	/**
	 * Display size in pixels, refreshed in onConfigurationChanged. Throughout the code, x < y is
	 * read as portrait.
	 */
	protected Point m_iScrSize;
	protected ImageButton m_uiShowThumb;
	/**
	 * Size of the timeline's edge zones from its view. A press within m_iEdgeW of either side is a
	 * span tap, not a drag.
	 */
	private int m_iEdgeW;
	private int m_iEdgeH;
	private int m_iTimelineW;
	/**
	 * Span and signed finger distance captured when a second finger goes down. Pinch scaling is
	 * computed from these.
	 */
	private int m_oldTimespan;
	private float m_oldDist;
	
	/**
	 * Sets the device title's top margin. A value of -1, or in landscape any value over 80,
	 * becomes 40. For example, 150 gives 40 in landscape but stays 150 in portrait. Layout errors
	 * are swallowed.
	 */
	private void setMarginTop(int iH) {
		try {			
			LayoutParams lp  = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, (iH == -1 || (iH > 80 && m_iScrSize.x > m_iScrSize.y)  ? 40 : iH), 0, 0);			
			m_tvDevTip.setLayoutParams(lp);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows or hides the buffering spinner and percent text. Until a title height has been saved,
	 * each call first computes the letterbox bar for the current video and screen and stores it.
	 * Any exception, such as the player having no video size yet, is swallowed.
	 */
	protected void setPrgVisible(boolean bVisible) {
		try {
			if (m_settings.getTitleH() <= 0) {
				float iW = m_iScrSize.x;
				float iH = m_iScrSize.y;
				float ivW = mPlayerCtrl.getVideoWidth();
				float ivH = mPlayerCtrl.getVideoHeight();
				float iScrF = iH/iW;
				float iVideoF = ivH/ivW;
				int iRelH = 0;
				// Only a video wider in aspect than the screen leaves bars. For example, a
				// 1280x720 video on a 1080x1920 portrait screen gives (1920 - 0.5625*1080)/2 =
				// 656, plus 20, which is 676. A result of 0 saves 0, so the computation repeats on
				// the next call.
				if (iVideoF < iScrF) {
					iRelH = (int)((iH - iVideoF*iW)/2.0f);
					iRelH += 20;
				};
				m_settings.setTitleH(iRelH);
				m_settings.saveToSharedPreferences(m_prefs);			
				setMarginTop(m_iScrSize.x < m_iScrSize.y ? 100 : m_settings.getTitleH());
			}
			
			// Showing the spinner hides the status tip. Hiding it clears the percent text so an
			// old percentage does not reappear next time.
			if (bVisible) {
				if (m_prgBar.getVisibility() != View.VISIBLE) {
					m_prgBar.setVisibility(View.VISIBLE);
				}
				if (m_tvCacheTip.getVisibility() != View.VISIBLE){
					m_tvCacheTip.setVisibility(View.VISIBLE);
				}
				if(m_tvTip.getVisibility() == View.VISIBLE) {
					m_tvTip.setVisibility(View.GONE);
				}
			} else {
				if (m_tvCacheTip.getVisibility() == View.VISIBLE){
					m_tvCacheTip.setVisibility(View.GONE);
					m_tvCacheTip.setText("");
				}
			
				if (m_prgBar.getVisibility() == View.VISIBLE) {
					m_prgBar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Covers the screen with a half-transparent layer holding the guide image. Tapping it hides
	 * the layer and saves the flag, so the go-live/record button no longer shows it.
	 */
	private void showPlayerTip() {
		RelativeLayout layoutMain = (RelativeLayout)findViewById(cmsUtils.getRes(this,"main","id"));
		ImageView imgTip = new ImageView(this);
		imgTip.setImageResource(cmsUtils.getRes(this,"infodetail_guide","drawable"));
		final LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
		layout.setGravity(Gravity.BOTTOM|Gravity.CENTER);
	}
	
	/**
	 * Toggles the top controls and timeline, but first closes the clip panel if that is open.
	 * Showing the controls refetches the playlist when it is over 30 s old. Hiding them also hides
	 * the thumbnail strip and resets its toggle to collapsed (tag 1).
	 */
	private void setCtrlDisp() {
		if(_layoutClip!=null && _layoutClip.getVisibility()==View.VISIBLE) {
			_layoutClip.setVisibility(View.GONE);
		} else {
			if(_layoutControls.getVisibility() != View.VISIBLE) {
				_layoutControls.setVisibility(View.VISIBLE);
				m_layout_timeline.setVisibility(View.VISIBLE);
				if ((System.currentTimeMillis()/1000) - m_iLastPlaylistT > 30)
					updatePlaylist();	
				if(m_thumbnail_list != null && m_thumbnail_list.size() > 0)
					m_uiShowThumb.setVisibility(View.VISIBLE);
			} else {
				_layoutControls.setVisibility(View.GONE);
				m_layout_timeline.setVisibility(View.GONE);
				if(m_uiShowThumb.getVisibility() == View.VISIBLE) {
					m_uiShowThumb.setVisibility(View.GONE);
					if(!m_uiShowThumb.getTag().equals(1)) {
						m_uiShowThumb.setTag(1);
						m_uiShowThumb.setImageResource(cmsUtils.getRes(this, "ic_action_collapse","drawable"));
					}
				}
				if(m_hlist_thumbnail.getVisibility() == View.VISIBLE)
					m_hlist_thumbnail.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Works only while the user's own camera is playing live. It fetches the last three days of
	 * recordings on a new thread and stores them straight into m_playlist. It then asks the UI
	 * thread to rebuild the timeline and loads thumbnails ending at the newest segment.
	 */
	private void updatePlaylist() {
		if(!(m_bLiveplay && m_bMycam))
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				long lTime = System.currentTimeMillis()/1000;
				String strToken = m_settings.getAccessToken();
				m_playlist = pcs.getPlayList(strToken, m_devID, lTime - GET_PLAYLIST_ALL, lTime);
				m_iLastPlaylistT = lTime;
				if(!m_bExitPlayer && m_playlist != null) {
					// This drops pending timeline messages before the
					// timeline is rebuilt.
					mUIHandler.removeMessages(EVENT_INIT_TIMELINE);
					mUIHandler.sendMessage(mUIHandler.obtainMessage(EVENT_INIT_TIMELINE));
					// Runs on this same background thread. An empty playlist gives index -1, which
					// getThumbnailList ignores.
					getThumbnailList(m_playlist.size() - 1, true);
				}
			}
		}).start();
	}
	
	/**
	 * Blocking lookup of a live address: with the access token for the user's own camera, or with
	 * "id,uk" and no token for a shared one. It returns the address, or a short code. "-1" means
	 * the call succeeded but its message is a number below 5, which callers treat as offline. "-2"
	 * means the share no longer exists. Any other failure returns its numeric error code.
	 */
	private String getLiveplayUrl() {
		pcsErr pcsErr = new pcsErr(-1,"");
		String ret;
		if (m_bMycam) {
			ret = pcs.getLivePlayAddr(m_settings.getAccessToken(), m_devID, pcsErr);
		} else {
			ret = pcs.getLivePlayAddr(null, m_devShareID+","+m_devShareUK, pcsErr);
		}
		
		if(pcsErr.getErrCode() == 0) {
			if(NetUtils.isNumeric(pcsErr.getErrMsg())) {
				if(Integer.parseInt(pcsErr.getErrMsg()) < 5)
					ret = "-1";
			}
		} else {
			if(pcsErr.getErrMsg().indexOf("device share not exist") >= 0)
				ret = "-2";
			else
				ret = Integer.toString(pcsErr.getErrCode());
		}
		
		return ret;
	}
	
	/**
	 * Starts a server-side clip of st..et (epoch seconds) named strFilename on a background
	 * thread, behind a progress dialog that the handler dismisses. If a clip task is already
	 * running, its progress is reported and nothing new starts. If the file already exists, the
	 * user is told. Otherwise startClip is called. Handler codes: 0 started, 1 busy with percent
	 * in obj, 2 file exists, -1 failed with the error code in obj.
	 */
	private void startClipRec(final long st, final long et, final String strFilename) {
        final PlayerActivity activity = this;

		final ProgressDialog m_cmsConnDlg;
		m_cmsConnDlg = new ProgressDialog(this);
		m_cmsConnDlg.setMessage(getResources().getString(cmsUtils.getRes(this,"clip_tip_start_task","string")));  
        m_cmsConnDlg.setCanceledOnTouchOutside(false);
        m_cmsConnDlg.show();
        cmsUtils.setPrgDlg(m_cmsConnDlg);
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				m_cmsConnDlg.dismiss();
				String strText = "";
				switch (msg.what) {
				case 0:
					strText = activity.getResources().getString(cmsUtils.getRes(activity, "clip_tip_start_ok","string"));break;
				case 1:
					strText = activity.getResources().getString(cmsUtils.getRes(activity, "clip_tip_last_task","string"))+msg.obj+"%";
					break;
				case 2:
					strText = activity.getResources().getString(cmsUtils.getRes(activity, "clip_tip_have_clip","string"));
					break;
				case -1:
					strText = activity.getResources().getString(cmsUtils.getRes(activity, "clip_tip_start_fail","string"));
					if(msg.obj != null) {
						String strtemp = "";
						int iErrCode = (Integer)msg.obj;
						// Two specific error codes add an explanatory line below the failure text;
						// any other code adds only a blank gap.
						if(iErrCode == 31023) {
							strtemp = activity.getResources().getString(cmsUtils.getRes(activity, "clip_err_tip1","string"));
						} else if(iErrCode == 31374) {
							strtemp = activity.getResources().getString(cmsUtils.getRes(activity, "clip_err_tip2","string"));
						}
						strText +=  "\n\n" + strtemp;
					}
					new AlertDialog.Builder(activity).setMessage(strText).show();
					return;
				}
				Toast.makeText(activity, strText, Toast.LENGTH_LONG).show();
			}
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				pcsErr pcserr = new pcsErr(-1,"");
				String strAccessToken = m_settings.getAccessToken();
				String strClipStatus = pcs.getClipStatus(strAccessToken, m_devID, true, pcserr);
				// The status reply is parsed only for a 200 result whose body mentions "status",
				// and a parse error ends with a failure. A status other than 1, or any other
				// reply, falls through to the file check.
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
				if (pcserr.getErrCode() == 0 && bIsexistFile)  {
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
		}).start();	
	}
	
	/**
	 * Wires up the clip panel on the first call only, defaulting start to the current time and end
	 * to one minute later. Each call then toggles the panel's visibility. Because the listeners
	 * are attached once, the fields keep their edits between openings.
	 */
	private void showClipDlg(final Context c) {
		if (_layoutClip == null) {
			_layoutClip = (LinearLayout)findViewById(cmsUtils.getRes(c,"layout_clip", "id"));
			final TextView tvStime = (TextView)findViewById(cmsUtils.getRes(c,"et_stime", "id"));
			final TextView tvEtime = (TextView)findViewById(cmsUtils.getRes(c,"et_etime", "id"));
			final EditText etFilename = (EditText)findViewById(cmsUtils.getRes(c,"et_filename", "id"));
			tvStime.setText(cmsUtils.timeStamp2Date(m_iCurrTime));
			tvEtime.setText(cmsUtils.timeStamp2Date(m_iCurrTime + 60));
			tvStime.setTag("stime");
			tvEtime.setTag("etime");
			etFilename.setText("fenvavel_" + cmsUtils.timeStamp2DateNew(m_iCurrTime));
			Button btnStime = (Button)findViewById(cmsUtils.getRes(c,"btnSt", "id"));
			Button btnEtime = (Button)findViewById(cmsUtils.getRes(c,"btnEt", "id"));
			Button btnStartClip = (Button)findViewById(cmsUtils.getRes(c,"btnStartClip", "id"));
			ImageButton btnEditName = (ImageButton)findViewById(cmsUtils.getRes(c,"btnEditFilename", "id"));
			ImageButton btnMyclip = (ImageButton)findViewById(cmsUtils.getRes(c,"btnMyclip", "id"));
			ImageButton btnHelp = (ImageButton)findViewById(cmsUtils.getRes(c,"btn_help", "id"));
			OnClickListener etTimeOnClickListener = new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The field stays disabled until its picker dialog is dismissed, so a second
					// tap cannot open another picker.
					v.setEnabled(false);
					final View view = cmsMenu.showDatetimeSel(v.getContext(), ((TextView)v).getText().toString(), true);
					
					Builder builder_time = new Builder(v.getContext());
					builder_time.setView(view);
					builder_time.setTitle(v.getTag().toString() == "stime" 
							? cmsUtils.getRes(v.getContext(), "cms_stime", "string")
							: cmsUtils.getRes(v.getContext(), "cms_etime", "string"));

					builder_time.setPositiveButton(cmsUtils.getRes(v.getContext(),"btn_cam_ok", "string"), 
							new DialogInterface.OnClickListener() {          
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							// Builds "yyyy-MM-dd HH:mm:ss" from wheel positions: year item 0 is
							// 1990, month and day items are one less than their values, and hour,
							// minute and second items equal their values.
							sb.append(String.format("%d-%02d-%02d",
									((WheelView)view.findViewById(cmsUtils.getRes(c,"year", "id"))).getCurrentItem()+1990,
									((WheelView)view.findViewById(cmsUtils.getRes(c,"month", "id"))).getCurrentItem()+1,
									((WheelView)view.findViewById(cmsUtils.getRes(c,"day", "id"))).getCurrentItem()+1
									));
							sb.append(" ");
							sb.append(String.format("%02d:%02d:%02d", 
									((WheelView)view.findViewById(cmsUtils.getRes(c,"hour", "id"))).getCurrentItem(),
									((WheelView)view.findViewById(cmsUtils.getRes(c,"mins", "id"))).getCurrentItem(),
									((WheelView)view.findViewById(cmsUtils.getRes(c,"second", "id"))).getCurrentItem()
									));
							((TextView)v).setText(sb);
							dialog.cancel();
						}                        
					});
					AlertDialog dialog = builder_time.create();
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() { 
						@Override
						public void onDismiss(DialogInterface dialog) { 
							v.setEnabled(true);
						} 
					});
				}
			};
			tvStime.setOnClickListener(etTimeOnClickListener);
			tvEtime.setOnClickListener(etTimeOnClickListener);
			
			// Sets start to the cursor time. The suggested file name follows it until the user has
			// chosen to edit the name.
			btnStime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tvStime.setText(cmsUtils.timeStamp2Date(m_iCurrTime));
					if(!m_bEditRecname) {
						etFilename.setText("fenvavel-" + cmsUtils.timeStamp2DateNew(m_iCurrTime));
					}
				}
			});
			btnEtime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tvEtime.setText(cmsUtils.timeStamp2Date(m_iCurrTime));
				}
			});
			btnEditName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etFilename.setEnabled(true);
					etFilename.requestFocus();
					// Once set, this stays true for the life of the activity, so later start
					// changes never overwrite the typed name.
					m_bEditRecname = true;
				}
			});
			btnMyclip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(c)
					.setTitle(cmsUtils.getRes(c,"myclip_list", "string"))
					.setMessage(getResources().getString(cmsUtils.getRes(c,"myclip_list_search_ask", "string")))
					.setPositiveButton(cmsUtils.getRes(c,"btn_cam_ok", "string"), new DialogInterface.OnClickListener() {          
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cmsMenu.showMyclip(c, m_settings.getAccessToken(), m_iScrSize);
						}                        
					})
					.setNegativeButton(cmsUtils.getRes(c,"btn_cam_back", "string"), null)
					.show();
				}
			});
			
			btnHelp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tvTip = new TextView(c);
					tvTip.setTextSize(20);
					tvTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					tvTip.setGravity(Gravity.CENTER_VERTICAL);
					tvTip.setTextColor(0xFFFFFF00);
					tvTip.setMovementMethod(ScrollingMovementMethod.getInstance());					
					tvTip.setText(cmsUtils.getRes(c, "tip_clip_help", "string"));

					LayoutInflater factory = LayoutInflater.from(c);
					final View textEntryView = factory.inflate(cmsUtils.getRes(c,"cms_nor_win","layout"), null);
			        LinearLayout layout_main = (LinearLayout)textEntryView.findViewById(cmsUtils.getRes(c,"layout_main_win", "id")); 
				    layout_main.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					layout_main.addView(tvTip);
					PopupWindow mPopupWindow = new PopupWindow(textEntryView, m_iScrSize.x - 200, m_iScrSize.y);
					mPopupWindow.setContentView(textEntryView);
					mPopupWindow.setFocusable(true); 
					mPopupWindow.setTouchable(true); 
					mPopupWindow.setOutsideTouchable(true); 
					mPopupWindow.setBackgroundDrawable(c.getResources().getDrawable(cmsUtils.getRes(c,"rounded_corners_pop_dark","drawable"))); 
					mPopupWindow.setOnDismissListener(null);
					mPopupWindow.showAtLocation(textEntryView, Gravity.CENTER, 0, 0); 
				}
			});		
			
			btnStartClip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String strStime = tvStime.getText().toString();
					String strEtime = tvEtime.getText().toString();
					String strFilename = etFilename.getText().toString();
					try {
						// Rejects an end before the start, either end more than 36000 s (10 h)
						// from the cursor, or a clip longer than 10 h. For example, with the
						// cursor at T, start T-3600 and end T+60 pass. Text that fails to parse
						// shows the time-format toast instead.
						long st = cmsUtils.date2Timestamp(strStime)/1000;
						long et = cmsUtils.date2Timestamp(strEtime)/1000;
						long lTRange = 36000;
						if (et - st < 0 || Math.abs(st - m_iCurrTime) > lTRange || Math.abs(et - m_iCurrTime) > lTRange || (Math.abs(et - st) > lTRange)) {
							showToast(cmsUtils.getRes(c,"clip_tip_err_setime", "string"));
						} else {
							startClipRec(st, et, strFilename);
						} 
					} catch (Exception e) {
						showToast(cmsUtils.getRes(c,"clip_tip_err_time", "string"));
						e.printStackTrace();
					}
				}
			});
		}
		if(_layoutClip.getVisibility() != View.VISIBLE)
			_layoutClip.setVisibility(View.VISIBLE);
		else
			_layoutClip.setVisibility(View.GONE);
	}
	
	protected ImageButton m_uiTalk;

	/**
	 * The title reads live or recorded plus the device name. The button shows the opposite mode's
	 * label and icon, since pressing it switches to that mode.
	 */
	private void setLiveOrRecTip() {
		String strTip;
		if (m_bLiveplay && !mVideoSource.equals("offline")) {
			strTip = getResources().getString(
					cmsUtils.getRes(this, "cms_play_live", "string"));
		} else {
			strTip = getResources().getString(
					cmsUtils.getRes(this, "cms_play_rec", "string"));
		}

		if (m_devDesc != null) {
			m_tvDevTip.setText(strTip + "-" + m_devDesc);
		}
		
		Drawable drawable= getResources().getDrawable(cmsUtils.getRes(this, (m_bLiveplay ? "go_rec" : "go_live"), "drawable"));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		m_btnGoLiveOrRec.setCompoundDrawables(drawable, null, null, null);
		m_btnGoLiveOrRec.setText(
				m_bLiveplay ? cmsUtils.getRes(this, "go_rec", "string") : cmsUtils.getRes(this, "go_live", "string"));
	}
	
	/**
	 * Shows the current timeline span for one second at the bottom-left or bottom-right, raised by
	 * twice the edge height converted from dp.
	 */
	private void showTimespan(boolean bLeft) {
		String strText = getResources().getString(cmsUtils.getRes(this,"cms_timeline_span", "string")) + ": " + 
				 cmsUtils.getNewTime(mTimeLine.mTSV.getTimeSpan());
		m_tvTip.setText(strText);
		RelativeLayout.LayoutParams lp_b = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
		lp_b.addRule(bLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);		
		lp_b.bottomMargin = DimenUtils.dip2px(this, m_iEdgeH*2);
		m_tvTip.setLayoutParams(lp_b);
		if(m_tvTip.getVisibility() != View.VISIBLE)
			m_tvTip.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(m_tvTip != null && m_tvTip.getVisibility() == View.VISIBLE)
					m_tvTip.setVisibility(View.GONE);
			}
		}, 1000);
	}

	/**
	 * True when lTime falls within a segment [start, end); it then sets m_iCurrRecSeg and
	 * m_iStartPlayTime to that segment. A time in the future counts as true without touching them.
	 * A null playlist gives false. For example, with segments 100..200 and 300..400, 250 is false
	 * and 350 selects segment 1.
	 */
	private boolean haveRec(long lTime) {
		boolean ret = false;
		
		if (m_playlist == null) {
			ret = false;
		} else {
			if (lTime <= System.currentTimeMillis()/1000) {
				int iLen = m_playlist.size();
				for (int i = 0; i < iLen; i ++) {
					if (m_playlist.get(i).rec_start_time <= lTime && m_playlist.get(i).rec_end_time > lTime) {
						m_iStartPlayTime = m_playlist.get(i).rec_start_time;
						m_iCurrRecSeg = i;
						ret = true;					
						break;
					}
				}
			} else {
				ret = true;
			}
		} 
			
		return ret;
	}
	
	/**
	 * Asks the server where the vod really starts near m_iPlayST, on a background thread. The
	 * answer is accepted only within 10 s of the request; the window is then shifted so positions
	 * map to the right wall-clock time. For example, a request at 1000 answered with 995 gives a
	 * difference of 5, so 995 becomes the base.
	 */
	private void getRealRecST() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "get real start time in is " + m_iPlayST);
				long iRealT = pcs.getVodSeek(m_settings.getAccessToken(), m_devID, m_iPlayST);
				int iT = (int)(m_iPlayST - iRealT);
				Log.d(TAG, "real start play time is " + iRealT + ", iSubT = " + iT);
				if (Math.abs(iT) <= 10) {							
					m_iStartPlayTime = iRealT;
					m_iPlayST = iRealT;
					if(mPlayerCtrl.getDuration() > 0) {
						m_iPlayET = m_iPlayST + mPlayerCtrl.getDuration();
					}
				}
			}
		}).start();
	}
		
	/**
	 * For the user's own camera, snaps a past time without a recording to a nearby segment. A time
	 * at or before the first segment, or any time when there is only one segment, takes the first
	 * segment. A time after the last segment takes the last one. A time in a gap takes the next
	 * segment, but only if the gap is at most 15 timeline pixels. Future times return false.
	 */
	private boolean getNearRec(long lTime, long lStime) {
		boolean ret = false;

		if(!m_bMycam) return ret;
		if(m_playlist != null) {
			if (lTime <= System.currentTimeMillis()/1000) {
				int iLen = m_playlist.size();
				if(iLen != 1 && m_playlist.get(0).rec_start_time < lTime) {
					if (m_playlist.get(iLen - 1).rec_end_time > lTime) {
						for (int i = 0; i < iLen - 1; i ++) {
							if (m_playlist.get(i).rec_end_time <= lTime && m_playlist.get(i + 1).rec_start_time >= lTime) {
								// The factor is seconds per pixel. With a factor of 60, a 600 s
								// gap is 10 px and jumps ahead, while a 1200 s gap is 20 px and
								// returns false.
								int iT = (int)(m_playlist.get(i + 1).rec_start_time - lTime)/mTimeLine.mTSV.getFactor();
								if(iT > 15)
									return false;
								m_iCurrRecSeg = i + 1;
								m_iStartPlayTime = m_playlist.get(m_iCurrRecSeg).rec_start_time;
								ret = true;
								break;
							}
						}
					} else {
						m_iStartPlayTime = m_playlist.get(iLen - 1).rec_start_time;
						m_iCurrRecSeg = iLen - 1;
						ret = true;
					}
				} else {
					m_iStartPlayTime = m_playlist.get(0).rec_start_time;
					m_iCurrRecSeg = 0;
					ret = true;
				}
				// Any past time that was not rejected by a wide gap moves the cursor to
				// m_iStartPlayTime, even when no segment matched.
				m_iCurrTime = m_iStartPlayTime;
			}
		}
		
		return ret;
	}

	/**
	 * When launched by a URI with a scheme, reads shareid and uk from its query. On a background
	 * thread it fetches the shared live address with the token "-1", passes its url through
	 * cmsUtils.getIpByHost and keeps the description. It then shows the favorite button and title
	 * and queues MSG_PLAY_START directly, skipping MSG_PLAY_TASK. A reply that is not the expected
	 * JSON shows the play-error tip.
	 */
	private void playShareDev() {			
		Uri uriPath = getIntent().getData();
		if (uriPath != null) {
			String scheme = uriPath.getScheme();
			if (scheme != null) {
				m_devShareID 	= uriPath.getQueryParameter("shareid");
				m_devShareUK= 	uriPath.getQueryParameter("uk");		
				
				final Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						m_btnFavoriteCam.setVisibility(View.VISIBLE);
						if (m_devDesc != null) {
							String strTip = getResources().getString(
									cmsUtils.getRes(PlayerActivity.this, "cms_play_live", "string"));
							m_tvDevTip.setText(strTip + "-" + m_devDesc);
						}
					}							
				};
				new Thread(new Runnable() {
					@Override
					public void run() {
						pcsErr pcsErr = new pcsErr(-1,"");
						String strMyLiveAddr = pcs.getLivePlayAddr("-1", m_devShareID+","+m_devShareUK, pcsErr);
						if ( strMyLiveAddr != null ) {
							try {
								JSONObject retMsg = new JSONObject(strMyLiveAddr);
								String strUrl = retMsg.getString("url");
								mVideoSource = cmsUtils.getIpByHost(strUrl);
								m_devDesc = retMsg.getString("description");
								h.sendEmptyMessage(0);
								mEventHandler.sendEmptyMessage(MSG_PLAY_START);
							} catch (JSONException e) {
								e.printStackTrace();
								mUIHandler.post(new Runnable() {
									@Override
									public void run() {
										m_tvTip.setText(cmsUtils.getRes(PlayerActivity.this, "tip_dev_play_err", "string"));
										m_tvTip.setVisibility(View.VISIBLE);
									}
								});
							} 
						} 
					}
				}).start();
			}
		}
	}
	
	/**
	 * Every status except idle and stopped counts as active, including init and prepared.
	 */
	private boolean checkPlaying() {
		return (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE && mPlayerStatus != PLAYER_STATUS.PLAYER_STOPPED);
	}
		
	/**
	 * Lock used by MSG_PLAY_START to wait for the old session to stop. Being static, it is shared
	 * across instances like m_bWaitingPlayer.
	 */
	private static final Object SYNC_Playing = new Object();
	
	/**
	 * True when the current segment lies within the range whose thumbnails are loaded. playRec
	 * loads a new batch when it does not.
	 */
	private boolean checkRecSegIn() {
		boolean ret = false;
		
		Log.d(TAG, "curr rec seg is " + m_iCurrRecSeg);
		if(m_iCurrRecSeg >= m_thumb_index[0] && m_iCurrRecSeg <= m_thumb_index[1])
				ret = true;
		
		return ret;
	}
	
	/**
	 * Closes an active player. It returns false only while the player is in PLAYER_INIT, and then
	 * leaves it running; callers switching sources stop when they get false. An idle or stopped
	 * player returns true without closing.
	 */
	private boolean closePlayer() {
		boolean ret = true;
		if (checkPlaying()) { 
			if(mPlayerStatus == PLAYER_STATUS.PLAYER_INIT) {
				Log.d(TAG, "player init, exit close!!");
				ret = false;
			} else {
				Log.d(TAG, "stop player!!");
				mPlayerCtrl.close();
			}
		}

		return ret;
	}

	/**
	 * Reuses one Toast, so a new message replaces the one on screen instead of queueing behind it.
	 */
	protected void showToast(int resID) {
        try {
            if (mToast == null) {
                mToast = Toast.makeText(this, resID, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(resID);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Switches to recorded play at m_iCurrTime. With bseek and a target inside the loaded window,
	 * it seeks in place. Otherwise it closes the player and locates the segment, exact or nearby.
	 * Unless paused, it then replaces pending work with a fresh MSG_PLAY_TASK, and loads
	 * thumbnails if the segment is not covered. For example, with window start 1000 and duration
	 * 900, a drag to 1300 seeks to 300, but a drag to 2500 needs a new URL.
	 */
	protected void playRec(boolean bseek) {
		Log.d(TAG, "play rec start...");
		// Computed from the old window before anything changes, so it is the offset into the URL
		// already loaded.
		int iSeekTime = (int)(m_iCurrTime - m_iPlayST);
		
		if (m_bLiveplay) {
			m_bLiveplay = false;
		}

		if (!m_btnPlayVideo.getTag().equals("playing")) {
			m_btnPlayVideo.setTag("playing");
			m_btnPlayVideo.setImageResource(cmsUtils.getRes(this, "play_pause_btn", "drawable"));
		}
		
		if (bseek && (iSeekTime > 0 && iSeekTime < mPlayerCtrl.getDuration() ) ) {
			//用户拖动进度条
			if (this.checkPlaying()) {
				Log.d(TAG, "seek to " + iSeekTime);
				setPrgVisible(true);
				mPlayerCtrl.pause();
				mPlayerCtrl.seekTo(iSeekTime);
				m_bSeekPlayer = false;
				m_btnPlayVideo.getTag().equals("pause");
			}
		}
		else if (this.closePlayer()) {
			setLiveOrRecTip();
			
			if (haveRec(m_iCurrTime) || getNearRec(m_iCurrTime, m_iSeekStartT)) {
				if (!m_btnPlayVideo.getTag().equals("pause")) {
					Log.d(TAG, "send play task!!!");
					setPrgVisible(true);
					this.OnVideoChanged();
					// Dropping queued messages and delayed retries leaves only this task to pick
					// the new source.
					mEventHandler.removeCallbacksAndMessages(null);
					mEventHandler.sendEmptyMessage(MSG_PLAY_TASK);
				}
				
				// Thumbnail fetching blocks on the network, so it runs on its own thread.
				if(!checkRecSegIn() && m_iCurrRecSeg >= 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							getThumbnailList(m_iCurrRecSeg, false);
						}
				    }).start();
				}
			}
		}
	}
	
	/**
	 * Creates the adapter on the first call and installs the item click. Later calls only swap in
	 * the new list. The first creation scrolls to the newest thumbnail during live play.
	 */
	private void refreshThumbnail() {
		if (m_thumbnail_list != null) {
			if (m_hListViewAdapter == null) {
				m_hListViewAdapter = new HorizontalListViewAdapter(this,
						m_thumbnail_list);
				m_hlist_thumbnail.setAdapter(m_hListViewAdapter);
				m_hlist_thumbnail.setBackgroundColor(0x80000000);
				m_hlist_thumbnail.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// While talk is on, picking a thumbnail is refused so playback does not
						// change mid-talk.
						if (m_btnTalkTip.getVisibility() == View.VISIBLE){
							showToast(cmsUtils.getRes(view.getContext(), "cms_talk_doother_tip", "string"));
							return;
						}
						
						m_bSeekPlayer = true;
						// The thumbnail's time becomes the seek target. playRec either seeks
						// within the loaded window or starts a new one.
						m_iCurrTime = m_thumbnail_list.get(position).thumbnail_time;
						playRec(true);
					}
				});
				if (m_bLiveplay)
					m_hlist_thumbnail.setSelection(m_thumbnail_list.size()-1);
			} else {
				m_hListViewAdapter.setAdapterData(m_thumbnail_list);
				m_hlist_thumbnail.setAdapter(m_hListViewAdapter);
			}
		}
	}	
	
	protected void updateTimeline() {
		// Only posts a message, so it can be called from a background thread; the rebuild itself
		// runs on the UI thread.
		mUIHandler.sendMessage(mUIHandler.obtainMessage(EVENT_INIT_TIMELINE));
	}
	
	/**
	 * Inclusive range of m_playlist indexes whose thumbnails are loaded; {-1,-1} means none.
	 */
	private int[] m_thumb_index = {-1,-1};
	/**
	 * Blocking fetch, so it must run off the UI thread. With bDown it walks back from iIndex,
	 * otherwise forward, adding segment lengths until they pass 30 minutes. For example, with 600
	 * s segments and iIndex 5 going down, the totals are 600, 1200, 1800, then 2400 at index 2,
	 * which stops. The range becomes [2,5], from segment 2's start to segment 5's end.
	 */
	protected void getThumbnailList(int iIndex, boolean bDown) {
		if (m_bExitPlayer || iIndex < 0)
			return;
		long lEt = m_playlist.get(iIndex).rec_end_time;
		long lSt = lEt - 60*60*24;
		int iRecTime = 0;
		if(bDown) {
			m_thumb_index[1] = iIndex;
			for(int i = iIndex; i >= 0; i --) {
				int iRecLen = (int)(m_playlist.get(i).rec_end_time - m_playlist.get(i).rec_start_time);
				lSt = m_playlist.get(i).rec_start_time;
				iRecTime += iRecLen;
				m_thumb_index[0] = i;
				if(iRecTime > 60*30)
					break;
			}
		} else {
			lSt = m_playlist.get(iIndex).rec_start_time;
			lEt = lSt + 60*60*24;
			m_thumb_index[0] = iIndex;
			for(int i = iIndex; i < m_playlist.size(); i ++) {
				int iRecLen = (int)(m_playlist.get(i).rec_end_time - m_playlist.get(i).rec_start_time);
				lEt = m_playlist.get(i).rec_end_time;
				iRecTime += iRecLen;
				m_thumb_index[1] = i;
				if(iRecTime > 60*30)
					break;
			}
		}
		// The list is replaced from this thread, and EVENT_INIT_THUMB then shows it on the UI
		// thread.
		m_thumbnail_list = pcs.getThumbnail(m_settings.getAccessToken(), m_devID, lSt, lEt);
		mUIHandler.sendMessage(mUIHandler.obtainMessage(EVENT_INIT_THUMB));
	}
	
	private int m_iMoveTime;
	/**
	 * Rebuilds the timeline from m_playlist. In live play it first moves the cursor to now; in
	 * recorded play the cursor time becomes the drag base. It runs from initUI, on configuration
	 * changes and for each EVENT_INIT_TIMELINE, and installs the touch handler each time.
	 */
	private void initTimeline() {
		mTimeLine = (TimeLineLinearLayout) findViewById(cmsUtils.getRes(this,"TimeLine_layout", "id"));
		
		if(m_bLiveplay) {
			m_iCurrTime = System.currentTimeMillis()/1000;
		} else {
			m_iStartPlayTime = m_iCurrTime;
		}
		
		mTimeLine.setPlaylist((ArrayList<cmsRecStruct>) m_playlist, m_iScrSize.x, m_iCurrTime);
		m_iEdgeW = mTimeLine.mTSV.getEdgeW();
		m_iEdgeH = mTimeLine.mTSV.getEdgeH();
		m_iTimelineW = m_iScrSize.x;
		mTimeLine.m_timeTip.setText(cmsUtils.timeStamp2Date(m_iCurrTime));
		mTimeLine.m_timeTip.setVisibility(View.VISIBLE);
		mTimeLine.mTSV.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without recordings every touch is consumed and ignored.
				if (m_playlist == null || m_playlist.size() == 0) return true;
				
				if (m_btnTalkTip.getVisibility() == View.VISIBLE){
					showToast(cmsUtils.getRes(v.getContext(), "cms_talk_doother_tip", "string"));
					return true;
				}
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					m_lTouchTimeDown = System.currentTimeMillis();
					m_iSeekStartT = m_iCurrTime;
					m_start.set(event.getX(), event.getY());		
					m_end.set(event.getX(), event.getY());
					// A press in either edge zone cannot drag; its release is judged as a span
					// tap.
					if(m_start.x < m_iEdgeW || m_start.x > (m_iScrSize.x - m_iEdgeW))
						m_mode = NONE;
					else
						m_mode = DRAG;
					break;
				case MotionEvent.ACTION_UP:
					m_lTouchTimeUp = System.currentTimeMillis();
					// Ending a drag past the current time switches to live. This needs the
					// live/record button to be visible and the player not to be initializing. Any
					// other drag seeks in recordings. A long press (300 ms or more) that is not a
					// drag does nothing.
					if(m_mode == DRAG || (m_lTouchTimeUp - m_lTouchTimeDown >= 300)) {
						if(m_mode == DRAG) {
							if (m_iCurrTime > System.currentTimeMillis()/1000) {
								if (m_btnGoLiveOrRec.getVisibility() != View.VISIBLE)
									break;
								if(m_bSeekPlayer)
									m_bSeekPlayer = false;
								if(!m_bLiveplay) {
									if (!closePlayer()) {
										break;
									}
									m_bLiveplay = true;
									m_iCurrTime = (System.currentTimeMillis()/1000) + 10;
									mEventHandler.removeCallbacksAndMessages(null);
									mEventHandler.sendEmptyMessage(MSG_PLAY_TASK);
									setPrgVisible(true);
									PlayerActivity.this.OnVideoChanged();
									setLiveOrRecTip();
								}
							} else {
								playRec(true);
								
							}
							if(m_hlist_thumbnail.getVisibility() == View.VISIBLE) {
								m_hlist_thumbnail.setVisibility(View.GONE);
								if(!m_uiShowThumb.getTag().equals(1)) {
									m_uiShowThumb.setTag(1);
									m_uiShowThumb.setImageResource(cmsUtils.getRes(PlayerActivity.this, "ic_action_collapse","drawable"));
								}
							}
							m_iMovePoint = 0;
							m_iMoveTime = 0;
						}
					} else {
						int iTimeSpan = mTimeLine.mTSV.getTimeSpan();
						if(m_start.x < m_iEdgeW) {
							// A left-edge tap doubles the span while it is at most six days (2 *
							// 259200 s), so one last doubling can reach up to twelve days.
							iTimeSpan = ((iTimeSpan <= GET_PLAYLIST_ALL*2) ? iTimeSpan*2 : iTimeSpan);
							mTimeLine.mTSV.setTimeSpan(iTimeSpan);
							showTimespan(true);
						}
						else if(m_start.x > m_iTimelineW - m_iEdgeW) {
							// A right-edge tap halves the span but not below the screen width
							// minus both edges. For example, with a 1920 px screen and 60 px
							// edges, halving 3000 gives 1500, which is raised to 1800.
							iTimeSpan = ((iTimeSpan/2 <= m_iScrSize.x - m_iEdgeW*2) ? m_iScrSize.x - m_iEdgeW*2 : iTimeSpan/2);
							mTimeLine.mTSV.setTimeSpan(iTimeSpan);
							showTimespan(false);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one finger of a pinch ends it, and the remaining moves do nothing
					// until the next press.
					m_mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// The distance is signed, and the scale is old over new, so spreading fingers
					// shrinks the span. For example, going from 200 px to 400 px halves it.
					m_oldDist = event.getX(0) - event.getX(1);
					m_oldTimespan = mTimeLine.mTSV.getTimeSpan();
					m_mode = ZOOM;
					break;
				case MotionEvent.ACTION_MOVE:
					if (m_mode == DRAG) {
						// The cursor becomes the drag base plus the offset at the first move,
						// minus pixels times seconds per pixel. Dragging right therefore goes back
						// in time; with a factor of 10, +30 px moves it 300 s earlier.
						if (m_iStartPlayTime == 0) {
							m_iStartPlayTime = m_iCurrTime;
						}			
						if (m_iMovePoint == 0) {
							m_iMoveTime = (int)(m_iCurrTime-m_iStartPlayTime);
						}
						m_end.set(event.getX(), event.getY());
						m_iMovePoint = (int)(m_end.x - m_start.x);
						if (Math.abs(m_iMovePoint) < 1)
							break;
						
						m_bSeekPlayer = true;
						m_iCurrTime = m_iStartPlayTime + m_iMoveTime - m_iMovePoint*mTimeLine.mTSV.getFactor();							
						String strText = cmsUtils.timeStamp2Date(m_iCurrTime);
						mTimeLine.m_timeTip.setText(strText);
						mTimeLine.setTimecusorT((int) m_iCurrTime);
					} else if(m_mode == ZOOM) {
						float iNewDist = (int)(event.getX(0) - event.getX(1));
						float fScale = Math.abs(m_oldDist / iNewDist);
						mTimeLine.mTSV.setTimeSpan((int)(m_oldTimespan*fScale));
						showTimespan(true);
					}
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Shows the offline toast and returns true once live lookups have given up on the device.
	 */
	protected boolean checkDevOffline() {
		boolean ret = false;
		
		if(m_bDevOffline) {
			showToast(cmsUtils.getRes(this, "tip_dev_offline", "string"));
			ret = true;
		}
		
		return ret;
	}
	
	//关闭rtmp控制通道
	protected LiveSenderControl m_RtmpCmdCH;
	/**
	 * Tears down the talk channel in order stop, close, shutdown, then drops it so the next talk
	 * creates a new one. Callers run it on background threads.
	 */
	protected void closeRtmpCtrlCH() {
		if (m_RtmpCmdCH != null) {
			m_RtmpCmdCH.stop();
			m_RtmpCmdCH.close();
			m_RtmpCmdCH.shutdown();
			m_RtmpCmdCH = null;
		}
	}
	
	/**
	 * Reconnects the talk channel on a new thread. Starting and then pausing leaves it connected
	 * but silent until push-to-talk resumes it.
	 */
	void reconnTalkCh() {
		if (m_RtmpCmdCH != null) {
			new Thread(new Runnable() { 
				@Override
				public void run() {
					try {
						int ret = cmsMenu.connBdCmdCH(m_RtmpCmdCH, m_devID, m_devStreamID, m_strToken);
						if (ret >= 0) {
							m_RtmpCmdCH.start();
							m_RtmpCmdCH.pause();
						}							
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
	        }).start();
		}
	}
	
	//开始对讲
	void startTalk() {
		// Toggles talk using m_uiTalk's tag, where "0" is off and "1" is on. Refused while the
		// device is marked offline.
		if (checkDevOffline())
			return;
		
		if (m_RtmpCmdCH == null)
		{					
			// The channel is created once and kept until talk is turned off. Status 105 while talk
			// is on triggers a reconnect.
			m_RtmpCmdCH = cmsMenu.getBdCmdChConst(m_devID, m_strToken);
			m_RtmpCmdCH.setEventListener(new OnStatusEventListener() {
					@Override
	           	 	public void onStatusReport (int status) {
							Log.d("bdsender", "onStatusReport status = " + status);						
							if(!m_uiTalk.getTag().equals("0") && status == 105
									&& !m_uiTalk.getTag().equals("0"))
								reconnTalkCh();
	           	 	}
	
					@Override
					public void onErrorReport(int errorno) {
						Log.d("bdsender", "onErrorReport errorno = " + errorno);
					}	    	 
			    });
		}
		if( m_uiTalk.getTag().equals("0")) {
			//打开对讲
			m_uiTalk.setImageResource(cmsUtils.getRes(this, "ic_talk_off_small", "drawable"));
			m_uiTalk.setTag("1");
			showToast(cmsUtils.getRes(this, "cam_talk_start", "string"));
			final Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {						
					showToast(cmsUtils.getRes(PlayerActivity.this, "cam_talk_mode", "string"));							
					m_btnTalkTip.setVisibility(View.VISIBLE);
				}
			};
			// Connection happens off the UI thread. The talk button appears through the handler
			// only after the channel has started and been paused.
			new Thread(new Runnable() { 
				@Override
				public void run() {
					try {
						int ret = cmsMenu.connBdCmdCH(m_RtmpCmdCH, m_devID, m_devStreamID, m_strToken);
						if (ret >= 0) {
							m_RtmpCmdCH.start();
							m_RtmpCmdCH.pause();

							h.sendEmptyMessage(0);								
						}							
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}).start();
		}
		else
		{
			//关闭对讲
			m_uiTalk.setImageResource(cmsUtils.getRes(this, "ic_talk_small","drawable"));
			// Turning off hides the talk button at once and tears down the channel in the
			// background.
			m_uiTalk.setTag("0");
			m_btnTalkTip.setVisibility(View.GONE);
			
			new Thread(new Runnable() { 
				@Override
				public void run() {
					closeRtmpCtrlCH();
				} 
	        }).start();
			showToast(cmsUtils.getRes(this, "cam_talk_close", "string"));
		}
	}

	/**
	 * Finds the views, wires their listeners, and creates the GL view and the player. It then
	 * starts the share lookup, schedules the 5 s auto-hide, and builds the timeline and the
	 * gesture detector. It reads m_iScrSize and m_settings, so onCreate must set both first.
	 */
	private void initUI() {
		mViewHolder = (RelativeLayout) findViewById(cmsUtils.getRes(this,"view_holder","id"));
		m_hlist_thumbnail = (HorizontalListView) findViewById(cmsUtils.getRes(this,"rec_thumbnail","id"));
		m_layout_timeline = (TimeLineLinearLayout) findViewById(cmsUtils.getRes(this,"TimeLine_layout","id"));
		m_btnPlayVideo = (ImageButton) findViewById(cmsUtils.getRes(this,"btnPlayVideo","id"));
		m_tvTip = (TextView) findViewById(cmsUtils.getRes(this,"tv_play_tip","id"));
		m_prgBar = (ProgressBar) findViewById(cmsUtils.getRes(this,"circleProgressBar","id"));
		m_tvDevTip = (TextView) findViewById(cmsUtils.getRes(this,"tv_dev_tip","id"));
		m_btnTalkTip = (Button) findViewById(cmsUtils.getRes(this,"btn_talk","id"));
		m_tvCacheTip = (TextView) findViewById(cmsUtils.getRes(this,"tvPercentTip","id"));
		
		m_btnGoLiveOrRec = (Button) findViewById(cmsUtils.getRes(this,"btn_golive","id"));
		m_btnFavoriteCam = (ImageButton) findViewById(cmsUtils.getRes(this,"btn_subscribe","id"));
		m_uiFluency = (ImageButton) findViewById(cmsUtils.getRes(this,"btnFluency","id"));
		m_uiRefresh = (ImageButton) findViewById(cmsUtils.getRes(this,"btnRefresh","id"));
		m_uiPtz = (ImageButton) findViewById(cmsUtils.getRes(this,"btnPtz","id"));
		
		_layoutControls = (RelativeLayout)findViewById(cmsUtils.getRes(this,"layoutTop", "id"));
		m_tvBuyFenvavel = (TextView)findViewById(cmsUtils.getRes(this,"cms_buy_fenvavel", "id"));
		m_uiBuyFenvavel = (ImageButton)findViewById(cmsUtils.getRes(this,"btn_buy_fenvavel", "id"));
		m_uiShowThumb = (ImageButton)findViewById(cmsUtils.getRes(this,"btn_show_thumb", "id"));
		
		m_hlist_thumbnail.setVisibility(View.GONE);
		
		// Portrait uses a fixed 150 px margin; landscape uses the saved title height.
		setMarginTop(m_iScrSize.x < m_iScrSize.y ? 150 : m_settings.getTitleH());
		m_uiRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh works only for live play. A stopped player is asked for a fresh address
				// after one second; a running one is closed.
				if(m_bLiveplay) {
					if(mPlayerStatus == PLAYER_STATUS.PLAYER_STOPPED) {
						setPrgVisible(true);
						mEventHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!m_bExitPlayer) {
									mEventHandler.sendEmptyMessage(MSG_PLAY_TASK);
								}
							}
						}, 1000);
					} else
						mPlayerCtrl.close();
				}
			}
		});
		
		m_uiPtz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bPtzMode = !m_bPtzMode;
			}
		});
		
		// Tag states are "idle", "playing" and "pause". playRec queues no new task while the tag
		// is "pause".
		m_btnPlayVideo.setTag("idle");
		m_btnPlayVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_btnPlayVideo.getTag().toString().equals("playing")) {
					m_btnPlayVideo.setTag("pause");
					m_btnPlayVideo.setImageResource(cmsUtils.getRes(v.getContext(), "play_btn", "drawable"));
					if(mPlayerCtrl.isPlaying())
						mPlayerCtrl.pause();
				} else {
					m_btnPlayVideo.setTag("playing");
					m_btnPlayVideo.setImageResource(cmsUtils.getRes(v.getContext(), "play_pause_btn", "drawable"));
					playRec(false);
				}
			}
		});
		
		OnTouchListener videoTouchEvent = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside pan mode, touches also go to the GL view. Both modes feed the gesture
				// detector for taps and flings, and every touch is consumed.
				if(!m_bPtzMode) {
					try {
						mPlayView.onTouchEvent(event);
					} catch(Exception e) {
						e.printStackTrace();
					}
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_POINTER_UP:
						showToast(cmsUtils.getRes(v.getContext(), "cms_fenvavel_zoom_tip", "string"));
						break;
					default:
						break;
					}
				}
				m_gesture.onTouchEvent(event);
				
				return true;
			}
		};
		mViewHolder.setOnTouchListener(videoTouchEvent);
		
		m_tvTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		
		ImageView imgBack = (ImageView)findViewById(cmsUtils.getRes(this,"back", "id"));
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	exitActivity();
			}
		});

		m_btnGoLiveOrRec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In recorded play this switches to live. The button stays disabled until
				// PLAYER_PREPARED enables it again, and closes nothing if the player is still
				// initializing. In live play it only reveals the timeline and thumbnails, plus the
				// guide on first use.
				if (!m_bLiveplay) {
					if(checkDevOffline() || !closePlayer()) {
						return;
					}
					v.setEnabled(false);
					m_iCurrTime = (System.currentTimeMillis()/1000) + 10;
					m_bLiveplay = true;
					mEventHandler.removeCallbacksAndMessages(null);
					mEventHandler.sendEmptyMessage(MSG_PLAY_TASK);
					setPrgVisible(true);
					PlayerActivity.this.OnVideoChanged();
				} else {
					if(m_layout_timeline.getVisibility() != View.VISIBLE)
						m_layout_timeline.setVisibility(View.VISIBLE);
					if(m_hlist_thumbnail.getVisibility() != View.VISIBLE)
						m_hlist_thumbnail.setVisibility(View.VISIBLE);
					if(m_settings.getShowPlayerTip())
						showPlayerTip();
				}
				setLiveOrRecTip();
			}
		});
		
		m_btnFavoriteCam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled during the request so it cannot be sent twice, and re-enabled by the
				// handler with the result.
				m_btnFavoriteCam.setEnabled(false);
				final Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						showToast(cmsUtils.getRes(PlayerActivity.this, (msg.what == 0 ? "favorite_pub_cam_ok" : "favorite_pub_cam_fail") , "string"));
						m_btnFavoriteCam.setEnabled(true);
					}
				};
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						pcsErr pcsErr = new pcsErr(-1,"");
						boolean ret = pcs.favoriteCam(m_settings.getAccessToken(), m_devShareID, m_devShareUK, pcsErr, true);
						Message msg = new Message();
						msg.what = (ret ? 0 : -1);
						h.sendMessage(msg);
					}
				}).start();
			}
		});
		
		m_uiRecClip = (ImageButton) findViewById(cmsUtils.getRes(this,"btnClipRec","id"));
		m_uiRecClip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showClipDlg(v.getContext());
			}
		});

		m_uiMic = (ImageButton) findViewById(cmsUtils.getRes(this,"mic","id"));
		m_uiMic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cmsUtils.showAudioVolume(PlayerActivity.this, mViewHolder);
			}
		});
		
		m_uiBuyFenvavel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed web address through an ACTION_VIEW intent.
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse("http://detail.tmall.com/item.htm?spm=a230r.1.14.15.mBlR6L&id=36687988835");   
				intent.setData(content_url);  
				startActivity(intent);
			}
		});
		
		// Tag 1 means collapsed and 0 expanded. The strip is shown only when thumbnails exist.
		m_uiShowThumb.setTag(1);
		m_uiShowThumb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag().equals(1)) {
					v.setTag(0);
					m_uiShowThumb.setImageResource(cmsUtils.getRes(v.getContext(), "ic_action_expand", "drawable"));
					if(m_hlist_thumbnail.getVisibility() != View.VISIBLE && m_thumbnail_list != null && m_thumbnail_list.size() != 0)
						m_hlist_thumbnail.setVisibility(View.VISIBLE);
				} else {
					v.setTag(1);
					m_uiShowThumb.setImageResource(cmsUtils.getRes(v.getContext(), "ic_action_collapse", "drawable"));
					if(m_hlist_thumbnail.getVisibility() == View.VISIBLE)
						m_hlist_thumbnail.setVisibility(View.GONE);
				}
			}
		});

		m_uiTalk = (ImageButton) findViewById(cmsUtils.getRes(this,"talk_dvr","id"));
		m_uiTalk.setTag("0");
		m_uiTalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startTalk();
			} 
		});

		// Push-to-talk. Pressing while talk is on saves the music volume, mutes it and resumes the
		// channel. Releasing or cancelling waits one second on this thread, pauses the channel and
		// restores the saved volume. Returning false lets the button's own touch handling
		// continue.
		OnTouchListener talkTouchEvent = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if ( m_uiTalk != null && m_uiTalk.getTag() != null
							&& !m_uiTalk.getTag().equals("0")) {
						AudioManager myAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
						m_iCurrAudioVolume = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
						m_RtmpCmdCH.resume();
						m_btnTalkTip.setText(cmsUtils.getRes(v.getContext(), "cms_cam_talk_btn_stop", "string"));
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					SystemClock.sleep(1000);
					if(m_RtmpCmdCH != null)
						m_RtmpCmdCH.pause();
					
					AudioManager myAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_iCurrAudioVolume, 0);
					m_btnTalkTip.setText(cmsUtils.getRes(v.getContext(), "cms_cam_talk_btn", "string"));
					break;
				default:
					break;
				}
				return false;
			} 
		};		
		m_btnTalkTip.setOnTouchListener(talkTouchEvent);
	
		// The player reports to this activity as its listener, and its status and errors feed
		// mUIHandler.
		mPlayView = new GL2RenderJNIView(getApplication());
		mViewHolder.addView(mPlayView);
		mPlayerCtrl = new LivePlayerControl();
		mPlayerCtrl.setLogLevel(LOGLEVEL.LOG_LEVEL_E);
		mPlayerCtrl.setControllerListener(this);
		this.playShareDev();
		
		// After 5 s the controls toggle, which normally hides them, unless the timeline has been
		// touched or the thumbnail strip is open.
		mUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(m_lTouchTimeDown <= 0 && m_hlist_thumbnail.getVisibility() != View.VISIBLE)
						setCtrlDisp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 5000);
		
		m_devDesc = getIntent().getStringExtra("description");
		String strTip = getResources().getString(cmsUtils.getRes(this, "cms_play_live", "string"));
		if (m_devDesc != null) {
			m_tvDevTip.setText(strTip + "-" + m_devDesc);
		}
		
		initTimeline();
		
		// 云台模式下滑动控制转动方向，单击切换控制栏显示
		m_gesture = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only in pan mode. The stronger axis picks the direction: a fling toward the left
				// gives Right, and a fling upward gives Down.
				if(m_bPtzMode) {
					cmsUtils.PanDirection direction;
					if(Math.abs(velocityX) > Math.abs(velocityY))
						direction = (e1.getX() - e2.getX() > 0) ? cmsUtils.PanDirection.Right : cmsUtils.PanDirection.Left;
					else
						direction = (e1.getY() - e2.getY() > 0) ? cmsUtils.PanDirection.Down : cmsUtils.PanDirection.Up;
					cmsMenu.doPan(direction, m_strToken, m_devID);
				}
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				mUIHandler.sendEmptyMessage(MSG_CTRL_DISP);
				return false;
			}
		});
	}
	
	/**
	 * Music volume saved when push-to-talk starts and restored when it ends.
	 */
	protected int m_iCurrAudioVolume = 0;
    /**
     * Time of the last accepted stop report, used for the one-second debounce in
     * doPlayerStatusChanged.
     */
    private long m_iLastPlayStopT;
	/**
	 * Time of the last accepted MSG_PLAY_TASK; tasks within 1000 ms of it are dropped.
	 */
	private long m_iLastPlayT;
	/**
	 * Start of the selected segment, and the base that timeline drags are measured from.
	 */
	private long m_iStartPlayTime;
	/**
	 * Cursor time at the moment of a timeline press, passed to getNearRec.
	 */
	private long m_iSeekStartT;
	/**
	 * When true, video flings pan the camera instead of touches going to the GL view.
	 */
	private boolean m_bPtzMode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cmsUtils.getRes(this,"activity_player", "layout"));
		m_iScrSize = new Point();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		m_iScrSize.x = metrics.widthPixels;
		m_iScrSize.y = metrics.heightPixels;
		m_prefs = getSharedPreferences("SharedPrefs", 0);
		m_settings = Settings.createFromSharedPreferences(m_prefs);
		
		initUI();
		
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
	}

	/**
	 * Handler bound to mHandlerThread's looper. Its work blocks on the network and on SYNC_Playing
	 * without stalling the UI.
	 */
	class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY_START:
				// Waits for the old session to report stopped before starting a new one. onPause
				// also notifies, so the exit flag is checked after waking.
				synchronized (SYNC_Playing) {
					Log.d(TAG, "get start play!!!");
					if (checkPlaying()) {
						m_bWaitingPlayer = true;
						try {
							SYNC_Playing.wait();
							Log.v(TAG, "wait player status to idle");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Cleared after waking, whether by notify or by interrupt, so MSG_PLAY_TASK is
				// accepted again.
				m_bWaitingPlayer = false;

				if (!m_bExitPlayer) {
					m_iFirstPts = -1;
					Log.d(TAG, "play video start!");
					// Empty and "offline" sources are skipped, so a failed lookup never reaches
					// the player.
					if (!mVideoSource.equals("offline") && !mVideoSource.equals("")) {
						mPlayerCtrl.setVideoPath(mVideoSource);
						mPlayerCtrl.start();
						if(m_bSeekPlayer) {
							m_bSeekPlayer = false;
						}
					}
				}
				break;
			case MSG_PLAY_TASK:
				// Skipped while a start is waiting, or within a second of the last accepted task,
				// so bursts of retries collapse into one.
				if ( !m_bWaitingPlayer && (System.currentTimeMillis() - m_iLastPlayT >= 1000)) {
					m_iLastPlayT = System.currentTimeMillis();
					Log.d(TAG, "get play task!!!");
					if (!m_bLiveplay) {						
						if (m_playlist == null)
							break;
						
						if (m_iCurrRecSeg >= m_playlist.size()) {
							break;
						}

						// The window starts at the cursor and runs at most 900 s, capped at the
						// segment end. For example, cursor 1000 with the segment ending at 1500
						// gives 1000..1500.
						m_iPlayST = m_iCurrTime;
						m_iPlayET = m_iPlayST + MAX_REC_LEN;
						if (m_iPlayET > m_playlist.get(m_iCurrRecSeg).rec_end_time)
							m_iPlayET = m_playlist.get(m_iCurrRecSeg).rec_end_time;

						mVideoSource = pcs.getVodUrl(m_settings.getAccessToken(),
								m_devID, m_iPlayST,
								m_iPlayET);
						mLastPos = 0;
						mEventHandler.sendEmptyMessage(MSG_PLAY_START);
						// Runs after MSG_PLAY_START is queued and adjusts the window base when the
						// server's real start differs by 10 s or less.
						getRealRecST();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								mVideoSource = getLiveplayUrl(); 
								if(!m_bExitPlayer) {
									// Five or more characters are taken as an address; shorter
									// results are the codes from getLiveplayUrl.
									if(mVideoSource != null && mVideoSource.length() >= 5) {
										if(m_OfflineCount != 0)
											m_OfflineCount = 0;
										mEventHandler.sendEmptyMessage(MSG_PLAY_START);
									} else if(mVideoSource != null) {
										Message msg = new Message();
										msg.what = EVENT_GET_LIVEPLAY_ERR;
										if(mVideoSource.equals("-1")) {
											msg.arg1 = -1;
											m_OfflineCount ++;
										} else if(mVideoSource.equals("-2")) { 
											msg.arg1 = -2;
										}else
											msg.arg1 = -3;
										mUIHandler.sendMessage(msg);
									}
								}
							}
						}).start();
					}
				}
				break;
			default:
				break;
			}	
		}
	}

	private GestureDetector m_gesture;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the pause-time flags first so that the restart below is not refused.
		m_bExitPlayer=false;
		m_bWaitingPlayer = false;
		if (m_settings==null) {
			m_prefs = getSharedPreferences("SharedPrefs", 0);
			m_settings = Settings.createFromSharedPreferences(m_prefs);
		}

		if (mEventHandler != null) {
			// Forces landscape unless the user allowed auto-rotate.
			if(!m_settings.getAutoRotate() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
						
			if ( m_devDesc!=null && mVideoSource!=null && !mVideoSource.equals("offline")) {
				mEventHandler.removeCallbacksAndMessages(null);
				// A recorded URL (10 or more characters) or a LAN source is restarted directly
				// from mVideoSource. Live play fetches a fresh address. Nothing restarts until a
				// description and a source exist.
				mEventHandler.sendEmptyMessage( ((( !m_bLiveplay && mVideoSource.length() >= 10)||(m_bLanPlay)) ? MSG_PLAY_START : MSG_PLAY_TASK));
				setPrgVisible(true);
			}
			StatService.onResume(this);
			Log.v(TAG, "onResume");
		}
	}

	private void exitActivity() {
    	// The first back press only warns. A second within 2 s finishes, stops the event thread
    	// and releases the player.
    	if (System.currentTimeMillis()-m_exitTime > 2000)
    	{
    		showToast(cmsUtils.getRes(this, "tip_player_exit", "string"));
    		m_exitTime = System.currentTimeMillis();
    	}
    	else {
    		super.onBackPressed();
    		finish();
    		mHandlerThread.quit();
			mPlayerCtrl.exit();
    	}
	}
	
	@Override
	public void onBackPressed() {
		exitActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the event thread and releases the player. The talk channel is torn down on a new
		// thread.
		mHandlerThread.quit();
		mPlayerCtrl.exit();
		new Thread(new Runnable() {
			@Override
			public void run() {
				closeRtmpCtrlCH();
			}
		}).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();			
		// Setting the flag before notifying means a waiting MSG_PLAY_START wakes, sees the exit
		// and skips starting; the player is then closed.
		m_bExitPlayer=true;
		synchronized (SYNC_Playing) {
			if (m_bWaitingPlayer) {
				SYNC_Playing.notify();
			}				
		}
		closePlayer();			
		StatService.onPause(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
		// Re-measures the screen, then moves the time tip and title and rebuilds the timeline for
		// the new width.
		m_iScrSize = new Point();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		m_iScrSize.x = metrics.widthPixels;
		m_iScrSize.y = metrics.heightPixels;
		mTimeLine.setTipPos(m_iScrSize.x);
		setMarginTop(m_iScrSize.x < m_iScrSize.y ? 100 : m_settings.getTitleH());
		initTimeline();
		mTimeLine.mTSV.resetW();
	}

	@Override
	public void onCacheStatusChanged(CACHE_STATUS arg0) {
		// Stored before posting, because the handler reads mCacheStatus rather than the message.
		mCacheStatus = arg0;
		if(mUIHandler != null){		
			Message msg = new Message();
			msg.what = MSG_CACHE_STATUS_CHANGED;
			msg.obj = arg0;
			mUIHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCachingUpdate(int percent) {
		// Forwards the buffering percentage to the UI thread in arg1.
		if(mUIHandler != null) {
			Message msg = new Message();
			msg.what = MSG_UPDATE_CACHE_PROGRESS;
			msg.arg1 = percent;
			mUIHandler.sendMessage(msg);
		}
	}

	@Override
	public void onDebugInfoUpdate(String arg0) {}

	@Override
	public void onDurationUpdate(int arg0) {}

	@Override
	public void onError(int errCode) {
		// Forwards the code to the UI thread, which closes the player and schedules a retry.
		Log.d(TAG, "Player Error : " + errCode);
		if (mUIHandler != null) {
			Message msg = new Message();
			msg.what = MSG_PLAY_ERR;
			msg.arg1 = errCode;
			mUIHandler.sendMessage(msg);
		}		
	}

	@Override
	public void onPlayStatusChanged(PLAYER_STATUS status, int arg1, int arg2) {
		// The field is set before posting, so the handler always sees the newest status, even for
		// an older message.
		mPlayerStatus = status;

		if (mUIHandler != null) {
			Message msg = new Message();
			msg.what = MSG_PLAYER_STATUS_CHANGED;
			msg.obj = status;
			mUIHandler.sendMessage(msg);			
		}
	}

	@Override
	public void onPositionUpdate(int arg0) {
		// The argument is not used; the UI thread reads the position from the player when the
		// message runs.
		mUIHandler.sendEmptyMessage(MSG_UPDATE_CURRPOSITION);
	}
}
