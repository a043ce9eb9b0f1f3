/*
 * Builds a settings panel for music playback: it inflates a layout, injects its child views, and
 * forwards user actions to one OnMusicAudioSettingListener. Four radio buttons pick a play mode. A
 * seek bar reports its final position through a delayed Handler message. A horizontal album strip
 * shows covers and titles through the inner adapter. Callers push state in through setAudioMode,
 * setSkbBarProgress, setSkbBarEnable and initAudioSettingView, and every callback is skipped while
 * no listener is set.
 */
package com.fenvavel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.MediaAlbumid;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class LiveMusicAudioSettingView extends RelativeLayout implements FamiliarRecyclerView.OnItemClickListener {

    @ViewInject(R.id.skbProgress)
    SeekBar skbProgress;
    @ViewInject(R.id.play_single)
    RadioButton playSingle;
    @ViewInject(R.id.loop_playback)
    RadioButton loopPlayback;
    @ViewInject(R.id.play_order)
    RadioButton playOrder;
    @ViewInject(R.id.play_random)
    RadioButton playRandom;
    @ViewInject(R.id.recyclerview)
    FamiliarRecyclerView recyclerView;
    private Context context;
    private AudioSettingAdapter adapter;
    private OnMusicAudioSettingListener listener;
    /**
     * Last value given to setSkbBarProgress. Drags never write it, so setSkbBarProgressReversal
     * can put the bar back to it.
     */
    private int progress;

    public void setOnMusicAudioSettingListener(OnMusicAudioSettingListener listener) {
        this.listener = listener;
    }

    public LiveMusicAudioSettingView(Context context) {
        this(context, null);
    }

    public LiveMusicAudioSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as parent attaches the layout here; the injected fields stay
        // null until ViewHelper.inject runs, and every line after it uses them.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.fragment_audio_setting_view, this);
        ViewHelper.inject(this, view);
        adapter = new AudioSettingAdapter(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The album strip scrolls sideways, one cover per item.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Album taps reach onItemClick below; the seek bar gets its own listener on the next line.
        recyclerView.setOnItemClickListener(this);
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeListener());
    }

    /**
     * Maps a play-mode code to its radio button: 0 single, 1 loop, 2 order, 3 random. Any other
     * code leaves the current check unchanged. Only the check state is set here; listener calls
     * come from clicks, not from this method.
     */
    public void setAudioMode(int mode) {
        if (mode == 0) {
            playSingle.setChecked(true);
        } else if (mode == 1) {
            loopPlayback.setChecked(true);
        } else if (mode == 2) {
            playOrder.setChecked(true);
        } else if (mode == 3) {
            playRandom.setChecked(true);
        }
    }

    public void setSkbBarEnable(int value) {
        // Only -1 disables the bar; any other value, including 0, enables it.
        skbProgress.setEnabled(value != -1);
    }

    /**
     * Moves the album whose id equals albumid to the front, then hands the same list object to the
     * adapter, so the caller's list is reordered in place and shared. Example: ids [a, b, c] with
     * albumid c becomes [c, a, b]. With no match the order stays, and an empty list goes straight
     * to the adapter.
     */
    public void initAudioSettingView(List<MediaAlbumid> mediaAlblumid, String albumid) {
        int size = mediaAlblumid.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MediaAlbumid album = mediaAlblumid.get(i);
                if (album.getAlbumid().equals(albumid)) {
                    // Remove, then insert at 0. The break right after means the shifted indices
                    // are never read again, and only the first match moves.
                    mediaAlblumid.remove(i);
                    mediaAlblumid.add(0, album);
                    break;
                }
            }
        }
        adapter.setAlbums(mediaAlblumid);
    }

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pending reports are keyed by the bar's view id, so this removes exactly the message
            // that onStopTrackingTouch queued.
            handler.removeMessages(seekBar.getId());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // report the final position after a short delay; a new drag cancels it
            int progress = seekBar.getProgress();
            Message msg = new Message();
            // what carries the view id that handleMessage switches on, and arg1 carries the
            // progress to report.
            msg.what = seekBar.getId();
            msg.arg1 = progress;
            // The report goes out 500 ms after release, unless another drag starts first.
            handler.sendMessageDelayed(msg, 500);
        }

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the view, and listener calls happen on that thread. Only messages whose what equals the
     * skbProgress id reach the listener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.arg1;
            switch (msg.what) {
                case R.id.skbProgress:
                    if (listener != null) {
                        listener.audioSettingSeekBar(progress);
                    }
                    break;
            }
        }
    };

    /**
     * Each of the six ids maps to one listener method; any other id falls to default and does
     * nothing.
     */
    @OnClick({R.id.play_single, R.id.loop_playback, R.id.play_order, R.id.play_random, R.id.all_song, R.id.audio_setting_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_single:
                if (listener != null) {
                    listener.musicSingle();
                }
                break;
            case R.id.loop_playback:
                if (listener != null) {
                    listener.musicPlayBack();
                }
                break;
            case R.id.play_order:
                if (listener != null) {
                    listener.musicOrder();
                }
                break;
            case R.id.play_random:
                if (listener != null) {
                    listener.musicRandom();
                }
                break;
            case R.id.all_song:
                if (listener != null) {
                    listener.musicAllSong();
                }
                break;
            case R.id.audio_setting_cancel:
                if (listener != null) {
                    listener.audioSettingCancel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
        // Album taps need a network connection. Without one, a toast is shown and the listener
        // hears nothing.
        if (ErmuApplication.isNetworkAvailable()) {
            // position indexes the adapter's current list, so after initAudioSettingView position
            // 0 is the album that was moved to the front.
            MediaAlbumid album = adapter.getAlbum(position);
            if (listener != null) {
                listener.audioSettingItemClick(album.getAlbumid());
            }

        } else {
            ErmuApplication.showToast(R.string.network_low);
        }
    }

    /**
     * Keeps the album list and binds each item from item_album_horizontal_fragment. The view type
     * is ignored, so every item uses the same holder.
     */
    class AudioSettingAdapter extends RecyclerView.Adapter {

        private List<MediaAlbumid> albums;
        private Context context;

        private AudioSettingAdapter(Context context) {
            this.context = context;
            this.albums = new ArrayList<MediaAlbumid>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ItemViewHolder) holder, position);
        }

        public ItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_album_horizontal_fragment, parent, false);
            return new ItemViewHolder(itemView);
        }

        public void bindItemView(ItemViewHolder viewHolder, int position) {
            MediaAlbumid album = getAlbum(position);
            // Uses the large cover unless it is empty, and the small cover otherwise; the default
            // thumbnail shows while the image loads.
            String uri = TextUtils.isEmpty(album.getCoverUrlLaarge()) ? album.getCoverUrlSmall() : album.getCoverUrlLaarge();
            Picasso.with(context).load(uri).placeholder(R.drawable.fenvavel_thumb_small_default).into(viewHolder.coverView);
            viewHolder.titleView.setText(album.getTitle());
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        public MediaAlbumid getAlbum(int position) {
            return albums.get(position);
        }

        public void setAlbums(List<MediaAlbumid> albums) {
            // A null list becomes an empty one, so getItemCount never sees null;
            // notifyDataSetChanged then rebinds every item.
            this.albums = albums == null ? new ArrayList<MediaAlbumid>() : albums;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the cover and title views of one album item, so binding skips findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

    }

    /**
     * Stores the value as well as showing it, so setSkbBarProgressReversal can restore it later.
     */
    public void setSkbBarProgress(int progress) {
        this.progress = progress;
        skbProgress.setProgress(progress);
    }

    /**
     * Puts the bar back to the last value stored by setSkbBarProgress, undoing any drag made
     * since.
     */
    public void setSkbBarProgressReversal() {
        skbProgress.setProgress(progress);
    }

    public interface OnMusicAudioSettingListener {

        void musicSingle();

        void musicPlayBack();

        void musicOrder();

        void musicRandom();

        void musicAllSong();

        void audioSettingCancel();

        void audioSettingSeekBar(int progress);

        void audioSettingItemClick(String albumId);

    }
}
