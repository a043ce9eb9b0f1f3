/*
 * Plays back recordings held on a camera's local storage. It asks the stream-media business layer
 * to open a session for a record item chosen through the PlayPanelFragment timeline, then plays
 * the returned URL in the VideoView, optionally through the panorama render view. A static timer
 * reads the player position every few seconds, adds it to playingStartTime and scrolls the panel's
 * timeline. When playback ends, fails or runs past the item, the fragment either shows the
 * completion tip or asks the panel for the next record and reopens playback. It also turns an RTMP
 * stream into an MP4 clip, reporting progress and the result to the panel; the playback times,
 * download fields and parent fragment are static and shared by every instance.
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
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.listener.OnOpenLocalPlayRecordListener;
import com.fenvavel.client.listener.OnPanoramaInfoListener;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.ClipRecordStatus;
import com.fenvavel.client.model.PanoramaInfo;
import com.fenvavel.client.model.RecordMedia;
import com.fenvavel.client.util.FileUtils;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.adapter.RecordDateGridAdapter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.FragmentHelper;
import com.fenvavel.ui.fragment.KeyDownListener;
import com.fenvavel.ui.fragment.personal.photos.MediaFileDetailFragment;
import com.fenvavel.ui.fragment.tipfrag.InPrepareLocalFragment;
import com.fenvavel.ui.fragment.tipfrag.NoAvailableCardFragment;
import com.fenvavel.ui.fragment.tipfrag.NoOpenCardFragment;
import com.fenvavel.ui.fragment.tipfrag.NoOpenNasFragment;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.ScreenHelper;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.dialog.CommitProgressDialog;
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
 * Many of the callbacks below first check that mSuperFragment is null or still holds this
 * fragment, so an instance it no longer holds ignores player and stream events.
 */
public class LocalRecordFragment extends Fragment implements View.OnTouchListener,
		OnOpenLocalPlayRecordListener, OnPanoramaInfoListener,
		FragmentHelper.FragmentProvider, FragmentHelper.HiddenChangedListener, KeyDownListener,
		PlayControl,
		RecordFullScreenController.ControlListener,
		SnapshotTipController.ThumbListener,
		VideoStatusController.VideoStatusListener,
		// 播放器监听器
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnRecordingListener {
	// 本地回放播放时间
	private static long playingStartTime;
	/**
	 * Timeline time of the shown frame: playingStartTime plus the position reported by
	 * PlaybackPositionTimer, e.g. 1,000,000 plus 30,000 gives 1,030,000; resume, unhide and
	 * list-completion checks all start from it.
	 */
	private static long playingTime;
	/**
	 * Argument key under which actionInstance stores the device id; onCreateView and getFragment
	 * read it back.
	 */
	private static final String KEY_DEVICEID = "deviceId";

	// 视频片段下载
	private static long _tempDownloadRecordSt = 0;
	/**
	 * The temporary start stamp, the progress time and the requested st/et range stay in statics
	 * between vpCtrlDownloadRecord and the recording callbacks, which build the clip's file name
	 * and progress percentage from them.
	 */
	private static long _downloadRecordProTime = 0;
	private static long _downloadST = 0;
	private static long _downloadET = 0;

	/**
	 * These views are null until ViewHelper.inject runs in onCreateView, so no method that touches
	 * them may run before that.
	 */
	@ViewInject(R.id.fragment_record_controller)
	RecordFullScreenController mVideoCtrl;
	@ViewInject(R.id.videoView)
	VideoView videoView;
	@ViewInject(R.id.renderView)
	EapilRenderView mRenderView;
	@ViewInject(R.id.fragment_snapshot_controller)
	SnapshotTipController mSnapshotTipCtrl;
	@ViewInject(R.id.fragment_videowarn_controller)
	VideoWarnTipController mVideoWarnCtrl;

	CommitProgressDialog mCommitBuilder;

	/**
	 * Set only through actionInstance. Callbacks that may arrive without it, onPause and onResume
	 * check for null, while the clip callbacks use it directly.
	 */
	private static MainRecordFragment mSuperFragment;

	/**
	 * True only when the last onOpenLocalPlayRecord carried error code 402660; every open resets
	 * it first.
	 */
	private boolean mRemotePlayRecordExist;

	/**
	 * Copied from the arguments in onCreateView; every business, preference and player call for
	 * this camera uses it.
	 */
	private String deviceId;

	/**
	 * Because the parent is kept in a static field, each call replaces it for all instances,
	 * including ones created earlier.
	 */
	public static Fragment actionInstance(MainRecordFragment superFragment,
			String deviceId) {
		mSuperFragment = superFragment;
		Fragment fragment = new LocalRecordFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DEVICEID, deviceId);
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Decoded in initPanoramaMode; a non-null value is what decides whether the render view is
	 * shown again and whether a watermark is drawn.
	 */
	private Bitmap mPanoramaLogo;
	/**
	 * Comes from preferences or onPanoramaInfo: empty means not yet known, "-1" means no panorama,
	 * anything else is the template passed to the render view.
	 */
	private String mPanoramaConfig;
	/**
	 * Render view height measured after layout, used as the baseline for the portrait watermark.
	 */
	private int mRenderViewHeight;
	/**
	 * Kept in a field because Picasso holds targets only weakly; onDestroyView cancels the request
	 * through this same reference.
	 */
	private Target target = new Target() {

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
			// Picasso may hand over an immutable bitmap, so a mutable ARGB_8888 copy is given to
			// the render view.
			Bitmap bgBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// The cover is applied only while the fragment is attached and the camera is known to
			// be panoramic.
			if (getContext() != null && mPanoramaConfig != null && !"-1".equals(mPanoramaConfig)) {
				mRenderView.setVideoCover(bgBitmap, 1920, 1080, mPanoramaConfig);
			}
		}

		@Override
		public void onBitmapFailed(Drawable arg0) {
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {
		}

	};

	/**
	 * FragmentHelper asks for child fragments by key; keys are String.valueOf(Class), i.e. "class
	 * " plus the full class name, and any other key returns null.
	 */
	@Override
	public Fragment getFragment(String className) {
		Bundle mArguments = getArguments();
		String deviceId = mArguments.getString(KEY_DEVICEID);

		Fragment fragment = null;
		// The panel is created with -1L as its third argument, with no preset time.
		if (className.equals(String.valueOf(PlayPanelFragment.class))) {
			fragment = PlayPanelFragment.actionInstance(this, deviceId, -1L);
		} else if (className.equals(String.valueOf(TimeDatesFragment.class))) {
			fragment = TimeDatesFragment.actionInstance(this, deviceId);
		}
		return fragment;
	}

	/**
	 * 获取时间轴控制Fragment
     */
	private PlayPanelFragment getPlayPanelFragment() {
		FragmentHelper fragmentHelper = FragmentHelper.obtain(this);
		return (PlayPanelFragment) fragmentHelper.findFragment(String
				.valueOf(PlayPanelFragment.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_record_layout, container, false);
		// Injection must come before any use of the annotated view fields below.
		ViewHelper.inject(this, view);
		// Setup the player UI.
		FragmentHelper fragmentHelper = FragmentHelper.obtain(this).setProvider(this);
		fragmentHelper.showFragment(R.id.fragment_panel_container, PlayPanelFragment.class);

		Bundle mArguments = getArguments();
		deviceId = mArguments.getString(KEY_DEVICEID);
		videoView.setOnTouchListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnPreparedListener(this);

		mRenderView.setOnTouchListener(this);
		mVideoCtrl.setOnControlListener(this);
		mVideoCtrl.setOnVideoStatusListener(this);
		mSnapshotTipCtrl.setOnThumbListener(this);
		// Both registrations are removed in onDestroyView; without that the strategies would keep
		// calling into a dead view.
		BusinessManager.getCamAlarmStrategy().registerListener(OnPanoramaInfoListener.class, this);
		BusinessManager.getStreamMediaStrategy().registerListener(OnOpenLocalPlayRecordListener.class, this);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ScreenHelper.keepScreenOn(getActivity());
		vpCtrlFullScreenCtrl().setTitle(R.string.rec_card_cloud_txt);
		vpCtrlFullScreenCtrl().changePlayStateButton(vpCtrlIsPlaying());
		// Shows the loading text until the first record opens.
		changeTipStatusView(0);
		// Matches the layout to the current orientation, since onConfigurationChanged fires only
		// on later changes.
		if (VideoPlayerUtils.isLandscape(getActivity())) {
			toogleScreenLayout(true);
		} else {
			VideoPlayerUtils.resizeVideoForPortrait(getActivity(), videoView, mVideoCtrl);
		}
		// An empty value triggers a server query whose answer arrives in onPanoramaInfo; "-1"
		// skips panorama setup, and a stored template is applied at once.
		mPanoramaConfig = BusinessManager.getPreferenceBusiness().getPanoramaConfig(deviceId);
		if (TextUtils.isEmpty(mPanoramaConfig)) {
			BusinessManager.getCamAlarmStrategy().getCamPanoramaInfo(deviceId);
		} else if (!"-1".equals(mPanoramaConfig)){
			initPanoramaMode(mPanoramaConfig);
		}
		// The camera thumbnail is loaded only when its URL is non-empty; the target then decides
		// whether to use it as a panorama cover.
		CamLive mCamLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		if (mCamLive.getThumbnail() != null && mCamLive.getThumbnail().length() > 0) {
			Picasso.with(getActivity()).load(mCamLive.getThumbnail()).into(target);
		}


	}

	/**
	 * Orientations other than portrait and landscape leave the layout as it is.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			toogleScreenLayout(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			toogleScreenLayout(true);
		}

	}

	/**
	 * playingTime is left untouched so onResume can restart from the same point.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The timer is stopped before the player so no further position tick runs against a
		// stopped stream.
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			PlaybackPositionTimer.stop();
			videoView.stopPlayback(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			// Nothing is reopened while a stream is already playing or preparing, or while the
			// panel is still loading its record list.
			if (!vpCtrlIsPlaying() && !getPlayPanelFragment().isSyncRecordIng()) {
				vpCtrlContinuePlayRecord(true, playingTime);
			}
		}
	}

	/**
	 * Fragment-level hide/show: hiding stops and hides both views; showing restores them and picks
	 * how to continue.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			if (videoView != null) {
				videoView.stopPlayback(false);
				videoView.setVisibility(View.GONE);
			}
			if (mRenderView != null) {
				mRenderView.setVisibility(View.GONE);
			}
		} else {
			if (videoView != null) {
				videoView.setVisibility(View.VISIBLE);
				
			}
			// The render view is brought back only in panorama mode, marked by a decoded logo.
			if (mRenderView != null && mPanoramaLogo != null) {
				mRenderView.setVisibility(View.VISIBLE);
			}
			// Tip 11 is the local playback-completed text; it is shown instead of restarting when
			// the panel reports the list finished at playingTime.
			if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
				changeTipStatusView(11);
				changePlayStatus();
			} else {
				// A positive playingStartTime means a record was opened before, so playback
				// resumes near playingTime; otherwise the panel reloads its records.
				if (playingStartTime > 0) {
					vpCtrlContinuePlayRecord(true, playingTime);
				} else {
					changeTipStatusView(0);
					getPlayPanelFragment().syncPlayRecords();
				}
			}
		}
	}

	/**
	 * Called through FragmentHelper when a child panel changes; unlike the overload above it
	 * leaves the video view visible and never asks the panel to reload.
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
			if (getPlayPanelFragment().isPlayListCompletion(playingTime))
			{
				changeTipStatusView(11);
				changePlayStatus();
			}else {
				vpCtrlContinuePlayRecord(true, playingTime);
			}
		}
	}

	/**
	 * Tears down in the reverse of onCreateView: listeners, screen flags, the pending local-play
	 * request, child fragments, image load, player, renderer and timer.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getStreamMediaStrategy().unRegisterListener(OnOpenLocalPlayRecordListener.class, this);
		BusinessManager.getCamAlarmStrategy().unRegisterListener(OnPanoramaInfoListener.class, this);
		ScreenHelper.clearKeepScreenOn(getActivity());
		ScreenHelper.exitFullscreen(this.getActivity());

		// Cancels any open request still pending, so no onOpenLocalPlayRecord reaches this
		// destroyed view.
		BusinessManager.getStreamMediaStrategy().cancelLocalPlay(deviceId);// 取消直播拉流动作
		FragmentHelper.obtain(this).removeAllFragments();

		Picasso.with(getActivity()).cancelRequest(target);
		if (videoView != null) {
			videoView.stopPlayback(true);
		}
		if (mRenderView != null) {
			mRenderView.destoryView();
		}
		
		PlaybackPositionTimer.stop();
		// The render view is destroyed first, then the logo it received in initRenders is
		// recycled.
		if (mPanoramaLogo != null && !mPanoramaLogo.isRecycled()) {
			mPanoramaLogo.recycle();
		}
	}


	/**
	 * Touches on the video view always go to the controller and are consumed; the video view
	 * itself also gets them only while playing in landscape.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Configuration config = getResources().getConfiguration();
		if (v.getId() == R.id.videoView) {
			mVideoCtrl.onTouchEvent(event);

			if (videoView.isPlaying()
					&& config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				v.onTouchEvent(event);
			}
			return true;
		} else if (v.getId() == R.id.renderView){
			mVideoCtrl.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * Back is consumed when a clip download dialog opens or when leaving landscape; otherwise
	 * false lets the host handle it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An ongoing clip download takes priority, so back first asks whether to stop it.
			if (toastClippingRecord(false)) {
				return true;
			}
			if (VideoPlayerUtils.isLandscape(getActivity())) {
				toogleScreenLayout(false);
				mSuperFragment.toogleScreenOrientation();
				return true;
			}
		}
		return flag;
	}

	/**
	 * The panel toggles its own state first, then the button's selected state is passed to
	 * toogleSoundState, which mutes with 1 when it is true and 0 otherwise.
	 */
	@Override
	public void ctrlChangeSound(RecordFullScreenController controller, View view) {
		getPlayPanelFragment().toogleSoundState();
		toogleSoundState(view.isSelected());
	}

	@Override
	public void ctrlOutFullScreen(RecordFullScreenController controller) {
		toogleScreenLayout(false);
		mSuperFragment.toogleScreenOrientation();
	}

	/**
	 * Panel state is toggled before the player so both show the same play state.
	 */
	@Override
	public void ctrlChangePlay(RecordFullScreenController controller) {
		getPlayPanelFragment().tooglePlayState();
		tooglePlayState();
	}

	/**
	 * Continues near the chosen time, so a time inside a record resumes within it.
	 */
	@Override
	public void ctrlContinuePlay(RecordFullScreenController controller,
			long starPlayTime) {
		vpCtrlContinuePlayRecord(true, starPlayTime);
	}

	/**
	 * Jumps to the start of the chosen day through continueNextPlay, which also scrolls the
	 * timeline.
	 */
	@Override
	public void ctrlOnDateItem(RecordFullScreenController controller,
			RecordDateGridAdapter adapter, int position) {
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

	/**
	 * The snapshot thumbnail carries its image URL in the view tag.
	 */
	@Override
	public void ctrlSnapshotThumb(SnapshotTipController controller, View view) {
		String imageUrl = (String) view.getTag();
		BaseFragment.addSingleToBackStack(getActivity(), MediaFileDetailFragment.actionInstance(imageUrl));
	}

	/**
	 * Same retry rule as showing the fragment: resume near playingTime if a record was opened,
	 * else reload the panel's records.
	 */
	@Override
	public void ctrlVideoRefresh(VideoStatusController controller) {
		if (playingStartTime > 0) {
			vpCtrlContinuePlayRecord(true, playingTime);
		} else {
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

	/**
	 * Only pano 1 changes the live session, and only when no template is known yet; a differing
	 * template is just stored, so it applies the next time onViewCreated reads preferences.
	 */
	@Override
	public void onPanoramaInfo(PanoramaInfo panoramaInfo) {
		if (panoramaInfo.getPano() == 1) {
			if (TextUtils.isEmpty(mPanoramaConfig)) {
				mPanoramaConfig = panoramaInfo.getPano_config();
				initPanoramaMode(panoramaInfo.getPano_config());
				BusinessManager.getPreferenceBusiness().setPanoramaConfig(deviceId, panoramaInfo.getPano_config());
			}else if (!mPanoramaConfig.equals(panoramaInfo.getPano_config())) {
				BusinessManager.getPreferenceBusiness().setPanoramaConfig(deviceId, panoramaInfo.getPano_config());
			}
		} else if (panoramaInfo.getPano() == 0) {
			BusinessManager.getPreferenceBusiness().setPanoramaConfig(deviceId, "-1");
		}
	}

	/**
	 * Switches the player to fisheye output and sets up the render view with the template and the
	 * stored view type.
	 */
	private void initPanoramaMode(String panoConfig) {
		
		// Recycles a logo from an earlier call before decoding a new one.
		if (mPanoramaLogo != null && !mPanoramaLogo.isRecycled()) {
			mPanoramaLogo.recycle();
		}
		videoView.setFisheyeMode();
		mRenderView.setVisibility(View.VISIBLE);
		mPanoramaLogo = BitmapFactory.decodeResource(getResources(), R.drawable.panorama_logo);
		mRenderView.initRenders(mPanoramaLogo);
		mRenderView.setVideoTemplate(panoConfig);
		// Stored types 0 to 3 pick ball, wide, four-screen or VR; any other value keeps the
		// renderer's default.
		int type = BusinessManager.getPreferenceBusiness().getPanoramaType(deviceId);
		switch (type) {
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
		// Height is read after layout, since getHeight returns 0 before the view is measured.
		mRenderView.post(new Runnable() {
			@Override
			public void run() {
				mRenderViewHeight = mRenderView.getHeight();
			}
		});

	}
	/**
	 * At the end of an item the panel decides: tip 11 if the list is done at playingTime,
	 * otherwise the next record after playingTime is opened.
	 */
	@Override
	public void onCompletion(IMediaPlayer mp) {
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			if (getPlayPanelFragment().isPlayListCompletion(playingTime))
			{
				changeTipStatusView(11);
				changePlayStatus();
			}else {
				vpCtrlContinuePlayRecord(false, playingTime);
			}
		}
	}

	/**
	 * Stops the player, shows the completion tip or, for a what of -10000 while attached, the
	 * load-fail tip 1; false lets the player's own error handling run too.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			videoView.stopPlayback(false);
			if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
				changeTipStatusView(11);
				changePlayStatus();
			} else {
				if (what == -10000) {
					if (isAdded()) {
						changeTipStatusView(1);
					}
				}
			}
			// Runs in every branch so the timer is stopped and the buttons show the stopped state.
			changePlayStatus();
		}
		return false;
	}
	

	/**
	 * Playback tracking starts only when the first video frame renders, not when the stream is
	 * prepared.
	 */
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			switch (what) {
				default:
					break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					changePlayStatus();
					if (mPanoramaLogo != null) {
						// Watermark sits at the bottom-left: with a 100x40 logo in a
						// 600-pixel-high view it goes to (50, 580).
						mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth()/2, mRenderView.getHeight() - mPanoramaLogo.getHeight()/2, 1);
					}
					break;
				case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
					// Audio stays muted when the panel's sound is off or the parent is not the top
					// of the back stack.
					boolean soundOpen = getPlayPanelFragment().isSoundOpen();
					if (!soundOpen || (mSuperFragment != null && !mSuperFragment.existBackStackTop())) {
						videoView.mute(1);
					}
					break;
			}
		}
		return false;
	}

	/**
	 * Applies the same mute rule already at prepare, before audio starts.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			boolean soundOpen = getPlayPanelFragment().isSoundOpen();
			if (!soundOpen || (mSuperFragment != null && !mSuperFragment.existBackStackTop())) {
				videoView.mute(1);
			}
		}
	}

	/**
	 * Clears progress left from an earlier clip so the file name uses this clip's length.
	 */
	@Override
	public void onRecordStart(IMediaPlayer mp) {
		_downloadRecordProTime = 0;
	}

	/**
	 * The clip is written under a temporary name keyed by _tempDownloadRecordSt; here it is
	 * renamed to include the device, start, start plus progress and the camera description, e.g.
	 * 1,700,000 with 60,000 progress gives end 1,760,000.
	 */
	@Override
	public void onRecordStopped(IMediaPlayer mp) {
		CamLive camlive = BusinessManager.getMineCamStrategy().getCamLive(
				deviceId);
		String name = camlive != null ? camlive.getDescription() : "";
		String path = FilePaths.buildVideoPath(_tempDownloadRecordSt);
		String newPath = FilePaths.buildSimpleClipVideoPath(deviceId,
				_tempDownloadRecordSt,
				_tempDownloadRecordSt + _downloadRecordProTime, name);
		// The rename happens even when this fragment is no longer held by the parent; only the
		// panel notice below depends on that.
		FileUtils.renameFile(path, newPath, true);
		// 通知剪辑视频和增加本地录像
		if (mSuperFragment.existFragment(this)) {
			getPlayPanelFragment()
					.onClipRecord(
							ClipRecordStatus.build(deviceId,
									ClipRecordStatus.Status.CLIPSUCCESS));
			CommitProgressDialog.get(this).dismiss();
		}
	}

	/**
	 * Also keeps the latest progress for the file name built in onRecordStopped.
	 */
	@Override
	public void onRecordSizeChanged(IMediaPlayer mp, long totalWriteSize,
			long progressTime) {
		if (mSuperFragment.existFragment(this)) {
			_downloadRecordProTime = progressTime;
			// Percentage of the requested range: 30,000 of a 120,000 range gives 25; if et equals
			// st the double division yields infinity or NaN, which the int cast turns into
			// Integer.MAX_VALUE or 0.
			double prog = ((double) progressTime) / (_downloadET - _downloadST)
					* 100;
			ClipRecordStatus clipRecordStatus = ClipRecordStatus.build(
					deviceId,
					ClipRecordStatus.Status.CLIPPING);
			clipRecordStatus.setSProgress((int) prog);
			PlayPanelFragment fragment = getPlayPanelFragment();
			fragment.onClipRecord(clipRecordStatus);
		}
	}

	/**
	 * Every recording error reports FAILED to the panel and closes the progress dialog after the
	 * tip or stop below.
	 */
	@Override
	public void onRecordError(IMediaPlayer mp, int what, int extra) {
		if (mSuperFragment.existFragment(this)) {
			// A what of 1001 with network shows tip 14; a negative extra without network stops the
			// download.
			if (what == 1001 && ErmuApplication.isNetworkAvailable()) {
				changeTipStatusView(14);
			} else if (extra < 0 && !ErmuApplication.isNetworkAvailable()) {
				videoView.stopDownloadRTMP2MP4(deviceId);
			}
			getPlayPanelFragment().onClipRecord(
					ClipRecordStatus.build(deviceId,
							ClipRecordStatus.Status.FAILED));
			CommitProgressDialog.get(this).dismiss();
		}
	}

	// ***************对外接口方法***********************//
	@Override
	public int vpCtrlChangeSpeed(float speed) {
		// Returns whatever the player's setSpeed returns.
		return videoView.setSpeed(speed);
	}

	/**
	 * Called from the panel, so only the controller icon and the player are updated here.
	 */
	@Override
	public void vpCtrlToogleSoundState(boolean isSoundOn) {
		mVideoCtrl.changeVoiceState();
		toogleSoundState(isSoundOn);
	}

	/**
	 * The controller gets the state from before the toggle.
	 */
	@Override
	public void vpCtrlTooglePlayState() {
		mVideoCtrl.changePlayState(vpCtrlIsPlaying());
		tooglePlayState();
	}

	/**
	 * The controller always shows paused; the player is paused only if playing or preparing.
	 */
	@Override
	public void vpCtrlPausePlay() {
		mVideoCtrl.changePlayState(true);
		if (vpCtrlIsPlaying()) {
			PlaybackPositionTimer.stop();
			videoView.pause();
		}
	}

	/**
	 * Panel and date views are swapped inside this fragment; every other class goes to the parent.
	 */
	@Override
	public void vpCtrlSwitchFragment(Class fragmentClass) {
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			if (fragmentClass.equals(PlayPanelFragment.class) ||
					fragmentClass.equals(TimeDatesFragment.class)) {
				FragmentHelper fragmentHelper = FragmentHelper.obtain(this);
				fragmentHelper.scheduleShow(
						R.id.fragment_panel_container, fragmentClass);
			} else {
				if (VideoPlayerUtils.isLandscape(getActivity())) {
					// These four tip fragments are shown in portrait, so landscape is left first.
					if (fragmentClass.equals(NoAvailableCardFragment.class) ||
							fragmentClass.equals(NoOpenCardFragment.class) ||
							fragmentClass.equals(NoOpenNasFragment.class) ||
							fragmentClass.equals(InPrepareLocalFragment.class)) {
						toogleScreenLayout(false);
						mSuperFragment.toogleScreenOrientation();
					}
				}
				mSuperFragment.switchFragment(fragmentClass);
			}
		}
	}

	@Override
	public void vpCtrlSnapshot() {
		CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		mSnapshotTipCtrl.snapshot(getActivity(), videoView, camLive);
	}

	@Override
	public void vpCtrlTipStatusView(int status) {
		changeTipStatusView(status);
	}

	/**
	 * Stopping the timer halts the timeline scrolling it drives, so position ticks do not move the
	 * panel off the new date.
	 */
	@Override
	public void vpCtrlChangeCurrentDate(long currentDateStartMillis) {
		PlaybackPositionTimer.stop();// 清除播放任务
	}

	/**
	 * Preparing counts as playing, so callers do not restart a stream that is still opening.
	 */
	@Override
	public boolean vpCtrlIsPlaying() {
		return (videoView != null)
				&& (videoView.isInPlayPreparing() || videoView.isPlaying());
	}

	@Override
	public boolean vpCtrlRemotePlayRecordExist() {
		return mRemotePlayRecordExist;
	}

	/**
	 * Opens playback for a record chosen by the panel; the URL arrives asynchronously in
	 * onOpenLocalPlayRecord.
	 */
	@Override
	public synchronized void vpCtrlContinuePlayRecord(boolean offsetCurrentPlayingIndex,
			long starPlayTime) {
		// Shows loading, stops the current stream and resets the timer and buttons before asking
		// for a new record.
		changeTipStatusView(0);
		videoView.stopPlayback(false);
		changePlayStatus();
		PlayPanelFragment fragment = getPlayPanelFragment();
		RecordItem item;
		// true uses continueNearPlay (the record around the time), false uses continueNextPlay.
		if (offsetCurrentPlayingIndex) {
			item = fragment.continueNearPlay(starPlayTime);
		} else {
			item = fragment.continueNextPlay(starPlayTime);
		}
		// No record for the time gives tip 13, the no-video-at-this-time text.
		if (item == null) {
			changeTipStatusView(13);
		} else {
			// A time before the record's start is moved up to it, e.g. asking for 09:58 when the
			// record starts at 10:00 plays from 10:00.
			if (starPlayTime < item.getStartMillis()) {
				starPlayTime = item.getStartMillis();
			}
			// Set before the stream opens, so position ticks add to the new start.
			LocalRecordFragment.playingStartTime = starPlayTime;
			BusinessManager.getStreamMediaStrategy().openLocalPlay(deviceId,
					starPlayTime, item.getEndSeconds(), item);
		}
		// Only the next-play path scrolls the timeline here, to the clamped start or, with no
		// record, the requested time.
		if (!offsetCurrentPlayingIndex)
			fragment.onScrollTimeline(item == null? starPlayTime : playingStartTime);
	}

	/**
	 * rtmp下载到本地
	 */
	@Override
	public void vpCtrlDownloadRecord(String path, long st, long et) {
		// The range is stored before starting so the recording callbacks have their denominator
		// and name parts.
		_downloadST = st;
		_downloadET = et;
		_tempDownloadRecordSt = System.currentTimeMillis();
		String savePath = FilePaths.buildVideoPath(_tempDownloadRecordSt);
		// The recording listener is attached only here, so recording callbacks arrive only after a
		// download starts.
		videoView.setOnRecordingListener(this);
		videoView.startDownloadRTMP2MP4(path, savePath, deviceId, st, et);
	}

	/**
	 * Returns the start of the current record playback, not the live position held in playingTime.
	 */
	@Override
	public long vpCtrlPlayingTime() {
		return playingStartTime;
	}

	@Override
	public RecordFullScreenController vpCtrlFullScreenCtrl() {
		return mVideoCtrl;
	}

	/**
	 * Handles the open-play result: no URL shows the load-fail tip, a powered-off camera shows tip
	 * 2 and plays nothing, and otherwise the URL is played.
	 */
	@Override
	public void onOpenLocalPlayRecord(RecordMedia recordMedia, int errorCode) {
		if (mSuperFragment == null || mSuperFragment.existFragment(this)) {
			// Reset on every result so a warning from an earlier open does not stay.
			mRemotePlayRecordExist = false;
			if (recordMedia == null || TextUtils.isEmpty(recordMedia.getPlayUrl())) {
				changeTipStatusView(1);
			} else {
				// Code 402660 still plays the stream but keeps the warning view shown.
				if (errorCode == 402660) {
					mRemotePlayRecordExist = true;
					mVideoWarnCtrl.showViewAnotherUse();
				} else if (recordMedia.isPowerOff()) {
					changeTipStatusView(2);
					return;
				}

				if (!mRemotePlayRecordExist) {
					mVideoWarnCtrl.hideViewAnotherUse();
				}
				// Buffering is turned on with zero delay before the URL is handed to the player.
				videoView.bufferON(true);
				videoView.setDelayMS(0);

				// Fisheye output and the template are set again on each open, since a new stream
				// is about to start.
				if (!TextUtils.isEmpty(mPanoramaConfig) && !"-1".equals(mPanoramaConfig)) {
					videoView.setFisheyeMode();
					mRenderView.setVideoTemplate(mPanoramaConfig);
				}
				videoView.playVideo(recordMedia.getPlayUrl());
			}
		}
	}

	/**
	 * 剪辑录像Toast提示
	 */
	public boolean toastClippingRecord(final boolean isToCloud) {
		// Returns true when a clip download is running and a dialog was shown; confirming stops
		// it, reports FAILED_INTERRUPT and then opens the cloud view or pops the back stack.
		boolean existBackStac = false;
		// Without a running clip nothing is shown and false is returned, so onKeyDown falls
		// through.
		boolean clippingRecord = getPlayPanelFragment().isInClippingRecord();
		if (clippingRecord) {
			CommitProgressDialog.get(this).setTitleText(R.string.fenvavel_prompt)
					.setContent(R.string.local_rec_downloading)
					.setCancelText(R.string.continue_local_rec_download)
					.setConfirmText(R.string.close_local_rec_download).setCancelOnTouchOutside(true)
					.setConfirmListener(new CommitProgressDialog.CommitProgressListener() {

						@Override
						public boolean onAction(View dialog) {
							videoView.stopDownloadRTMP2MP4(deviceId);
							getPlayPanelFragment()
									.onClipRecord(
											ClipRecordStatus
													.build(deviceId,
															ClipRecordStatus.Status.FAILED_INTERRUPT));
							if (isToCloud) {
								mSuperFragment.switchCloudRecordFragment();
							} else {
								BaseFragment.popBackStack(getActivity());
							}
							return true;
						}
					}).show();
			existBackStac = true;
		}
		return existBackStac;
	}

	/**
	 * Switches between full-screen landscape and portrait layout, moving the panorama watermark to
	 * the new bottom edge.
	 */
	private void toogleScreenLayout(boolean isLandscape) {
		if (isLandscape) {
			ScreenHelper.enterFullscreen(getActivity());
			VideoPlayerUtils.resizeVideoToFullScreen(getActivity(), videoView, mVideoCtrl);
			// With no playback yet, the controller is opened at the current time.
			mVideoCtrl.showController(playingTime <= 0 ? System.currentTimeMillis() : playingTime);

			// The landscape watermark uses screen height and waits 500 ms for the full-screen
			// layout to settle.
			videoView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (null != mPanoramaLogo) {
						mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth()/2, DensityUtil.getScreenHeight(getActivity()) - mPanoramaLogo.getHeight()/2, 1);
					}
				}
			},500);
		} else {
			ScreenHelper.exitFullscreen(getActivity());
			mVideoCtrl.hideController();
			VideoPlayerUtils.resizeVideoForPortrait(getActivity(), videoView, mVideoCtrl);
			// Portrait uses the render height measured in initPanoramaMode.
			if (null != mPanoramaLogo) {
				mRenderView.setWaterMark(mPanoramaLogo, mPanoramaLogo.getWidth() / 2, mRenderViewHeight - mPanoramaLogo.getHeight() / 2, 1);
			}
		}
	}

	/**
	 * true mutes with 1, false passes 0.
	 */
	private void toogleSoundState(boolean isSoundOn) {
		videoView.mute(isSoundOn ? 1 : 0);
	}

	/**
	 * Pauses and stops the timer, or starts the player and a position timer with the same tick
	 * rule as changePlayStatus.
	 */
	private void tooglePlayState() {
		if (vpCtrlIsPlaying()) {
			PlaybackPositionTimer.stop();
			videoView.pause();
		} else if (videoView != null) {
			videoView.start();
			PlaybackPositionTimer.start(videoView,
					new PlaybackPositionTimer.PositionListener() {
						int lastPosition;

						@Override
						public void onPosition(int position) {
							// lastPosition starts at 0 and only takes values from the else branch,
							// so it never goes negative and this test reduces to position < 0,
							// treated as the end of the item.
							if (position < lastPosition && position < 0) {
								if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
									changeTipStatusView(11);
									changePlayStatus();
								} else if (playingStartTime > 0) {
									vpCtrlContinuePlayRecord(true, playingTime);
								}
							} else {
								// E.g. start 1,000,000 and position 10,000 make playingTime
								// 1,010,000, which scrolls the timeline.
								lastPosition = position;
								playingTime = playingStartTime + position;
								getPlayPanelFragment().onScrollTimeline(playingTime);
							}

						}
					});
		}
	}

	/**
	 * Stops the timer, restarts it only when the player is actually playing, then syncs the
	 * controller button and the panel.
	 */
	private void changePlayStatus() {
		PlaybackPositionTimer.stop();
		// Preparing does not count here, so tracking waits until frames play.
		if (videoView != null && videoView.isPlaying()) {
			mVideoCtrl.hideVideoStatus();
			PlaybackPositionTimer.start(videoView,
					new PlaybackPositionTimer.PositionListener() {
						int lastPosition;

						@Override
						public void onPosition(int position) {

							if (position < lastPosition && position < 0) {
								if (getPlayPanelFragment().isPlayListCompletion(playingTime)) {
									changeTipStatusView(11);
									changePlayStatus();
								} else if (playingStartTime > 0) {
									vpCtrlContinuePlayRecord(true, playingTime);
								}
							} else {
								lastPosition = position;
								playingTime = playingStartTime + position;
								getPlayPanelFragment().onScrollTimeline(playingTime);
							}
						}
					});
		}
		// Runs even when nothing plays, so the buttons always match the player.
		mVideoCtrl.changePlayStateButton(vpCtrlIsPlaying());
		getPlayPanelFragment().changePlayState();
	}

	/**
	 * Network state overrides the status: on mobile data only the Wi-Fi warning shows, without
	 * network the low-network text shows; statuses not listed here show nothing.
	 */
	private void changeTipStatusView(int status) {
		if (ErmuApplication.isNetworkAvailable() && !ErmuApplication.isWifiConnected()) {
			mVideoWarnCtrl.showAutoDisNotWiFi();
		} else if (!ErmuApplication.isNetworkAvailable()){
			mVideoCtrl.showVideoStatus(1, getString(R.string.network_low));
		} else {
			if (status == 1) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.load_fail));
			} else if (status == 0) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.in_loading_please));
			} else if (status == 11) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.timeline_playcompletion_localtip));
			} else if (status == 13) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.the_time_no_video));
			} else if (status == 12) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.no_video));
			} else if (status == 9) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.author_cam_has_no_permission));
			} else if (status == 14) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.record_same_lan));
			} else if (status == 2) {
				mVideoCtrl.showVideoStatus(status, getString(R.string.cam_turn_off));
			}
		}
	}

	/**
	 * Periodically reports the current playback position on the UI thread.
	 */
	private static class PlaybackPositionTimer extends TimerTask {

		/**
		 * One timer, listener and player for the whole process; stop cancels the Timer but leaves
		 * the listener and player set.
		 */
		private static Timer timer;
		private static PositionListener listener;
		private static VideoView videoView;

		/**
		 * Stopping first keeps at most one timer running.
		 */
		public static void start(VideoView videoView, PositionListener listener) {
			stop();

			PlaybackPositionTimer.videoView = videoView;
			PlaybackPositionTimer.listener = listener;

			timer = new Timer();
			// First tick after 500 ms, then every 5000 ms.
			timer.schedule(new PlaybackPositionTimer(), 500, 5000);
		}

		public static void stop() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		@Override
		public void run() {
			// Timer runs on its own thread; the listener changes views, so it is posted to the UI
			// thread.
			ErmuApplication.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onPosition(videoView.getCurrentPosition());
					}
				}
			});
		}

		/**
		 * Receives the player's current position on each tick.
		 */
		interface PositionListener {
			void onPosition(int currentPosition);
		}
	}

	
}
