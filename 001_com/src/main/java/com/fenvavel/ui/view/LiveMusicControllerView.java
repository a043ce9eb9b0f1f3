/*
 * Drives a compact music player panel. It shows the current album's title and track count, the
 * current track's cover and name, and a track list with the current track highlighted. Play,
 * pause, next and list taps each check the network first. They then update the shared playing
 * flag, the start button's selected state and currentTrack, and send a command with album and
 * track ids to MusicControllerListener. initPlayStatus or updatePlayStatus must run before any
 * control is used, since album and currentTrack start null. startLoading and stopLoading swap the
 * music area for a loading animation.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.MediaAlbumid;
import com.fenvavel.client.model.MediaPlayStatus;
import com.fenvavel.client.model.MediaTrack;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class LiveMusicControllerView extends RelativeLayout implements AdapterView.OnItemClickListener {

    public interface MusicControllerListener {
        public void openAudioPlay(String album);

        public void musicMenu(String album);

        public void musicViewClose();

        public void chooseAudioList();

        /**
         * Receives "start" for list taps, next and pushPlayStart, and "pause" when togglePlayback
         * stops playback.
         */
        public void setMediaPlay(String command, String album, String trackid);

        /**
         * Called only when togglePlayback resumes from a pause, with "start" as the first
         * argument.
         */
        public void setMediaPlayContinue(String restore, String album, String trackid);

    }

    @ViewInject(R.id.start)
    RadioButton mStartButton;
    @ViewInject(R.id.next)
    RadioButton mNextButton;
    @ViewInject(R.id.menus)
    RadioButton mMenusButton;
    @ViewInject(R.id.list_view)
    ListView mListView;
    @ViewInject(R.id.music_name)
    TextView mMusicName;
    @ViewInject(R.id.music_acount)
    TextView mMusicAccount;
    @ViewInject(R.id.music_source_txt)
    TextView mMusicSourceTxt;
    @ViewInject(R.id.operation)
    RelativeLayout mOperationLayout;
    @ViewInject(R.id.no_music_layout)
    LinearLayout mNoMusicLayout;
    @ViewInject(R.id.loading_layout)
    LinearLayout loadingLayout;
    @ViewInject(R.id.play_loading)
    SettingButtonLoadView playLoading;
    @ViewInject(R.id.music_layout)
    RelativeLayout musicLayout;
    @ViewInject(R.id.avatar_img)
    ImageView mAvatarImg;


    private Context context;
    private MusicControllerListener musicListener;
    private MediaAlbumid album;
    /**
     * Whether playback runs. togglePlayback reads it to choose between resume and pause, and every
     * path that changes it sets the start button's selected state to match.
     */
    private boolean playing = false;
    private PlaylistAdapter playlistAdapter;
    /**
     * Track the controls act on. Resume, pause and next all take its id, so it must be non-null
     * once a control is used.
     */
    private MediaTrack currentTrack;

    public void setMusicListener(MusicControllerListener musicListener) {
        this.musicListener = musicListener;
    }

    public LiveMusicControllerView(Context context) {
        this(context, null);
    }

    public LiveMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_music_controller, this);
        ViewHelper.inject(this, view);
        playlistAdapter = new PlaylistAdapter(context);
        mListView.setAdapter(playlistAdapter);
        mListView.setOnItemClickListener(this);

    }

    /**
     * Loads an album and its reported status. With a status, playing follows status value 1, and
     * currentTrack becomes the track with the matching id, or else the first track. Without a
     * status, the first track is chosen and started through pushPlayStart. Example: tracks [t1,
     * t2] with status 1 and id t2 gives playing with t2 current; status 0 with id t9 gives paused
     * with t1 current.
     */
    public void initPlayStatus(MediaAlbumid ablum, MediaPlayStatus status) {
        album = ablum;
        setTextView(album);

        List<MediaTrack> tracks = album.getListTrack();
        // Controls are switched on here only when the album has tracks; an empty album leaves the
        // panel's enabled state as it was.
        if (tracks != null && tracks.size() > 0) {
            changeNoMusicListState(true);
        }
        if (status != null) {
            int value = status.getStatus();
            String trackid = status.getTrackid();
            // The highlight id is set before setTracks at the end, so the final rebind draws it on
            // the new list.
            if (playlistAdapter != null)
                playlistAdapter.setCurrentTrackId(trackid);
            // Only status 1 counts as playing; any other value shows paused.
            if (value == 1) {
                playing = true;
                mStartButton.setSelected(true);
            } else {
                playing = false;
                mStartButton.setSelected(false);
            }

            // Reset first so that a track id missing from the list falls back to the first track
            // below, matching what showTrackInfo shows.
            currentTrack = null;
            for (int i = 0; i < tracks.size(); i++) {
                MediaTrack track = tracks.get(i);
                if (trackid.equals(track.getTrackId())) {
                    currentTrack = track;
                    break;
                }
            }
            if (currentTrack == null && tracks.size() > 0) {
                currentTrack = tracks.get(0);
            }
        } else {
            // With no status, the first track starts. currentTrack is assigned before the call
            // because pushPlayStart takes the highlight from currentTrack, not from its trackId
            // argument.
            if (tracks != null && tracks.size() > 0) {
                currentTrack = tracks.get(0);
                pushPlayStart(album.getAlbumid(), currentTrack.getTrackId());
            }
        }

        showTrackInfo(currentTrack, tracks);
        // Tracks go to the adapter last, so the list rebinds with both the new tracks and the
        // highlight chosen above.
        playlistAdapter.setTracks(tracks);
    }

    /**
     * true hides the empty-list layout, shows the source text, and makes the operation area
     * clickable with start, menu and next enabled; false does the reverse.
     */
    public void changeNoMusicListState(boolean isNoMusic) {
        mOperationLayout.setClickable(isNoMusic);
        mNoMusicLayout.setVisibility(isNoMusic ? GONE : VISIBLE);
        mMusicSourceTxt.setVisibility(isNoMusic ? VISIBLE : GONE);
        if (isNoMusic) {
            mStartButton.setEnabled(true);
            mMenusButton.setEnabled(true);
            mNextButton.setEnabled(true);
        } else {
            mStartButton.setEnabled(false);
            mMenusButton.setEnabled(false);
            mNextButton.setEnabled(false);
        }
    }

    /**
     * Switches to a track chosen elsewhere and starts it. currentTrack changes only when an id
     * matches; pushPlayStart then sends trackid itself, while the highlight follows currentTrack.
     */
    public void updatePlayStatus(MediaAlbumid ablum, String trackid) {
        album = ablum;
        setTextView(album);

        List<MediaTrack> tracks = album.getListTrack();
        for (int i = 0; i < tracks.size(); i++) {
            MediaTrack track = tracks.get(i);
            if (trackid.equals(track.getTrackId())) {
                currentTrack = track;
                break;
            }
        }

        pushPlayStart(ablum.getAlbumid(), trackid);
        showTrackInfo(currentTrack, tracks);
        playlistAdapter.setTracks(tracks);
    }

    private void setTextView(MediaAlbumid album) {
        List<MediaTrack> tracks = album.getListTrack();
        // Builds the header as the title followed by the track count, formatted into music_account
        // and wrapped in full-width parentheses.
        String musicName = album.getTitle() + "（" + String.format(context.getString(R.string.music_account), tracks.size()) + "）";
        SpannableString spannableString = new SpannableString(musicName);
        int index = musicName.indexOf("（");
        // Everything from the first full-width opening parenthesis to the end is drawn in a fixed
        // gray, so the count reads lighter than the title. SPAN_EXCLUSIVE_INCLUSIVE makes the span
        // also cover text added at its end.
        spannableString.setSpan(new ForegroundColorSpan(0xffb2b2b2), index, musicName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mMusicAccount.setText(spannableString);
    }

    private void showTrackInfo(MediaTrack track, List<MediaTrack> tracks) {
        // A null track falls back to the first of tracks. With tracks null or empty as well, the
        // cover and name stay unchanged. playNext passes null tracks, so it gets no fallback.
        if (track == null && tracks != null && tracks.size() > 0) {
            track = tracks.get(0);
        }
        if (track == null) {
            return;
        }
        Picasso.with(context).load(track.getCoverUrlMiddle()).placeholder(R.drawable.fenvavel_thumb_small_default).into(mAvatarImg);
        mMusicName.setText(track.getTitle());
    }

    /**
     * The avatar and menu buttons pass the current album id; close and choose only notify the
     * listener. start and next are handled locally.
     */
    @OnClick({R.id.start, R.id.next, R.id.avatar_img, R.id.menus, R.id.musicViewClose, R.id.choose_music_txt})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                togglePlayback();
                break;
            case R.id.next:
                playNext();
                break;
            case R.id.avatar_img:
                if (musicListener != null) {
                    musicListener.openAudioPlay(album.getAlbumid());
                }
                break;
            case R.id.menus:
                if (musicListener != null) {
                    musicListener.musicMenu(album.getAlbumid());
                }
                break;
            case R.id.musicViewClose:
                if (musicListener != null) {
                    musicListener.musicViewClose();
                }
                break;
            case R.id.choose_music_txt:
                if (musicListener != null) {
                    musicListener.chooseAudioList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When paused, resumes through setMediaPlayContinue; when playing, pauses through
     * setMediaPlay. The flag and button flip even with no listener, but the list highlight moves
     * only when one is set. Offline, nothing changes.
     */
    private void togglePlayback() {
        boolean network = checkNetwork();
        if (network) {
            if (!playing) {
                playing = true;
                mStartButton.setSelected(true);
                if (musicListener != null) {
                    musicListener.setMediaPlayContinue("start", album.getAlbumid(), currentTrack.getTrackId());
                    playlistAdapter.setCurrentTrackId(currentTrack.getTrackId());
                }
            } else {
                playing = false;
                mStartButton.setSelected(false);
                if (musicListener != null) {
                    musicListener.setMediaPlay("pause", album.getAlbumid(), currentTrack.getTrackId());
                }
            }
        }
    }

    /**
     * Starts the given track and marks playback as running. The list highlight is taken from
     * currentTrack, so callers must set currentTrack before calling.
     */
    public void pushPlayStart(String albumId, String trackId) {
        boolean network = checkNetwork();
        if (network) {
            playing = true;
            mStartButton.setSelected(true);
            if (musicListener != null) {
                musicListener.setMediaPlay("start", albumId, trackId);
                playlistAdapter.setCurrentTrackId(currentTrack.getTrackId());
            }
        }
    }

    /**
     * Advances to the track after currentTrack, wrapping from the last track to the first, shows
     * it, and starts it.
     */
    private void playNext() {
        boolean network = checkNetwork();
        if (network) {
            currentTrack = playlistAdapter.getNextTrack(currentTrack.getTrackId());
            showTrackInfo(currentTrack, null);
            playing = true;
            mStartButton.setSelected(true);
            if (musicListener != null) {
                musicListener.setMediaPlay("start", album.getAlbumid(), currentTrack.getTrackId());
                playlistAdapter.setCurrentTrackId(currentTrack.getTrackId());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean network = checkNetwork();
        if (network) {
            // position comes from the ListView and indexes the adapter's current track list; cover
            // and name are set directly rather than through showTrackInfo.
            currentTrack = (MediaTrack) playlistAdapter.getItem(position);
            Picasso.with(context).load(currentTrack.getCoverUrlMiddle()).placeholder(R.drawable.fenvavel_thumb_small_default).into(mAvatarImg);
            mMusicName.setText(currentTrack.getTitle());
            playing = true;
            mStartButton.setSelected(true);
            if (musicListener != null) {
                musicListener.setMediaPlay("start", album.getAlbumid(), currentTrack.getTrackId());
                playlistAdapter.setCurrentTrackId(currentTrack.getTrackId());
            }
        }
    }

    /**
     * Returns true when online. Offline, it shows the low-network toast and returns false, and
     * each caller then drops the action.
     */
    private boolean checkNetwork() {
        if (!ErmuApplication.isNetworkAvailable()) {
            ErmuApplication.showToast(R.string.network_low);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Backs the track list. The row whose id equals currentTrackId is drawn in the highlight
     * color.
     */
    class PlaylistAdapter extends BaseAdapter {

        private Context context;
        private List<MediaTrack> tracks;
        private String currentTrackId;

        PlaylistAdapter(Context context) {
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
            // Row ids are just positions, so they change whenever setTracks replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrackViewHolder trackviewHolder = null;
            // Rows are inflated once and then recycled; the holder kept in the tag saves repeated
            // findViewById calls.
            if (convertView == null) {
                trackviewHolder = new TrackViewHolder();
                convertView = View.inflate(context, R.layout.item_music_list, null);
                trackviewHolder.imageView = (ImageView) convertView.findViewById(R.id.music_img);
                trackviewHolder.nameView = (TextView) convertView.findViewById(R.id.music_name);
                convertView.setTag(trackviewHolder);
            } else {
                trackviewHolder = (TrackViewHolder) convertView.getTag();
            }

            MediaTrack track = (MediaTrack) getItem(position);
            String url = track.getCoverUrlSmall();
            // An empty small-cover URL is replaced by a fixed non-empty string, so Picasso is
            // never given an empty path; the title background drawable shows as placeholder.
            url = TextUtils.isEmpty(url) ? "default" : url;
            Picasso.with(context).load(url).placeholder(R.drawable
                    .live_audio_play_music_title_bg).into(trackviewHolder.imageView);
            trackviewHolder.nameView.setText(track.getTitle());

            String id = track.getTrackId();
            // Both branches set a color because recycled rows keep the color of their last use.
            // Track ids must be non-null, as equals is called on them.
            if (id.equals(currentTrackId)) {
                trackviewHolder.nameView.setTextColor(getResources().getColor(
                        R.color.schdel_progess));
            } else {
                trackviewHolder.nameView.setTextColor(getResources().getColor(
                        R.color.color_black));
            }

            return convertView;
        }

        class TrackViewHolder {
            ImageView imageView;
            TextView nameView;
        }

        /**
         * Returns the track after trackId, wrapping around: with [t1, t2, t3], t3 gives t1 and t1
         * gives t2. If no id matches, the loop leaves the last track in the variable and returns
         * it; an empty list returns null.
         */
        public MediaTrack getNextTrack(String trackId) {
            MediaTrack currentTrack = null;
            for (int i = 0; i < tracks.size(); i++) {
                currentTrack = tracks.get(i);
                if (trackId.equals(currentTrack.getTrackId())) {
                    if (i + 1 == tracks.size()) {
                        currentTrack = tracks.get(0);
                    } else {
                        currentTrack = tracks.get(i + 1);
                    }
                    break;
                }
            }
            return currentTrack;
        }

        /**
         * Stores the highlight id and rebinds every row, so the old highlight clears and the new
         * one is drawn.
         */
        private void setCurrentTrackId(String trackId) {
            currentTrackId = trackId;
            notifyDataSetChanged();
        }

        public void setTracks(List<MediaTrack> tracks) {
            // A null list becomes an empty one, so getCount and getItem never see null.
            this.tracks = tracks == null ? new ArrayList<MediaTrack>() : tracks;
            notifyDataSetChanged();
        }
    }


    /**
     * INVISIBLE keeps the music area's space in the layout while the loading view animates over
     * it.
     */
    public void startLoading() {
        musicLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        playLoading.startAnimation();
    }

    /**
     * Reverses startLoading; the loading view is removed from the layout with GONE, not just
     * hidden.
     */
    public void stopLoading() {
        musicLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        playLoading.stopAnimation();
    }
}
