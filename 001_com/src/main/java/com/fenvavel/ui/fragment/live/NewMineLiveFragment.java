/*
 * Shows and controls the live stream of one of the user's own cameras. onCreateView reads the
 * device id and orientation flags from the arguments, loads the camera's CamLive record, registers
 * this fragment with many business strategies and asks for a live media descriptor.
 * onLiveMediaChanged then picks the player call for the connection type. The player callbacks
 * onPrepared, onInfo and onError switch the shared isPlaying state through setEnabled, run
 * one-time follow-up requests after the first frame, and retry or show a status panel on failure.
 * Around the video it adds pan/tilt control with presets, push-to-talk over three audio paths,
 * clip recording, snapshots, music playback on the camera, face-recognition messages from a socket
 * and a panorama render mode; listeners added along the way are removed in onHiddenChanged and
 * onDestroyView, and the requested screen orientation is reset at many steps from the auto-rotate
 * setting that getRotation reads.
 */
package com.fenvavel.ui.fragment.live;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.bean.FenvavelMessageOuterClass;
import com.fenvavel.client.AiFaceBus;
import com.fenvavel.client.AlarmDataApi;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamDeviceApi2;
import com.fenvavel.client.CloudBusiness;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.LiveMediaBusiness;
import com.fenvavel.client.MediaPlayerApi;
import com.fenvavel.client.PreferenceApi;
import com.fenvavel.client.RecordBusiness;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.config.PreferenceConfig;
import com.fenvavel.client.config.ServerUrls;
import com.fenvavel.client.listener.OnAddPresetListener;
import com.fenvavel.client.listener.OnAiSocketHostListener;
import com.fenvavel.client.listener.OnAlbumListener;
import com.fenvavel.client.listener.OnBitLevelChangeListener;
import com.fenvavel.client.listener.OnCamSettingListener;
import com.fenvavel.client.listener.OnCapsuleListener;
import com.fenvavel.client.listener.OnCardRecordListListener;
import com.fenvavel.client.listener.OnCheckIsRotateListener;
import com.fenvavel.client.listener.OnCloudMoveListener;
import com.fenvavel.client.listener.OnDropPresetListener;
import com.fenvavel.client.listener.OnFaceAiListener;
import com.fenvavel.client.listener.OnFaceAiSetInfoListener;
import com.fenvavel.client.listener.OnGetRelayServerListener;
import com.fenvavel.client.listener.OnListPresetListener;
import com.fenvavel.client.listener.OnLiveMediaListener;
import com.fenvavel.client.listener.OnPanoramaInfoListener;
import com.fenvavel.client.listener.OnPlayStatusListener;
import com.fenvavel.client.listener.OnPowerCamListener;
import com.fenvavel.client.listener.OnSetAudioModeListener;
import com.fenvavel.client.listener.OnSetCamVolumeListener;
import com.fenvavel.client.listener.OnSetMediaPlayListener;
import com.fenvavel.client.listener.OnUpdateFaceAiListener;
import com.fenvavel.client.listener.OnUpdatePresetTitleListener;
import com.fenvavel.client.model.AiServerList;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamCapsule;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamStatus;
import com.fenvavel.client.model.CardRecError;
import com.fenvavel.client.model.CloudPlat;
import com.fenvavel.client.model.CloudPosition;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaPlayStatus;
import com.fenvavel.client.model.MediaTrack;
import com.fenvavel.client.model.PanoramaInfo;
import com.fenvavel.client.model.RelayServer;
import com.fenvavel.client.model.constant.CamSettingType;
import com.fenvavel.client.socket.SocketManager;
import com.fenvavel.client.util.FileTypeChecker;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.client.util.IdentityUtils;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.util.TimeFormatter;
import com.fenvavel.mqtt.MqttManager;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.SettingFragment;
import com.fenvavel.ui.fragment.camseting.local.LocalRecordSetting;
import com.fenvavel.ui.fragment.camseting.local.NasDataFragment;
import com.fenvavel.ui.fragment.camseting.local.SdSettingFragment;
import com.fenvavel.ui.fragment.media.AudioListFragment;
import com.fenvavel.ui.fragment.media.AudioPlayFragment;
import com.fenvavel.ui.fragment.personal.photos.MediaFileDetailFragment;
import com.fenvavel.ui.fragment.record.MainRecordFragment;
import com.fenvavel.ui.fragment.share.CapsuleFragment;
import com.fenvavel.ui.receiver.CardFormatController;
import com.fenvavel.ui.receiver.CardRepairController;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.PreferenceUtils;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.view.AddPrePositionView;
import com.fenvavel.ui.view.CamTipView;
import com.fenvavel.ui.view.CommonDialog;
import com.fenvavel.ui.view.LiveCloudControllerView;
import com.fenvavel.ui.view.LiveFaceDiscernView;
import com.fenvavel.ui.view.LiveGuideDialog;
import com.fenvavel.ui.view.LiveMusicAudioSettingView;
import com.fenvavel.ui.view.LiveMusicControllerView;
import com.fenvavel.ui.view.LivePanoramaView;
import com.fenvavel.ui.view.MainLiveControllerView;
import com.fenvavel.ui.view.PublicCamStatusView;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.fenvavel.ui.view.TouchEventImageButton;
import com.nineoldandroids.animation.Animator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import tv.danmaku.ijk.media.audio.AudioRecorder;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.EapilRenderView;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Implements every callback interface itself, so strategies and child views report straight back
 * into this fragment; an interface only receives calls once the matching registerListener or
 * setListener call below has run, and onDestroyView removes the strategy registrations again.
 */
public class NewMineLiveFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, SocketManager.SocketListener, OnAddPresetListener,
		OnAiSocketHostListener, OnAlbumListener, OnBitLevelChangeListener,
		OnCamSettingListener, OnCapsuleListener, OnCardRecordListListener,
		OnCheckIsRotateListener, OnCloudMoveListener, OnDropPresetListener,
		OnFaceAiListener, OnFaceAiSetInfoListener, OnGetRelayServerListener,
		OnListPresetListener, OnLiveMediaListener, OnPanoramaInfoListener,
		OnPlayStatusListener, OnPowerCamListener, OnSetAudioModeListener,
		OnSetCamVolumeListener, OnSetMediaPlayListener, OnUpdateFaceAiListener,
		OnUpdatePresetTitleListener, AudioListFragment.AlbumIdListener,
		CardRepairController.RepairActionListener, CardFormatController.FormatActionListener,
		AddPrePositionView.PrePositionListener, CamTipView.SwitchClickListener,
		LiveCloudControllerView.CloudControllerListener, LiveFaceDiscernView.FaceRecognitionListener,
		LiveMusicAudioSettingView.OnMusicAudioSettingListener, LiveMusicControllerView.MusicControllerListener,
		LivePanoramaView.PanoramaListener, MainLiveControllerView.MainLiveControllerListener,
		PublicCamStatusView.CamStatusListener,
		IMediaPlayer.OnAudioListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnRecordingListener {

	/**
	 * Bundle keys shared by actionInstance, which writes them, and onCreateView, which reads them
	 * back; changing one side alone would make the other read defaults (a null id and false
	 * flags).
	 */
	private static final String KEY_IS_LANSCAPE = "isLandScape";
	private static final String KEY_DEVICEID = "deviceId";
	private static final String KEY_IS_FROM_FOUR = "isFromFour";
	@ViewInject(R.id.videoView)
	VideoView videoView;
	@ViewInject(R.id.addPrePositionView)
	AddPrePositionView addPrePositionView;
	@ViewInject(R.id.imageButtonPrintScreen)
	ImageButton imageButtonPrintScreen;
	@ViewInject(R.id.imageButtonSpeak)
	ImageButton imageButtonSpeak;
	@ViewInject(R.id.imageButtonSpeakCtrl)
	TouchEventImageButton imageButtonSpeakCtrl;
	/**
	 * Bounds of the speak control, taken in onCreateView from getLeft, getTop, getRight and
	 * getBottom; the ACTION_MOVE branch of onTouch compares the touch point with locationX and
	 * locationY to decide that the finger has slid off the button.
	 */
	int locationX;
	int locationY;
	int locationRight;
	int locationBottom;

	@ViewInject(R.id.viewTop)
	RelativeLayout viewTop;
	@ViewInject(R.id.screen_cap_btn)
	ImageButton screenCapBtn;
	@ViewInject(R.id.screen_cap_time_ll)
	LinearLayout screenCapTimeLayout;
	@ViewInject(R.id.imageViewVoice)
	ImageView imageViewVoice;
	@ViewInject(R.id.buttonLevel)
	ImageButton buttonLevel;
	@ViewInject(R.id.view_cloud)
	RelativeLayout mViewCloud;
	@ViewInject(R.id.face_in_btn)
	ImageButton mFaceInBtn;
	@ViewInject(R.id.panorama_in_btn)
	ImageButton mPanoramaInBtn;
	@ViewInject(R.id.face_recognition_view)
	LiveFaceDiscernView mFaceRecognitionView;
	@ViewInject(R.id.music_view)
	ImageButton mMusicView;

	@ViewInject(R.id.buttonPopTitle)
	TextView buttonPopTitle;
	@ViewInject(R.id.buttonCloud)
	ImageView buttonCloud;
	@ViewInject(R.id.buttonSetting)
	ImageButton buttonSetting;
	@ViewInject(R.id.buttonSound)
	ImageButton buttonSound;
	@ViewInject(R.id.viewController)
	MainLiveControllerView viewController;
	@ViewInject(R.id.cloudControllerView)
	LiveCloudControllerView cloudControllerView;

	@ViewInject(R.id.viewAddPrePositionBg)
	View viewAddPrePositionBg;
	@ViewInject(R.id.viewPopPositionEdit)
	View viewPopPositionEdit;

	@ViewInject(R.id.live_jump_rec_rl)
	RelativeLayout liveJumpRecBtn;
	@ViewInject(R.id.live_jump_rec_tv)
	TextView liveJumpRecText;
	@ViewInject(R.id.viewCamTip)
	CamTipView viewCamTip;

	@ViewInject(R.id.time_red_dot_image)
	ImageView timeRedDotImage;
	@ViewInject(R.id.view_recording_time)
	TextView recordingTimeText;
	@ViewInject(R.id.view_rec_cut_ll)
	LinearLayout viewRecCutLayout;

	@ViewInject(R.id.musicAudioSettingView)
	LiveMusicAudioSettingView musicAudioSettingView;
	@ViewInject(R.id.musicControllerView)
	LiveMusicControllerView musicControllerView;
	@ViewInject(R.id.panorama_view)
	LivePanoramaView mPanoramaView;
	@ViewInject(R.id.rec_setting_btn)
	ImageButton recSettingBtn;

	@ViewInject(R.id.renderView)
	EapilRenderView mRenderView;

	/**
	 * True when the add/rename panel is the open overlay, false when the edit/delete pop panel is;
	 * the back key, the landscape switch and a tap on the shared background use it to choose
	 * between animateHideAddView and animateHidePopView.
	 */
	private boolean isAddWindowOpen;
	private CardRepairController cardExceptionRepairController;
	private CardFormatController cardNeedFormatController;
	private CardInforResult cardInforResult;

	/**
	 * Copied from the arguments. When true, back and the leave-fullscreen button pop this fragment
	 * instead of rotating to portrait, portrait configuration changes are forced back to
	 * landscape, and card format or repair prompts are not shown.
	 */
	boolean isFromFour = false;
	private CamLive camlive;
	String playUrl;
	/**
	 * Cache of the last read auto-rotate setting, where 1 means on. getRotation updates it; if the
	 * setting cannot be read, the previous value (1 at first) is returned again.
	 */
	int status = 1;
	LiveGuideDialog guidDialog;
	private CloudPlat cloudPlat;
	private CloudBusiness cloudBusiness;
	/**
	 * Presets last fetched through cloudBusiness.getCamPreset; the long-press path refuses to add
	 * a seventh entry and onSubmitClick picks a free preset number from 1 to 6.
	 */
	private List<CloudPosition> positions;
	/**
	 * Counts preset taps in onPositionClick; an even count starts the move marker at (1000, 430)
	 * and an odd count at (78, 464), so consecutive taps animate from alternating sides.
	 */
	private int positionClick = 0;
	/**
	 * The preset currently being renamed or deleted. null tells onSubmitClick to add a new preset
	 * and makes animateShowAddView open with an empty title.
	 */
	private CloudPosition positionEditing;

	// business
	private MediaPlayerApi mediaCamBusiness;
	private RecordBusiness recordBusiness;
	private CamDeviceApi2 settingBusiness;
	private PreferenceApi preBusiness;
	private AiFaceBus aiFaceBusiness;
	private AlarmDataApi alarmBusiness;

	private String deviceId;
	/**
	 * True until the first double-tap move on a platform whose type is not 2; that first tap uses
	 * outSideCloudMoveFirst with a 2000 argument, and later taps use outSideCloudMove.
	 */
	private boolean firstMove = true;
	/**
	 * Written only through setEnabled: true from the first rendered frame, false while loading,
	 * after errors and after power-off. Double-tap moves, long-press presets and the capsule
	 * display check it.
	 */
	private boolean isPlaying = false;
	/**
	 * Set by onPlayStatus when the camera answers a play-status request; setEnabled shows the
	 * music button only while it is true.
	 */
	private boolean hasAudioPlayer = false;
	/**
	 * Copied from the live media descriptor in onLiveMediaChanged; the pan/tilt button is shown
	 * and enabled only when the camera has a platform and the stream is playing.
	 */
	boolean hasPlat = false;
	/**
	 * Created once after the first rendered frame; polls getCapsule every ten minutes and is
	 * cancelled when a capsule reply fails or has unusable readings, and in onDestroyView.
	 */
	Timer capsuleTimer;
	private Timer playStatusTimer;

	/**
	 * userRetryNum counts manual refreshes and, at 4, is reset with an over-times panel for
	 * offline cameras; autoRetryNum counts automatic reopen attempts after error -10000, at most
	 * two before the load-fail panel. onPrepared clears both once a stream plays.
	 */
	private int userRetryNum, autoRetryNum;
	/**
	 * Number of failed checkIsRotate replies already retried; onCheckIsRotate stops retrying after
	 * ten.
	 */
	private int checkCloudNum = 0;
	/**
	 * Holds what the card format or repair prompt returned; when true, onHiddenChanged requests
	 * sensor orientation as the fragment reappears.
	 */
	private boolean isScreenSensor = false;
	/**
	 * Records device ids whose CamLive data type is 1; for those the settings button is hidden.
	 */
	private Map<String, Boolean> isAuthDevList = new HashMap<String, Boolean>();

	/**
	 * Sliding window of frame-rate samples. getSpeed keeps the last 15 values; setEnabled and
	 * onLevelClick (for levels above 0) empty it, so the low-frame-rate hint is judged on fresh
	 * samples.
	 */
	private List<Integer> speedList = new ArrayList<Integer>();
	/**
	 * Gate for frame-rate sampling: true from the first rendered frame until an error or a
	 * power-off reply.
	 */
	private boolean isBeginSpeed;
	/**
	 * Set to true when the low-frame-rate hint is shown and never reset in this class, so the hint
	 * appears at most once per fragment instance.
	 */
	private boolean isSwitchShown;
	private Timer speedTimer;
	/**
	 * Time the player call was issued in onLiveMediaChanged; onPrepared subtracts it to report how
	 * long the stream took to open.
	 */
	private long m_iStartTime = 0;

	private final int UPDATE_SPEED = 1;
	private boolean isPortrait = false;
	/**
	 * Whole seconds recorded so far, as last reported by onRecordSizeChanged and reset to 0 on
	 * start. Below 2, a stop shows the too-short toast; below 1, setScreenCapVideoSave deletes the
	 * file instead of keeping it.
	 */
	private int screenCappingSecond = 0;
	/**
	 * Start time of the current clip. buildVideoPath is called with it both when recording starts
	 * and when the clip is saved, so it must not change in between or the save step would look for
	 * a different file.
	 */
	private long screenCapStartTime = 0;
	/**
	 * Free storage in KB taken when recording starts; onRecordSizeChanged stops the clip when its
	 * size comes within 10 MB of this value.
	 */
	private long sdCardFreeSize = 0;
	/**
	 * Keeps onRecordSizeChanged from stopping and warning again after the storage warning; cleared
	 * only when the user closes that dialog.
	 */
	private boolean isDialogShowFirst = false;

	private PublicCamStatusView viewStatus;

	/**
	 * Guard shared by animateHideAddView and animateHidePopView: while one hide animation runs,
	 * further hide calls are ignored, and the flag clears in onAnimationEnd.
	 */
	private boolean ishiding;
	/**
	 * True when the camera's connect type is 2; it selects that type's statistics events and the
	 * offline handling in onPrepared-related stats and getSpeed.
	 */
	private boolean isLYY = false;
	/**
	 * Lets onInfo run the one-time requests (card info, camera status, face AI, panorama,
	 * rotation, capsule polling) only for the first rendered frame of this fragment.
	 */
	private boolean isFirstPlay = true;

	private GestureDetector gestureDetector;

	// 音频设置
	TimedLoadingDialog settingDialog;
	private TimedLoadingDialog presetDialog;
	Animation cloudAnimation;

	/**
	 * Whether the camera image is inverted, taken from CamStatus when a panorama config is active;
	 * it is passed to buildPanoramaVideoPath so saved clips carry it.
	 */
	private boolean mIsRenderTurnedOver;
	/**
	 * Render view height measured after layout in initPanoramaMode; changeToPortrait uses it to
	 * place the watermark at the bottom edge.
	 */
	private int mRenderViewHeight;
	/**
	 * Logo bitmap decoded in initPanoramaMode and drawn as a watermark on the render view;
	 * onDestroyView recycles it after the render view is destroyed.
	 */
	private Bitmap mPanoramaLogo;
	/**
	 * Panorama template for this camera: empty means not known yet, so the camera is asked; "-1"
	 * means the camera reported no panorama support; any other value turns on the render view.
	 * Every panorama check tests for both empty and "-1".
	 */
	private String mPanoramaConfig;
	/**
	 * Panorama angle in degrees, stepped by 90 in pictureRotation so it stays 0, 90, 180 or 270,
	 * and saved per device.
	 */
	private float mPanoramaAngle = 0.0f;

	// relay server mqtt
	private RelayServer mRelayServer;

	// onRotateScreen
	private RotationObserver mRotationObserver;

	/**
	 * Handler created with the fragment, so it runs on the looper of the creating thread;
	 * speedTimer ticks on the Timer's own thread and only posts UPDATE_SPEED here, so getSpeed can
	 * touch views.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_SPEED:
				getSpeed();
				break;
			}
		}
	};

	/**
	 * Gestures on the video view, fed from onTouch: a single tap toggles controls, a double tap
	 * moves the pan/tilt head, a long press starts adding a preset.
	 */
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// In landscape the clip-time row moves to a 30 or 162 px top margin depending on
			// whether the timeline is shown, and the cloud tip is repositioned below it.
			viewController.changeLandscapeControlHideState();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (viewController.isShowTimeLineNormal()) {
					setCurrentTimeMarginTop(30);
				} else {
					setCurrentTimeMarginTop(162);
				}
				viewController.setViewCloudTipShow(false,
						viewController.isViewCloudTipsNormal(),
						viewController.isButtonScreenCapSelected(),
						screenCapTimeLayout.getHeight());
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.d("onDoubleTap");
			// Acts only in cloud mode, while the stream plays and while the automatic sweep is
			// off.
			if (viewController.isInCloud() && isPlaying
					&& !cloudControllerView.isAutoStart()) {
				int x = (int) e.getX();
				int y = (int) e.getY();
				int videoHeight = videoView.getMeasuredHeight();
				videoView.getWidth();
				int videoWidth = videoView.getMeasuredWidth();
				int rawX = (int) e.getRawX();
				int rawY = (int) e.getRawY();
				Logger.d("rawX:" + rawX + " rawY:" + rawY);
				// 换算到1280x720的坐标
				int xCenter = (int) ((videoWidth / 2 - videoView.getTranslationX())
						* (1280.0f / videoWidth));
				// Tap point and view center are scaled to a 1280x720 frame. Example: a 1920x1080
				// video view, not translated, with viewTop 1080 px high gives xCenter = 960 ×
				// 1280/1920 = 640 and yCenter = 540 × 720/1080 = 360; a tap at (1440, 270) gives
				// target (960, 180), right of and above the center. videoWidth / 2 is integer
				// division before the translation is subtracted.
				int yCenter = Math.round(viewTop.getHeight() / 2.0f
						* (720.0f / videoHeight));
				int targetX = Math.round(x * (1280.0f / videoWidth));
				int targetY = Math.round(y * (720.0f / videoHeight));
				// In portrait the raw y also includes the status bar and the toolbar, so both are
				// subtracted to place the touch marker relative to the content area.
				if (!viewController.isLandscape()) {
					rawY = rawY - DensityUtil.getStatusBarHeight(getActivity())
							- getToolbarHeight();
				}
				Logger.d("rawX:" + rawX + " rawY:" + rawY + " xCenter:" + xCenter
						+ " yCenter:" + yCenter);
				// Platforms other than type 2 get two fixed-step moves, one per axis, each
				// direction chosen by comparing target and center; type 2, or no platform info at
				// all (cloudPlat null), sends the target and center coordinates to cloudMove.
				if (cloudPlat != null && cloudPlat.getPlatType() != 2) {
					if (firstMove) {
						cloudBusiness.outSideCloudMoveFirst(deviceId, 2000,
								targetX > xCenter ? "right" : "left", 50);
						cloudBusiness.outSideCloudMoveFirst(deviceId, 2000,
								targetY > yCenter ? "up" : "down", 50);
					} else {
						cloudBusiness.outSideCloudMove(deviceId,
								targetX > xCenter ? "right" : "left", 50);
						cloudBusiness.outSideCloudMove(deviceId,
								targetY > yCenter ? "up" : "down", 50);
					}
					firstMove = false;
				} else {
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						StatEvents.trackMovePan(getActivity());
					} else {
						StatEvents.trackFullscreenMovePan(getActivity());
					}
					cloudBusiness.cloudMove(deviceId, targetX, targetY,
							xCenter, yCenter, camlive.isAuthDataType());
				}
				// The touch marker is drawn at the raw tap point and animated toward the middle of
				// viewTop, mirroring the requested move.
				viewController.setPositionXY(rawX, rawY);
				viewController.animateCenter(viewTop.getWidth() / 2,
						videoHeight / 2);
				viewController.showTouchPosition();
			}
			return super.onDoubleTap(e);
		}

		// A long press in cloud mode snapshots the current frame into the add panel and opens it
		// with positionEditing cleared, so submitting creates a new preset.
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			Logger.d("onLongPress e:");
			if (viewController.isInCloud() && isPlaying
					&& !cloudControllerView.isAutoStart()) {
				// Six presets is the cap; reaching it shows a toast instead of the add panel.
				if (positions != null && positions.size() >= 6) {
					viewController.toast(R.string.preset_num);
				} else {
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						StatEvents.trackFavorPosition(getActivity());
					} else {
						StatEvents.trackFullFavorPosition(getActivity());
					}
					positionEditing = null;
					addPrePositionView.showSnapshot(videoView);
					animateShowAddView();
				}
			}
		}
	};

	/**
	 * Request code 200 carries an album id and an optional track id from a child screen. With a
	 * track id the controller shows that track's status, otherwise it starts from the album with
	 * no status. Other request codes are ignored.
	 */
	@Override
	protected void onFragmentResult(int requestCode, Intent data) {
		super.onFragmentResult(requestCode, data);
		switch (requestCode) {
		case 200:
			String albumId = data.getStringExtra("albumid");
			String trackId = data.getStringExtra("trackid");
			MediaAlbumid album = mediaCamBusiness.getMediaAlbum(albumId);
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_in_up);
			animation.setDuration(200);
			musicControllerView.startAnimation(animation);
			musicControllerView.setVisibility(View.VISIBLE);
			musicControllerView.startLoading();
			if (!TextUtils.isEmpty(trackId)) {
				musicControllerView.updatePlayStatus(album, trackId);
			} else {
				musicControllerView.initPlayStatus(album, null);
			}
			break;
		}
	}

	/**
	 * Puts the arguments in a Bundle so they survive re-creation of the fragment; onCreateView
	 * depends on all three being present.
	 */
	public static Fragment actionInstance(String deviceId,
			boolean isLandScape, boolean isFromFour) {
		NewMineLiveFragment fragment = new NewMineLiveFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		bundle.putBoolean(KEY_IS_LANSCAPE, isLandScape);
		bundle.putBoolean(KEY_IS_FROM_FOUR, isFromFour);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Fragment actionInstance(String deviceId) {
		return actionInstance(deviceId, false, false);
	}

	/**
	 * The action bar shows the camera name and a fullscreen button. Tapping it requests sensor
	 * landscape; when auto-rotate is off the layout is also switched at once with
	 * changeToLandSpace, otherwise the layout follows the resulting onConfigurationChanged call.
	 */
	@Override
	protected void onCreateActionBar(BaseFragment actionBarFragment) {
		setCommonMediaActionBar((camlive != null ? camlive.getDescription()
				: ""), R.drawable.rec_image_full_screen_btn);
		setCommonBackImg(R.drawable.close_img_selector).setCommonFinishClick(
				new BaseFragment.ActionClickListener() {

					@Override
					public void onClick(View button) {
						getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						if(getRotation()!=1){
							StatEvents.trackLiveFullscreen(getActivity());
							changeToLandSpace();
						}
					}
				});
	}

	@Override
	public void onActionBarCreated(View view) {
		super.onActionBarCreated(view);
		ViewHelper.inject(this, view); // important, binding title bar
	}

	/**
	 * Decodes with a fresh CharsetDecoder, whose default action reports malformed or unmappable
	 * input, so bad bytes or an unknown charset name return "" rather than replacement characters.
	 * Example: {0x41, 0x42} with "UTF-8" gives "AB".
	 */
	public String bytesToString(byte[] b, String encoding) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(b.length);
		byteBuffer.put(b);
		byteBuffer.flip();
		CharBuffer charBuffer = null;
		try {
			Charset charset = Charset.forName(encoding);
			CharsetDecoder decoder = charset.newDecoder();
			charBuffer = decoder.decode(byteBuffer.asReadOnlyBuffer());
			return charBuffer.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			 ViewGroup container,
			 Bundle savedInstanceState) {
		// Order matters below: views are injected before any field is used, camlive is loaded
		// before anything reads it, and openLiveMedia is only called once refreshStatusView finds
		// the camera online and powered with a network available.
		View view = super.onBaseInflateView(inflater,
				R.layout.fragment_lyy_mine_live, container, false);
		ViewHelper.inject(this, view);
		final Bundle arguments = getArguments();
		// These arguments come from actionInstance; a fragment created without them cannot start.
		deviceId = arguments.getString(KEY_DEVICEID);
		boolean isLandScape = arguments.getBoolean(KEY_IS_LANSCAPE);
		isFromFour = arguments.getBoolean(KEY_IS_FROM_FOUR);

		// Precondition: the mine-cam strategy must already hold a CamLive for deviceId, because
		// camlive is dereferenced below without a null check.
		camlive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		recordBusiness = BusinessManager.getMineRecordStrategy();
		recordBusiness.registerListener(OnCardRecordListListener.class, this);

		isLYY = camlive.getConnectType() == 2;

		// Created here but registered only in onResume, while this fragment is on top of the back
		// stack.
		mRotationObserver = new RotationObserver(new Handler());

		// Both card controllers register their receivers now; onHiddenChanged unregisters and
		// re-registers them, and onDestroyView unregisters them for good.
		cardExceptionRepairController = new CardRepairController(getActivity(),
				this, deviceId);
		cardExceptionRepairController.registerRepairReceiver();
		cardExceptionRepairController.setListener(this);
		cardNeedFormatController = new CardFormatController(getActivity(),
				this, deviceId);
		cardNeedFormatController.registerFormatReceiver();
		cardNeedFormatController.setListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// registerListener
		settingBusiness = BusinessManager.getCamSettingStrategy();
		// Replies for bit level, power, capsule and relay server arrive through these
		// registrations; OnCamSettingListener is registered later, in onInfo, only when the camera
		// status is not cached.
		settingBusiness.registerListener(OnBitLevelChangeListener.class, this);
		settingBusiness.registerListener(OnPowerCamListener.class, this);
		settingBusiness.registerListener(OnCapsuleListener.class, this);
		settingBusiness.registerListener(OnGetRelayServerListener.class, this);

		alarmBusiness = BusinessManager.getCamAlarmStrategy();
		preBusiness = BusinessManager.getPreferenceBusiness();
		// The stored panorama config decides the start path: empty asks the camera (the reply
		// comes to onPanoramaInfo), "-1" leaves panorama off, anything else sets up the render
		// view at once.
		mPanoramaConfig = preBusiness.getPanoramaConfig(deviceId);
		mPanoramaView.setOnPanoramaListener(this);
		if (TextUtils.isEmpty(mPanoramaConfig)) {
			alarmBusiness.getCamPanoramaInfo(deviceId);
		} else if (!"-1".equals(mPanoramaConfig)) {
			initPanoramaMode(mPanoramaConfig);
		}

		// 使用Picasso库加载视频封面
		if (camlive.getThumbnail() != null
				&& camlive.getThumbnail().length() > 0) {
			// The thumbnail is shown as a cover while the stream loads. Picasso holds Target
			// objects only weakly, so target is kept in a field; onDestroyView cancels the
			// request.
			Picasso.with(getActivity()).load(camlive.getThumbnail()).into(target);
		}
		setCommonTitle(camlive.getDescription());
		viewController.setTitle(camlive.getDescription());

		// imageButtonSpeackCtrl Info
		int[] location = new int[2];
		imageButtonSpeakCtrl.getLocationInWindow(location);
		int top = imageButtonSpeakCtrl.getTop();
		int left = imageButtonSpeakCtrl.getLeft();
		int right = imageButtonSpeakCtrl.getRight();
		int bottom = imageButtonSpeakCtrl.getBottom();

		locationX = left;
		locationY = top;
		locationBottom = bottom;
		locationRight = right;

		// 手势识别
		gestureDetector = new GestureDetector(getActivity(),
				simpleOnGestureListener);

		// SET LISTENER
		viewController.setOnControlListener(this);
		imageButtonSpeak.setOnTouchListener(this);
		videoView.setOnTouchListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnAudioListener(this);
		videoView.setOnRecordingListener(this);

		// All stream controls start disabled; setEnabled(true) in onInfo turns them on once the
		// first frame renders.
		setEnabled(false);
		mViewCloud.setEnabled(false);
		viewController.setButtonCloudEnabled(false);
		// 全屏时候放大的容器
		viewController.setViewTop(viewTop);
		viewController.setViewVideo(videoView);
		viewController.setSpeakTouchListener(this);

		viewController.initFaceInfoList();
		viewController.setFaceListOnTouchListener(this);
		cloudControllerView.setListener(this);
		addPrePositionView.setListener(this);
		addPrePositionView.setOnClickListener(this);
		viewCamTip.setListener(this);
		musicControllerView.setMusicListener(this);
		mFaceRecognitionView.setOnFaceRecognitionListener(this);
		DisplayMetrics dm2 = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm2);

		// The video area is three quarters of the shorter screen side. Example: a 1080x1920
		// portrait screen gives 810 px; a 1920x1080 landscape screen also gives 810 and hides the
		// action bar.
		int w = dm2.widthPixels;
		int h = dm2.heightPixels;
		int height = 0;
		if (h > w) {
			height = w * 3 / 4;
		} else {
			height = h * 3 / 4;
			hideActionBar();
		}
		viewController.setVideoHeight(height);
		RelativeLayout.LayoutParams paramsViewTop = (RelativeLayout.LayoutParams) viewTop
				.getLayoutParams();
		paramsViewTop.height = height;

		// 按16:9计算视频宽度，两侧超出部分作为左右边距
		int width = (height * 16 / 9);
		// Example: a height of 810 gives a width of 1440; with a 1080 px short side the margin is
		// (1440 − 1080) / 2 = 180 px on each side.
		if (h > w) {
			int margin = (width - w) / 2;
			viewController.setLeftAndRightMargin(margin);
		} else {
			int margin = (width - h) / 2;
			viewController.setLeftAndRightMargin(margin);
		}

		// The saved sound preference wins over the controller's initial state; changeVoiceState
		// only toggles, so it runs only when the two differ, and onSoundStateChange then applies
		// the mute and saves the state back.
		boolean voiceOn = preBusiness.getSoundStatus(deviceId,
				PreferenceConfig.SoundType.mineCam);
		if (voiceOn != viewController.isVoiceOn()) {
			viewController.changeVoiceState();
			onSoundStateChange();
		}

		setButtonRecordEnabled(true);

		// For cameras with data type 1 the id is recorded in isAuthDevList, the settings button
		// disappears and the radio group margin is adjusted.
		if (BusinessManager.getMineCamStrategy().getCamLive(deviceId)
				.getDataType() == 1) {
			isAuthDevList.put(deviceId, true);
			buttonSetting.setVisibility(View.GONE);
			viewController.changeRadioGroupMargin(true);
		}
		// Pan/tilt replies (rotation check, move, preset list, add, rename, delete) arrive through
		// these six registrations.
		cloudBusiness = BusinessManager.getCloudPlatformStrategy();
		cloudBusiness.registerListener(OnCheckIsRotateListener.class, this);
		cloudBusiness.registerListener(OnCloudMoveListener.class, this);
		cloudBusiness.registerListener(OnListPresetListener.class, this);
		cloudBusiness.registerListener(OnAddPresetListener.class, this);
		cloudBusiness.registerListener(OnUpdatePresetTitleListener.class, this);
		cloudBusiness.registerListener(OnDropPresetListener.class, this);

		// socket start
		SocketManager.getInstance().setListener(this);

		// ai
		aiFaceBusiness = BusinessManager.getAiFaceStrategy();
		// Uses only cached face-AI info; onFaceAi calls it again when fresh info arrives.
		initFaceBtn();

		// A touch on the render view shorter than 500 ms counts as a tap and toggles the landscape
		// controls; returning false leaves the event to the render view itself.
		mRenderView.setOnTouchListener(new View.OnTouchListener() {
			private long downTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_UP:
					if (System.currentTimeMillis() - downTime < 500) {
						viewController.changeLandscapeControlHideState();
					}
					break;
				}

				return false;
			}
		});

		alarmBusiness.registerListener(OnFaceAiListener.class, this);
		alarmBusiness.registerListener(OnUpdateFaceAiListener.class, this);
		alarmBusiness.registerListener(OnFaceAiSetInfoListener.class, this);
		alarmBusiness.registerListener(OnPanoramaInfoListener.class, this);
		aiFaceBusiness.registerListener(OnAiSocketHostListener.class, this);

		// music
		mediaCamBusiness = BusinessManager.getCamMediaStrategy();
		// Asks for the camera's music play status at once; onPlayStatus uses the reply to show the
		// music button and to start polling.
		mediaCamBusiness.getMediaPlayStatus(deviceId);
		mediaCamBusiness.registerListener(OnPlayStatusListener.class, this);
		mediaCamBusiness.registerListener(OnSetAudioModeListener.class, this);
		BusinessManager.getCamSettingStrategy().registerListener(
				OnSetCamVolumeListener.class, this);
		// Starts the 500 ms tick that refreshes the speed text and samples the frame rate.
		speedTxt();

		// liveMedia
		LiveMediaBusiness streamMediaStrategy = BusinessManager
				.getStreamMediaStrategy();
		streamMediaStrategy.registerListener(OnLiveMediaListener.class, this);
		// 设置状态显示
		viewStatus = viewController.getViewStatus();
		// The loading panel is shown first; refreshStatusView replaces it with an offline,
		// power-off or no-network panel when one applies, and only when it returns true is the
		// stream requested. The descriptor comes back through onLiveMediaChanged.
		viewStatus.showViewStatus(0,
				getString(R.string.in_loading_please), null);
		viewStatus.setListener(this);
		if (refreshStatusView()) {
			streamMediaStrategy.openLiveMedia(deviceId);
		}
		BusinessManager.getMineCamStrategy().addLiveNum(deviceId);

		// SET ORIENTATION
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Three start-up orientations: from four in landscape jumps straight to the landscape
		// layout; landscape alone briefly locks landscape and then hands over to the sensor;
		// otherwise the sensor is used only when auto-rotate is on. The last two also ask for card
		// record errors with a 4 argument, which OnCardRecordShow answers.
		if (isLandScape && isFromFour) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			Logger.d("setRequestedOrientation1");
			changeToLandSpace();
		} else if (isLandScape) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			recordBusiness.getCardRecPicker(deviceId, 4);
			Logger.d("setRequestedOrientation2");
		} else {
			if (getRotation() == 1) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
			recordBusiness.getCardRecPicker(deviceId, 4);
			Logger.d("setRequestedOrientation3");
		}

		// The relay server is only read by the MQTT connect in onTouch; it is not fetched for
		// connect type 2, and the reply lands in onGetRelayServer.
		if (!isLYY) {
			// relayServer获取
			BusinessManager.getCamSettingStrategy().getRelayServer();
		}
		return view;
	}

	/**
	 * Card problems are prompted only when the screen was not opened from four and the camera has
	 * data type 0 or no record. NEED_FORMAT opens the format prompt; CARD_EXCEPTION and
	 * UNKNOWN_ERROR open the repair prompt. Each sets a per-device preference flag that
	 * onDestroyView clears.
	 */
	@Override
	public void OnCardRecordShow(CardRecError cardRecError) {
		SdkLogger.d("OnCardRecordShow --- start");
		if (!isFromFour && (camlive == null || camlive.getDataType() == 0)) {
			if (cardRecError.getIndex() == CardRecError.NEED_FORMAT.ordinal()) {
				PreferenceUtils.putBooleanPref(getActivity(), deviceId,
						"card_format_need_show", true);
				SdkLogger.d("OnCardRecordShow --- format_startTime: "
						+ SystemClock.currentThreadTimeMillis());
				isScreenSensor = cardNeedFormatController.confirmFormat();
			} else if (cardRecError.getIndex() == CardRecError.CARD_EXCEPTION
					.ordinal()
					|| cardRecError.getIndex() == CardRecError.UNKNOWN_ERROR
							.ordinal()) {
				PreferenceUtils.putBooleanPref(getActivity(), deviceId,
						"card_repair_need_show", true);
				SdkLogger.d("OnCardRecordShow --- exc_startTime: "
						+ SystemClock.currentThreadTimeMillis());
				isScreenSensor = cardExceptionRepairController.confirmRepair();
			}
		}
	}

	@Override
	public void OnClickSeeDetail() {
		// goto detail page
		Fragment instance = CardRepairTipsFragment.actionInstance();
		addToBackStack(instance);
	}

	/**
	 * Picks the storage settings screen from what the card info supports: card and NAS together,
	 * card only, or NAS only. When neither is supported nothing is opened.
	 */
	@Override
	public void OnClickCardFormat() {
		cardInforResult = BusinessManager.getMineRecordStrategy()
				.getCardInfo(deviceId);
		Fragment instance = null;
		if (cardInforResult.isSupportCard() && cardInforResult.isSupportNas()) {
			instance = LocalRecordSetting.actionInstance(deviceId,
					cardInforResult, true);
		} else if (cardInforResult.isSupportCard() && !cardInforResult.isSupportNas()) {
			instance = SdSettingFragment.actionInstance(deviceId,
					cardInforResult);
		} else if (!cardInforResult.isSupportCard() && cardInforResult.isSupportNas()) {
			instance = NasDataFragment.actionInstance(deviceId,
					cardInforResult);
		}
		if (instance != null) {
			addToBackStack(instance);
		}
	}

	/**
	 * Runs every 500 ms on the handler's thread. It shows the network rate as the speed text and,
	 * while isBeginSpeed is set, keeps the last 15 non-zero frame rates; when their integer
	 * average falls below 6 at a level above 0, it shows the switch hint once.
	 */
	private void getSpeed() {
		int bps = (int) videoView.getNetbps();
		if (viewController != null) {
			getSpeed(bps + "");
			int fps = (int) videoView.getFps();
			int totalFps = (int) videoView.getFps();
			if (isBeginSpeed && fps > 0) {
				if (speedList.size() < 15) {
					speedList.add(fps);
				} else {
					speedList.add(fps);
					speedList.remove(0);
					int sum = 0;
					for (Integer item : speedList) {
						sum += item;
					}

					// Example: samples summing to 89 over 15 entries give 89 / 15 = 5 in integer
					// division, below 6, so the hint shows; a sum of 90 gives 6 and does not. The
					// average is only checked after the window has filled.
					if (sum / speedList.size() < 6) {
						if (!isSwitchShown && codeLevel > 0
								&& viewStatus != null) {
							if (isLYY) {
								StatEvents.trackLDefinitionLow(getActivity());
							} else {
								StatEvents.trackBDefinitionLow(getActivity());
							}
							viewCamTip.showViewSwitch();
							isSwitchShown = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a fresh Timer that fires at once and then every 500 ms; the task only posts
	 * UPDATE_SPEED because TimerTask runs off the view thread. onPause, onDestroyView and a
	 * power-off reply cancel it, and onResume restarts it when the field is null.
	 */
	private void speedTxt() {
		speedTimer = new Timer();
		speedTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				updateHandler.sendEmptyMessage(UPDATE_SPEED);
			}
		}, 0, 500);
	}

	public void setSpeedTextShow(boolean isShow) {
		if (isShow) {
			viewCamTip.showViewSpeed();
		} else {
			viewCamTip.hideViewSpeed();
		}
	}

	public void getSpeed(String speed) {
		viewCamTip.setSpeedText(speed + "KB");
	}

	/**
	 * A portrait change while opened from four and on top is turned back into landscape, so that
	 * screen stays landscape; other portrait changes and every landscape change apply the matching
	 * layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isFromFour && existBackStackTop()) {
				Logger.d("setRequestedOrientation221");
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				changeToLandSpace();
			} else {
				Logger.d("setRequestedOrientation21");
				changeToPortrait();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.d("setRequestedOrientation22");
			changeToLandSpace();
		}
	}

	/**
	 * Restores the portrait layout: time-row margin, controller layout, no fullscreen flag, action
	 * bar shown, full-width pop panel and the watermark at the bottom of the measured render
	 * height.
	 */
	private void changeToPortrait() {
		RelativeLayout.LayoutParams paramsAddPopView = (RelativeLayout.LayoutParams) viewPopPositionEdit
				.getLayoutParams();

		setCurrentTimeMarginTop(30);
		viewController.changeToPortrait(screenCapTimeLayout.getHeight());
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// After the leave-fullscreen button locked portrait (isPortrait), with auto-rotate on and
		// this fragment on top, the lock is handed to the sensor 1.5 s later; the isAdded check
		// covers the fragment having gone in the meantime.
		if (isPortrait && getRotation() == 1 && existBackStackTop()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null && isAdded()) {
						getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						Logger.d("setRequestedOrientation4");
					}
				}
			}, 1500);
		}
		showActionBar();

		paramsAddPopView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		paramsAddPopView.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

		viewPopPositionEdit.setLayoutParams(paramsAddPopView);
		updateFaceBtnInLandAndPro(true);

		// The watermark is centered half a logo in from the left and bottom. Example: a 100x40
		// logo on an 810 px render view is placed at (50, 790).
		if (mPanoramaLogo != null) {
			mRenderView.setWaterMark(mPanoramaLogo,
					mPanoramaLogo.getWidth() / 2, mRenderViewHeight
							- mPanoramaLogo.getHeight() / 2, 1.0f);
		}

	}

	/**
	 * Landscape layout: the watermark goes to the bottom of the full screen height, open preset
	 * panels close, the window goes fullscreen, the action bar hides and the pop panel becomes a
	 * centered 344 dp box; the guide dialog, shown only from portrait, is dismissed.
	 */
	private void changeToLandSpace() {
		if (mPanoramaLogo != null) {
			mRenderView.setWaterMark(mPanoramaLogo,
					mPanoramaLogo.getWidth() / 2,
					DensityUtil.getScreenHeight(getActivity()) - mPanoramaLogo.getHeight()
							/ 2, 1.0f);
		}
		Logger.d("setRequestedOrientation24");
		RelativeLayout.LayoutParams paramsAddPopView = (RelativeLayout.LayoutParams) viewPopPositionEdit
				.getLayoutParams();
		setCurrentTimeMarginTop(162);
		if (viewAddPrePositionBg.getVisibility() == View.VISIBLE) {
			if (isAddWindowOpen) {
				animateHideAddView();// 全屏去掉添加输入框和dialog
			} else {
				animateHidePopView(false);// 全屏去掉添加输入框和dialog
			}
		}
		viewController.changeToLandscape(screenCapTimeLayout.getHeight());
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideActionBar();
		paramsAddPopView.width = DensityUtil.dip2px(getActivity(), 344);
		paramsAddPopView.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		paramsAddPopView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		viewPopPositionEdit.setLayoutParams(paramsAddPopView);
		if (guidDialog != null) {
			guidDialog.dismiss();
		}
		updateFaceBtnInLandAndPro(false);
	}

	/**
	 * Hiding mutes a playing stream and releases the card receivers and the album listener.
	 * Showing again re-requests orientation, reopens a stopped stream, restores sound and
	 * re-registers the same receivers and listener before asking for the music status.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		imageViewVoice.setVisibility(View.INVISIBLE);
		viewController.setAudioStrengthImageShow(false);
		viewController.setButtonOutFullScreenEnable(true);
		Logger.d("onHiddenChanged hidden:" + hidden);

		if (hidden) {
			if (videoView.isPlaying()) {
				videoView.mute(1);
			}
			if (cardExceptionRepairController != null) {
				cardExceptionRepairController.unregisterRepairReceiver();
			}
			if (cardNeedFormatController != null) {
				cardNeedFormatController.unregisterFormatReceiver();
			}
			BusinessManager.getCamMediaStrategy().unRegisterListener(OnAlbumListener.class, this);
		} else {
			if (getRotation() == 1) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
			// If playback stopped while hidden, the loading panel is shown and the stream
			// requested again; the render view reappears only when the panorama button is visible,
			// which initPanoramaMode sets.
			if (videoView != null && !videoView.isPlaying()) {
				setEnabled(false);
				viewStatus.showViewStatus(0,
						getString(R.string.in_loading_please), null);
				BusinessManager.getStreamMediaStrategy().openLiveMedia(
						deviceId);
				if (mPanoramaInBtn.getVisibility() == View.VISIBLE) {
					mRenderView.setVisibility(View.VISIBLE);
				}
				videoView.start();
			}
			if (viewController.isVoiceOn()) {
				videoView.mute(0);
			}

			// isScreenSensor (set by a card prompt) hands orientation to the sensor; from four the
			// orientation is first unlocked and then pinned to landscape; otherwise the portrait
			// layout is restored when auto-rotate is off.
			if (isScreenSensor) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				Logger.d("setRequestedOrientation5");
			} else if (isFromFour) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				if (getRotation() != 1) {
					changeToPortrait();
				}
			}
			cardExceptionRepairController.registerRepairReceiver();
			cardNeedFormatController.registerFormatReceiver();
			BusinessManager.getCamMediaStrategy().registerListener(OnAlbumListener.class, this);
			BusinessManager.getCamMediaStrategy().getMediaPlayStatus(deviceId);
		}
	}

	/**
	 * Acts only while this fragment is on top of the back stack. It follows the auto-rotate
	 * setting again, restarts the speed timer if it was cleared and, when no status panel is
	 * showing (the panel is hidden once a frame renders), reopens the stream that onPause stopped.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.log("ijk", "onResume+++++++++++++++");
		if (existBackStackTop()) {
			mRotationObserver.registerObserver();
			if (speedTimer == null) {
				speedTxt();
			}
			Logger.d("onResume");
			addPrePositionView.hideKeyboard();
			if (!viewStatus.isViewStatusShow()) {
				Logger.i("onResume reload");
				setEnabled(false);
				if (!ErmuApplication.isNetworkAvailable()) {
					viewStatus.showViewStatus(1,
							getString(R.string.network_low), null);
				} else {
					viewStatus.showViewStatus(0,
							getString(R.string.in_loading_please), null);
					BusinessManager.getStreamMediaStrategy().openLiveMedia(
							deviceId);
					if (videoView != null) {
						videoView.start();
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends and saves a clip in progress first; onRecordError acts only while the record button
		// is selected, so with no clip it does nothing.
		onRecordError(null, 0, 0);
		// The rest applies only on top: the rotation observer stops, orientation is pinned, the
		// speed timer is cancelled and nulled for onResume, and playback stops with false, unlike
		// onDestroyView, which passes true.
		if (existBackStackTop()) {
			mRotationObserver.unregisterObserver();
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			if (speedTimer != null) {
				speedTimer.cancel();
				speedTimer = null;
			}
			addPrePositionView.hideKeyboard();
			if (videoView != null) {
				videoView.stopPlayback(false);
			}
			Logger.log("MimeLiveFragment", "onPause stopPlayback end");
		}
	}

	/**
	 * Always leaves with the portrait layout, so the fullscreen flag and the hidden action bar do
	 * not carry over to the next screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		changeToPortrait();
	}

	/**
	 * Teardown follows onCreateView in reverse: sockets, observer, card receivers and their
	 * preference flags, timers, the Picasso request, orientation, the strategy listeners, then the
	 * players. The logo is recycled last, after the render view that draws it is destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		SdkLogger.d("OnCardRecordShow --- destroy");
		SocketManager.getInstance().disconnect();
		mRotationObserver.unregisterObserver();
		BusinessManager.getMineRecordStrategy().unRegisterListener(OnCardRecordListListener.class, this);
		BusinessManager.getMineRecordStrategy().clearCardInfo(deviceId);
		if (cardExceptionRepairController != null) {
			cardExceptionRepairController.unregisterRepairReceiver();
			SdkLogger.d("OnCardRecordShow --- unRegisterCardRepairReceiver");
			// Resets the per-device card prompt marker that OnCardRecordShow set.
			PreferenceUtils.putBooleanPref(getActivity(), deviceId,
					"card_repair_need_show", false);
		}

		if (cardNeedFormatController != null) {
			cardNeedFormatController.unregisterFormatReceiver();
			SdkLogger.d("OnCardRecordShow --- unRegisterCardNeedFormatReceiver");
			PreferenceUtils.putBooleanPref(getActivity(), deviceId,
					"card_format_need_show", false);
		}

		// All three polling timers stop here; their Timer threads would otherwise keep calling the
		// strategies after the view is gone.
		if (speedTimer != null) {
			speedTimer.cancel();
		}
		if (capsuleTimer != null) {
			capsuleTimer.cancel();
		}
		if (playStatusTimer != null) {
			playStatusTimer.cancel();
		}
		if (playStatusTimer != null) {
			playStatusTimer = null;
		}
		viewController.timerCancel();
		Picasso.with(getActivity()).cancelRequest(target);

		// SET ORIENTATION
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		Logger.d("setRequestedOrientation7");

		BusinessManager.getStreamMediaStrategy().unRegisterListener(
				OnLiveMediaListener.class, this);

		cloudBusiness.unRegisterListener(OnCheckIsRotateListener.class, this);
		cloudBusiness.unRegisterListener(OnCloudMoveListener.class, this);
		cloudBusiness.unRegisterListener(OnListPresetListener.class, this);
		cloudBusiness.unRegisterListener(OnAddPresetListener.class, this);
		cloudBusiness
				.unRegisterListener(OnUpdatePresetTitleListener.class, this);
		cloudBusiness.unRegisterListener(OnDropPresetListener.class, this);
		settingBusiness.unRegisterListener(OnCapsuleListener.class, this);
		alarmBusiness.unRegisterListener(OnFaceAiListener.class, this);
		alarmBusiness.unRegisterListener(OnUpdateFaceAiListener.class, this);
		alarmBusiness.unRegisterListener(OnFaceAiSetInfoListener.class, this);
		alarmBusiness.unRegisterListener(OnPanoramaInfoListener.class, this);
		aiFaceBusiness.unRegisterListener(OnAiSocketHostListener.class, this);

		mediaCamBusiness.unRegisterListener(OnAlbumListener.class, this);
		mediaCamBusiness.unRegisterListener(OnPlayStatusListener.class, this);
		mediaCamBusiness.unRegisterListener(OnSetMediaPlayListener.class, this);
		mediaCamBusiness.unRegisterListener(OnSetAudioModeListener.class, this);
		settingBusiness
				.unRegisterListener(OnBitLevelChangeListener.class, this);
		settingBusiness.unRegisterListener(OnCamSettingListener.class, this);
		settingBusiness.unRegisterListener(OnSetCamVolumeListener.class, this);
		settingBusiness.unRegisterListener(OnPowerCamListener.class, this);
		settingBusiness.unRegisterListener(OnGetRelayServerListener.class,
				this);

		Logger.log("MimeLiveFragment", "onDestroyView stopPlayback start");
		if (videoView != null) {
			videoView.stopPlayback(true);
		}
		mRenderView.destoryView();
		Logger.log("MimeLeFragment", "onDestroyView stoPupPlayback end");
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		addPrePositionView.hideKeyboard();
		if (mPanoramaLogo != null && !mPanoramaLogo.isRecycled()) {
			mPanoramaLogo.recycle();
		}
	}

	/**
	 * Disconnects the face socket a second time and releases the MQTT manager used by the talk
	 * path.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SocketManager.getInstance().disconnect();
		MqttManager.getInstance();
		MqttManager.release();
	}

	@OnClick({ R.id.buttonPopEdit, R.id.buttonPopDelete, R.id.buttonPopCancel, R.id.live_jump_rec_rl, R.id.music_view,
			R.id.face_in_btn, R.id.panorama_in_btn, R.id.buttonLevel, R.id.buttonSound, R.id.buttonSetting,
			R.id.screen_cap_btn, R.id.imageButtonPrintScreen, R.id.actionbar_back, R.id.view_cloud,
			R.id.viewAddPrePositionBg, 2131690470, 2131690450, 2131690460, 2131690461 })
	@Override
	public void onClick(View v) {
		// Each case reacts to one view id; ids without a case do nothing.
		switch (v.getId()) {
		case R.id.actionbar_back:
			popBackStack();
			break;
		case R.id.buttonPopEdit:
			animateHidePopView(true);
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				StatEvents.trackEditPosition(getActivity());
			} else {
				StatEvents.trackFullEditPosition(getActivity());
			}
			break;
		// Deleting needs the network; the drop result comes to onDropPreset, which closes the
		// loading dialog on failure or re-fetches the list on success.
		case R.id.buttonPopDelete:
			if (ErmuApplication.isNetworkAvailable()) {
				if (positionEditing != null) {
					cloudBusiness.dropPreset(deviceId,
							positionEditing.getPreset());
					cloudPresetDialog(getString(R.string.cloud_preset_remove));
				}
				animateHidePopView(false);
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					StatEvents.trackDeletePosition(getActivity());
				} else {
					StatEvents.trackFullDeletePosition(getActivity());
				}
			} else {
				ErmuApplication.showToast(R.string.network_low);
			}
			break;
		case R.id.buttonPopCancel:
			animateHidePopView(false);
			break;

		// The button is disabled during the switch to absorb repeated taps. Playback stops before
		// the recordings screen is added, and 200 ms later the video view is hidden and the button
		// enabled again.
		case R.id.live_jump_rec_rl:
			liveJumpRecBtn.setEnabled(false);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			if (videoView != null) {
				videoView.stopPlayback(false);
			}
			addToBackStack(MainRecordFragment.actionInstance(deviceId), false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (videoView != null) {
						videoView.setVisibility(View.INVISIBLE);
					}
					liveJumpRecBtn.setEnabled(true);
				}
			}, 200);
			break;

		// Opens music controls from the cached play status, first adding the current album to the
		// already-played list. When nothing plays (status 0) and no usable album or track list is
		// cached, the album list opens; otherwise the controller slides in and the status is
		// refreshed.
		case R.id.music_view:
			MediaPlayStatus playStatus = mediaCamBusiness
					.getPlayStatus(deviceId);
			int status = playStatus.getStatus();
			String albumId = playStatus.getAlbumid();
			MediaAlbumid album = mediaCamBusiness.getMediaAlbum(albumId);

			if(album!=null){
				BusinessManager.getCamMediaStrategy().addAlreadyPlayList(deviceId,album);
			}

			if (status == 0) {
				if (album == null || album.getListTrack() == null
						|| album.getListTrack().size() <= 0 || TextUtils.isEmpty(albumId)) {

					AudioListFragment fragment = AudioListFragment
							.actionFragment(deviceId);
					fragment.setOnGetAlbumIdListener(this);
					BaseFragment.addToBackStack(getActivity(), fragment);
				} else {
					Animation animations = AnimationUtils.loadAnimation(
							getActivity(), R.anim.slide_in_up);
					animations.setDuration(200);
					musicControllerView.startAnimation(animations);
					musicControllerView.setVisibility(View.VISIBLE);
					mediaCamBusiness.getMediaPlayStatus(deviceId);
				}
			} else {
				Animation animations = AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_in_up);
				animations.setDuration(200);
				musicControllerView.startAnimation(animations);
				musicControllerView.setVisibility(View.VISIBLE);
				mediaCamBusiness.getMediaPlayStatus(deviceId);
			}
			break;

		case R.id.face_in_btn:
			viewAnimationSlideInUp(mFaceRecognitionView);
			viewController.setFaceInfoListShow(deviceId);
			break;
		case R.id.panorama_in_btn:
			viewAnimationSlideInUp(mPanoramaView);
			break;
		case R.id.buttonLevel:
			viewController.changeRadioGroupState();
			break;
		case R.id.buttonSound:
			viewController.hideLevel();
			viewController.changeVoiceState();
			onSoundStateChange();
			break;
		case R.id.buttonSetting:
			addToBackStack(getActivity(), SettingFragment.actionInstance(deviceId));
			break;
		// Starts when not recording; otherwise stops, with a too-short toast below 2 recorded
		// seconds. The button is disabled for 200 ms so one double tap cannot both start and stop.
		case R.id.screen_cap_btn:
			screenCapBtn.setEnabled(false);
			if (!screenCapBtn.isSelected()) {
				StatEvents.trackPressRecord(getActivity());
				setScreenCapStart();
			} else if (screenCapBtn.isSelected()
					&& screenCappingSecond < 2) {
				videoView.stopRecord();
				ErmuApplication.showToast(R.string.screen_cap_time_short);
			} else if (screenCapBtn.isSelected()) {
				videoView.stopRecord();
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					screenCapBtn.setEnabled(true);
				}
			}, 200);
			break;
		case R.id.imageButtonPrintScreen:
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				StatEvents.trackPressSnapshot(getActivity());
			} else {
				StatEvents.trackFullPressSnapshot(getActivity());
			}
			viewController.hideLevel();
			viewController.snapshot(getActivity(), camlive);
			// Both snapshot buttons come back after 100 ms.
			snapshotDelayed(100);
			break;
		// Toggles cloud mode. Entering it fetches all presets (-1 awaits no particular preset),
		// shows the controller and, the first time in portrait, the guide dialog, whose shown flag
		// is stored at once. setCloudTipVisible receives the state before isInCloud is flipped.
		case R.id.view_cloud:
			viewController.hideLevel();
			Configuration mConfiguration = getResources().getConfiguration(); // 获取设置的配置信息
			boolean liveGuidFirst = BusinessManager.getPreferenceBusiness()
					.getLiveGuidFirst();

			if (!viewController.isInCloud()) {
				StatEvents.trackOpenPan(getActivity());
				cloudBusiness.getListPreset(deviceId, -1);
				cloudControllerView.cloudPresetLoadingShow();
				viewController.cloudPresetLoadingShow();
				viewController.setViewCloudTipShow(true, true,
						screenCapBtn.isSelected(),
						screenCapTimeLayout.getHeight());
				cloudViewStartAni();
				cloudStopAnimation();
				if (!liveGuidFirst
						&& mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					guidDialog = new LiveGuideDialog(getActivity(),
							R.style.custom_dialog);
					Window window = guidDialog.getWindow();
					window.setGravity(Gravity.CENTER);
					window.setBackgroundDrawableResource(R.drawable.custom_bg);
					guidDialog.show();
					BusinessManager.getPreferenceBusiness()
							.setLiveGuidFirst(true);
				}
			}
			viewController.setCloudTipVisible(viewController.isInCloud());
			viewController.setIsInCloud(!viewController.isInCloud());
			viewController.animationCloudHide();

			break;
		case R.id.viewAddPrePositionBg:
			if (isAddWindowOpen) {
				animateHideAddView();
			} else {
				animateHidePopView(false);
			}
			break;
		}
	}

	/**
	 * Returns true for the video view after feeding the gesture detector and the controller, and
	 * false for the talk buttons and the face list, so their own press and scroll handling still
	 * runs. Every touch first hides the level picker.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = true;

		viewController.hideLevel();

		Configuration mConfiguration = getResources().getConfiguration();
		if (v.getId() == R.id.videoView) {
			gestureDetector.onTouchEvent(event);
			viewController.onTopTouch(event);
			// In landscape, when not in cloud mode and playing, the video view also handles the
			// event itself.
			if (!viewController.isInCloud() &&  videoView.isPlaying()) {
				if (mConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT) {
					v.onTouchEvent(event);
				}
			}
		} else {
			// Push-to-talk works only with a network; without one the talk touches are ignored.
			if (v.getId() == R.id.imageButtonSpeak
					|| v.getId() == R.id.imageButtonSpeakCtrl) {
				if (ErmuApplication.isNetworkAvailable()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// The MQTT connection is set up lazily on the first press; its callback
						// only logs connects, losses, deliveries and decoded event messages. A
						// connection is attempted only after onGetRelayServer stored a relay
						// server: its first address over tcp, a fixed prefix plus the device
						// identity as user name, and the relay token.
						if (!MqttManager.isConnected()) {
							MqttManager.getInstance().setCallback(new MqttCallbackExtended() {

								@Override
								public void connectComplete(boolean reconnect,
										String serverURI) {
									Logger.log("mqtt", "连接成功：" + serverURI);
								}

								@Override
								public void connectionLost(Throwable cause) {
									Logger.log("mqtt", "连接中断");
								}

								@Override
								public void messageArrived(String topic, MqttMessage message)
										throws Exception {
									Logger.log("mqtt",
											topic
													+ ": "
													+ FenvavelMessageOuterClass.FenvavelMessage.parseFrom(
															message.getPayload())
															.getEventMessage()
															.getEvent().toString());
								}

								@Override
								public void deliveryComplete(IMqttDeliveryToken token) {
									Logger.log("mqtt", "交互完成");
								}

							});
							if (mRelayServer != null) {
								String username = "YOUR_MQTT_APP_ID_"
										+ IdentityUtils.getDeviceId();
								MqttManager
										.getInstance()
										.connect("tcp://" + mRelayServer.getServer_list()[0],
												username, mRelayServer.getToken(),
												username);
							}
						}
						// While talking, the leave-fullscreen button is disabled and orientation
						// is locked to the current side, so the screen cannot rotate mid-talk.
						viewController.setButtonOutFullScreenEnable(false);
						if (viewController.isLandscape()) {
							viewController.setIsSpeaking(true);
							getActivity().setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							Logger.d("setRequestedOrientation10");
							StatEvents.trackFullPressToTalk(getActivity());
						} else {
							getActivity().setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
							Logger.d("setRequestedOrientation11");
							StatEvents.trackPressToTalk(getActivity());
						}
						// The microphone opens only after the finger has stayed down 500 ms;
						// ACTION_UP removes the pending AUDIO_START, so a shorter tap never opens
						// it, though AUDIO_STOP is still sent.
						mHandler.sendEmptyMessageDelayed(AUDIO_START, 500);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Lifting the finger hands orientation back to the sensor when auto-rotate
						// is on, then ends talking.
						if (getRotation() == 1) {
							getActivity().setRequestedOrientation(
									ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
						Logger.d("setRequestedOrientation12");
						mHandler.removeMessages(AUDIO_START);
						mHandler.sendEmptyMessage(AUDIO_STOP);
						viewController.setButtonOutFullScreenEnable(true);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						// 判断触摸点是否移动超出了语音按钮的位置
						float x = event.getX();
						int y = (int) event.getY();
						int x1 = (int) x;
						int y1 = y;
						// Sliding left of or above the button's stored bounds while the voice
						// meter is visible ends talking, but only when the record-audio permission
						// is granted.
						if ((x1 < locationX || y1 < locationY)
								&& imageViewVoice.getVisibility() != View.INVISIBLE) {
							if (getRotation() == 1) {
								getActivity()
										.setRequestedOrientation(
												ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
							Logger.d("setRequestedOrientation13");
							if (hasAudioPermission()) {
								mHandler.removeMessages(AUDIO_START);
								mHandler.sendEmptyMessage(AUDIO_STOP);
							}
						}
						viewController.setButtonOutFullScreenEnable(true);
					}
				}
			} else if (v.getId() == R.id.face_info_listView) {
				// While the face list is touched it is marked as scrolling; FACE_LISTVIEW clears
				// the mark 500 ms after the finger lifts, and any new touch cancels the pending
				// clear.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					viewController.setFaceInfoListViewIsScroll(true);
					mHandler.removeMessages(FACE_LISTVIEW);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mHandler.sendEmptyMessageDelayed(FACE_LISTVIEW, 500);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(FACE_LISTVIEW);
				}
			}
			consumed = false;
		}

		return consumed;
	}

	/**
	 * From four, back pops at once. Otherwise an open preset panel is closed, and in landscape
	 * portrait is requested and the key consumed, switching the layout at once when auto-rotate is
	 * off; in portrait the base class handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFromFour) {
				popBackStack();
				return true;
			}
			if (viewAddPrePositionBg.getVisibility() == View.VISIBLE) {
				if (isAddWindowOpen) {
					animateHideAddView();// 全屏去掉添加输入框和dialog
				} else {
					animateHidePopView(false);// 全屏去掉添加输入框和dialog
				}
			}
			if (viewController.isLandscape()) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				if(getRotation()!=1){
					changeToPortrait();
				}
				Logger.d("setRequestedOrientation14");
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Message codes for mHandler; onTouch removes pending AUDIO_START and FACE_LISTVIEW messages
	 * by these values, so they must stay distinct.
	 */
	private final static int AUDIO_START = 1;
	private final static int AUDIO_STOP = 2;
	private final static int FACE_LISTVIEW = 3;
	/**
	 * Set when talking starts; AUDIO_STOP subtracts it to report the talk duration.
	 */
	private long speakStartTime = 0;
	/**
	 * Runs talk start and stop and the face-list flag on the thread that created the fragment;
	 * onTouch schedules the messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AUDIO_START:
				speakStartTime = System.currentTimeMillis();
				imageViewVoice.setVisibility(View.VISIBLE);
				viewController.setAudioStrengthImageShow(true);
				// The talk path follows the camera's connect type: 2 uses startLyyAudio, 0 starts
				// the player's audio with the account access token, and any other type streams
				// recorded buffers over MQTT while also starting the player's audio with a second
				// token from the account auth strategy.
				if (camlive.getConnectType() == 2) {
					videoView.startLyyAudio();
				} else if (camlive.getConnectType() == 0) {
					String accessToken = BusinessManager
							.getAccountAuthStrategy().getAccessToken();
					videoView.startBaiduAudio(accessToken);
				} else {
					// On the MQTT path each recorded buffer is sent to the device, volume updates
					// are posted through videoView to reach the view thread, and the MQTT talk
					// ends when recording stops.
					MqttManager.getInstance().startTalk(deviceId);
					videoView.setAudioRecorderListener(new AudioRecorder.AudioRecorderListener() {
						@Override
						public void audioRecord(byte[] buffer) {
							MqttManager.getInstance().sendAudio(deviceId, buffer);
						}

						@Override
						public void audioVolume(final double volume) {
							videoView.post(new Runnable() {
								@Override
								public void run() {
									NewMineLiveFragment.this.onAudioVolume(volume);
								}
							});
						}

						@Override
						public void audioStoped() {
							MqttManager.getInstance().stopTalk(deviceId);
						}
					});
					String accessToken = BusinessManager
							.getAccountAuthStrategy().getBaiduAccessToken();
					videoView.startBaiduAudio(accessToken);
				}

				break;
			case AUDIO_STOP:
				// The duration goes to statistics by orientation; the microphone is closed 500 ms
				// later rather than at once.
				long audioStartDuration = System.currentTimeMillis()
						- speakStartTime;
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					StatEvents.trackTimeToTalk(getActivity(), audioStartDuration);
				} else {
					StatEvents.trackFullTimeToTalk(getActivity(), audioStartDuration);
				}
				// 延时关闭麦克风
				videoView.postDelayed(new Runnable() {
					@Override
					public void run() {
						videoView.stopAudio();
					}
				}, 500);

				break;
			case FACE_LISTVIEW:
				viewController.setFaceInfoListViewIsScroll(false);
				break;
			}
		}
	};

	/**
	 * Last known bit level (0 low, 1 high, 2 super). getSpeed only suggests switching when it is
	 * above 0, and onBitLevelChange puts the picker back to it on failure.
	 */
	int codeLevel;
	private Timer screenCapTimer;

	/**
	 * The loaded bitmap is copied into a mutable ARGB_8888 bitmap; with an active panorama config
	 * it becomes the render view's cover at 1920x1080, otherwise the video view's background,
	 * which onInfo clears at the first frame. Nothing happens when the fragment is detached or
	 * loading fails.
	 */
	private Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Bitmap shadowedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Logger.log("bitmap",
					shadowedBitmap.getWidth() + "    "
							+ shadowedBitmap.getHeight());
			if (getContext() != null) {
				if (!TextUtils.isEmpty(mPanoramaConfig)
						&& !"-1".equals(mPanoramaConfig)) {
					mRenderView.setVideoCover(shadowedBitmap, 1920, 1080,
							mPanoramaConfig);
				} else {
					videoView.setBackgroundDrawable(new BitmapDrawable(
							shadowedBitmap));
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

	/**
	 * Ignores replies for other devices, while not on top, or once playing. Code 31354 on a
	 * data-type-1 camera shows the no-permission panel; error 402660 only adds a tip and goes on.
	 * Without a descriptor a no-network or load-fail panel shows; with one the player call is
	 * chosen below.
	 */
	@Override
	public void onLiveMediaChanged(String changedDeviceId, Business business) {
		if (changedDeviceId.equals(deviceId) && existBackStackTop()
				&& !videoView.isPlaying()) {
			CamLive camLive = BusinessManager.getMineCamStrategy()
					.getCamLive(changedDeviceId);
			if (business.getCode() == 31354 && camLive.getDataType() == 1) {
				viewStatus.showViewStatus(9,
						getString(R.string.author_cam_has_no_permission), null);
			} else {
				if (business.getErrorCode() == 402660) {
					viewCamTip.showViewAnotherUse(getString(R.string.live_with_anorher_record));
				}
				Logger.log("onLiveMediaChanged", "deviceId:" + changedDeviceId);
				LiveMedia liveMedia = BusinessManager.getStreamMediaStrategy()
						.getLiveMedia(deviceId);
				Logger.log("media", "isnull:" + (liveMedia == null));
				if (liveMedia == null) {
					if (!ErmuApplication.isNetworkAvailable()) {
						viewStatus.showViewStatus(1,
								getString(R.string.network_low), null);
					} else {
						viewStatus.showViewStatus(1,
								getString(R.string.load_fail), null);
					}
				} else {
					hasPlat = liveMedia.hasPlat();
					viewController.setCapsuleLayIsShow(hasPlat);
					int connectType = liveMedia.getConnectType();
					playUrl = liveMedia.getPlayUrl();
					int status = liveMedia.getStatus();
					BusinessManager.getStatisticsBusStrategy().statStartPlay(deviceId,
							connectType, 1, status);
					// Start time for the open-duration statistic in onPrepared.
					m_iStartTime = System.currentTimeMillis();
					// With a panorama config, fish-eye mode, the saved angle and the template are
					// applied before the play call.
					if (!TextUtils.isEmpty(mPanoramaConfig)
							&& !"-1".equals(mPanoramaConfig)) {
						videoView.setFisheyeMode();
						mRenderView.attitudeAction(mPanoramaAngle);
						mRenderView.setVideoTemplate(mPanoramaConfig);
					}
					videoView.bufferON(false);
					videoView.setDelayMS(500);
					Logger.log("######", "playUrl:" + playUrl);
					// Local RTMP wins over the connect type. Types 1 and 0 need a play URL and
					// report a missing one as error -10000, which sends them through the retry
					// logic in onError; type 2 checks the offline state and then plays P2P or
					// RTMP.
					if (liveMedia.isLocalRTMP()) {
						videoView.playLanVideo(playUrl);
					} else if (connectType == 1) {
						Logger.log("onLiveMediaChanged ", "BAIDU playUrl:" + playUrl);
						if (TextUtils.isEmpty(playUrl)) {
							onError(videoView.getPlayer(), -10000, 0);
							return;
						}
						videoView.playVideo(playUrl);
						refreshBaiduStatusView(playUrl);
					} else if (connectType == 0) {
						Logger.log("onLiveMediaChanged ", "IERMUPRI playUrl:" + playUrl);
						if (TextUtils.isEmpty(playUrl)) {
							onError(videoView.getPlayer(), -10000, 0);
							return;
						}
						Logger.log("####", "获取到playUrl");
						videoView.playLanVideo(playUrl);
						refreshBaiduStatusView(playUrl);
					} else if (connectType == 2) {
						Logger.log("onLiveMediaChanged ", "LINYANG playUrl:" + playUrl);
						// An offline type-2 camera shows the offline panel; once four manual
						// refreshes have been counted it shows the over-times panel and resets the
						// count. In both cases nothing is played.
						if (liveMedia.isOffline()) {
							viewStatus.showViewStatus(3,
									getString(R.string.dev_offline), null);
							if (userRetryNum >= 4) {
								userRetryNum = 0;
								viewStatus.showViewStatus(5,
										getString(R.string.refresh_over_times), null);
								return;
							}
							viewStatus.showViewStatus(3,
									getString(R.string.dev_off_line), null);
							return;
						}
						if (liveMedia.isP2PLive()) {
							String devToken = liveMedia.getDevToken();
							String trackIp = liveMedia.getTrackIp();
							int trackPort = liveMedia.getTrackPort();
							videoView.playLyyP2PVideo(devToken, trackIp, trackPort);
						} else if (liveMedia.isRTMPLive()) {
							videoView.playLyyRTMPVideo(liveMedia.getPlayUrl());
						}
					}
					videoView.setDeviceID(changedDeviceId);
				}
			}
		}
	}

	/**
	 * Acts only while on top. It disables controls, stops sampling and playback, hides the voice
	 * meter 200 ms later, ends any clip, then maps the code: -10000 and -20001 choose status
	 * panels, and other codes only leave the stream stopped.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		if (existBackStackTop()) {
			Logger.log("onError", "errorcode:" + what);
			setEnabled(false);
			isBeginSpeed = false;
			videoView.stopPlayback(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					imageViewVoice.setVisibility(View.INVISIBLE);
					viewController.setAudioStrengthImageShow(false);
				}
			}, 200);
			onRecordError(null, 0, 0);
			viewController.setButtonOutFullScreenEnable(true);
			// For -10000 the checks go: no network, camera offline (with the four-refresh limit),
			// then automatic retries. Example: the first two such errors raise autoRetryNum to 1
			// and 2 and reopen the stream; the third finds 2, resets it to 0 and shows load-fail.
			if (what == -10000 && isAdded()) {
				if (!ErmuApplication.isNetworkAvailable()) {
					viewStatus.showViewStatus(1,
							getString(R.string.network_low), null);
				} else if (camlive.isOffline()) {
					if (userRetryNum >= 4) {
						userRetryNum = 0;
						viewStatus.showViewStatus(5,
								getString(R.string.refresh_over_times), null);
					} else {
						viewStatus.showViewStatus(3,
								getString(R.string.dev_off_line), null);
					}
				} else if (autoRetryNum >= 2) {
					autoRetryNum = 0;
					viewStatus.showViewStatus(1,
							getString(R.string.load_fail), null);
				} else {
					autoRetryNum++;
					viewStatus.showViewStatus(0,
							getString(R.string.in_loading_please), null);
					BusinessManager.getStreamMediaStrategy().openLiveMedia(
							deviceId);
					BusinessManager.getCamMediaStrategy().getMediaPlayStatus(
							deviceId);
				}
			} else if (what == -20001 && isAdded()) {
				viewStatus.showViewStatus(1,
						getString(R.string.conn_devices_fail), null);
			}
		}
		return false;
	}

	/**
	 * Maps the microphone level to eight meter images in steps of 3 from 15. Example: 22.5 falls
	 * in [21, 24) and shows level 4; anything under 15 shows level 1, and 33 or more shows level
	 * 8.
	 */
	@Override
	public void onAudioVolume(double volume) {
		if (volume < 15.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_1);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_1);
		} else if (volume >= 15.0 && volume < 18.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_2);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_2);
		} else if (volume >= 18.0 && volume < 21.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_3);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_3);
		} else if (volume >= 21.0 && volume < 24.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_4);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_4);
		} else if (volume >= 24.0 && volume < 27.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_5);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_5);
		} else if (volume >= 27.0 && volume < 30.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_6);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_6);
		} else if (volume >= 30.0 && volume < 33.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_7);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_7);
		} else if (volume >= 33.0) {
			imageViewVoice.setImageResource(R.drawable.audio_strength_8);
			viewController
					.setAudioStrengthImage(R.drawable.audio_strength_ctrl_8);
		}
	}

	/**
	 * Called by the player once the clip really starts: shows the time row, restarts the blink
	 * timer (the old one is cancelled so only one blinks), disables the recordings button while
	 * recording and marks both record buttons selected.
	 */
	@Override
	public void onRecordStart(IMediaPlayer arg0) {
		if (screenCapTimeLayout != null) {
			screenCapTimeLayout.setVisibility(View.VISIBLE);
		}
		if (screenCapTimer != null) {
			screenCapTimer.cancel();
		}
		screenCapTimer = new Timer();
		screenCapTimer.schedule(new RedDotBlinkTask(), 0, 500);
		setButtonRecordEnabled(false);
		if (screenCapBtn != null) {
			screenCapBtn.setSelected(true);
		}
		if (viewController != null) {
			viewController.setButtonScreenCapSelected(true);
		}
	}

	/**
	 * The player has finished the clip: its length goes to statistics, setScreenCapVideoSave keeps
	 * or deletes the file, and the UI returns to idle.
	 */
	@Override
	public void onRecordStopped(IMediaPlayer arg0) {
		long screenCapLength = System.currentTimeMillis() - screenCapStartTime;
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			StatEvents.trackTimeRecord(getActivity(), screenCapLength);
		} else {
			StatEvents.trackFullTimeRecord(getActivity(), screenCapLength);
		}
		setScreenCapVideoSave();
		setScreenCapStopView();
	}

	/**
	 * Called as the clip grows. size is in bytes, so size / 1000 is KB, compared with the free KB
	 * minus a 10 MB reserve. Example: 50,000 KB free gives a limit of 50,000 − 10,240 = 39,760 KB,
	 * so the clip stops near 39.76 MB with a one-time warning. Otherwise the time label is updated
	 * and recording stops at 600 seconds.
	 */
	@Override
	public void onRecordSizeChanged(IMediaPlayer arg0, long size, long sec) {
		// size为Byte，除以1000为KB；SD卡剩余容量不足（留10M）时停止录制并提示，录制满10分钟也停止
		if (!isDialogShowFirst
				&& Math.round(size / 1000) >= (sdCardFreeSize - 10 * 1024)) {
			isDialogShowFirst = true;
			if (videoView != null) {
				videoView.stopRecord();
			}
			showOutOfMemoryDialog();
		} else {
			// The label shows the previous second count, then the new count is stored, so the
			// display trails the reported seconds by one update.
			if (sec > screenCappingSecond) {
				setScreenCapTimeShow(TimeFormatter.formatSeconds(screenCappingSecond));
			}

			screenCappingSecond = Integer.parseInt(String.valueOf(sec));

			if (sec >= 600 && videoView != null) {
				videoView.stopRecord();
			}
		}
	}

	// 内存不足dialog
	private void showOutOfMemoryDialog() {
		// Touching outside does not close the dialog; its button is what clears isDialogShowFirst
		// and allows the warning again.
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitleText(getResources().getString(R.string.clip_fail))
				.setContent(getString(R.string.screen_cap_out_of_memory))
				.setRightText(
						getResources().getString(R.string.clip_i_know)).setRightListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isDialogShowFirst = false;
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Also called with null from onPause and onError to finish a clip; it acts only while the
	 * record button is selected.
	 */
	@Override
	public void onRecordError(IMediaPlayer arg0, int arg1, int arg2) {
		if (screenCapBtn.isSelected()) {
			setScreenCapVideoSave();
			setScreenCapStopView();
		}
	}

	/**
	 * First rendered video frame: hide the status panel, enable controls, start frame-rate
	 * sampling and drop the cover background. The first time only, it fetches card info, the
	 * camera status (registering for and syncing it when not cached, with level 0 meanwhile), face
	 * AI for data-type-0 cameras, panorama info and rotation state, and starts capsule polling.
	 * Audio start mutes unless sound is on and the fragment is on top.
	 */
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		Logger.d("onInfo i=" + what + " i2=" + extra);
		switch (what) {
		case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 视频开始渲染
			viewStatus.hideViewStatus();
			setEnabled(true);
			isBeginSpeed = true;
			videoView.setBackgroundDrawable(null);
			if (isFirstPlay) {
				isFirstPlay = false;
				cardInforResult = recordBusiness.getCardInfo(deviceId);
				SdkLogger.d("OnCardRecordShow ---deviceId + " + deviceId);
				recordBusiness.getCardRecPicker(deviceId, 4);
				CamStatus statu = settingBusiness.getCamStatus(deviceId);
				if (statu == null) {
					settingBusiness.registerListener(
							OnCamSettingListener.class, this); // 注册
					settingBusiness.syncCamStatus(deviceId);

				}
				codeLevel = statu != null ? statu.getBitlevel() : 0;
				viewController.setbitlevel(codeLevel, false);
				// 是否显示人脸识别的按钮
				CamLive camLive = BusinessManager.getMineCamStrategy()
						.getCamLive(deviceId);
				if (camLive != null && camLive.getDataType() == 0) {
					alarmBusiness.getCamFaceAiInfo(deviceId);
					aiFaceBusiness.getAiSocketHost();
				}
				alarmBusiness.getCamPanoramaInfo(deviceId);
				cloudBusiness.checkIsRotate(deviceId, camlive.isAuthDataType());
				// The capsule poll runs first after 10 ms, then every 10 × 60 × 1000 = 600,000 ms.
				capsuleTimer = new Timer();
				capsuleTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						settingBusiness.getCapsule(deviceId);
					}
				}, 10, 10 * 60 * 1000);
			}

			// The watermark here uses the render view's current height, read directly after frames
			// have started.
			if (mPanoramaLogo != null) {
				mRenderView.setWaterMark(mPanoramaLogo,
						mPanoramaLogo.getWidth() / 2, mRenderView.getHeight()
								- mPanoramaLogo.getHeight() / 2, 1.0f);
			}
			break;
		case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: // 音频开始渲染
			if (viewController.isVoiceOn() && existBackStackTop()) {
				break;
			}
			videoView.mute(1);
			break;
		}
		return false;
	}

	/**
	 * The player is prepared: mute if sound is off, enable the pan/tilt button only for cameras
	 * with a platform, clear both retry counters, and report the time since the play call by
	 * connect type.
	 */
	@Override
	public void onPrepared(IMediaPlayer arg0) {
		if (!viewController.isVoiceOn()) {
			videoView.mute(1);
		}
		if (mViewCloud != null) {
			mViewCloud.setEnabled(hasPlat);
		}
		if (viewController != null) {
			viewController.setButtonCloudEnabled(hasPlat);
		}
		userRetryNum = 0;
		autoRetryNum = 0;
		long playTime = System.currentTimeMillis() - m_iStartTime;
		Logger.d("开流时间: " + playTime);
		if (isLYY) {
			StatEvents.trackLLiveTime(getActivity(), playTime);
		} else {
			StatEvents.trackBLiveTime(getActivity(), playTime);
		}
	}

	/**
	 * From four this leaves the screen; otherwise portrait is locked, isPortrait lets
	 * changeToPortrait hand orientation back to the sensor later, and the layout switches at once
	 * when auto-rotate is off.
	 */
	@Override
	public void onOutFullScreenClick(MainLiveControllerView view) {
		if (isFromFour) {
			popBackStack();
		} else {
			StatEvents.trackLiveFullscreenOut(getActivity());
			isPortrait = true;
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			if(getRotation()!=1){
				changeToPortrait();
			}
			Logger.d("setRequestedOrientation15");
		}
	}

	@Override
	public void onPrintScreenClick(MainLiveControllerView view) {
		viewController.snapshot(getActivity(), camlive);
		snapshotDelayed(100);
	}

	/**
	 * Updates the level icon for 0, 1 or 2; only calls with onUser true send setBitLevel and
	 * statistics, whose reply comes to onBitLevelChange. type is 1 in portrait and 0 in landscape.
	 * A level above 0 restarts the frame-rate window.
	 */
	@Override
	public void onLevelClick(MainLiveControllerView view, int level,
			boolean onUser) {
		if (level > 0) {
			speedList.clear();
		}
		// type 为1时表示竖直 0横向
		int type;
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			type = 1;
		} else {
			type = 0;
		}
		switch (level) {
		case 0:
			buttonLevel.setImageResource(R.drawable.main_live_level1);
			if (onUser) {
				BusinessManager.getCamSettingStrategy().setBitLevel(deviceId, 0);
				if (type != 0) {
					StatEvents.trackLiveDefinitionLow(getActivity());
				} else {
					StatEvents.trackFullLiveDefinitionLow(getActivity());
				}
			}
			break;
		case 1:
			buttonLevel.setImageResource(R.drawable.main_live_level2);
			if (onUser) {
				BusinessManager.getCamSettingStrategy().setBitLevel(deviceId, 1);
				if (type != 0) {
					StatEvents.trackLiveDefinitionHd(getActivity());
				} else {
					StatEvents.trackFullLiveDefinitionHd(getActivity());
				}
			}
			break;
		case 2:
			buttonLevel.setImageResource(R.drawable.main_live_level3);
			if (onUser) {
				BusinessManager.getCamSettingStrategy().setBitLevel(deviceId, 2);
				if (type != 0) {
					StatEvents.trackLiveDefinitionSuper(getActivity());
				} else {
					StatEvents.trackFullLiveDefinitionSuper(getActivity());
				}
			}
			break;
		}
	}

	/**
	 * Same start, stop and too-short logic as the portrait record button, driven by the
	 * controller's record button state.
	 */
	@Override
	public void onScreenCapClick(MainLiveControllerView view) {
		if (!viewController.isButtonScreenCapSelected()) {
			StatEvents.trackFullPressRecord(getActivity());
			setScreenCapStart();
		} else if (viewController.isButtonScreenCapSelected()
				&& screenCappingSecond < 2) {
			videoView.stopRecord();
			ErmuApplication.showToast(R.string.screen_cap_time_short);
		} else if (viewController.isButtonScreenCapSelected()) {
			videoView.stopRecord();
		}
	}

	/**
	 * The clicked thumbnail carries its file path in its tag. In panorama mode playback stops and
	 * the render view hides before the detail screen opens.
	 */
	@Override
	public void onViewCutClick(MainLiveControllerView view, View clickView) {
		String filePath = (String) (clickView.getTag());
		if (FileTypeChecker.isVideo(filePath)) {
			StatEvents.trackCheckSnapshotPic(getActivity());
		}
		if (mPanoramaInBtn.getVisibility() == View.VISIBLE) {
			if (videoView != null) {
				videoView.stopPlayback(false);
			}
			mRenderView.setVisibility(View.GONE);
		}
		addSingleToBackStack(MediaFileDetailFragment.actionInstance(filePath, isFromFour));
	}

	// 录制时时间旁的红点闪烁
	private class RedDotBlinkTask extends TimerTask {
		@Override
		public void run() {
			// Toggles the red dot on the UI thread each 500 ms tick; getActivity is null once
			// detached, and the tick then does nothing.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (timeRedDotImage != null
								&& timeRedDotImage.getVisibility() == View.INVISIBLE) {
							timeRedDotImage.setVisibility(View.VISIBLE);
						} else if (timeRedDotImage != null) {
							timeRedDotImage.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}
	}

	@Override
	public void onActionCapsuleFragment(final String deviceId,
			final int maxValue, final int minValue) {
		addToBackStack(CapsuleFragment.actionInstance(deviceId, maxValue,
				minValue));
	}

	@Override
	public void onSoundClick(MainLiveControllerView view) {
		onSoundStateChange();
	}

	/**
	 * A manual refresh counts toward userRetryNum and requests both the stream and the music
	 * status again.
	 */
	@Override
	public void onRefreshClick(PublicCamStatusView view) {
		if (isLYY) {
			StatEvents.trackLLiveRefresh(getActivity());
		} else {
			StatEvents.trackBLiveRefresh(getActivity());
		}
		userRetryNum++;
		viewStatus.showViewStatus(0,
				getString(R.string.in_loading_please), null);
		BusinessManager.getStreamMediaStrategy().openLiveMedia(deviceId);
		BusinessManager.getCamMediaStrategy().getMediaPlayStatus(deviceId);
	}

	/**
	 * Opens the help page; 1.5 s later, if still attached, the status panel is set back to
	 * offline.
	 */
	@Override
	public void onButtonResolveClick(PublicCamStatusView view) {
		if (isLYY) {
			StatEvents.trackLLiveSolution(getActivity());
		} else {
			StatEvents.trackBLiveSolution(getActivity());
		}
		WebActivity.actionStart(getActivity(), "solve");
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					if (viewStatus != null) {
						viewStatus.showViewStatus(3,
								getString(R.string.dev_off_line), null);
					}
				}
			}
		}, 1500);
	}

	/**
	 * Asks the camera to power on; onPowerCam reopens the stream on success.
	 */
	@Override
	public void onButtonStartClick(PublicCamStatusView view) {
		BusinessManager.getCamSettingStrategy().powerCamDev(deviceId, true);
		viewStatus.showViewStatus(0,
				getString(R.string.in_loading_please), null);
	}

	@Override
	public void onButtonBuyCloudClick(PublicCamStatusView view) {
	}

	/**
	 * Starts the automatic sweep and sets the matching tip text; onStopAutoClick is its inverse.
	 */
	@Override
	public void onStartAutoClick() {
		cloudBusiness.startCloudRotate(deviceId, camlive.isAuthDataType());
		viewController.showCloudTip();
		viewController.setCloudTipText(getString(R.string.rotate_everywhere));
		viewController.setIsStartAuto(true);
	}

	@Override
	public void onStopAutoClick() {
		cloudBusiness.stopCloudRotate(deviceId, camlive.isAuthDataType());
		viewController.showCloudTip();
		viewController
				.setCloudTipText(getString(R.string.double_click_rotate));
		viewController.setIsStartAuto(false);
	}

	/**
	 * On success stores the platform info and syncs both sweep toggles; a running sweep starts the
	 * spinning icon and leaves cloud mode. The pan/tilt button is enabled only when playing with a
	 * platform. Failures are retried up to ten times.
	 */
	@Override
	public void onCheckIsRotate(Business business, CloudPlat cloudPlat) {
		if (business.isSuccess()) {
			this.cloudPlat = cloudPlat;
			boolean isRotate = cloudPlat != null ? cloudPlat
					.isPlatRotateStatus() : false;
			Logger.i("cloudPlatForm--isRotate:" + isRotate);
			cloudControllerView.setIsStartAuto(isRotate);
			viewController.setIsStartAuto(isRotate);
			if (viewController.isInCloud()) {
				viewController.showCloudTip();
			}

			if (isRotate) {
				viewController
						.setCloudTipText(getString(R.string.rotate_everywhere));
				cloudStartAnimation();
				viewController.setIsInCloud(false);
			} else {
				viewController
						.setCloudTipText(getString(R.string.double_click_rotate));
			}
			if(isPlaying&&hasPlat){
				mViewCloud.setEnabled(true);
				viewController.setButtonCloudEnabled(true);
			}
		} else {
			if (checkCloudNum < 10) {
				checkCloudNum++;
				cloudBusiness.checkIsRotate(deviceId,camlive.isAuthDataType());
			}
		}
	}

	/**
	 * Adding takes two steps: after a successful add reply the list is fetched 2 s later for that
	 * preset, and the loading dialog stays open until onListPreset sees it. A failed add closes
	 * the dialog with a toast.
	 */
	@Override
	public void onAddPreset(Business business, int presetid) {
		Logger.d("MineLiveFragment-onAddPreset:" + business.getCode());
		if (business.isSuccess()) {
			deleyGetListPreset(presetid);
		} else {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			ErmuApplication.showToast(R.string.cloud_add_preset_failed);
		}
	}

	@Override
	public void onUpdatePresetTitle(Business business) {
		if (presetDialog != null) {
			presetDialog.dismiss();
		}
		if (business.isSuccess()) {
			positions = cloudBusiness.getCamPreset(deviceId);
			cloudControllerView.updatePositions(positions);
			viewController.updatePositions(positions);
		} else {
			ErmuApplication.showToast(R.string.cloud_update_preset_failed);
		}
	}

	/**
	 * A successful delete refreshes the whole list after 2 s (-1), and that reply closes the
	 * dialog.
	 */
	@Override
	public void onDropPreset(Business business) {
		Logger.d("MineLiveFragment-onDropPreset:" + business.getCode());
		if (business.isSuccess()) {
			deleyGetListPreset(-1);
		} else {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			ErmuApplication.showToast(R.string.cloud_delete_preset_failed);
		}
	}

	/**
	 * The list is applied and the dialog closed when the request failed, no specific preset was
	 * awaited (-1), or the awaited preset is present; otherwise isHasPreset has already scheduled
	 * another fetch 2 s later, so this repeats until the preset appears or a fetch fails.
	 */
	@Override
	public void onListPreset(Business business, List<CloudPosition> positions,
			int page, int preset) {
		Logger.d("MineLiveFragment-onListPreset:" + business.getCode());
		if (!business.isSuccess() || preset == -1
				|| isHasPreset(preset, positions)) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			this.positions = cloudBusiness.getCamPreset(deviceId);
			cloudControllerView.updatePositions(this.positions);
			viewController.updatePositions(this.positions);
		}
	}

	/**
	 * Returns true when the awaited preset number is in the list; on a miss it schedules the next
	 * fetch as a side effect. onListPreset reaches it only with a successful reply and a preset
	 * other than -1.
	 */
	private boolean isHasPreset(int preset, List<CloudPosition> positions) {
		boolean flag = false;
		if (preset != -1 && positions != null && positions.size() > 0) {
			for (int i = 0; i < positions.size(); i++) {
				if (preset == positions.get(i).getPreset()) {
					flag = true;
					break;
				}
			}
		}
		if (!flag) {
			deleyGetListPreset(preset);
		}
		return flag;
	}

	/**
	 * Successful moves of type 2 and 1 play the marker animation toward the far left or right;
	 * other types and failures change nothing.
	 */
	@Override
	public void onCloudMove(Business business, int type) {
		if (business.isSuccess()) {
			if (type == 2) {
				viewController.animateMostLeft();
			} else if (type == 1) {
				viewController.animateMostRight();
			}
		}
	}

	/**
	 * Starts or stops the sweep from the portrait controller's toggle and copies that state to the
	 * landscape controller; the tip text changes only in cloud mode.
	 */
	@Override
	public void onButtonAutoClick() {
		if (viewController.isAutoStart()) {
			cloudBusiness
					.startCloudRotate(deviceId, camlive.isAuthDataType());
			if (viewController.isInCloud()) {
				viewController.showCloudTip();
				viewController
						.setCloudTipText(getString(R.string.rotate_everywhere));
			}
		} else {
			cloudBusiness.stopCloudRotate(deviceId, camlive.isAuthDataType());
			if (viewController.isInCloud()) {
				viewController.showCloudTip();
				viewController
						.setCloudTipText(getString(R.string.double_click_rotate));
			}
		}
		cloudControllerView.setIsStartAuto(viewController.isAutoStart());
	}

	/**
	 * Landscape pan/tilt toggle: closing restores the spinning icon when the sweep runs; opening
	 * shows the controller and fetches all presets. isInCloud is flipped last.
	 */
	@Override
	public void onButtonCloudClick() {
		if (viewController.isInCloud()) {
			StatEvents.trackFullscreenClosePan(getContext());
			if(cloudControllerView.isAutoStart()){
				cloudStartAnimation();
			}
			cloudViewEndAni();
		} else {
			StatEvents.trackFullscreenOpenPan(getActivity());
			viewController.setViewCloudTipShow(false, false,
					viewController.isButtonScreenCapSelected(),
					screenCapTimeLayout.getHeight());
			cloudControllerView.setVisibility(View.VISIBLE);
			cloudViewStartAni();
			cloudBusiness.getListPreset(deviceId, -1);
			cloudControllerView.cloudPresetLoadingShow();
			viewController.cloudPresetLoadingShow();
		}
		viewController.setCloudTipVisible(viewController.isInCloud());
		viewController.setIsInCloud(!viewController.isInCloud());
	}

	/**
	 * Spins the cloud icon with the rotate_scans animation over 10,000 ms with a linear
	 * interpolator.
	 */
	private void cloudStartAnimation() {
		cloudAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_scans);
		LinearInterpolator lin = new LinearInterpolator();
		cloudAnimation.setInterpolator(lin);
		cloudAnimation.setDuration(10000);
		buttonCloud.startAnimation(cloudAnimation);
	}

	/**
	 * Clears the icon animation only if one has started.
	 */
	private void cloudStopAnimation() {
		if (cloudAnimation != null && buttonCloud != null
				&& cloudAnimation.hasStarted()) {
			buttonCloud.clearAnimation();
		}
	}

	private void cloudViewStartAni() {
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_up);
		a.setDuration(200);
		cloudControllerView.startAnimation(a);
		cloudControllerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the controller and keeps the icon spinning only while the sweep runs.
	 */
	private void cloudViewEndAni() {
		StatEvents.trackClosePan(getActivity());
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_down);
		a.setDuration(200);
		cloudControllerView.startAnimation(a);
		cloudControllerView.setVisibility(View.GONE);
		if (cloudControllerView.isAutoStart()) {
			cloudStartAnimation();
		} else {
			cloudStopAnimation();
		}
		viewController.setCloudTipVisible(viewController.isInCloud());
		viewController.animationCloudHide();
	}

	/**
	 * Opens the edit/delete pop for the preset at that list index; isAddWindowOpen false makes a
	 * background tap or back close this pop rather than the add panel.
	 */
	@Override
	public void onPositionEditClick(int position) {
		positionEditing = positions.get(position);

		buttonPopTitle.setText(positionEditing.getTitle());
		viewAddPrePositionBg.setVisibility(View.VISIBLE);
		isAddWindowOpen = false;
		YoYo.with(Techniques.SlideInUp)
				.duration(300)
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationStart(Animator arg0) {
						viewPopPositionEdit.setVisibility(View.VISIBLE);
					}
				})
				.playOn(viewPopPositionEdit);
	}

	/**
	 * Selecting a preset needs the network. A running sweep is stopped first, both lists mark the
	 * item and the marker animates toward (540, 400); the move command is sent 2 s later and reads
	 * the preset from positions at that moment.
	 */
	@Override
	public void onPositionClick(final int position) {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		} else {
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				StatEvents.trackSelectPosition(getActivity());
			} else {
				StatEvents.trackFullSelectPosition(getActivity());
			}
			viewController.hideLevel();
			if (cloudControllerView.isAutoStart()) {
				cloudControllerView.setIsStartAuto(false);
				viewController.setIsStartAuto(false);
				onStopAutoClick();
			}
			cloudControllerView.onItemClickAdapter(position);
			viewController.onItemClickAdapter(position);
			// Example: the first tap makes positionClick 1, odd, so the marker starts at (78,
			// 464); the second makes 2 and starts at (1000, 430).
			positionClick++;
			if (positionClick % 2 == 0) {
				viewController.setPositionXY(1000, 430);
			} else {
				viewController.setPositionXY(78, 464);
			}

			viewController.animateCenter(540, 400);

			// 2s delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CloudPosition position1 = positions.get(position);
					cloudBusiness.cloudMovePreset(deviceId,
							position1.getPreset(), camlive.isAuthDataType());
				}
			}, 2000);
		}
	}

	@Override
	public void onPreRefreshClick() {
		cloudBusiness.getListPreset(deviceId, -1);
		cloudControllerView.cloudPresetLoadingShow();
		viewController.cloudPresetLoadingShow();
	}

	@Override
	public void onCloudViewClose() {
		cloudViewEndAni();
		viewController.setIsInCloud(!viewController.isInCloud());
	}

	@Override
	public void onPreRefreshClickCtrl() {
		cloudBusiness.getListPreset(deviceId, -1);
		cloudControllerView.cloudPresetLoadingShow();
		viewController.cloudPresetLoadingShow();
	}

	@Override
	public void onCheckDetailShow(boolean isShow) {
		viewCamTip.setViewSpeedEnable(isShow);
	}

	@Override
	public void onShowTimeLine(int marginT) {
		setCurrentTimeMarginTop(marginT);
		viewController.setViewCloudTipShow(false, true,
				viewController.isButtonScreenCapSelected(),
				screenCapTimeLayout.getHeight());
	}

	@Override
	public void onCancelClick() {
		animateHideAddView();// 全屏去掉添加输入框和dialog
	}

	/**
	 * With no preset being edited, a new one takes the lowest free number from 1 to 6. Example:
	 * presets 1, 2 and 4 give 3; an empty list gives 1; if all six are taken preset stays 0.
	 * Editing only renames the existing preset. Both paths show a loading dialog and close the
	 * panel.
	 */
	@Override
	public void onSubmitClick(String title) {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		} else {
			if (positionEditing == null) {
				int preset = 0;
				if (positions == null || positions.size() == 0) {
					preset = 1;
				} else {
					List<Integer> presets = new ArrayList<Integer>();
					for (int i = 0; i < positions.size(); i++) {
						presets.add(positions.get(i).getPreset());
					}
					for (int i = 1; i <= 6; i++) {
						if (!presets.contains(i)) {
							preset = i;
							break;
						}
					}
				}
				cloudBusiness.addPreset(deviceId, preset, title);
				cloudPresetDialog(getString(R.string.cloud_preset_add));
			} else {
				int preset = positionEditing.getPreset();
				cloudBusiness.updatePresetTitle(deviceId, preset, title);
				cloudPresetDialog(getString(R.string.cloud_preset_add));
			}
			animateHideAddView();// 全屏去掉添加输入框和dialog
		}
	}

	/**
	 * Four outcomes: power-on success on top reopens the stream after 2 s; power-off success stops
	 * everything and shows the power-on panel; power-on failure on top shows a toast and that
	 * panel; power-on success while not on top sets a blank panel.
	 */
	@Override
	public void onPowerCam(Business business, boolean power) {
		if (business.isSuccess() && power && existBackStackTop()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BusinessManager.getStreamMediaStrategy().openLiveMedia(
							deviceId);
					BusinessManager.getCamMediaStrategy().getMediaPlayStatus(
							deviceId);
				}
			}, 2000);
		} else if (business.isSuccess() && !power) {
			setEnabled(false);
			if (viewStatus != null) {
				viewStatus.showViewStatus(7,
						getString(R.string.dev_power_off),
						getString(R.string.power_on_live));
			}
			isBeginSpeed = false;
			if (imageViewVoice != null) {
				imageViewVoice.setVisibility(View.INVISIBLE);
			}
			if (viewController != null) {
				viewController.setAudioStrengthImageShow(false);
			}
			if (viewController != null) {
				viewController.setButtonOutFullScreenEnable(true);
			}
			if (speedTimer != null) {
				speedTimer.cancel();
			}
			if (videoView != null) {
				videoView.stopPlayback(false);
			}
		} else if (!business.isSuccess() && power && existBackStackTop()) {
			viewController.toast(R.string.open_fail);
			viewStatus.showViewStatus(7,
					getString(R.string.dev_power_off),
					getString(R.string.power_on_live));
		} else if (business.isSuccess() && power && viewStatus != null) {
			viewStatus.showViewStatus(1, " ", "");
		}
	}

	/**
	 * Code 1 is success and stores the new level with a toast naming it; any other code counts as
	 * failure and puts the picker back to the previous codeLevel.
	 */
	@Override
	public void onBitLevelChange(Business business, int codeLevel) {
		switch (business.getCode()) {

		case 1:
			this.codeLevel = codeLevel;
			switch (codeLevel) {
			case 0:
				viewController.toast(R.string.low_definition_model);
				break;
			case 1:
				viewController.toast(R.string.high_definition_model);
				break;
			case 2:
				viewController.toast(R.string.super_definition_model);
				break;
			}
			break;

		default:
			StatEvents.trackLiveDefinitionFail(getActivity());
			viewController.toast(R.string.set_definition_fail);
			viewController.resetLevelOnError(this.codeLevel);
			break;
		}
	}

	/**
	 * Only STATUS replies matter: they refresh the bit level and, in panorama mode, the inverted
	 * flag used by the render view and by saved clips.
	 */
	@Override
	public void onCamSetting(CamSettingType type, String deviceId,
			Business business) {
		switch (type) {
		case STATUS:
			if (business.isSuccess()) {
				CamStatus status = settingBusiness.getCamStatus(deviceId);
				if (status != null) {
					codeLevel = status.getBitlevel();
					viewController.setbitlevel(codeLevel,false);
					if (!TextUtils.isEmpty(mPanoramaConfig)
							&& !"-1".equals(mPanoramaConfig)) {
						mRenderView
								.setRenderTurnedOver(status.isInvert());
						mIsRenderTurnedOver = status.isInvert();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Readings are truncated to int; humidity below 0 or temperature below 1 calls
	 * setCapsuleLayIsShow(true) and stops polling. Example: 0.8 degrees becomes 0 and stops it. A
	 * failed reply stops polling too.
	 */
	@Override
	public void onCapsule(CamCapsule capsule, Business business) {
		if (business.isSuccess()) {
			Logger.d("temperature:" + capsule.getTemperature() + "humidity:"
					+ capsule.getHumidity());

			int humidity = (int) capsule.getHumidity();
			int temperature = (int) capsule.getTemperature();
			if (humidity < 0 || temperature < 1) {
				viewController.setCapsuleLayIsShow(true);
				capsuleTimer.cancel();
				return;
			}
			viewController.setCapsule(deviceId, temperature, humidity,
					isPlaying);
		} else {
			capsuleTimer.cancel();
		}
	}

	// 声音开关
	private void onSoundStateChange() {
		// The sound button is selected while muted; mute(0) turns sound on and mute(1) off. The
		// new state is saved per device for the next opening.
		if (viewController.isVoiceOn()) {
			buttonSound.setSelected(false);
			videoView.mute(0);
			StatEvents.trackLiveAudioOpen(getActivity());
		} else {
			buttonSound.setSelected(true);
			videoView.mute(1);
			StatEvents.trackLiveAudioClose(getActivity());
		}
		preBusiness.setSoundStatus(deviceId, PreferenceConfig.SoundType.mineCam,
				viewController.isVoiceOn());
	}

	/**
	 * Called after the type 0 and 1 play calls: a URL that ServerUrls marks invalid switches the
	 * status panel to the more-watch message.
	 */
	private void refreshBaiduStatusView(String playUrl) {
		if (ServerUrls.isInvalidUrl(playUrl)) {
			viewStatus.showViewStatus(3,
					getString(R.string.more_watch), null);
		}
	}

	/**
	 * Reloads camlive and decides whether to request the stream: true only with a network, an
	 * online camera and power on. A mobile connection only adds the not-on-Wi-Fi tip. A missing
	 * record returns false without changing the panel.
	 */
	private boolean refreshStatusView() {
		boolean isSuccess = false;
		camlive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		if (camlive != null) {
			if (ErmuApplication.isNetworkAvailable() && !ErmuApplication.isWifiConnected()) {
				viewCamTip.showViewNotWifi();
			}
			if (!ErmuApplication.isNetworkAvailable()) {
				viewStatus.showViewStatus(1,
						getString(R.string.network_low), null);
			} else {
				if (camlive.isOffline()) {
					viewStatus.showViewStatus(3,
							getString(R.string.dev_off_line), null);
				} else {
					if (camlive.isPowerOff()) {
						if (camlive.getDataType() == 0) {
							viewStatus.showViewStatus(7,
									getString(R.string.dev_power_off),
									getString(R.string.power_on_live));
						} else {
							viewStatus.showViewStatus(8,
									getString(R.string.dev_power_off), null);
						}
					} else {
						isSuccess = true;
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Single place that sets isPlaying and every control tied to it; the parameter shadows the
	 * field. With an active panorama config the indicator stays hidden.
	 */
	private void setEnabled(boolean isPlaying) {
		this.isPlaying = isPlaying;
		imageButtonSpeak.setEnabled(isPlaying);
		imageButtonPrintScreen.setEnabled(isPlaying);
		screenCapBtn.setEnabled(isPlaying);
		viewController.setButtonScreenCapEnabled(isPlaying);
		viewController.setButtonSpeakEnabled(isPlaying);
		viewController.setButtonPrintScreenEnabled(isPlaying);
		viewController.setIsIndicatorShow(!TextUtils.isEmpty(mPanoramaConfig) && !"-1".equals(mPanoramaConfig) ? false : isPlaying);
		setSpeedTextShow(isPlaying);
		viewController.setCapsuleLayInvisible(isPlaying);
		viewController.setCheckDetailShow(isPlaying);
		buttonLevel.setEnabled(isPlaying);
		viewController.setButtonBitLevelEnabled(isPlaying);

		// Unless the switch hint has been closed, the frame-rate window is emptied and, when
		// stopping, the hint hidden.
		if (viewStatus != null && !viewCamTip.isViewSwitchClosed()) {
			if (speedList != null) {
				Logger.d("list:" + "hide" + speedList.size());
				speedList.clear();
				if (!isPlaying) {
					viewCamTip.hideViewSwitch();
				}
			}
		}
		// With a platform the pan/tilt button follows playback.
		if (hasPlat) {
			if (isPlaying) {
				mViewCloud.setVisibility(View.VISIBLE);
			} else {
				mViewCloud.setVisibility(View.GONE);
			}
			mViewCloud.setEnabled(isPlaying);
			viewController.setButtonCloudEnabled(isPlaying);
			viewController.setCapsuleLayIsShow(true);
		}
		viewController.showCloudCtrlView(hasPlat);

		mMusicView.setEnabled(isPlaying);
		// The music button appears only after a successful play-status reply (hasAudioPlayer) and
		// is usable only while playing.
		mMusicView.setVisibility(hasAudioPlayer ? View.VISIBLE : View.INVISIBLE);

		buttonSound.setEnabled(isPlaying);
		viewController.setVoiceEnable(isPlaying);
		viewController.setFaceDataListEnable(isPlaying);
	}

	/**
	 * Recording disables the recordings button and its label; setScreenCapStopView enables them
	 * again 200 ms after a clip ends.
	 */
	private void setButtonRecordEnabled(boolean enabled) {
		if (liveJumpRecBtn != null) {
			liveJumpRecBtn.setEnabled(enabled);
		}
		if (liveJumpRecText != null) {
			liveJumpRecText.setEnabled(enabled);
		}
	}

	/**
	 * 判断是否有录音权限
	 */
	private boolean hasAudioPermission() {
		// A result of 0 is PackageManager.PERMISSION_GRANTED for the record-audio permission of
		// the named package.
		return getActivity().getPackageManager().checkPermission(
				"android.permission.RECORD_AUDIO", "com.cms.fenvavel") == 0;
	}

	/**
	 * Shows the add/rename panel with the edited preset's title, or empty for a new one; focus
	 * moves to the text field when the bounce-in ends.
	 */
	private void animateShowAddView() {
		viewAddPrePositionBg.setVisibility(View.VISIBLE);
		String title = positionEditing != null ? positionEditing
				.getTitle() : "";
		addPrePositionView.setData(title);
		isAddWindowOpen = true;
		YoYo.with(Techniques.BounceInUp).duration(500)
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						addPrePositionView.editTextRequestFocus();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationStart(Animator arg0) {
						addPrePositionView.setVisibility(View.VISIBLE);
					}
				})
				.playOn(addPrePositionView);
	}

	/**
	 * Slides the add panel out once; the keyboard hides as it starts, and both panel and
	 * background are gone when it ends.
	 */
	private void animateHideAddView() {
		if (!ishiding) {
			ishiding = true;
			YoYo.with(Techniques.SlideOutDown)
					.duration(500)
					.withListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							addPrePositionView.setVisibility(View.GONE);
							viewAddPrePositionBg.setVisibility(View.GONE);
							addPrePositionView.viewPostDelay();
							ishiding = false;
						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}

						@Override
						public void onAnimationStart(Animator animator) {
							addPrePositionView.hideKeyboard();
						}
					})
					.playOn(addPrePositionView);
		}
	}

	/**
	 * Slides the pop out; with isEdit it then opens the add panel preloaded with the preset's
	 * image, so renaming reuses that panel.
	 */
	private void animateHidePopView(final boolean isEdit) {
		if (!ishiding) {
			ishiding = true;
			YoYo.with(Techniques.SlideOutDown).duration(300)
					.withListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							viewAddPrePositionBg.setVisibility(View.GONE);
							viewPopPositionEdit.setVisibility(View.GONE);
							ishiding = false;
							if (isEdit) {
								addPrePositionView.setImageUrl(positionEditing.getImagePath());
								addPrePositionView.hideKeyboard();
								animateShowAddView();
							}
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationStart(Animator arg0) {
						}
					})
					.playOn(viewPopPositionEdit);
		}
	}

	/**
	 * Disables both snapshot buttons for delay ms to absorb repeated taps.
	 */
	private void snapshotDelayed(int delay) {
		imageButtonPrintScreen.setEnabled(false);
		viewController.setButtonPrintScreenEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imageButtonPrintScreen.setEnabled(true);
				viewController.setButtonPrintScreenEnabled(true);
			}
		}, delay);
	}

	// 视频录制
	public void setScreenCapTimeShow(String time) {
		if (recordingTimeText != null) {
			recordingTimeText.setText(time);
		}
	}

	// 恢复gone状态
	private void setScreenCapStopView() {
		// Returns the UI to idle after a clip: repositions the cloud tip, stops the blink, hides
		// the time row, unselects both record buttons and re-enables the recordings button 200 ms
		// later.
		boolean portrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (portrait) {
			viewController.setViewCloudTipShow(true, true, false,
					screenCapTimeLayout.getHeight());
		} else if (viewController.isInCloud()) {
			viewController.setViewCloudTipShow(false,
					viewController.isViewCloudTipsNormal(), false,
					screenCapTimeLayout.getHeight());
		}
		if (screenCapTimer != null) {
			screenCapTimer.cancel();
		}
		if (screenCapTimeLayout != null) {
			screenCapTimeLayout.setVisibility(View.GONE);
		}
		if (screenCapBtn != null) {
			screenCapBtn.setSelected(false);
		}
		if (viewController != null) {
			viewController.setButtonScreenCapSelected(false);
			viewController.hideLevel();
		}
		new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run() {
						setButtonRecordEnabled(true);
					}
				}, 200);
	}

	/**
	 * The player writes to a path built from the start time. Clips of 1 s or more are renamed to a
	 * name built from device, start and end time, description, panorama config and inversion, and
	 * the controller shows it; if renaming fails the original path is shown. Shorter clips are
	 * deleted.
	 */
	private void setScreenCapVideoSave() {
		String recordFile = FilePaths.buildVideoPath(screenCapStartTime);
		if (screenCappingSecond >= 1) {
			String desc = camlive.getDescription();
			long time = System.currentTimeMillis();
			String newFile = FilePaths.buildPanoramaVideoPath(deviceId, screenCapStartTime,
					time, desc, mPanoramaConfig, mIsRenderTurnedOver);
			boolean isRenamed = FileUtils.renameFile(recordFile, newFile, true);
			viewController.recVideo(!isRenamed ? recordFile : newFile);
		} else {
			FileUtils.deleteFile(recordFile);
		}
	}

	/**
	 * Resets the counter and label, records free space and the start time, then starts the player
	 * recording; the buttons switch to the recording state only in onRecordStart.
	 */
	@SuppressLint("SetTextI18n")
	private void setScreenCapStart() {
		boolean portrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (portrait) {
			viewController.setViewCloudTipShow(true, true, true,
					screenCapTimeLayout.getHeight());
		} else if (viewController.isInCloud()) {
			viewController.setViewCloudTipShow(false,
					viewController.isViewCloudTipsNormal(), true,
					screenCapTimeLayout.getHeight());
		}
		screenCappingSecond = 0;
		recordingTimeText.setText("00:00:00");

		sdCardFreeSize = FileUtils.getAvailableStorageKb();
		screenCapStartTime = System.currentTimeMillis();
		String recordFile = FilePaths.buildVideoPath(screenCapStartTime);
		videoView.startRecord(recordFile);
	}

	/**
	 * Polls the music status every interval seconds, first after 5 s; a timer already running is
	 * kept, and playStatusTime marks when polling began. onPlayStatus cancels and nulls it when
	 * playback stops.
	 */
	private void cyclePlayStatus(int interval) {
		if (playStatusTimer == null) {
			playStatusTime = System.currentTimeMillis();
			playStatusTimer = new Timer();
			playStatusTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mediaCamBusiness.getMediaPlayStatus(deviceId);
				}
			}, 5 * 1000, interval * 1000);
		}
	}

	private long playStatusTime;

	/**
	 * True once the track's length plus 60 s has passed since polling began. Example: a 240 s
	 * track times out 300 s after cyclePlayStatus started; a track not found in the cached album
	 * keeps duration −1, giving 59 s.
	 */
	private boolean isGetPlayStatusTimeout(String albumId, String trackId) {
		boolean isTimeOut = false;
		long diffTime = (System.currentTimeMillis() - playStatusTime) / 1000;
		MediaAlbumid album = mediaCamBusiness.getMediaAlbum(albumId);
		long duration = -1;
		if (album != null && album.getListTrack() != null
				&& album.getListTrack().size() > 0) {
			for (int i = 0; i < album.getListTrack().size(); i++) {
				MediaTrack track = album.getListTrack().get(i);
				if (trackId.equals(track.getTrackId())) {
					duration = track.getDuration();
					break;
				}
			}
		}
		if (diffTime >= duration + 60) {
			isTimeOut = true;
		}
		return isTimeOut;
	}

	/**
	 * Consecutive not-playing status replies; reset when a reply reports status 1.
	 */
	int audioPlayMediaStatusNum = 0;

	/**
	 * Moves the clip-time row by changing only its top margin, in pixels.
	 */
	private void setCurrentTimeMarginTop(int marginTop) {
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) screenCapTimeLayout
				.getLayoutParams();
		l.setMargins(0, marginTop, 0, 0);
		screenCapTimeLayout.setLayoutParams(l);
	}

	// 全景
	@Override
	public void pictureRotation() {
		// Example: 270 plus 90 reaches 360 and wraps to 0. The angle is applied to the render view
		// and saved per device.
		mPanoramaAngle += 90.0f;

		if (mPanoramaAngle >= 360) {
			mPanoramaAngle = 0;
		}
		mRenderView.attitudeAction(mPanoramaAngle);
		preBusiness.setPanoramaAngle(deviceId, mPanoramaAngle);

	}

	@Override
	public void onPanoramaTypeChange(int typeState) {
		updatePanoramaType(typeState, true);
	}

	@Override
	public void panoramaViewClose() {
		viewAnimationSlideOutDown(mPanoramaView);
	}

	/**
	 * Maps the radio button to render mode 1 fish-eye, 2 wide screen, 3 four windows or 4 VR,
	 * stores it and updates the entry button and controller.
	 */
	@Override
	public void typeChanged(int checkedId) {
		switch (checkedId) {
		case R.id.fish_eye_rb:
			mRenderView.renderBall();
			preBusiness.setPanoramaType(deviceId, 1);
			mPanoramaInBtn
					.setBackgroundResource(R.drawable.panorama_fish_eye_in);
			viewController.showPanoramaType(1);
			break;
		case R.id.wide_screen_rb:
			mRenderView.renderWideScreen();
			preBusiness.setPanoramaType(deviceId, 2);
			mPanoramaInBtn
					.setBackgroundResource(R.drawable.panorama_wide_screen_in);
			viewController.showPanoramaType(2);
			break;
		case R.id.four_window_rb:
			mRenderView.renderFourScreen();
			preBusiness.setPanoramaType(deviceId, 3);
			mPanoramaInBtn
					.setBackgroundResource(R.drawable.panorama_four_window_in);
			viewController.showPanoramaType(3);
			break;
		case R.id.vr_rb:
			mRenderView.renderVR();
			preBusiness.setPanoramaType(deviceId, 4);
			mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_vr_in);
			viewController.showPanoramaType(4);
			break;
		}
	}

	// 是否支持全景模式：0不支持；1支持
	@Override
	public void onPanoramaInfo(PanoramaInfo panoramaInfo) {
		// A changed config from the camera only updates the stored value; this session keeps
		// mPanoramaConfig until the next opening. Pano 0 stores "-1" so later openings skip the
		// query; other pano values are ignored.
		if (panoramaInfo.getPano() == 1) {
			// 支持：本地无配置时初始化全景模式，配置变化时保存新的配置
			if (TextUtils.isEmpty(mPanoramaConfig)) {
				mPanoramaConfig = panoramaInfo.getPano_config();
				initPanoramaMode(panoramaInfo.getPano_config());
				preBusiness.setPanoramaConfig(deviceId,
						panoramaInfo.getPano_config());
			} else if (!TextUtils.isEmpty(panoramaInfo.getPano_config())
					&& !mPanoramaConfig.equals(panoramaInfo.getPano_config())) {
				preBusiness.setPanoramaConfig(deviceId,
						panoramaInfo.getPano_config());
			}
		} else if (panoramaInfo.getPano() == 0) {
			// 不支持
			preBusiness.setPanoramaConfig(deviceId, "-1");
		}
	}

	/**
	 * 初始化全景模式
	 * 
	 * @param config
	 */
	private void initPanoramaMode(String config) {
		// Order: player into fish-eye mode, views shown, logo decoded and passed to initRenders,
		// inversion from the cached status, template, then the stored type and angle. The height
		// is read in a post so it is measured after layout.
		videoView.setFisheyeMode();
		mRenderView.setVisibility(View.VISIBLE);
		mPanoramaInBtn.setVisibility(View.VISIBLE);
		mPanoramaLogo = BitmapFactory.decodeResource(getResources(),
				R.drawable.panorama_logo);
		mRenderView.initRenders(mPanoramaLogo);
		CamStatus camStatus = settingBusiness.getCamStatus(deviceId);
		if (camStatus != null && camStatus.isInvert()) {
			mRenderView.setRenderTurnedOver(true);
			mIsRenderTurnedOver = true;
		}

		mRenderView.setVideoTemplate(config);
		int type = preBusiness.getPanoramaType(deviceId);
		updatePanoramaType(type, false);
		viewController.showPanoramaType(type);
		// The stored angle is applied later by attitudeAction in onLiveMediaChanged.
		mPanoramaAngle = preBusiness.getPanoramaAngle(deviceId);
		mRenderView.post(new Runnable() {
			@Override
			public void run() {
				mRenderViewHeight = mRenderView.getHeight();
			}
		});
	}

	/**
	 * isSave is false when restoring the stored type, so only user choices are written back;
	 * values other than 1 to 4 change no view.
	 */
	private void updatePanoramaType(int typeState, boolean isSave) {
		switch (typeState) {
		case 1:
			mPanoramaInBtn
					.setBackgroundResource(R.drawable.panorama_fish_eye_in);
			mPanoramaView.updateTypeState(1);
			break;
		case 2:
			mPanoramaInBtn
					.setBackgroundResource(R.drawable.panorama_wide_screen_in);
			mPanoramaView.updateTypeState(2);
			break;
		case 3:
			mPanoramaInBtn
					.setBackgroundResource(R.drawable.panorama_four_window_in);
			mPanoramaView.updateTypeState(3);
			break;
		case 4:
			mPanoramaInBtn.setBackgroundResource(R.drawable.panorama_vr_in);
			mPanoramaView.updateTypeState(4);
			break;
		}
		if (isSave) {
			preBusiness.setPanoramaType(deviceId, typeState);
		}
	}

	// music
	@Override
	public void chooseAudioList() {
	}

	@Override
	public void musicViewClose() {
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_down);
		a.setDuration(200);
		musicControllerView.startAnimation(a);
		musicControllerView.setVisibility(View.GONE);
	}

	/**
	 * Fills the audio settings sheet from cached data: the volume drives both seek bar calls, then
	 * the mode and the already-played albums. The shared background is shown behind it.
	 */
	@Override
	public void musicMenu(String currentAlbumId) {
		List<MediaAlbumid> list = BusinessManager.getCamMediaStrategy()
				.getAlreadyPlayList(deviceId);
		MediaPlayStatus mediaPlayStatus = BusinessManager.getCamMediaStrategy()
				.getPlayStatus(deviceId);
		int volume = mediaPlayStatus.getVolume();

		if (musicAudioSettingView != null) {
			musicAudioSettingView.setSkbBarEnable(volume);
		}
		if (musicAudioSettingView != null) {
			musicAudioSettingView.setSkbBarProgress(volume);
		}
		musicAudioSettingView.setAudioMode(mediaPlayStatus.getMode());
		musicAudioSettingView.initAudioSettingView(list, currentAlbumId);
		musicAudioSettingView.setOnMusicAudioSettingListener(this);
		viewAnimationSlideInUp(musicAudioSettingView);
		viewAddPrePositionBg.setVisibility(View.VISIBLE);
	}

	/**
	 * The play mode comes from the cached status, 0 when none; the OnSetMediaPlayListener
	 * registration follows the request and is repeated on every call.
	 */
	@Override
	public void setMediaPlay(String action, String albumId, String trackId) {
		MediaPlayStatus mediaPlayStatus = mediaCamBusiness
				.getPlayStatus(deviceId);
		int playMode = 0;
		if (mediaPlayStatus != null) {
			playMode = mediaPlayStatus.getMode();
		}
		mediaCamBusiness.setMediaPlay(deviceId, action, albumId, trackId,
				playMode);
		mediaCamBusiness.registerListener(OnSetMediaPlayListener.class, this);
	}

	/**
	 * The cached status overrides the action: status 0 becomes "start" and 2 becomes "continue";
	 * any other or missing status keeps the caller's action.
	 */
	@Override
	public void setMediaPlayContinue(String action, String albumId,
			String trackId) {
		MediaPlayStatus mediaPlayStatus = mediaCamBusiness
				.getPlayStatus(deviceId);
		int playMode = 0;
		if (mediaPlayStatus != null) {
			playMode = mediaPlayStatus.getMode();
		}
		int status = mediaPlayStatus != null ? mediaPlayStatus.getStatus() : -1;
		if (status == 0) {
			action = "start";
		} else if (status == 2) {
			action = "continue";
		}
		mediaCamBusiness.setMediaPlay(deviceId, action, albumId, trackId,
				playMode);
		mediaCamBusiness.registerListener(OnSetMediaPlayListener.class, this);
	}

	/**
	 * The live sound is muted before the player screen opens on the current track (empty when no
	 * status is cached), and album updates stop reaching this fragment until onHiddenChanged
	 * registers it again.
	 */
	@Override
	public void openAudioPlay(String albumId) {
		if (videoView.isPlaying()) {
			videoView.mute(1);
		}

		MediaPlayStatus mediaPlayStatus = BusinessManager.getCamMediaStrategy()
				.getPlayStatus(deviceId);
		String trackid = "";
		if (mediaPlayStatus != null) {
			trackid = mediaPlayStatus.getTrackid();
		}
		AudioPlayFragment fragment = AudioPlayFragment.actionFragment(
				getActivity(), deviceId, albumId,
				1, trackid);
		addSingleToBackStack(getActivity(), fragment);
		BusinessManager.getCamMediaStrategy().unRegisterListener(
				OnAlbumListener.class, this);
	}

	/**
	 * Mode 0; musicPlayBack, musicOrder and musicRandom send 1, 2 and 3 the same way. The request
	 * still goes out without a network after the toast; onSetAudioMode closes the dialog.
	 */
	@Override
	public void musicSingle() {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		}
		showDialog();
		BusinessManager.getCamMediaStrategy().setAudioMode(deviceId, 0);
	}

	@Override
	public void musicPlayBack() {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		}
		showDialog();
		BusinessManager.getCamMediaStrategy().setAudioMode(deviceId, 1);
	}

	@Override
	public void musicOrder() {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		}
		showDialog();
		BusinessManager.getCamMediaStrategy().setAudioMode(deviceId, 2);
	}

	@Override
	public void musicRandom() {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		}
		showDialog();
		BusinessManager.getCamMediaStrategy().setAudioMode(deviceId, 3);
	}

	/**
	 * Opens the full album list; its choice comes back through onMediaAlbumId.
	 */
	@Override
	public void musicAllSong() {
		AudioListFragment fragment = AudioListFragment.actionFragment(deviceId);
		fragment.setOnGetAlbumIdListener(this);
		BaseFragment.addToBackStack(getActivity(), fragment);
		viewAnimationSlideOutDown(musicAudioSettingView);
		viewAddPrePositionBg.setVisibility(View.GONE);
	}

	/**
	 * Closes the sheet and starts the controller on the chosen album with no status until the next
	 * reply.
	 */
	@Override
	public void audioSettingItemClick(String albumId) {
		viewAnimationSlideOutDown(musicAudioSettingView);
		viewAddPrePositionBg.setVisibility(View.GONE);
		MediaAlbumid albumid = mediaCamBusiness.getMediaAlbum(albumId);
		musicControllerView.initPlayStatus(albumid, null);
		musicControllerView.startLoading();

	}

	@Override
	public void audioSettingCancel() {
		viewAnimationSlideOutDown(musicAudioSettingView);
		viewAddPrePositionBg.setVisibility(View.GONE);
	}

	/**
	 * onSetCamVolume closes the dialog and moves the bar back on failure.
	 */
	@Override
	public void audioSettingSeekBar(int volume) {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
		}
		showDialog();
		BusinessManager.getCamSettingStrategy().setVolumeMedia(deviceId, volume);
	}

	/**
	 * 动画显示view
	 * 
	 * @param view
	 */
	private void viewAnimationSlideInUp(View view) {
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_up);
		a.setDuration(200);
		view.startAnimation(a);
		// Visibility is set right after the animation starts, so the view animates in as it
		// appears.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 动画隐藏该view
	 * 
	 * @param view
	 */
	private void viewAnimationSlideOutDown(View view) {
		// The view is set GONE while its slide-out runs.
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_down);
		a.setDuration(200);
		view.startAnimation(a);
		view.setVisibility(View.GONE);

	}

	/**
	 * 设置期间不让操作,显示Dialog
	 */
	private void showDialog() {
		// Blocks input with a timed loading dialog while a music or face setting is applied;
		// dismissDialog closes the one in the field, the latest shown.
		settingDialog = new TimedLoadingDialog(getActivity());
		settingDialog.show();
		settingDialog.setMessage(getString(R.string.music_play_setting));
	}

	private void dismissDialog() {
		if (settingDialog != null) {
			settingDialog.dismiss();
		}
	}

	// 音频
	@Override
	public void onAlbum(Business business, String changedAlbumId) {
		// Shows the album only when it has tracks; failed replies are ignored.
		if (business.isSuccess()) {
			MediaAlbumid albumid = mediaCamBusiness
					.getMediaAlbum(changedAlbumId);
			MediaPlayStatus mediaPlayStatus = mediaCamBusiness
					.getPlayStatus(deviceId);
			if (albumid != null && albumid.getListTrack().size() > 0) {
				musicControllerView.initPlayStatus(albumid, mediaPlayStatus);
			}
		}
	}

	/**
	 * Loading stops on any reply; while the cached status is 1, the status is requested again so
	 * the controller catches up.
	 */
	@Override
	public void onSetMediaPlay(Business business, String changedDeviceId) {
		musicControllerView.stopLoading();
		MediaPlayStatus mediaPlayStatus = mediaCamBusiness
				.getPlayStatus(changedDeviceId);
		int status = mediaPlayStatus.getStatus();
		if (status == 1) {
			mediaCamBusiness.getMediaPlayStatus(changedDeviceId);
		}
	}

	/**
	 * Each success marks the camera as having a player and shows the music button. With status 1
	 * polling starts at the reported interval; status 0 or 2 stops polling and asks again after
	 * interval seconds while audioPlayMediaStatusNum stays below 3. A failure only clears
	 * hasAudioPlayer.
	 */
	@Override
	public void onPlayStatus(String changedDeviceId, Business business) {
		if (deviceId.equals(changedDeviceId)) {
			if (business.isSuccess()) {
				hasAudioPlayer = true;
				mMusicView.setVisibility(View.VISIBLE); // a reply after the first frame shows the button too
				MediaPlayStatus mediaPlayStatus = mediaCamBusiness
						.getPlayStatus(deviceId);
				int status = mediaPlayStatus.getStatus();
				int volumes = mediaPlayStatus.getVolume();
				String albumId = mediaPlayStatus.getAlbumid();
				final int interval = mediaPlayStatus.getInterval();
				final int mode = mediaPlayStatus.getMode();
				if (!TextUtils.isEmpty(albumId)) {
					musicAudioSettingView.setSkbBarEnable(volumes);

					MediaAlbumid albumid = mediaCamBusiness
							.getMediaAlbum(albumId);
					if (albumid != null && albumid.getListTrack() != null
							&& albumid.getListTrack().size() > 0) {
						musicControllerView.initPlayStatus(albumid,
								mediaPlayStatus);
					} else {
						mediaCamBusiness.getAlbum(albumId);
						mediaCamBusiness.registerListener(
								OnAlbumListener.class, this);
					}
					Logger.d("onPlayStatus:" + status + "-playMode:" + mode
							+ "audioPlayMediaStatusNum:"
							+ audioPlayMediaStatusNum);

					if (status == 1) {
						audioPlayMediaStatusNum = 0;
						cyclePlayStatus(interval);

					} else if (status == 2 || status == 0) {
						if (playStatusTimer != null) {
							playStatusTimer.cancel();
							playStatusTimer = null;
						}

						// Example: three not-playing replies in a row count 1, 2 and 3; the first
						// two schedule another request and the third does not.
						audioPlayMediaStatusNum++;
						// 未播放时延时重新获取状态，最多重试3次
						if (audioPlayMediaStatusNum < 3) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mediaCamBusiness.getMediaPlayStatus(deviceId);
								}
							}, interval * 1000);
						}
					}
				}
			} else {
				hasAudioPlayer = false;
			}
		}
	}

	/**
	 * Callback from AudioListFragment with the chosen album: the controller slides in and the
	 * album is fetched, with its reply arriving in onAlbum.
	 */
	public void onMediaAlbumId(String albumId) {
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_up);
		a.setDuration(200);
		musicControllerView.startAnimation(a);
		musicControllerView.setVisibility(View.VISIBLE);
		mediaCamBusiness.getAlbum(albumId);
		mediaCamBusiness.registerListener(OnAlbumListener.class, this);
	}

	/**
	 * On failure the sheet's mode falls back to the cached one.
	 */
	@Override
	public void onSetAudioMode(Business business) {
		dismissDialog();
		if (!business.isSuccess()) {
			MediaPlayStatus mediaPlayStatus = BusinessManager
					.getCamMediaStrategy().getPlayStatus(deviceId);
			if (mediaPlayStatus != null) {
				musicAudioSettingView.setAudioMode(mediaPlayStatus.getMode());
			}
		}
	}

	/**
	 * On failure the volume bar is moved back.
	 */
	@Override
	public void onSetCamVolume(Business business) {
		dismissDialog();
		if (!business.isSuccess() && musicAudioSettingView != null) {
			musicAudioSettingView.setSkbBarProgressReversal();
		}
	}

	// 人脸识别
	@Override
	public void onFaceDiscernBtn(boolean isCheck) {
		// Both discern switches store the per-device preference and reset the message lists.
		BusinessManager.getPreferenceBusiness().setAiFaceMessageShow(deviceId, isCheck);
		updateSocketMessageIsShow(isCheck);
	}

	@Override
	public void onFaceFrameBtnCtrl(String ss) {
		onNetworkFaceFrame(ss);
	}

	@Override
	public void onFaceMarkBtn(boolean isCheck) {
		updateFaceMarkBtn(isCheck);
	}

	@Override
	public void onFaceRecognitionClose() {
		viewAnimationSlideOutDown(mFaceRecognitionView);
	}

	@Override
	public void onFaceDiscernSwitchBtn(boolean isCheck) {
		BusinessManager.getPreferenceBusiness().setAiFaceMessageShow(deviceId,
				isCheck);
		updateSocketMessageIsShow(isCheck);
	}

	@Override
	public void onFaceMarkSwitchBtn(boolean isCheck) {
		updateFaceMarkBtn(isCheck);
	}

	@Override
	public void onFaceFrameBtn(String ss) {
		onNetworkFaceFrame(ss);
	}
	boolean isGetAiSetInfoFirst = false;

	/**
	 * Refreshes the face button and, when AI is supported, reapplies the stored message
	 * visibility.
	 */
	@Override
	public void onFaceAi(Business business) {
		initFaceBtn();
		AlarmFaceInfo faceInfo = alarmBusiness.getFaceAiInfo(deviceId);
		if (faceInfo != null&&faceInfo.isSupportAi()) {
			boolean messageShow = BusinessManager.getPreferenceBusiness()
					.isAiFaceMessageShow(deviceId);
			updateSocketMessageIsShow(messageShow);
		}
	}

	@Override
	public void onUpdateFaceAi(Business business) {
		dismissDialog();
		initFaceBtn();
	}

	/**
	 * Uses cached face-AI info and does nothing without it. With AI support it shows the button,
	 * syncs switches and marks, fetches set info until a mark change has been made, and turns
	 * socket auto-reconnect on only when discern is "1".
	 */
	private void initFaceBtn() {
		AlarmFaceInfo faceAiInfo = alarmBusiness.getFaceAiInfo(deviceId);
		if (faceAiInfo != null) {
			if (faceAiInfo.isSupportAi()) {
				viewController.setCamIsSupportAi(true);
				mFaceInBtn.setVisibility(View.VISIBLE);
				mFaceRecognitionView.initSwitchBtn(faceAiInfo);
				viewController.updateMarkState(faceAiInfo);
				if(!isGetAiSetInfoFirst){
					alarmBusiness.getFaceAiSetInfo(deviceId);
				}

				String aiFaceDiscern = faceAiInfo.getAiFaceDiscern();
				SocketManager.getInstance().setAutoReconnect(aiFaceDiscern.equals("1"));
				boolean isOrientationPortrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				updateFaceBtnInLandAndPro(isOrientationPortrait);
			} else {
				mFaceInBtn.setVisibility(View.GONE);
				viewController.setCamIsSupportAi(false);
			}
		}
	}

	private void updateFaceBtnInLandAndPro(boolean portrait) {
		AlarmFaceInfo faceInfo = alarmBusiness.getFaceAiInfo(deviceId);
		if (faceInfo != null) {
			if (faceInfo.isSupportAi()) {
				mFaceRecognitionView.initSwitchBtn(faceInfo);
				viewController.updateMarkState(faceInfo);
				viewController.setFaceInfoListShow(deviceId);
			}
		}
	}

	/**
	 * Clearing the socket cache empties both lists; new items arrive through onSocketMessage.
	 */
	private void updateSocketMessageIsShow(boolean isCheck) {
		viewController.setFullFaceDiscernBtnState(isCheck);
		mFaceRecognitionView.setFaceDiscernBtn(isCheck);
		SocketManager.getInstance().clearCache();
		viewController.updateSocketMessageListView(null, false);
		viewController.updateFaceInfoList(null);
	}

	/**
	 * A mark value of "-1" is sent unchanged; otherwise the switch maps to "1" or "0". Discern and
	 * body count go along unchanged, and the loading dialog waits for onUpdateFaceAi.
	 */
	private void updateFaceMarkBtn(boolean isCheck) {
		isGetAiSetInfoFirst = true;
		AlarmFaceInfo faceInfo = alarmBusiness.getFaceAiInfo(deviceId);
		if (faceInfo != null) {
			String radio = faceInfo.getAiFaceMark().equals("-1") ? "-1"
					: (isCheck ? "1" : "0");
			alarmBusiness.updateCamFaceAiInfo(deviceId,
					faceInfo.getAiFaceDiscern(), radio, faceInfo
							.getBodyCount().toString());
			showDialog();
		}
	}

	/**
	 * The selection string is converted by AiSetInfo.binaryToInteger and stored in the cached set
	 * info before the update is sent; the dialog opens even for an empty string.
	 */
	private void onNetworkFaceFrame(String sb) {
		showDialog();
		if (!TextUtils.isEmpty(sb)) {
			int frame = AiSetInfo.binaryToInteger(sb);
			AiSetInfo aiSetInfo = alarmBusiness.getAiSetInfo(deviceId);
			aiSetInfo.setAiFaceFrame(frame);
			alarmBusiness.updateFaceAiSetInfo(deviceId, aiSetInfo, -1);
		}
	}

	/**
	 * Pushes the socket's full and face-only message lists to the controller, then shows or hides
	 * them per the stored preference.
	 */
	@Override
	public void onSocketMessage(boolean isNew) {
		List<AiSocketMessage> allMessageList = SocketManager.getInstance()
				.getAllMessages();
		List<AiSocketMessage> faceMessageList = SocketManager.getInstance()
				.getFaceMessages();
		viewController.updateSocketMessageListView(allMessageList, isNew);
		viewController.updateFaceInfoList(faceMessageList);
		boolean isOpen = BusinessManager.getPreferenceBusiness()
				.isAiFaceMessageShow(deviceId);
		viewController.initInfoListAndAvatarListIsShow(isOpen);
	}

	/**
	 * A socket error asks for the socket host again; aiSocketHost then reconnects.
	 */
	@Override
	public void onSocketError(Object... args) {
		aiFaceBusiness.getAiSocketHost();
	}

	/**
	 * Replies for other devices only close the dialog; failures toast with the code, and the
	 * cached set info refreshes both views.
	 */
	@Override
	public void onFaceAiSetInfo(Business business, String changedDeviceId) {
		dismissDialog();
		if (deviceId.equals(changedDeviceId)) {
			if (!business.isSuccess()) {
				ErmuApplication
						.showToast(getResources().getString(
								R.string.record_set_time_faild)
								+ ":" + business.getCode());
			}
			AiSetInfo aiSetInfo = alarmBusiness.getAiSetInfo(deviceId);
			if (aiSetInfo != null) {
				mFaceRecognitionView.initFaceFrameBtn(aiSetInfo);
				viewController.updateFaceFrame(aiSetInfo);
			}
		}
	}

	/**
	 * Connects to the first listed server only; a failure or an empty list leaves the socket as it
	 * is.
	 */
	@Override
	public void aiSocketHost(Business business,
			List<AiServerList> aiServerList, String aiToken) {
		if (business.isSuccess() && aiServerList.size() > 0) {
			// 连接AI Socket
			AiServerList ai = aiServerList.get(0);
			SocketManager.getInstance().connect(deviceId, ai.getWss(), aiToken);
		}
	}

	/**
	 * Reads ACCELEROMETER_ROTATION, where 1 means auto-rotate on; the result is also kept in
	 * status.
	 */
	private int getRotation() {
		try {
			status = Settings.System.getInt(getActivity()
					.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Accepting the hint selects level 0 with the second argument true, unlike the sync calls that
	 * pass false.
	 */
	@Override
	public void onSwitchClick(CamTipView view) {
		if (isLYY) {
			StatEvents.trackLNoticeDefiChange(getActivity());
		} else {
			StatEvents.trackBNoticeDefiChange(getActivity());
		}
		viewController.setbitlevel(0, true);
	}

	// 监听系统自动旋转设置的变化
	private class RotationObserver extends ContentObserver {
		/**
		 * Follows changes of the auto-rotate setting while on top: on means SENSOR, off means
		 * NOSENSOR. The Handler passed in decides the thread onChange runs on.
		 */
		ContentResolver mResolver;

		public RotationObserver(Handler handler) {
			super(handler);
			mResolver=getActivity().getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {
			if(existBackStackTop()){
				super.onChange(selfChange);
				if(getRotation()==1){
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}else{
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				}
			}
		}
		/**
		 * This is called from onResume and removed in onPause and onDestroyView.
		 */
		public void registerObserver(){
			mResolver.registerContentObserver(Settings.System.getUriFor
					(Settings.System.ACCELEROMETER_ROTATION), false, this);
		}
		public void unregisterObserver(){
			mResolver.unregisterContentObserver(this);
		}
	}

	/**
	 * A reply without a server list is ignored, keeping any relay server already stored.
	 */
	@Override
	public void onGetRelayServer(RelayServer relayServer) {
		Logger.log("relayServer", String.valueOf(relayServer));
		if (relayServer != null && relayServer.getServer_list() != null) {
			mRelayServer = relayServer;
		}
	}

	/**
	 * Each call makes a new dialog; the preset callbacks close the latest one.
	 */
	private void cloudPresetDialog(String message) {
		presetDialog = new TimedLoadingDialog(getActivity());
		presetDialog.show();
		presetDialog.setMessage(message);
	}

	/**
	 * Waits 2 s before asking for presets; preset −1 just refreshes, while another number makes
	 * onListPreset wait for it.
	 */
	private void deleyGetListPreset(final int preset) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				cloudBusiness.getListPreset(deviceId, preset);
			}
		}, 2000);
	}

	@Override
	public void onAudioConnected(IMediaPlayer mp) {
	}

	/**
	 * When talk audio closes, the talk controls are restored, sound is switched on and saved, and
	 * the meter hidden.
	 */
	@Override
	public void onAudioClosed(IMediaPlayer mp) {
		if (imageButtonSpeak != null) {
			imageButtonSpeak.setClickable(true);
		}
		if (imageButtonSpeak != null) {
			imageButtonSpeak.setEnabled(true);
		}
		if (viewController != null) {
			viewController.setButtonSpeakEnabled(true);
			viewController.setVoiceOn(true);
			viewController.setAudioStrengthImageShow(false);
			viewController.setButtonOutFullScreenEnable(true);
			viewController.setIsSpeaking(false);
			if (preBusiness != null) {
				preBusiness.setSoundStatus(deviceId,
						PreferenceConfig.SoundType.mineCam, viewController.isVoiceOn());
			}
		}
		if (buttonSound != null) {
			buttonSound.setSelected(false);
		}
		if (imageViewVoice != null) {
			imageViewVoice.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Same restoration as onAudioClosed, so a failed talk leaves the controls usable.
	 */
	@Override
	public void onAudioError(IMediaPlayer mp, int what, int extra) {
		if (imageButtonSpeak != null) {
			imageButtonSpeak.setClickable(true);
		}
		if (imageButtonSpeak != null) {
			imageButtonSpeak.setEnabled(true);
		}
		if (viewController != null) {
			viewController.setButtonSpeakEnabled(true);
			viewController.setVoiceOn(true);
			viewController.setAudioStrengthImageShow(false);
			viewController.setButtonOutFullScreenEnable(true);
			viewController.setIsSpeaking(false);
			if (preBusiness != null) {
				preBusiness.setSoundStatus(deviceId,
						PreferenceConfig.SoundType.mineCam, viewController.isVoiceOn());
			}
		}
		if (buttonSound != null) {
			buttonSound.setSelected(false);
		}
		if (imageViewVoice != null) {
			imageViewVoice.setVisibility(View.INVISIBLE);
		}
	}

}
