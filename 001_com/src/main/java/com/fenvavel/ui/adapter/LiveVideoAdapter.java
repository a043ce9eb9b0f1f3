/*
 * Shows a grid of live camera tiles and drives each tile's player through an integer state kept
 * per device id in playbackStates. Binding or attaching a tile asks the stream media strategy to
 * open the device; the strategy answers through onLiveMediaChanged, which sets state 1 and
 * rebinds. Binding in state 1 posts a delayed message to the tile's playHandler, which picks a
 * play call from the LiveMedia fields. The player callbacks onPrepared and onError set states 3
 * and 4 and rebind again, and state 4 reopens the device up to three times. The isVisibleToUser
 * flag, switched by the *AllPlayback and *AllVideos methods, decides whether overlays show and
 * whether new media starts playback.
 */
package com.fenvavel.ui.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnLiveMediaListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.LiveMedia;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.live.NewMineLiveFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 视频直播控制
 */
public class LiveVideoAdapter extends RecyclerView.Adapter implements OnLiveMediaListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    public static  int LAYOUT_SINGLE = 1;
    public static  int LAYOUT_DOUBLE = 2;
    public static  int LAYOUT_TRIPLE = 3;
    /**
     * Backing list, stored as passed in; adapter positions index straight into it, and every
     * per-device loop below walks it.
     */
    List<CamLive> cams;
    LayoutInflater inflater;
    DisplayMetrics metrics;
    /**
     * Per-device playback state, created on first bind or on a refresh/start click. Player
     * callbacks and rebinds read entries with get(...) and no null check, so an entry must exist
     * before a device's player can report back.
     */
    Map<String, PlaybackState> playbackStates = new HashMap<>();
    /**
     * Maps a device id to the holder last bound to it, so player callbacks keyed by device id can
     * find their tile. Bind only puts, so a holder rebound to another device stays listed under
     * its earlier id as well.
     */
    Map<String, LiveViewHolder> viewHolders = new HashMap<>();
    /**
     * Gates what the UI does: showStatus only shows error text when true, bind state 0 only shows
     * the spinner when true, and onLiveMediaChanged only moves a device to state 1 when true.
     */
    boolean isVisibleToUser = false;
    private FragmentActivity activity;
    int tag;
    /**
     * Set when a tile is tapped so a second tap cannot push another detail fragment; only
     * startAllPlayback clears it.
     */
    boolean isDetail = false;
    /**
     * A present entry for a device switches the loading label from wait_load to wait_retry in the
     * click handlers and in bind.
     */
    private Map<String, Integer> retriedDevices = new HashMap<>();


    /**
     * Registers this adapter with the stream media strategy so that opening a device leads back to
     * onLiveMediaChanged. Stable ids are turned on here, before the adapter can be attached to a
     * RecyclerView, which RecyclerView requires.
     */
    public LiveVideoAdapter(FragmentActivity activity, List<CamLive> cams, DisplayMetrics metrics, int tag) {
        this.inflater = LayoutInflater.from(activity);
        this.cams = cams;
        this.metrics = metrics;
        this.activity =activity;
        setHasStableIds(true);
        this.tag = tag;
        BusinessManager.getStreamMediaStrategy().registerListener(OnLiveMediaListener.class, this);
    }

    /**
     * 播放状态、错误码与重试次数
     */
    private class PlaybackState {
        /**
         * Codes as this class uses them: 0 after a reset, click or retry; 1 when media arrives
         * while visible; 2 once a play message is posted; 3 when prepared; 4 on player error; 5
         * after an error or a missing/offline media is handled; 6 reopens on bind; 7 after
         * stopAllPlayback.
         */
        int state;
        int errorCode;
        int retryCount;
        /**
         * Written true by onLiveMediaChanged whenever media arrives for a known device, visible or
         * not.
         */
        boolean mediaReady;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setMediaReady(boolean mediaReady) {
            this.mediaReady = mediaReady;
        }

    }

    /**
     * holder
     */
    public class LiveViewHolder extends RecyclerView.ViewHolder {

        ImageView loadingImage;
        ImageView refreshButton;
        TextView errorStatusText;
        TextView statusText;
        RelativeLayout videoViewLayout;
        Button startButton;
        VideoView videoView;
        RelativeLayout loadingLayout;
        RelativeLayout loadingErrorLayout;
        TextView camNameText;
        View rootView;

        /**
         * Only stores the item view; the view fields are looked up and filled in by
         * onCreateViewHolder, so they are null until that returns.
         */
        public LiveViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * One handler per holder, bound to the looper of the thread creating the holder, so
         * removeMessages(0) cancels only this tile's pending start. Message what 0 starts
         * playback, what 1 stops it.
         */
        final Handler playHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The device id travels in the message bundle, so a start message plays the device
                // it was posted for even if the holder has been rebound since.
                String deviceId = msg.getData().getString("deviceid");
                if (videoView == null) {
                    Logger.debug("======> Handler handleMessage videoView is null.");
                    return;
                }
                switch (msg.what) {
                    case 0:
                        // 准备完成
                        LiveMedia liveMedia = BusinessManager.getStreamMediaStrategy()
                                .getLiveMedia(deviceId);
                        videoView.bufferON(false);
                        videoView.setDelayMS(500);
                        // The unique id is what onPrepared, onError and onInfo read back through
                        // getPlayerUniqueId to find the state and holder for this device.
                        videoView.setPlayerUniqueId(deviceId);
                        Log.i("overLoad"+deviceId,"palyurl");
                        if (liveMedia == null) {
                            showStatus(LiveViewHolder.this, activity.getString(R.string.network_low));
                            // Setting state 5 parks the tile: bind has no case for 5, so nothing
                            // happens until a click, startAllPlayback or new media changes it.
                            playbackStates.get(deviceId).setState(5);
                        } else if (liveMedia.isOffline()) {
                            showStatus(LiveViewHolder.this, activity.getString(R.string.dev_off_line));
                            playbackStates.get(deviceId).setState(5);
                        }else if(liveMedia.isLocalRTMP()){
                            Log.i("CMSMEDIA","Lan_URL=" + liveMedia.getPlayUrl());
                            videoView.playLanVideo(liveMedia.getPlayUrl());
                        }else if (liveMedia.getConnectType() == 2 && liveMedia.isP2PLive()) {
                            String devToken = liveMedia.getDevToken();
                            String trackIp = liveMedia.getTrackIp();
                            int trackPort = liveMedia.getTrackPort();
                            Log.i("CMSMEDIA","trackIp="+trackIp + " trackPort="+trackPort);
                            videoView.playLyyP2PVideo(devToken,trackIp,trackPort);
                        }else if (liveMedia.getConnectType() == 2 && liveMedia.isRTMPLive()) {
                            Log.i("CMSMEDIA","RTMP_LYY=" + liveMedia.getPlayUrl());
                            videoView.playLyyRTMPVideo(liveMedia.getPlayUrl());
                        } else {
                            Log.i("CMSMEDIA","RTMP_URL=" + liveMedia.getPlayUrl());
                            videoView.playVideo(liveMedia.getPlayUrl());
                        }
                        videoView.mute(1);
                        break;
                    // Sent by onViewDetachedFromWindow and onViewRecycled to stop the player and
                    // the spinner for a tile leaving the screen.
                    case 1:
                        videoView.stopPlayback(true);
                        loadingImage.clearAnimation();
                        break;
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from CamLive.hashCode(), so an item keeps its id only while that hash
        // stays the same for the cam.
        return cams.get(position).hashCode();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.info("======> onCreateViewHolder viewType=" + viewType);
        View itemView = inflater.inflate(R.layout.item_four_live, parent, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = metrics.widthPixels / 2;
        layoutParams.height = metrics.heightPixels / 2;
        itemView.setLayoutParams(layoutParams);

        final LiveViewHolder holder = new LiveViewHolder(itemView);
        holder.rootView = itemView;
        holder.videoView = (VideoView) itemView.findViewById(R.id.videoView);
        holder.videoViewLayout = (RelativeLayout) itemView.findViewById(R.id.video_view_ly);
        holder.loadingImage = (ImageView) itemView.findViewById(R.id.imageViewLoading);
        holder.errorStatusText = (TextView) itemView.findViewById(R.id.textViewErrorStatus);
        holder.statusText = (TextView) itemView.findViewById(R.id.textViewStatus);
        holder.loadingErrorLayout = (RelativeLayout) itemView.findViewById(R.id.loading_error_ly);
        holder.refreshButton = (ImageView) itemView.findViewById(R.id.live_refresh);
        holder.startButton = (Button) itemView.findViewById(R.id.buttonStart);
        holder.loadingLayout = (RelativeLayout) itemView.findViewById(R.id.loading_ly);
        holder.camNameText = (TextView) itemView.findViewById(R.id.cam_name);
        // The adapter itself is the listener for every tile's player; callbacks are told apart by
        // the player's unique id set in playHandler.
        holder.videoView.setOnPreparedListener(this);
        holder.videoView.setOnErrorListener(this);
        holder.videoView.setOnInfoListener(this);
        // Reads the device id from the tag set in bind, replaces its state with a fresh one (state
        // 0, retry count 0, error code cleared), shows the spinner and reopens the device;
        // playback resumes only when onLiveMediaChanged reports the media.
        holder.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("setOnClickListener");
                String deviceId = (String) v.getTag();
                holder.loadingErrorLayout.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.VISIBLE);

                if (retriedDevices.get(deviceId) == null) {
                    holder.statusText.setText(activity.getString(R.string.wait_load));
                } else {
                    holder.statusText.setText(activity.getString(R.string.wait_retry));
                }

                Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_load);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                holder.loadingImage.startAnimation(operatingAnim);

                PlaybackState state = new PlaybackState();
                state.state = 0;
                state.retryCount = 0;
                playbackStates.put(deviceId, state);

                BusinessManager.getStreamMediaStrategy().openLiveMedia(deviceId);
            }
        });
        // Same reset as the refresh button but calls powerAndOpenLiveMedia; this button is the one
        // shown for a powered-off cam by onViewAttachedToWindow.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceId = (String) v.getTag();
                // 显示loading
                holder.loadingErrorLayout.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.VISIBLE);
                // 修改状态
				if (retriedDevices.get(deviceId) == null) {
                    holder.statusText.setText(activity.getString(R.string.wait_load));
                } else {
                    holder.statusText.setText(activity.getString(R.string.wait_retry));
                }

                Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_load);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);

                holder.loadingImage.startAnimation(operatingAnim);
                // 设置为加载状态，重置重试次数
                PlaybackState state = new PlaybackState();
                state.state = 0;
                state.retryCount = 0;
                playbackStates.put(deviceId, state);

                // 插电开摄像机
                BusinessManager.getStreamMediaStrategy().powerAndOpenLiveMedia(deviceId);
            }
        });
        // Opening the detail view first stops every tile (states become 7) and hides the players
        // after a delay, then pushes NewMineLiveFragment for this device onto the back stack.
        holder.videoViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isDetail){
                    return;
                }
                isDetail =true;
                String deviceId = (String) v.getTag();
                stopAllPlayback();
                hideAllVideos();
                Fragment fragment = NewMineLiveFragment.actionInstance(deviceId,true,true);
                BaseFragment.addToBackStack(activity, fragment,true);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CamLive cam = cams.get(position);
        String deviceId = cam.getDeviceId();

        if (playbackStates.get(deviceId) == null) {
            PlaybackState state = new PlaybackState();
            state.state = 0;
            state.retryCount = 0;
            playbackStates.put(deviceId, state);
        }
        LiveViewHolder liveHolder = (LiveViewHolder) holder;
        liveHolder.camNameText.setText(cam.getDescription());
        // The device id tags on these views are what the click handlers, attach, detach and
        // recycle read back.
        liveHolder.rootView.setTag(deviceId);
        liveHolder.refreshButton.setTag(deviceId);
        liveHolder.startButton.setTag(deviceId);
        liveHolder.videoViewLayout.setTag(deviceId);
        liveHolder.videoView.mute(1);
        viewHolders.put(deviceId, liveHolder);
        // Without a network only the status is shown; the switch is skipped, so the stored state
        // is kept for the next bind.
        if (!ErmuApplication.isNetworkAvailable()) {
            showStatus(liveHolder, activity.getString(R.string.network_low));
        } else {
            // Resets the tile to the same half-screen size set in onCreateViewHolder.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(metrics.widthPixels / 2, metrics.heightPixels / 2);
            liveHolder.itemView.setLayoutParams(layoutParams);

            switch (playbackStates.get(deviceId).getState()) {
                // State 0 only prepares the overlays; it does not open the device. Opening is done
                // by attach, the buttons, startAllPlayback or a retry.
                case 0:
                    liveHolder.videoView.mute(1);
                    liveHolder.loadingErrorLayout.setVisibility(View.GONE);
                    liveHolder.loadingLayout.setVisibility(View.GONE);

                    if (retriedDevices.get(deviceId) == null) {
                        liveHolder.statusText.setText(activity.getString(R.string.wait_load));
                    } else {
                        liveHolder.statusText.setText(activity.getString(R.string.wait_retry));
                    }
                    Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_load);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);

                    Logger.info("isVisibleToUser="+deviceId+isVisibleToUser+tag);
                    if(isVisibleToUser){
                        if(cam.isOffline()){
                            showStatus(liveHolder, activity.getString(R.string.dev_off_line));
                        }else if(cam.isPowerOff()){
                            showStatus(liveHolder, activity.getString(R.string.dev_power_off));
                        }else {
                            liveHolder.loadingLayout.setVisibility(View.VISIBLE);
                            liveHolder.loadingImage.startAnimation(operatingAnim);
                        }
                    }

                    break;
                // The play message is posted only if the player is idle, and the state moves to 2
                // at once so that later rebinds in the one-second wait do not post a second start.
                case 1:
                    liveHolder.videoView.mute(1);

                    if (!liveHolder.videoView.isInPlayPreparing() && !liveHolder.videoView.isPlaying()) {
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        msg.what = 0;
                        msg.obj = liveHolder;
                        b.putString("deviceid", deviceId);
                        msg.setData(b);
                        liveHolder.playHandler.sendMessageDelayed(msg, 1000);
                        playbackStates.get(deviceId).setState(2);
                    }
                    break;
                // A prepared player clears the retry count so a later failure gets a full set of
                // three retries.
                case 3:
                    liveHolder.videoView.mute(1);
                    // 开始播放
                    playbackStates.get(deviceId).setRetryCount(0);
                    liveHolder.loadingLayout.setVisibility(View.GONE);
                    liveHolder.loadingErrorLayout.setVisibility(View.GONE);
                    break;
                // Error handling uses the cam from the mine cam strategy, not the list entry.
                // Codes other than -20001 first check network, offline and power off; -20001 goes
                // straight to the retry count. Retry counts 0, 1 and 2 each reopen the device and
                // add one; at 3 the count is reset to 0 and load_fail is shown.
                case 4:
                    Log.i("overLoad"+deviceId,"PLAY_ERROR");
                    int code = playbackStates.get(deviceId).getErrorCode();
                    int retryNumber =  playbackStates.get(deviceId).getRetryCount();
                    Log.i("retryNumber","--"+retryNumber);
                    CamLive currentCam = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
                    switch (code) {
                        default:
                            Log.i("overLoad"+deviceId,"default");
                            if (!ErmuApplication.isNetworkAvailable()) {
                                showStatus(liveHolder, activity.getString(R.string.network_low));
                            } else if (currentCam.isOffline()) {
                                showStatus(liveHolder, activity.getString(R.string.dev_off_line));
                            } else if (currentCam.isPowerOff()) {
                                showStatus(liveHolder, activity.getString(R.string.dev_power_off));
                            } else if (retryNumber < 3) {
                                Log.i("overLoad"+deviceId,"default retryNumber"+retryNumber);
                                playbackStates.get(deviceId).setRetryCount(retryNumber + 1);
                                playbackStates.get(deviceId).setState(0);
                                BusinessManager.getStreamMediaStrategy().openLiveMedia(currentCam.getDeviceId());
                            } else {
                                Log.i("overLoad"+deviceId,"default load_fail"+retryNumber);
                                playbackStates.get(deviceId).setRetryCount(0);
                                showStatus(liveHolder, activity.getString(R.string.load_fail));

                            }
                            break;
                        case -20001:
                            Log.i("overLoad"+deviceId,"-20001");
                            if (retryNumber < 3) {
                                Log.i("overLoad"+deviceId,"-20001 load_fail"+retryNumber);
                                playbackStates.get(deviceId).setRetryCount(retryNumber + 1);
                                playbackStates.get(deviceId).setState(0);
                                BusinessManager.getStreamMediaStrategy().openLiveMedia(currentCam.getDeviceId());
                            } else {
                                Log.i("overLoad"+deviceId,"-20001 load_fail"+retryNumber);
                                playbackStates.get(deviceId).setRetryCount(0);
                                showStatus(liveHolder, activity.getString(R.string.load_fail));
                            }
                    }
                    // This overwrites the 0 set by a retry branch, so a rebind before new media
                    // arrives does nothing; the retry goes on only when onLiveMediaChanged sets
                    // state 1.
                    playbackStates.get(deviceId).setState(5);
                    break;
                // State 6 shows the spinner, drops back to state 0 and reopens the device.
                case 6:
                    liveHolder.loadingErrorLayout.setVisibility(View.GONE);
                    liveHolder.loadingLayout.setVisibility(View.VISIBLE);
                    if (retriedDevices.get(deviceId) == null) {
                        liveHolder.statusText.setText(activity.getString(R.string.wait_load));
                    } else {
                        liveHolder.statusText.setText(activity.getString(R.string.wait_retry));
                    }
                    Animation operatingAnim6 = AnimationUtils.loadAnimation(activity, R.anim.rotate_load);
                    LinearInterpolator lin6 = new LinearInterpolator();
                    operatingAnim6.setInterpolator(lin6);
                    liveHolder.loadingImage.startAnimation(operatingAnim6);
                    playbackStates.get(deviceId).setState(0);
                    BusinessManager.getStreamMediaStrategy().openLiveMedia(deviceId);
                    break;
                // State 7 comes from stopAllPlayback, which has already stopped the player; here
                // only the overlays are hidden.
                case 7:
                    liveHolder.loadingErrorLayout.setVisibility(View.GONE);
                    liveHolder.loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        return cams.size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LiveViewHolder liveHolder = (LiveViewHolder) holder;
        String deviceId = (String) liveHolder.rootView.getTag();
        Logger.info("======> onViewDetachedFromWindow deviceId=" + deviceId);
        // 清空消息
        liveHolder.playHandler.removeMessages(0);

        Message msg = new Message();
        Bundle b = new Bundle();
        msg.what = 1;
        msg.obj = liveHolder;
        b.putString("deviceid", deviceId);
        msg.setData(b);
        liveHolder.playHandler.sendMessage(msg);
    }

    /**
     * 添加到窗口
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LiveViewHolder liveHolder = (LiveViewHolder) holder;
        String deviceId = (String) liveHolder.rootView.getTag();
        Logger.info("======> onViewAttachedToWindow deviceId=" + deviceId);
        CamLive cam = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        liveHolder.refreshButton.setVisibility(View.VISIBLE);
        liveHolder.startButton.setVisibility(View.GONE);
        if(cam.isOffline()){
            showStatus(liveHolder, activity.getString(R.string.dev_off_line));
        }else if(cam.isPowerOff()){
            liveHolder.loadingImage.clearAnimation();
            liveHolder.loadingLayout.setVisibility(View.GONE);
            liveHolder.loadingErrorLayout.setVisibility(View.VISIBLE);
            liveHolder.refreshButton.setVisibility(View.INVISIBLE);
            liveHolder.startButton.setVisibility(View.VISIBLE);
            liveHolder.errorStatusText.setText(activity.getString(R.string.dev_power_off));
        }else {
            if(!liveHolder.videoView.isPlaying()){
                Logger.info("openVideoView3==="+deviceId);
                BusinessManager.getStreamMediaStrategy().openLiveMedia(deviceId);
            }
        }

    }

    /**
     * 回收
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        LiveViewHolder liveHolder = (LiveViewHolder) holder;
        String deviceId = (String) liveHolder.rootView.getTag();
        Logger.info("======> onViewRecycled deviceId=" + deviceId);
        liveHolder.playHandler.removeMessages(0);

        Message msg = new Message();
        Bundle b = new Bundle();
        msg.what = 1;
        msg.obj = liveHolder;
        b.putString("deviceid", deviceId);
        msg.setData(b);
        liveHolder.playHandler.sendMessage(msg);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Logger.info("======> onAttachedToRecyclerView ");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Logger.info("======> onDetachedFromRecyclerView ");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        String deviceId = mp.getPlayerUniqueId();

        playbackStates.get(deviceId).setState(4);
        playbackStates.get(deviceId).setErrorCode(what);
        notifyDataSetChanged();
        Log.i("overLoad"+deviceId,"onError");

        return false;


    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        final String deviceId = mp.getPlayerUniqueId();
        LiveViewHolder liveHolder = viewHolders.get(deviceId);
        liveHolder.videoView.mute(1);
        playbackStates.get(deviceId).setState(3);
        Log.i("overLoad"+deviceId,"onPrepared");
        notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveViewHolder liveHolder = viewHolders.get(deviceId);
                liveHolder.videoView.mute(1);
            }
        }, 1500);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        String deviceId = mp.getPlayerUniqueId();
        LiveViewHolder liveHolder = viewHolders.get(deviceId);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                liveHolder.loadingImage.clearAnimation();
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                liveHolder.videoView.mute(1);
                break;
        }
        return false;
    }

    /**
     * When not visible both overlays are hidden and the text is not set; when visible the spinner
     * stops and the error layout shows the given text.
     */
    private void showStatus(LiveViewHolder holder, String status) {
        if(!isVisibleToUser){
            holder.loadingLayout.setVisibility(View.GONE);
            holder.loadingErrorLayout.setVisibility(View.GONE);
        }else {
            holder.loadingImage.clearAnimation();
            holder.loadingLayout.setVisibility(View.GONE);
            holder.loadingErrorLayout.setVisibility(View.VISIBLE);
            holder.errorStatusText.setText(status);
        }


    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void onLiveMediaChanged(final String deviceId, final Business business) {
        Logger.info("======> onLiveMediaChanged deviceId:"+deviceId);

        if (playbackStates.get(deviceId)!=null){
            playbackStates.get(deviceId).setMediaReady(true);
            if (isVisibleToUser) {
                playbackStates.get(deviceId).setState(1);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * 停止查看
     */
    public void stopAllPlayback() {
        isVisibleToUser = false;
        Logger.info("isVisibleToUser stop ="+isVisibleToUser+tag);
        for (final CamLive cam : cams) {
            Logger.info("setUserVisibleHint--stopVideoView");
           if(viewHolders.get(cam.getDeviceId())!=null) {
               Logger.info("openVideoView5=init="+cam.getDeviceId());
               viewHolders.get(cam.getDeviceId()).playHandler.removeMessages(0);
               viewHolders.get(cam.getDeviceId()).videoView.stopPlayback(true);
           }
            // Only cams bound at least once have a state entry to mark as stopped.
            if (playbackStates.get(cam.getDeviceId()) != null) {
                playbackStates.get(cam.getDeviceId()).setState(7);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 开始查看
     */
    public void startAllPlayback() {
        // For each cam that has a state entry, resets it to 0 and, checking network, offline and
        // power off in that order, either shows a status or shows the spinner and reopens the
        // device. Also clears isDetail so a tile can open the detail view again.
        isVisibleToUser = true;
        isDetail = false;
        Logger.info("isVisibleToUser="+isVisibleToUser+tag);
        for (CamLive cam : cams) {
            if (playbackStates.get(cam.getDeviceId()) != null) {
                if (playbackStates.get(cam.getDeviceId()) != null)
                    playbackStates.get(cam.getDeviceId()).setState(0);

                LiveViewHolder currentHolder = viewHolders.get(cam.getDeviceId());
                Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_load);
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                if(isVisibleToUser){
                    Logger.info("openVideoView4=init="+cam.getDeviceId());
                    if (!ErmuApplication.isNetworkAvailable()) {
                        showStatus(currentHolder, activity.getString(R.string.network_low));
                    } else if (cam.isOffline()) {
                        showStatus(currentHolder, activity.getString(R.string.dev_off_line));
                    } else if (cam.isPowerOff()) {
                        showStatus(currentHolder, activity.getString(R.string.dev_power_off));
                    } else {
                        currentHolder.loadingLayout.setVisibility(View.VISIBLE);
                        currentHolder.loadingImage.startAnimation(operatingAnim);
                        BusinessManager.getStreamMediaStrategy().openLiveMedia(cam.getDeviceId());
                    }
                }

            }

        }
    }

    /**
     * 暂停查看
     */
    public void pauseAllPlayback() {
        // Pauses the players and cancels any pending start but leaves every state as it is, so a
        // later rebind sees the state from before the pause.
        isVisibleToUser = false;
        Logger.info("isVisibleToUser pause ="+isVisibleToUser+tag);
        for (CamLive cam : cams) {
            if(viewHolders.get(cam.getDeviceId())!=null) {
                viewHolders.get(cam.getDeviceId()).playHandler.removeMessages(0);
                viewHolders.get(cam.getDeviceId()).videoView.pause();
            }
        }
    }

    /**
     * Restarts each mapped player. isVisibleToUser stays false here, so overlays stay hidden and
     * onLiveMediaChanged does not trigger playback until startAllPlayback runs.
     */
    public void resumeAllPlayback() {
        isVisibleToUser = false;
        for (CamLive cam : cams) {
            if(viewHolders.get(cam.getDeviceId())!=null) {
                viewHolders.get(cam.getDeviceId()).videoView.start();
            }
        }
    }

    /**
     * Each mapped player is made invisible 600 ms later; the holder is looked up again when the
     * task runs, so it acts on whichever holder is mapped at that time. The Handler binds to the
     * calling thread's looper.
     */
    public void hideAllVideos() {
        isVisibleToUser = false;
        Logger.info("isVisibleToUser hide ="+isVisibleToUser+tag);
        for (final CamLive cam : cams) {
            if(viewHolders.get(cam.getDeviceId())!=null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (viewHolders.get(cam.getDeviceId()).videoView != null) {
                            viewHolders.get(cam.getDeviceId()).videoView.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 600);
            }
        }
    }

    /**
     * Shows the players again after 200 ms, looked up by device id when the task runs. The flag
     * stays false, so playback still needs startAllPlayback.
     */
    public void showAllVideos() {
        isVisibleToUser = false;
        Logger.info("isVisibleToUser unHide ="+isVisibleToUser+tag);
        for (final CamLive cam : cams) {
            if(viewHolders.get(cam.getDeviceId())!=null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (viewHolders.get(cam.getDeviceId()).videoView != null) {
                            viewHolders.get(cam.getDeviceId()).videoView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        }

    }
}
