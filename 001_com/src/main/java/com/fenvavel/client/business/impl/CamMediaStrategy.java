/*
 * Wraps a MediaPlayerApi delegate. Every void command except addAlreadyPlayList (play status, play
 * control, audio mode, album sync and album or track fetches) is wrapped in a Runnable and passed
 * to execBackground. addAlreadyPlayList and every method that returns a value call the delegate
 * directly on the caller's thread. The same delegate is handed to the BaseBusinessStrategy
 * constructor and also kept here for the forwarding calls.
 */
package com.fenvavel.client.business.impl;

import com.fenvavel.client.MediaPlayerApi;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaPlayStatus;
import com.fenvavel.client.model.MediaTrack;

import java.util.List;

/**
 * 摄像机-多媒体库Controller
 */
public class CamMediaStrategy extends BaseBusinessStrategy implements MediaPlayerApi {

	/**
	 * Delegate that every method forwards to; set once in the constructor and never replaced.
	 */
	private MediaPlayerApi business;

	/**
	 * The same object serves as the base class's constructor argument and as this class's
	 * delegate, so both sides talk to one implementation.
	 */
	public CamMediaStrategy(MediaPlayerApi app) {
		super(app);
		this.business = app;
	}



	/************************************************************************/
	/* 播放相关 */
	/************************************************************************/

	@Override
	public void getMediaPlayStatus( final String ermuDid) {
		// Returns at once; the request is handed to execBackground as a Runnable, so callers get
		// no result here and must obtain the outcome through the delegate's own channels.
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.getMediaPlayStatus(ermuDid);
			}
		});
	}

	/**
	 * Forwards all five arguments unchanged in the background; the final parameters let the
	 * anonymous Runnable capture them.
	 */
	@Override
	public void setMediaPlay( final String ermuDid, final String action,
								 final String albumId,  final String trackId, final int playMode) {
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.setMediaPlay(ermuDid, action, albumId, trackId, playMode);
			}
		});
	}

	@Override
	public void setAudioMode( final String ermuDid,  final int mode) {
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.setAudioMode(ermuDid, mode);
			}
		});
	}

	/************************************************************************/
	/* 专辑 */
	/************************************************************************/

	@Override
	public List<MediaAlbumid> getMediaListAlbum() {
		// Synchronous read on the caller's thread, unlike the sync methods below that only
		// schedule work.
		return business.getMediaListAlbum();
	}

	@Override
	public void syncNewListAlbum( final String orderBy) {
		// Only schedules the sync; getMediaListAlbum may still return the earlier list until the
		// background call has run.
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.syncNewListAlbum(orderBy);
			}
		});
	}

	@Override
	public void syncNextListAlbum( final String orderBy) {
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.syncNextListAlbum(orderBy);
			}
		});
	}

	@Override
	public MediaAlbumid getMediaAlbum(String trackKey) {
		return business.getMediaAlbum(trackKey);
	}

	@Override
	public void getAlbum( final String albumId) {
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.getAlbum(albumId);
			}
		});
	}

	/************************************************************************/
	/* 单曲 */
	/************************************************************************/

	@Override
	public MediaTrack getMediaTrack(String trackKey) {
		return business.getMediaTrack(trackKey);
	}

	@Override
	public void getTrack( final String trackId) {
		execBackground(new Runnable() {

			@Override
			public void run() {
				business.getTrack(trackId);
			}
		});
	}

	/************************************************************************/
	/* 播放列表 */
	/************************************************************************/

	@Override
	public void addAlreadyPlayList( final String ermuDid, final MediaAlbumid opData) {
		// Runs on the caller's thread, not through execBackground, although it returns nothing.
		business.addAlreadyPlayList(ermuDid, opData);
	}

	@Override
	public List<MediaAlbumid> getAlreadyPlayList(String ermuDid) {
		return business.getAlreadyPlayList(ermuDid);
	}





	@Override
	public MediaPlayStatus getPlayStatus(String ermuDid) {
		// Synchronous lookup; getMediaPlayStatus only schedules a background query, so this may
		// reflect an earlier state.
		return business.getPlayStatus(ermuDid);
	}

}
