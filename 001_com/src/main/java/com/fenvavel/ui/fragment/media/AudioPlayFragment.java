/*
 * Plays the tracks of one album and lets the user send the album, or a single track, back to the
 * screen that opened it. The album comes from the shared MediaPlayerApi: a cached copy is read in
 * onCreateView, and a fresh getAlbum request refreshes it through onAlbum, which rebuilds the
 * header, list and player. Playback goes through the AudioPlayer singleton. Its PlaybackListener
 * callbacks move the seek bar, highlight the playing row and pick the next URL. The album listener
 * is registered in onCreateView and onResume and removed in onPause and onDestroyView. Pausing
 * stops the sound and releasing the player happens when the view is destroyed.
 */
package com.fenvavel.ui.fragment.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnAlbumListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaTrack;
import com.fenvavel.client.MediaPlayerApi;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.AudioPlayer;
import com.fenvavel.ui.util.BitmapUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnAlbumListener, AudioPlayer.PlaybackListener {


	/**
	 * ALBUMID and TRACKID serve both as argument keys and as the extras of the Intent returned
	 * through popBackStack.
	 */
	public static final String ALBUMID = "albumid";
    private static final String KEY_DEVICEID = "deviceid";
    private static final String KEY_PLAYSTATUSTRACKID = "playStatusTrackId";
	public static final String STATUS = "openStatus";
	
		
	public static final String TRACKID = "trackid";

	private String deviceId;
	@ViewInject(R.id.cover)
	ImageView mCover;// 专辑封面
	@ViewInject(R.id.title)
	TextView mTitle;// 简介
	@ViewInject(R.id.audio_list)
	ListView mList;// 音频列表
	@ViewInject(R.id.push_music)
	Button mPushMusic;// 推送到摄像头
	@ViewInject(R.id.top_cover)
	ImageView mTopCover;
	@ViewInject(R.id.skbProgress)
	SeekBar skbProgress;// 进度条
	@ViewInject(R.id.start)
	RadioButton mStart;// 开始按钮
	
	@ViewInject(R.id.next)
	RadioButton mNext;// 下一曲按钮
	
	@ViewInject(R.id.try_listen)
	Button mTryListen;// 试听
	
	private TrackAdapter adapter;// 歌曲列表
	private String downUrl;// 当前播放的歌曲的downurl

	private MediaPlayerApi mediaCamBusiness;
	private MediaAlbumid mediaAlbumid;
	
	/**
	 * Track id the list scrolls to on open; an empty value matches no track.
	 */
	private String playStatusTrackId;

	/**
	 * Chooses the first argument of popBackStack when pushing: 1 when the value is 1, 2 otherwise.
	 */
	private int openStatus;
	
	public static AudioPlayFragment actionFragment(Context context, String deviceId, String albumId, int openStatus,
                                                   String playStatusTrackId) {
		AudioPlayFragment fragment = new AudioPlayFragment();
		Bundle args = new Bundle();
		args.putString(KEY_DEVICEID, deviceId);
        args.putString(KEY_PLAYSTATUSTRACKID, playStatusTrackId);
		args.putString(ALBUMID, albumId);
		args.putInt(STATUS, openStatus);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.music_play);
	}
	
	@Override
	public void onActionBarCreated(View actionBar) {
		super.onActionBarCreated(actionBar);
		ViewHelper.inject(this, actionBar);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View vContent = inflater.inflate(R.layout.fragment_audio_play, container, false);
		ViewHelper.inject(this, vContent);

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		Bundle args = getArguments();
		String albumId = args.getString(ALBUMID);
		openStatus = args.getInt(STATUS);
		deviceId = args.getString(KEY_DEVICEID);
        playStatusTrackId = args.getString(KEY_PLAYSTATUSTRACKID);
		adapter = new TrackAdapter(getActivity());
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		// The push button starts in the selected state.
		mPushMusic.setSelected(true);

		mediaCamBusiness = BusinessManager.getCamMediaStrategy();
		mediaCamBusiness.getAlbum(albumId);
        mediaCamBusiness.registerListener(OnAlbumListener.class, this);
		// May be null until the album has loaded; initView and onClick both check for that.
		mediaAlbumid = mediaCamBusiness.getMediaAlbum(albumId);

		initView();

		skbProgress.setOnSeekBarChangeListener(new ProgressSeekListener());
		skbProgress.setOnTouchListener(touchListener);
		
		if (!ErmuApplication.isNetworkAvailable())
		{
			ErmuApplication.showToast(R.string.network_low);
		}
		
		return vContent;
	}
	
	/**
	 * Rebuilds the screen from mediaAlbumid and does nothing while it is null. It runs once on
	 * open and again after each successful onAlbum.
	 */
	private void initView() {
		if (mediaAlbumid != null) {
        List<MediaTrack> listTrack = mediaAlbumid.getListTrack();
        adapter.setTracks(mediaAlbumid.getListTrack());
            setSelectCurrentPlayMusic(mediaAlbumid.getListTrack());
        String title = mediaAlbumid.getTitle();
        // 简介
        String introduction = title + "\n" + getActivity()
                .getString(R.string.music_account);
        introduction = String.format(introduction, listTrack.size());
        SpannableString sizeString = new SpannableString(introduction);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);// 转为px
        // The span starts at title.length(), so the newline and the count line are drawn at 14dip
        // while the title keeps the TextView's size. For a five-character title, the span covers
        // index 5 to the end.
        sizeString.setSpan(absoluteSizeSpan, title.length(), introduction.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(sizeString);
        // Picasso rejects an empty path, so a non-empty literal is used when the album has no
        // tracks.
        String coverUrl = "default";
        if (listTrack != null && listTrack.size() > 0) {
            coverUrl = listTrack.get(0).getCoverUrlLarge();
        }
        Picasso.with(getActivity()).load(coverUrl).into(mCover);
        setViewBlur(coverUrl);
        // audioPlayer创建
        AudioPlayer.create(listTrack.size() > 0 ? listTrack.get(currentPosition).getDownloadUrl() : "").setListener(this);
    }
	}
	
	/**
	 * Held in a field because Picasso keeps Targets only weakly; without it, the blur callback
	 * could be collected before the image arrives.
	 */
	private Target blurTarget;

	private void setViewBlur(String imageUrl) {
		blurTarget = new Target() {
			
			@Override
			public void onPrepareLoad(Drawable errorDrawable) {
				// The default blurred image fills the header while the real cover loads, and again
				// on failure or a null bitmap.
				setDefaultBlur();
			}
			
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				if (bitmap != null) {
					Bitmap newBitmap = BitmapUtils.blur(bitmap,  200, false);
					mTopCover.setImageBitmap(newBitmap);
				} else {
				   setDefaultBlur();
				}
			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				setDefaultBlur();
	          
			}
		};
		Picasso.with(getActivity()).load(imageUrl).into(blurTarget);
	}
	
	private void setDefaultBlur() {
		BitmapDrawable drawable = (BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.fenvavel_thumb_default);
		Bitmap bitmap = BitmapUtils.blur(drawable.getBitmap(),  200, false);
		mTopCover.setImageBitmap(bitmap);
	}
	
	private int currentPosition = 0;
	/**
	 * Finds the first track whose id equals playStatusTrackId and scrolls the list to it. It does
	 * not change currentPosition, so playback still starts from track 0.
	 */
	private void setSelectCurrentPlayMusic(List<MediaTrack> mediaTrack) {

		int position = -1;
		for (int i = 0; i < mediaTrack.size(); i++) {
			MediaTrack track = mediaTrack.get(i);
			if (track.getTrackId().equals(playStatusTrackId)) {
				position = i;
                break;
			}
		}
		if (position >= 0) {
			mList.setSelection(position);
		}
	}

	@OnClick({R.id.start, R.id.next, R.id.back, R.id.push_music, R.id.try_listen})
	private void onClick(View v) {
		// isNetwork runs first, so the toast appears even while the album is still loading; no
		// button acts until both checks pass.
		if (isNetwork() && mediaAlbumid != null) {
			switch (v.getId()) {
			case R.id.push_music:
				// 推送到摄像机
				BusinessManager.getCamMediaStrategy().addAlreadyPlayList(deviceId
                        , mediaAlbumid);
				Intent intent = new Intent();
				intent.putExtra(ALBUMID, mediaAlbumid.getAlbumid());
				intent.putExtra(TRACKID, trackId);
				if (openStatus == 1) {
					popBackStack(1, 200, intent);
				}
				else {
					popBackStack(2, 200, intent);
				}
				break;
			case R.id.start:
				// The button's selected state means "playing": selected pauses, unselected starts.
				if (!v.isSelected()){
					AudioPlayer.getInstance().start();
					mStart.setSelected(true);
				}else{
					AudioPlayer.getInstance().pause();
					mStart.setSelected(false);
				}
				break;
				
			case R.id.try_listen:
				// 试听
				AudioPlayer.getInstance().playItem(0);
				mStart.setSelected(true);
				break;
				
			case R.id.next:
				// 播放下一首
				if (adapter.getCount() > 0) {
					// Wraps to the start after the last track; with 5 tracks, position 4 goes to
					// 0.
					currentPosition = ((currentPosition + 1) < adapter.getCount()) ? (currentPosition + 1) : 0;
					MediaTrack track = (MediaTrack) adapter.getItem(currentPosition);
					downUrl = track.getDownloadUrl();
					trackId = track.getTrackId();
					AudioPlayer.getInstance().setDataSource(downUrl);
					mStart.setSelected(true);
				}
				break;

			}
		}
	}

	/**
	 * Toasts the low-network message whenever it returns false, so callers need no message of
	 * their own.
	 */
	private boolean isNetwork() {
		if (!ErmuApplication.isNetworkAvailable()) {
			ErmuApplication.showToast(R.string.network_low);
			return false;
		}
		return true;
	}

	@Override
	public void onAlbum(Business business, String albumId) {
		// A failed response leaves the current view unchanged.
		if (business.isSuccess()) {
			mediaAlbumid = mediaCamBusiness.getMediaAlbum(albumId);
			initView();
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isNetwork()) {
			// Stored before playItem so onPrepared highlights this row.
			currentPosition = position;
			MediaTrack track = (MediaTrack) adapter.getItem(position);
			downUrl = track.getDownloadUrl();
			trackId = track.getTrackId();
			AudioPlayer.getInstance().playItem(currentPosition);
			mStart.setSelected(true);
		}
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        mediaCamBusiness.unRegisterListener(OnAlbumListener.class, this);
		// Frees the shared player once this screen's view is gone.
		AudioPlayer.getInstance().release();
	}

	@Override
	public void onResume() {
		super.onResume();
		mediaCamBusiness.registerListener(OnAlbumListener.class, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mediaCamBusiness.unRegisterListener(OnAlbumListener.class, this);
		// Leaving the screen pauses playback and resets the start button to match.
		AudioPlayer.getInstance().pause();
		mStart.setSelected(false);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		adapter.setPlayingPosition(currentPosition);
	}

	@Override
	public void onCompletion(MediaPlayer mp,int currentPosition,int duration) {
		// 播放完毕
		skbProgress.setProgress(100);
		if (isNetwork()) {
			if (currentPosition == 101 && duration < adapter.getCount()) {
				AudioPlayer.getInstance().playItem(this.currentPosition);
				mStart.setSelected(true);
			} else if (duration >= adapter.getCount()) {
				mStart.setSelected(false);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

	}

	@Override
    public void onPositionUpdate(MediaPlayer player) {
		// Skipped while the user holds the bar, so the drag is not overwritten.
		if (!skbProgress.isPressed()) {
			int currentPos = player.getCurrentPosition();
			int duration = player.getDuration();
			Logger.debug("handlerProgress:" + currentPos  + "duration:" + duration);
			if (duration > 0) {
				// Scales playback time to the bar's range: with max 100, 30000 ms played of 120000
				// ms gives 25.
				long pos = skbProgress.getMax() * currentPos / duration;
				skbProgress.setProgress((int) pos);
				Logger.debug("handlerProgress:" + currentPos  + "pos:" + pos);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns false, so the error is not reported as handled.
		return false;
	}

	@Override
	public Object nextDataSource(int position) {
		// Supplies the URL for position and records it as current. Past the last track, for
		// example position 3 with 3 tracks, it stops the player, clears the start button and
		// returns "".
		if (position < adapter.getCount()) {
			MediaTrack track = (MediaTrack) adapter.getItem(position);
			currentPosition = position;
			return track.getDownloadUrl();
		}
		mStart.setSelected(false);
		AudioPlayer.getInstance().stop();
		return "";
		
	}
	
	private String trackId;

    class TrackAdapter extends BaseAdapter {
		private Context context;
		private List<MediaTrack> tracks;

		/**
		 * -1 means no row is highlighted; onPrepared sets the real index.
		 */
		private int playingPosition = -1;

		class TrackViewHolder {
			CircleImageView avatarView;
			TextView nameView;
			Button pushButton;
			RelativeLayout listeningIndicator;
		}

		TrackAdapter(Context context) {
			this.context = context;
			if (tracks == null) {
				tracks = new ArrayList<MediaTrack>();
			}
		}

		@Override
		public int getCount() {
			return tracks.size();
		}

		@Override
		public Object getItem(int position) {
			return tracks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TrackViewHolder holder;
			if (convertView == null) {
				holder = new TrackViewHolder();
				convertView = View.inflate(context,
						R.layout.item_audio_fragment, null);
				holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar_img);
				holder.listeningIndicator = (RelativeLayout) convertView.findViewById(R.id.is_listening);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.play_name);
				holder.pushButton = (Button) convertView.findViewById(R.id.push);
				
				convertView.setTag(holder);
			} else {
				holder = (TrackViewHolder) convertView.getTag();
			}

            final MediaTrack track = (MediaTrack) getItem(position);
            // The listener is set again on every bind, so a recycled row pushes the track it
            // currently shows. The album is recorded before the network check, and the Intent is
            // sent only when the network is up.
            holder.pushButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusinessManager.getCamMediaStrategy().addAlreadyPlayList
                            (deviceId, mediaAlbumid);
                    if (ErmuApplication.isNetworkAvailable()) {
                        String trackId = track.getTrackId();
                        Intent intent = new Intent();
                        intent.putExtra(ALBUMID, mediaAlbumid.getAlbumid());
                        intent.putExtra(TRACKID, trackId);
                        if (openStatus == 1) {
                            popBackStack(1, 200, intent);
                        } else {
                            popBackStack(2, 200, intent);
                        }
                    } else {
                        ErmuApplication.showToast(R.string.network_low);
                    }

                }
            });
			String coverUrl = track.getCoverUrlSmall();
			if (TextUtils.isEmpty(coverUrl)) {
				coverUrl = "default";
			}
			Picasso.with(context).load(coverUrl).placeholder(R.drawable.live_audio_play_music_title_bg)
                    .error(R.drawable.live_audio_play_music_title_bg)
                    .into(holder.avatarView);
			holder.nameView.setText(track.getTitle());
            // The playing row shows the listening indicator and the highlight color; every other
            // row hides the indicator and uses the normal color.
            holder.listeningIndicator.setVisibility(playingPosition == position
                    ? View.VISIBLE
                    : View.INVISIBLE);
            holder.nameView.setTextColor(playingPosition == position ? getResources()
                    .getColor
                            (
                    R.color
                            .schdel_progess) : getResources().getColor(R.color.conn_txt));

			return convertView;
		}

		public void setPlayingPosition(int position) {
			this.playingPosition = position;
			notifyDataSetChanged();
		}

		/**
		 * Stores the caller's list itself, not a copy, and uses an empty list for null.
		 */
		public void setTracks(List<MediaTrack> tracks) {
			if(null == tracks) {
				tracks = new ArrayList<MediaTrack>();
			}
			this.tracks = tracks;
			notifyDataSetChanged();
		}
	}
	
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
        int seekPosition;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean
                fromUser) {
            // The target is worked out on every change but applied only on release, so dragging
            // does not seek repeatedly. With a 200000 ms track, progress 50 and max 100, it seeks
            // to 100000 ms.
            seekPosition = AudioPlayer.getInstance().getDuration() * progress /
                    seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AudioPlayer.getInstance().seekTo(seekPosition);
        }
	}

    /**
     * Returning true consumes the touch, so the bar cannot be dragged while the start button is
     * unselected.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return !mStart.isSelected();
        }

    };


}
