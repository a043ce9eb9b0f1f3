package com.fenvavel.ui.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

/**
 * The one player for trying camera music on the phone. The listener hands out the url of each
 * track by position (nextDataSource) and hears progress once a second while a track plays.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

	public interface PlaybackListener {
		void onPrepared(MediaPlayer mp);

		void onCompletion(MediaPlayer mp, int currentPosition, int duration);

		void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

		void onPositionUpdate(MediaPlayer player);

		boolean onError(MediaPlayer mp, int what, int extra);

		Object nextDataSource(int position);
	}

	private static AudioPlayer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private PlaybackListener listener;
	private String dataSource;
	private boolean prepared;
	private boolean playWhenPrepared;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying() && listener != null) {
				listener.onPositionUpdate(player);
			}
			handler.postDelayed(this, 1000);
		}
	};

	/** A new player for the given first track (not started); it replaces the previous one. */
	public static AudioPlayer create(String url) {
		if (instance != null) {
			instance.release();
		}
		instance = new AudioPlayer();
		instance.dataSource = url;
		return instance;
	}

	/** A new player for a clip in res/raw (a voice prompt), ready to play; it replaces the previous one. */
	public static AudioPlayer create(Context context, int resId) {
		AudioPlayer audioPlayer = create(null);
		audioPlayer.player = MediaPlayer.create(context, resId);
		audioPlayer.prepared = audioPlayer.player != null;
		return audioPlayer;
	}

	/** Plays the current track after delayMillis, unless the player is released first. */
	public void playDelayed(long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start();
			}
		}, delayMillis);
	}

	public static AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public AudioPlayer setListener(PlaybackListener listener) {
		this.listener = listener;
		return this;
	}

	/** Plays (or resumes) the current track. */
	public void start() {
		if (player != null && prepared) {
			player.start();
			handler.removeCallbacks(progress);
			handler.post(progress);
		} else {
			open(dataSource, true);
		}
	}

	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		handler.removeCallbacks(progress);
	}

	public void stop() {
		handler.removeCallbacks(progress);
		if (player != null) {
			player.reset();
		}
		prepared = false;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		if (instance == this) {
			instance = null;
		}
	}

	/** Plays the track the listener gives for this position. */
	public void playItem(int position) {
		if (listener == null) {
			return;
		}
		Object source = listener.nextDataSource(position);
		if (source != null && !TextUtils.isEmpty(source.toString())) {
			setDataSource(source.toString());
		}
	}

	/** Switches to another track and plays it. */
	public void setDataSource(String url) {
		dataSource = url;
		open(url, true);
	}

	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	public void seekTo(int msec) {
		if (player != null && prepared) {
			player.seekTo(msec);
		}
	}

	private void open(String url, boolean play) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (player == null) {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnErrorListener(this);
		} else {
			player.reset();
		}
		prepared = false;
		playWhenPrepared = play;
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | IllegalStateException e) {
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (playWhenPrepared) {
			mp.start();
			handler.removeCallbacks(progress);
			handler.post(progress);
		}
		if (listener != null) {
			listener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progress);
		if (listener != null) {
			listener.onCompletion(mp, mp.getCurrentPosition(), mp.getDuration());
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (listener != null) {
			listener.onBufferingUpdate(mp, percent);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handler.removeCallbacks(progress);
		prepared = false;
		return listener != null && listener.onError(mp, what, extra);
	}
}
