/*
 * Draws the control overlay for a live camera video and forwards user actions to one
 * MainLiveControllerListener, set through setOnControlListener. The hosting screen pushes state
 * back in through public setters: definition level, voice, recording, pan-tilt presets, face
 * switches and the temperature/humidity capsule. setViewTop and setViewVideo must be called before
 * orientation changes, top-bar drags or snapshots, because those methods use the container and
 * video view directly. Menus share one rule: showMenu slides a panel in, remembers it in menuPanel
 * and hides the top and right bars, and hideMenu slides only that remembered panel out. Snapshot
 * and recording previews run through a chain of delayed handler messages, and the capsule
 * alternates on a Timer that posts to a Handler.
 */
package com.fenvavel.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.config.FilePaths;
import com.fenvavel.client.model.AiSetInfo;
import com.fenvavel.client.model.AiSocketMessage;
import com.fenvavel.client.model.AlarmFaceInfo;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CloudPosition;
import com.fenvavel.opensdk.SdkLogger;
import com.fenvavel.ui.adapter.FaceAvatarAdapter;
import com.fenvavel.ui.adapter.FaceDiscernDataAdapter;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.LevelMapper;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.fenvavel.ui.view.dialog.FaceUserInfoDialog;
import com.nineoldandroids.animation.Animator;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * A RelativeLayout that inflates its own layout in the constructor. It also acts as the item-click
 * listener of the preset grid and the checked-change listener of the two face switches.
 */
public class MainLiveControllerView extends RelativeLayout implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Receives every user action from this overlay. Several click branches call it without a null
     * check (out of full screen, cloud, definition radios, panorama radios, capture), so it must
     * be set before the overlay is shown.
     */
    public interface MainLiveControllerListener {
        void onButtonAutoClick();

        void onButtonCloudClick();

        /**
         * The argument is the seven-character string built by getFaceFrameString from the four
         * frame buttons.
         */
        void onFaceFrameBtnCtrl(String faceFrame);

        /**
         * onUser is true for taps on the portrait chooser or the fullscreen radios, and false when
         * the level is restored through resetLevelOnError.
         */
        void onLevelClick(MainLiveControllerView view, int level, boolean onUser);

        void onScreenCapClick(MainLiveControllerView view);

        void onSoundClick(MainLiveControllerView view);

        void onPrintScreenClick(MainLiveControllerView view);

        void onOutFullScreenClick(MainLiveControllerView view);

        /**
         * The tap on the snapshot or recording preview calls this with null as the first argument
         * and the tapped layout as the second.
         */
        void onViewCutClick(MainLiveControllerView liveControllerView, View view);

        /**
         * The radio taps send 0 fish eye, 1 wide screen, 2 four windows and 3 VR, the same
         * numbering that updateFullPanoramaType accepts.
         */
        void onPanoramaTypeChange(int panoramaType);

        void onPositionClick(int position);

        void onPositionEditClick(int position);

        void onFaceMarkBtn(boolean isShow);

        void onFaceDiscernBtn(boolean isShow);

        void onPreRefreshClickCtrl();

        void onShowTimeLine(int marginT);

        void onCheckDetailShow(boolean isShow);

        void onActionCapsuleFragment(String capsulePath, int t, int h);
    }

    @ViewInject(R.id.anim_capsule_hum)
    private RelativeLayout mAnimCapsuleHum;
    @ViewInject(R.id.anim_capsule_tem)
    RelativeLayout mAnimCapsuleTem;
    @ViewInject(R.id.avatar_recycler_view)
    private RecyclerView mAvatarRecyclerView;
    @ViewInject(R.id.capsule_lay)
    RelativeLayout mCapsuleLayout;
    @ViewInject(R.id.cloud_tip_layout)
    private LinearLayout mCloudTipLayout;
    @ViewInject(R.id.cloud_tip_txt)
    private TextView mCloudTipTxt;
    @ViewInject(R.id.full_AI_txt)
    private TextView mFullAITxt;
    @ViewInject(R.id.full_body_btn)
    private Button mFullBodyBtn;
    @ViewInject(R.id.cam_name_txt)
    private TextView mFullCamNameTxt;
    @ViewInject(R.id.full_cloud_auto_layout)
    private LinearLayout mFullCloudAutoLayout;
    @ViewInject(R.id.full_cloud_auto_txt)
    private TextView mFullCloudAutoTxt;
    @ViewInject(R.id.full_cloud_controller_layout)
    private RelativeLayout mFullCloudControllerLayout;
    @ViewInject(R.id.full_cloud_position_view)
    private GridView mFullCloudPositionView;
    @ViewInject(R.id.full_cloud_txt)
    private TextView mFullCloudTxt;
    @ViewInject(R.id.full_cloud_on_rb)
    private RadioButton mFullCloudOnRb;
    @ViewInject(R.id.full_fluency_txt)
    private TextView mFullFluencyTxt;
    @ViewInject(R.id.full_panorama_rg)
    private RadioGroup mFullPanoramaRg;
    @ViewInject(R.id.full_panorama_txt)
    private TextView mFullPanoramaTxt;
    @ViewInject(R.id.full_right_control_layout)
    private RelativeLayout mFullRightControlLayout;
    @ViewInject(R.id.full_screen_capture_img)
    public ImageView mFullScreenCaptureImg;
    @ViewInject(R.id.full_screen_recording_img)
    public ImageView mFullScreenRecordingImg;
    @ViewInject(R.id.full_voice_img)
    private CheckBox mFullVoiceImg;
    @ViewInject(R.id.viewNoPrePositionCtrl)
    LinearLayout viewNoPrePositionCtrl;
    @ViewInject(R.id.viewNetExceptionCtrl)
    LinearLayout viewNetExceptionCtrl;
    @ViewInject(R.id.screen_cut_img)
    private ImageView mScreenCutImg;
    @ViewInject(R.id.screen_cut_layout)
    private LinearLayout mScreenCutLayout;
    @ViewInject(R.id.screen_cut_txt)
    private TextView mScreenCutTxt;
    @ViewInject(R.id.screen_toast_txt)
    private TextView mScreenToastTxt;
    @ViewInject(R.id.screen_cut_video_img)
    private ImageView mScreenCutVideoImg;
    @ViewInject(R.id.full_top_control_layout)
    private LinearLayout mFullTopControlLayout;
    @ViewInject(R.id.face_info_listView)
    private ListView mFaceInfoListView;
    @ViewInject(R.id.full_fluency_choice_layout)
    private LinearLayout mFullFluencyChoiceLayout;
    @ViewInject(R.id.full_ai_layout)
    private RelativeLayout mFullAILayout;
    @ViewInject(R.id.full_panorama_choice_layout)
    private LinearLayout mFullPanoramaChoiceLayout;
    @ViewInject(R.id.full_net_speed_txt)
    private TextView mFullNetSpeedTxt;
    /**
     * Its animation is started by cloudPresetLoadingShow together with the visibility of its
     * parent loading layout.
     */
    @ViewInject(R.id.presetLoadingCtrl)
    private SettingButtonLoadView mPresetLoadingCtrl;
    @ViewInject(R.id.cloudPresetLoadingCtrl)
    private LinearLayout mCloudPresetLoadingCtrl;
    @ViewInject(R.id.full_fluency_rg)
    private RadioGroup mFullFluencyRg;
    @ViewInject(R.id.full_face_mark_btn)
    private SwitchButtonNew mFullFaceMarkBtn;
    @ViewInject(R.id.full_face_btn)
    private Button mFullFaceBtn;
    @ViewInject(R.id.full_face_discern_btn)
    private SwitchButtonNew mFullFaceDiscernBtn;
    @ViewInject(R.id.full_whole_body_btn)
    private Button mFullWholeBodyBtn;
    @ViewInject(R.id.full_upper_body_btn)
    private Button mFullUpperBodyBtn;
    @ViewInject(R.id.center_animate_layout)
    private RelativeLayout mCenterAnimateLayout;
    @ViewInject(R.id.full_menu_bg)
    private View mFullMenuBg;
    @ViewInject(R.id.screen_recording_time_layout)
    private LinearLayout mScreenRecordingTimeLayout;
    @ViewInject(R.id.screen_recording_time_txt)
    private TextView mScreenRecordingTimeTxt;
    /**
     * Small and big capsule views swap with each other: a tap on the small one or "check now" in
     * the dialog shows the big one, and any top-bar touch in onTopTouch restores the small one.
     */
    @ViewInject(R.id.viewTemperature)
    private View mSmallCapsuleView;
    @ViewInject(R.id.view_capsule)
    private View mBigCapsuleView;

    @ViewInject(R.id.temperature_txt)
    private TextView mTemperatureTxt;
    @ViewInject(R.id.temperature_level)
    private TextView mTemperatureLevel;
    @ViewInject(R.id.temperature)
    private TextView mTemTxt;
    @ViewInject(R.id.img_temperature)
    private ImageView mTemperatureImg;
    @ViewInject(R.id.temperature_img)
    private ImageView mTemImg;
    @ViewInject(R.id.humidity_txt)
    private TextView mHumidityTxt;
    @ViewInject(R.id.humidity_level)
    private TextView mHumidityLevel;
    @ViewInject(R.id.humidity)
    private TextView mHumTxt;
    @ViewInject(R.id.img_humidity)
    private ImageView mHumidityImg;
    @ViewInject(R.id.humidity_img)
    private ImageView mHumImg;

    @ViewInject(R.id.press_img)
    private ImageView mPressImg;
    @ViewInject(R.id.top_animate_img)
    private ImageView mTopAnimateImg;
    /**
     * The panel most recently opened by showMenu; hideMenu animates and hides only this one, so
     * opening a second menu replaces the reference.
     */
    private View menuPanel;
    @ViewInject(R.id.time_red_dot_img)
    private ImageView mTimeRedDotImg;
    @ViewInject(R.id.view_status)
    private PublicCamStatusView mViewStatus;
    @ViewInject(R.id.live_level_rg)
    private RadioGroup mLevelRg;
    @ViewInject(R.id.audio_strength_img)
    private ImageView mAudioStrengthImg;
    @ViewInject(R.id.out_full_screen_btn)
    private View mOutFullScreenBtn;
    private int videoHeight;
    @ViewInject(R.id.full_talkback_img)
    public ImageButton mFullTalkBackImg;
    /**
     * Supplied by setViewTop; orientation changes replace its layout params, so it must be set
     * before changeToLandscape or changeToPortrait.
     */
    private RelativeLayout videoContainer;
    private VideoView videoView;

    private Context context;
    private boolean timeLineNormal = true;
    private boolean cloudTipsNormal = true;
    private boolean voiceOn = true;
    private boolean inCloud = false;
    /**
     * Backing list of PositionAdapter. updatePositions keeps the given list by reference and
     * substitutes an empty list for null, so this field is never null.
     */
    private List<CloudPosition> cloudPositions = new ArrayList<>();

    /**
     * Mirrors whether auto rotation runs. A tap flips it and notifies the listener, while
     * setIsStartAuto sets it and the button look without notifying.
     */
    private boolean autoStart;
    private MainLiveControllerListener listener;

    private PositionAdapter positionAdapter;

    /**
     * Last touch point from setPositionXY. showTouchPosition uses it as a pixel translation for
     * the press marker, and animateCenter uses it as the origin of the arrow direction.
     */
    private int touchX;
    private int touchY;
    /**
     * Counts animateCenter calls whose 3 s hide timer has not fired yet, so the arrow layout hides
     * only after the most recent call's timer expires.
     */
    private int pendingAnimations;

    /**
     * Pixel limit for horizontal drags of the video in portrait; changeToPortrait resets it to 0,
     * which blocks dragging until the host sets a new margin.
     */
    private int maxDragOffset;
    private int dragStartX;
    /**
     * Accumulated horizontal translation of the video. changeToLandscape resets the view's
     * translation but leaves this value, so the clamp is applied on the next drag.
     */
    private int dragOffset;
    private AlertDialog capsuleDialog;
    /**
     * Last readings from setCapsule. The capsule layout is shown in portrait only when temperature
     * >= 1 and humidity >= 0, so the default 0 keeps it hidden before any reading.
     */
    private int temperature = 0;
    private int humidity = 0;
    /**
     * Created on the first setCapsule call only. timerCancel stops it but leaves the field set, so
     * later setCapsule calls do not start a new timer.
     */
    private Timer autoTimer;
    private Handler timerHandler;
    /**
     * Chooses what the next timer tick shows: true shows humidity and hides temperature, false
     * does the reverse, and every tick flips it.
     */
    private boolean toggleFlag = true;
    /**
     * End angle of the previous arrow rotation, used as the start of the next so the arrow turns
     * on from where it stopped instead of snapping back to 0.
     */
    private float rotationAngle;
    private boolean landscape;
    private boolean viewCloudTips;
    private FaceAvatarAdapter avatarAdapter;
    private FaceDiscernDataAdapter faceInfoAdapter;
    private boolean faceInfoScrollable;
    /**
     * True after showVideoController and false after hideVideoController;
     * changeLandscapeControlHideState reads it to toggle the top and right bars.
     */
    private boolean controlsVisible;

    // 100: 显示截图预览, 101: 隐藏截图预览, 102: 显示保存提示, 103: 隐藏保存提示
    @SuppressLint("HandlerLeak")
    private Handler screenCutHandler = new Handler() {
        // Built with the no-argument Handler constructor, so messages run on the looper of the
        // thread that created the view; every snapshot and recording preview goes through this
        // chain.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For 100, obj carries the file path and arg1 == 1 marks a video. The path is kept as
            // the layout's tag. 100 schedules 102 after 3 s, and 102 schedules 103 after another 3
            // s, so the save hint shows from 3 s to 6 s. 102 also schedules 101, which hides the
            // preview at 6 s.
            if (msg.what == 100) {
                // Clearing every pending message first restarts the 3 s and 6 s schedule for a new
                // preview, so hide messages left over from an earlier preview cannot close the new
                // one early.
                screenCutHandler.removeCallbacksAndMessages(null);
                String path = (String) msg.obj;
                boolean isVideo = msg.arg1 == 1;
                mScreenCutLayout.setTag(path);
                mScreenCutLayout.setVisibility(VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300L).playOn(mScreenCutLayout);
                mScreenCutTxt.setText(isVideo ? R.string.screen_cap_save_tips : R.string.share_println);
                mScreenCutVideoImg.setVisibility(isVideo ? VISIBLE : INVISIBLE);
                VideoPlayerUtils.loadImageFile(getContext(), mScreenCutImg, path);
                mScreenToastTxt.setVisibility(GONE);
                // A copy is taken because the incoming message is recycled once handleMessage
                // returns. what and arg1 are then overwritten, so message 102 carries a string
                // resource id in arg1.
                Message toastMsg = Message.obtain(msg);
                toastMsg.what = 102;
                toastMsg.arg1 = isVideo ? R.string.screen_cap_video_save : R.string.save_screen;
                screenCutHandler.sendMessageDelayed(toastMsg, 3000);
            } else if (msg.what == 101) {
                mScreenCutLayout.setVisibility(GONE);
                mScreenCutImg.setImageBitmap(null);
            } else if (msg.what == 102) {
                // arg1 holds the string resource id chosen when the preview was shown: the
                // video-saved text for recordings, the screen-saved text for snapshots.
                mScreenToastTxt.setText(msg.arg1);
                mScreenToastTxt.setVisibility(VISIBLE);
                screenCutHandler.sendEmptyMessageDelayed(103, 3000);
                screenCutHandler.sendEmptyMessageDelayed(101, 3000);
            } else if (msg.what == 103) {
                mScreenToastTxt.setVisibility(GONE);
            }
        }
    };

    /**
     * Routes the two face switches to the listener with their new state; checked changes from any
     * other button are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.full_face_mark_btn:
                if(null!=listener) listener.onFaceMarkBtn(isChecked);
                break;
            case R.id.full_face_discern_btn:
                if(null!=listener) listener.onFaceDiscernBtn(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Grid adapter over the outer cloudPositions list. Row views are built in code with fixed
     * sizes, and the highlighted cell comes from selectedPosition, which only onItemClickAdapter
     * changes.
     */
    private class PositionAdapter extends BaseAdapter {


        /**
         * -1 means no cell is highlighted, because no row index can equal it.
         */
        private int selectedPosition = -1;

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return cloudPositions.size();
        }

        @Override
        public Object getItem(int position) {
            return getPosition(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public CloudPosition getPosition(int index) {
            return cloudPositions.get(index);
        }

        private class PositionViewHolder {

            public ImageView imageView;
            public TextView titleView;
            public LinearLayout editLayout;
            public ImageView editButton;
            public View maskView;

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            PositionViewHolder holder;
            // The holder is created once per inflated row and kept as the view's tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                //inflate
                holder = new PositionViewHolder();
                convertView = View.inflate(context, R.layout.item_cloud_position_ctrl, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewPosition);
                holder.editLayout = (LinearLayout) convertView.findViewById(R.id.preset_edit_ctrl);
                holder.titleView = (TextView) convertView.findViewById(R.id.textViewPositionTitle);
                holder.editButton = (ImageView) convertView.findViewById(R.id.imageButtonPositionEdit);
                holder.maskView = convertView.findViewById(R.id.viewPositionMask);

                convertView.setTag(holder);
            } else {
                //bind
                holder = (PositionViewHolder) convertView.getTag();
            }

            // set selected
            holder.maskView.setSelected(position == selectedPosition);
            // The selected cell gets a blue stroke background and the selected state on its mask;
            // every other cell gets the transparent background again, which clears a highlight
            // left on a recycled row.
            if (position == selectedPosition) {
                holder.maskView.setBackgroundResource(R.drawable.rectangle_stroke_blue);
            } else {
                holder.maskView.setBackgroundResource(R.drawable.black_transparent_00_back);
            }

            // Thumbnails are 184 dp wide at 16:9. At a density of 2 that is w = 368 px and h = 368
            // * 9 / 16 = 207 px with integer division.
            final int w = DensityUtil.dip2px(context,184);
            int h = w * 9 / 16;

            int totalHeight = h + DensityUtil.dip2px(context,28);


            // The casts assume the image and the edit bar sit inside a RelativeLayout in
            // item_cloud_position_ctrl; a different parent type throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            holder.imageView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams editLayoutParams = (RelativeLayout.LayoutParams) holder.editLayout.getLayoutParams();
            editLayoutParams.width = DensityUtil.dip2px(context,184);
            editLayoutParams.height = DensityUtil.dip2px(context,28);
            holder.editLayout.setLayoutParams(editLayoutParams);

            final CloudPosition cloudPosition = getPosition(position);
            final String imagePath = cloudPosition.getImagePath();
            holder.titleView.setText(cloudPosition.getTitle());

            String img = cloudPosition.getImagePath();
            if (img != null && img.length() == 0) {
                img = null;
            }

            // A null or empty path loads the default drawable. Otherwise the path is loaded with
            // the same drawable as an error fallback, and both cases crop to w x h.
            if (TextUtils.isEmpty(imagePath)) {
                Picasso.with(context)
                        .load(R.drawable.alarm_big_image_default)
                        .resize(w, h)
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                Picasso.with(context)
                        .load(imagePath)
                        .error(R.drawable.alarm_big_image_default)
                        .resize(w, h)
                        .centerCrop()
                        .into(holder.imageView);
            }

            // A new listener is set on each bind so the captured position matches the row now
            // shown. The edit icon reports onPositionEditClick, while a tap on the cell reaches
            // onPositionClick through onItemClick.
            holder.editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositionEditClick(position);
                    }
                }
            });

            return convertView;
        }

    }

    public MainLiveControllerView(Context context) {
        this(context, null);
    }

    public MainLiveControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the layout is inflated and views are injected before the
     * constructor returns.
     */
    public MainLiveControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    public void setOnControlListener(MainLiveControllerListener listener) {
        this.listener = listener;
    }

    /**
     * The layout is inflated with this view as root and attached, so its children become children
     * of this RelativeLayout.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_live_video_controller, this);

        // Must run after inflation, since it looks the annotated ids up in the inflated tree.
        ViewHelper.inject(this, view);

        // Both switches share onCheckedChanged, which tells them apart by view id.
        mFullFaceDiscernBtn.setOnCheckedChangeListener(this);
        mFullFaceMarkBtn.setOnCheckedChangeListener(this);

        //preset ctrl
        positionAdapter = new PositionAdapter();
        mFullCloudPositionView.setAdapter(positionAdapter);
        mFullCloudPositionView.setOnItemClickListener(this);

        // Portrait definition chooser: child i is level i.
        for (int i = 0; i < mLevelRg.getChildCount(); i++) {
            // A final copy of the loop index is captured, so each child's click reports its own
            // level.
            final int level = i;
            mLevelRg.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the chooser, updates the fullscreen label and radio through
                    // setFluency, then reports the level with onUser = true.
                    hideLevel();
                    setFluency(level);
                    if (listener != null) {
                        listener.onLevelClick(MainLiveControllerView.this, level, true);
                    }
                }
            });
        }
    }

    /**
     * Enables or disables the fullscreen action buttons and menu entries together; the portrait
     * level chooser and the exit button are not touched here.
     */
    public void changeEnabled(boolean enabled) {
        mFullTalkBackImg.setEnabled(enabled);
        mFullScreenCaptureImg.setEnabled(enabled);
        mFullScreenRecordingImg.setEnabled(enabled);
        mFullVoiceImg.setEnabled(enabled);
        mFullCloudTxt.setEnabled(enabled);
        mFullFluencyTxt.setEnabled(enabled);
        mFullAITxt.setEnabled(enabled);
        mFullPanoramaTxt.setEnabled(enabled);
    }

    /**
     * Only makes one entry visible for 0, 1 or 2 and never hides the others; any other value
     * changes nothing.
     */
    public void showCamType(int camType) {
        switch (camType) {
            case 0:
                mFullPanoramaTxt.setVisibility(View.VISIBLE);
                break;
            case 1:
                mFullAITxt.setVisibility(View.VISIBLE);
                break;
            case 2:
                mFullCloudTxt.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setFullNetSpeed(String string) {
        mFullNetSpeedTxt.setText(string);
    }

    /**
     * Maps 0, 1 and 2 to a label and the matching fullscreen radio; any other value leaves both
     * unchanged.
     */
    @SuppressWarnings("deprecation")
    public void setFluency(int bitType) {
        switch (bitType) {
            case 0: // 低
                mFullFluencyTxt.setText(R.string.low_definition);
                mFullFluencyRg.check(R.id.full_fluency_rb);
                break;
            case 1: // 高
                mFullFluencyTxt.setText(R.string.high_definition);
                mFullFluencyRg.check(R.id.full_hd_rb);
                break;
            case 2:// 超高
                mFullFluencyTxt.setText(R.string.super_definition);
                mFullFluencyRg.check(R.id.full_fhd_rb);
                break;
        }
    }

    public boolean isVoiceOn() {
        return voiceOn;
    }

    /**
     * The checkbox works the other way round: checked means muted, so voiceOn = true unchecks it.
     */
    public void setVoiceOn(boolean voiceOn) {
        this.voiceOn = voiceOn;

        mFullVoiceImg.setChecked(!this.voiceOn);
    }

    //全景类型
    public void updateFullPanoramaType(int mode) {
        // Checking a radio from code does not fire the OnClick handler, so updating the shown mode
        // here sends no onPanoramaTypeChange; values outside 0 to 3 are ignored.
        switch (mode) {
            case 0://鱼眼
                mFullPanoramaRg.check(R.id.fish_eye_rb);
                break;
            case 1://宽屏
                mFullPanoramaRg.check(R.id.wide_screen_rb);
                break;
            case 2: // 四窗分析
                mFullPanoramaRg.check(R.id.four_window_rb);
                break;
            case 3://VR分析
                mFullPanoramaRg.check(R.id.vr_rb);
                break;
        }
    }

    /**
     * ViewHelper binds this method to every listed id, and the switch below dispatches by id; an
     * id listed here without a matching case does nothing.
     */
    @OnClick({R.id.full_cloud_off_rb, R.id.full_fhd_rb, R.id.viewTemperature, R.id.full_hd_rb, R.id.full_fluency_rb,
            R.id.fish_eye_rb, R.id.wide_screen_rb, R.id.four_window_rb, R.id.vr_rb, R.id.check_details,
            R.id.full_cloud_auto_layout, R.id.full_face_btn, R.id.full_upper_body_btn, R.id.full_whole_body_btn,
            R.id.full_body_btn, R.id.screen_cut_layout, R.id.out_full_screen_btn, R.id.full_panorama_txt,
            R.id.full_AI_txt, R.id.full_cloud_txt, R.id.full_fluency_txt, R.id.full_screen_capture_img,
            R.id.full_voice_img, R.id.full_screen_recording_img, R.id.cloud_tip_close_btn, R.id.full_menu_bg, 2131691078})
    private void onClick(View view) {
        switch (view.getId()) {
            // Closes the cloud panel and reports the same onButtonCloudClick as opening it;
            // inCloud is not changed here.
            case R.id.full_cloud_off_rb:
                hideMenu();
                listener.onButtonCloudClick();
                break;
            // The tapped radio is already checked, so only the label is set; the three definition
            // radios report levels 2, 1 and 0.
            case R.id.full_fhd_rb:
                hideMenu();
                mFullFluencyTxt.setText(R.string.super_definition);
                listener.onLevelClick(this, 2, true);
                break;
            // Expanding the capsule is undone only by a later top-bar touch in onTopTouch.
            case R.id.viewTemperature:
                mSmallCapsuleView.setVisibility(GONE);
                mBigCapsuleView.setVisibility(VISIBLE);
                StatEvents.trackShowWeather(context);
                break;
            case R.id.full_hd_rb:
                hideMenu();
                mFullFluencyTxt.setText(R.string.high_definition);
                listener.onLevelClick(this, 1, true);
                break;
            case R.id.full_fluency_rb:
                hideMenu();
                mFullFluencyTxt.setText(R.string.low_definition);
                listener.onLevelClick(this, 0, true);
                break;
            case R.id.fish_eye_rb://鱼眼
                hideMenu();
                listener.onPanoramaTypeChange(0);
                break;
            case R.id.wide_screen_rb://宽屏
                hideMenu();
                listener.onPanoramaTypeChange(1);
                break;
            case R.id.four_window_rb: // 四窗分析
                hideMenu();
                listener.onPanoramaTypeChange(2);
                break;
            case R.id.vr_rb://VR分析
                hideMenu();
                listener.onPanoramaTypeChange(3);
                break;
            // Saves the current frame to a new capsule path and passes it with the last readings.
            // When the snapshot fails, or no listener is set, the failure toast is shown instead.
            case R.id.check_details:
                StatEvents.trackCheckCapsule(context);
                ErmuApplication.preventRepeatClick(view, 300);
                String capsuleImage = FilePaths.buildCapsulePath();
                boolean isSave = VideoPlayerUtils.takeSnapshot(videoView, capsuleImage);
                if (isSave && listener != null) {
                    listener.onActionCapsuleFragment(capsuleImage, temperature, humidity);
                } else {
                    ErmuApplication.showToast(R.string.screen_shot_fail);
                }
                break;
            // Without network nothing changes but a toast. With network the button look is
            // switched from the old value of autoStart before the flag flips, then the listener is
            // told.
            case R.id.full_cloud_auto_layout:
                boolean network = ErmuApplication.isNetworkAvailable();
                if (network) {
                    if (autoStart) {
                        StatEvents.trackFullStopRotating(context);
                        mFullCloudAutoLayout.setSelected(false);
                        mFullCloudAutoTxt.setText(R.string.cloud_button_auto);
                    } else {
                        StatEvents.trackFullStartRotating(context);
                        mFullCloudAutoLayout.setSelected(true);
                        mFullCloudAutoTxt.setText(R.string.cloud_button_stop_auto);
                    }
                    autoStart = !autoStart;
                    if (listener != null) {
                        listener.onButtonAutoClick();
                    }
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
            case R.id.full_face_btn:
                // isFaceMarkOff returns true, with a toast, while the mark switch is off. The
                // frame buttons toggle only while the switch is on, and each toggle sends the
                // whole frame string.
                final boolean isFace = isFaceMarkOff();
                if (!isFace) {
                    mFullFaceBtn.setSelected(!mFullFaceBtn.isSelected());
                    if (listener != null) {
                        listener.onFaceFrameBtnCtrl(getFaceFrameString());
                    }
                }
                break;
            case R.id.full_upper_body_btn:
                final boolean isUpperBody = isFaceMarkOff();
                if (!isUpperBody) {
                    mFullUpperBodyBtn.setSelected(!mFullUpperBodyBtn.isSelected());
                    if (listener != null) {
                        listener.onFaceFrameBtnCtrl(getFaceFrameString());
                    }
                }
                break;
            case R.id.full_whole_body_btn:
                final boolean isWholeBody = isFaceMarkOff();
                if (!isWholeBody) {
                    mFullWholeBodyBtn.setSelected(!mFullWholeBodyBtn.isSelected());
                    if (listener != null) {
                        listener.onFaceFrameBtnCtrl(getFaceFrameString());
                    }
                }
                break;
            case R.id.full_body_btn:
                final boolean isBody = isFaceMarkOff();
                if (!isBody) {
                    mFullBodyBtn.setSelected(!mFullBodyBtn.isSelected());
                    if (listener != null) {
                        listener.onFaceFrameBtnCtrl(getFaceFrameString());
                    }
                }
                break;
            // Preview taps are reported with a null controller argument, followed by a 100 ms
            // guard against repeat clicks.
            case R.id.screen_cut_layout:
                if (listener != null) {
                    listener.onViewCutClick(null, view);
                }
                ErmuApplication.preventRepeatClick(view, 100);
                break;
            case R.id.out_full_screen_btn:
                listener.onOutFullScreenClick(this);
                break;
            case R.id.full_panorama_txt:
                showMenu(mFullPanoramaChoiceLayout);
                break;
            case R.id.full_AI_txt:
                showMenu(mFullAILayout);
                break;
            // Marks the view as in cloud mode, checks the "on" radio, opens the cloud panel, which
            // also hides the bars, and notifies the listener.
            case R.id.full_cloud_txt:
                inCloud = true;
                mFullCloudOnRb.setChecked(true);
                showMenu(mFullCloudControllerLayout);
                listener.onButtonCloudClick();
                break;
            case R.id.full_fluency_txt:
                showMenu(mFullFluencyChoiceLayout);
                break;
            case R.id.full_screen_capture_img://全屏截图
                listener.onPrintScreenClick(this);
                break;
            case R.id.full_voice_img:// 打开/ 关闭 声音
                if (listener != null) {
                    listener.onSoundClick(this);
                }
                break;
            case R.id.full_screen_recording_img://全屏录屏
                if (listener != null) {
                    listener.onScreenCapClick(this);
                }
                break;
            case R.id.cloud_tip_close_btn://关闭提示
                mCloudTipLayout.setVisibility(GONE);
                break;
            case R.id.full_menu_bg://全屏菜单背景点击
                hideMenu();
                break;
        }
    }

    public void setTitle(String title) {
        mFullCamNameTxt.setText(title);
    }

    public boolean isShowTimeLineNormal() {
        return timeLineNormal;
    }

    public void setShowTimeLineNormal(boolean timeLineNormal) {
        this.timeLineNormal = timeLineNormal;
    }

    public boolean isShowCloudTipsNormal() {
        return cloudTipsNormal;
    }

    public void setCloudTipsNormal(boolean cloudTipsNormal) {
        this.cloudTipsNormal = cloudTipsNormal;
    }

    public boolean isViewCloudTipsNormal() {
        return viewCloudTips;
    }

    public void setViewCloudTipsNormal(boolean viewCloudTips) {
        this.viewCloudTips = viewCloudTips;
    }

    /**
     * Shows the preset loading layout and starts its animation.
     */
    public void cloudPresetLoadingShow() {
        mCloudPresetLoadingCtrl.setVisibility(VISIBLE);
        mPresetLoadingCtrl.startAnimation();
    }

    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Taps toggle the top and right bars only in landscape; in portrait this does nothing.
     */
    public void changeLandscapeControlHideState() {
        if(landscape) {
            if (controlsVisible) {
                hideVideoController();
            } else {
                showVideoController();
            }
        }
    }

    /**
     * -1 disables the mark switch. Any other value enables it and turns it on only for 1.
     */
    public void updateMarkState(AlarmFaceInfo alarmFaceInfo) {
        final int aiFaceMarkState = Integer.valueOf(alarmFaceInfo.getAiFaceMark());
        if (aiFaceMarkState == -1) {
            mFullFaceMarkBtn.setEnabled(false);
        } else {
            mFullFaceMarkBtn.setEnabled(true);
            mFullFaceMarkBtn.setSwitchOn(aiFaceMarkState == 1);
        }
    }

    /**
     * 更新人脸框信息
     */
    public void updateFaceFrame(AiSetInfo aiSetInfo) {
        // Skipped while the mark switch reports selected. The codes 1, 4, 5 and 7 match the
        // positions, counted from the right starting at 1, that getFaceFrameString uses for face,
        // upper body, whole body and body.
        if (!mFullFaceMarkBtn.isSelected()) {
            int faceFrame = aiSetInfo.getAiFaceFrame();
            mFullFaceBtn.setSelected(AiSetInfo.isValid(faceFrame, 1));
            mFullUpperBodyBtn.setSelected(AiSetInfo.isValid(faceFrame, 4));
            mFullWholeBodyBtn.setSelected(AiSetInfo.isValid(faceFrame, 5));
            mFullBodyBtn.setSelected(AiSetInfo.isValid(faceFrame, 7));
        }
    }

    /**
     * Creates both adapters; updateFaceInfoList, updateSocketMessageListView, setFaceInfoListShow
     * and initInfoListAndAvatarListIsShow dereference them, so this must run first.
     */
    public void initFaceInfoList() {
        mAvatarRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAvatarRecyclerView.setLayoutManager(mLayoutManager);
        avatarAdapter = new FaceAvatarAdapter(context);
        faceInfoAdapter = new FaceDiscernDataAdapter(context);
        mAvatarRecyclerView.setAdapter(avatarAdapter);
        mFaceInfoListView.setAdapter(faceInfoAdapter);
        // Tapping a message row opens a dialog with that AiSocketMessage.
        mFaceInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AiSocketMessage info = (AiSocketMessage) faceInfoAdapter.getItem(position);
                FaceUserInfoDialog.create(context).setMessage(info).show();
            }
        });

    }

    public void setFullFaceDiscernBtnState(boolean discern) {
        mFullFaceDiscernBtn.setSwitchOn(discern);
    }

    /**
     * Builds seven characters from left to right: body uses two characters, whole body one, upper
     * body three and face one. Body and face selected give "1000001", and all four selected give
     * "1011001".
     */
    private String getFaceFrameString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mFullBodyBtn.isSelected()?"10":"00")
                .append(mFullWholeBodyBtn.isSelected()?"1":"0")
                .append(mFullUpperBodyBtn.isSelected()?"100":"000")
                .append(mFullFaceBtn.isSelected()?"1":"0");

        return builder.toString();
    }

    /**
     * Each list is shown only when the per-camera preference for cid allows it and the list has at
     * least one item.
     */
    public void setFaceInfoListShow(String cid) {
        boolean isFaceMsgShow = BusinessManager.getPreferenceBusiness().isAiFaceMessageShow(cid);
        mAvatarRecyclerView.setVisibility(isFaceMsgShow && avatarAdapter.getItemCount()>0? VISIBLE : GONE);
        mFaceInfoListView.setVisibility(isFaceMsgShow && mFaceInfoListView.getCount()!=0 ? VISIBLE : GONE);
    }

    /**
     * Shows a toast as a side effect whenever the switch is off, so callers need not show their
     * own hint.
     */
    public boolean isFaceMarkOff() {
        if(!mFullFaceMarkBtn.isChecked()) {
            ErmuApplication.showToast(R.string.face_mark_close_first);
        }

        return !mFullFaceMarkBtn.isChecked();
    }

    /**
     * Replaces the avatar messages and scrolls back to the first item.
     */
    public void updateFaceInfoList(List<AiSocketMessage> list) {
        avatarAdapter.setMessages(list);
        mAvatarRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * After new data the list scrolls toward its end only when neither the scrollable flag set by
     * setFaceInfoListViewIsScroll nor isScroll is true.
     */
    public void updateSocketMessageListView(List<AiSocketMessage> aiSocketMessage, boolean isScroll) {
        faceInfoAdapter.notifyDataChange(aiSocketMessage);
        if(!faceInfoScrollable&&!isScroll) {
            mFaceInfoListView.smoothScrollToPosition(faceInfoAdapter.getCount());
        }
    }

    /**
     * Like setFaceInfoListShow, but the caller supplies the show flag instead of reading the
     * preference, and the message list checks the adapter count.
     */
    public void initInfoListAndAvatarListIsShow(boolean isShow) {
        mAvatarRecyclerView.setVisibility(avatarAdapter.getItemCount()>0&&isShow? VISIBLE : GONE);
        mFaceInfoListView.setVisibility(faceInfoAdapter.getCount()>0&&isShow?VISIBLE:GONE);
    }

    /**
     * 设置faceInfoList是否可以滑动
     * @param scrollable 是否可以滑动
     */
    public void setFaceInfoListViewIsScroll(boolean scrollable) {
        this.faceInfoScrollable = scrollable;
    }

    public void setFaceListOnTouchListener(OnTouchListener listener) {
        mFaceInfoListView.setOnTouchListener(listener);
    }

    /**
     * 设置faceInfoList是否可用
     * @param enable 是否可用
     */
    public void setFaceDataListEnable(boolean enable) {
        mFaceInfoListView.setEnabled(enable);
    }

    public void setScreenRecordSelected(boolean isSelected) {
        mFullScreenRecordingImg.setSelected(isSelected);
    }

    public boolean isButtonScreenCapSelected() {
        return mFullScreenRecordingImg.isSelected();
    }

    /**
     * set topMargin
     */
    public void setCurrentTimeMarginTop(int margin) {
        // Replaces all four margins, so left, right and bottom become 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScreenRecordingTimeLayout.getLayoutParams();
        params.setMargins(0,margin,0,0);
        mScreenRecordingTimeLayout.setLayoutParams(params);
    }

    /**
     * 显示菜单
     */
    private void showMenu(View view) {

        // The panel slides in over 500 ms and becomes the remembered menuPanel; opening any menu
        // also hides the top and right bars.
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        slideIn.setDuration(500);
        view.startAnimation(slideIn);
        view.setVisibility(VISIBLE);
        mFullMenuBg.setVisibility(VISIBLE);
        menuPanel = view;
        hideVideoController();
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu() {
        // Does nothing when no panel was opened or it is already hidden; the menu background hides
        // together with the panel.
        if(menuPanel!=null&&menuPanel.getVisibility()==VISIBLE) {
            Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
            slideOut.setDuration(500);
            menuPanel.startAnimation(slideOut);

            menuPanel.setVisibility(GONE);
            mFullMenuBg.setVisibility(GONE);
        }
    }
    /**
     * 设置全屏录屏时间布局的可见性
     */
    public void setScreenRecordTimeVisible(int visible) {
        // The timer text goes back to 00:00:00 on every call, whether the layout is shown or
        // hidden.
        mScreenRecordingTimeLayout.setVisibility(visible);
        mScreenRecordingTimeTxt.setText("00:00:00");
    }
    /**
     * 更新录屏时间
     */
    public void updateScreenRecordTime(String text) {
        mScreenRecordingTimeTxt.setText(text);
    }
    /**
     * 改变圆点状态
     */
    public void changeRedDotState() {
        // Works as a blink: INVISIBLE becomes VISIBLE, and VISIBLE or GONE becomes INVISIBLE.
        if(mTimeRedDotImg!=null&&mTimeRedDotImg.getVisibility()== INVISIBLE) {
            mTimeRedDotImg.setVisibility(VISIBLE);
        } else if(mTimeRedDotImg!=null){
            mTimeRedDotImg.setVisibility(INVISIBLE);
        }
    }
    /**
     * 设置云台提示框的显示位置
     * @param isPortrait 是否是竖屏
     * @param isScreenCapShow 录屏时间是否显示
     */
    public void setViewCloudTipShow(boolean isInInit,boolean isPortrait, boolean isScreenCapShow, int height) {
        // The branches come down to portrait with recording, portrait, landscape with recording
        // and plain landscape; isInInit never changes the outcome. Margins are raw pixels:
        // portrait with recording and height 40 gives 40 + 30 + 18 = 88, and height 0 gives 121.
        if((isInInit&&isPortrait&&isScreenCapShow)||(isPortrait&&isScreenCapShow)) {
            SdkLogger.debug("setViewCloudTipShow ---1 isPortrait + isScreenCapShow");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCloudTipLayout.getLayoutParams();
            int topMargin = 0;
            if(height==0) {
                topMargin = 121;
            } else {
                topMargin = height + 30 + 18;
            }
            params.setMargins(0,topMargin,0,0);
            mCloudTipLayout.setLayoutParams(params);
        } else if((isInInit&&isPortrait)||(!isInInit&&isPortrait)) {
            SdkLogger.debug("setViewCloudTipShow ---2 isPortrait + !isScreenCapShow");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCloudTipLayout.getLayoutParams();
            params.setMargins(0,24,0,0);
            mCloudTipLayout.setLayoutParams(params);
        } else if(isScreenCapShow) {
            SdkLogger.debug("setViewCloudTipShow ---4 isScreenCapShow");
            int topMargin = 0;
            if(height==0) {
                topMargin = 111;
            } else {
                topMargin = height + 20 + 18;
            }
            // In landscape the tip also clears the top bar: with a layout height of 100 and a time
            // row of 40, the margin is 100 + 40 + 20 + 18 = 178.
            topMargin = mFullTopControlLayout.getLayoutParams().height+topMargin;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCloudTipLayout.getLayoutParams();
            params.setMargins(0,topMargin,0,0);
            mCloudTipLayout.setLayoutParams(params);
        } else {
            int topMargin = 0;
            // Plain landscape puts the tip 20 px below the top bar's layout height.
            topMargin = mFullTopControlLayout.getLayoutParams().height + 20;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCloudTipLayout.getLayoutParams();
            params.setMargins(0,topMargin,0,0);
            mCloudTipLayout.setLayoutParams(params);
        }
    }

    /**
     * 设置云台提示框的文字
     * @param text
     */
    public void setCloudTipText(String text) {
        mCloudTipTxt.setText(text);
    }

    /**
     * 设置云台提示框的可见性
     * @param isVisible
     */
    public void setCloudTipVisible(boolean isVisible) {
        if(isVisible) {
            mCloudTipLayout.setVisibility(VISIBLE);
        } else {
            mCloudTipLayout.setVisibility(GONE);
        }
    }

    public void setIsInCloud(boolean inCloud) {
        this.inCloud = inCloud;
    }

    public boolean isInCloud() {
        return inCloud;
    }

    /**
     * Sets the flag and the button look without telling the listener, so the host can reflect a
     * state it already knows.
     */
    public void setIsStartAuto(boolean isStartAuto) {
        this.autoStart = isStartAuto;
        if(autoStart) {
            mFullCloudAutoLayout.setSelected(true);
            mFullCloudAutoTxt.setText(R.string.cloud_button_stop_auto);
        } else {
            mFullCloudAutoLayout.setSelected(false);
            mFullCloudAutoTxt.setText(R.string.cloud_button_auto);
        }
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setPositionXY(int x, int y) {
        touchX = x;
        touchY = y;
    }

    /**
     * The network is checked once, before the list is applied. With an empty list, network decides
     * between the "no preset" view and the network-error view, and the auto button is hidden only
     * on the error case.
     */
    public void updatePositions(List<CloudPosition> positions) {
        boolean isNetworkOk = ErmuApplication.isNetworkAvailable();
        if(positions == null) {
            cloudPositions = new ArrayList<>();
        } else {
            this.cloudPositions = positions;
        }
        positionAdapter.notifyDataSetChanged();

        if(cloudPositions.size() == 0 && isNetworkOk) {
            viewNoPrePositionCtrl.setVisibility(VISIBLE);
            viewNetExceptionCtrl.setVisibility(GONE);
            mFullCloudAutoLayout.setVisibility(VISIBLE);
        } else if(cloudPositions.size() == 0 && !isNetworkOk) {
            viewNoPrePositionCtrl.setVisibility(GONE);
            viewNetExceptionCtrl.setVisibility(VISIBLE);
            mFullCloudAutoLayout.setVisibility(GONE);
        } else {
            viewNoPrePositionCtrl.setVisibility(GONE);
            viewNetExceptionCtrl.setVisibility(GONE);
            mFullCloudAutoLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Translation is relative to the marker's layout position. Each call posts its own 500 ms
     * hide, so a hide posted by an earlier tap can cut a later marker short.
     */
    public void showTouchPosition() {
        mPressImg.setTranslationX(touchX);
        mPressImg.setTranslationY(touchY);
        mPressImg.setVisibility(VISIBLE);

        mPressImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPressImg.setVisibility(GONE);
            }
        }, 500);

    }

    /**
     * Shows the arrow layout and turns the arrow from the touch point toward (deltaX, deltaY) over
     * 1 s, keeping its final angle through fillAfter.
     */
    public void animateCenter(int deltaX, int deltaY) {

        mCenterAnimateLayout.setVisibility(VISIBLE);

        int height = mTopAnimateImg.getMeasuredHeight();
        int width = mTopAnimateImg.getMeasuredWidth();

        int x = touchX;
        int y = touchY;
        float degree = 0;
        // Gives the angle from vertical between 0 and 90 degrees. For touch (100, 100) and target
        // (200, 300): atan2(100, 200) is about 26.57, and the third branch below makes it -26.57.
        degree =(float) (Math.atan2(Math.abs(x - deltaX), Math.abs(deltaY - y)) * 180.0 / Math.PI);

        //第一象限
        if ((deltaY-y > 0)&(x - deltaX > 0)) {
        }
        //第二象限
        else if ((deltaY-y < 0)&(x - deltaX > 0)) {
            degree = 180-degree;
        }
        //第三象限
        else if ((deltaY-y > 0)&(x - deltaX < 0)) {
            degree = -degree;
        }
        //第四象限
        else if ((deltaY-y < 0)&(x - deltaX < 0)) {
            degree = -(180-degree);
        }

        // The pivot is half the measured size; before the arrow is measured both are 0, so it
        // turns around its top-left corner.
        RotateAnimation animation =
                new RotateAnimation(rotationAngle, degree, width / 2, height / 2);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        mTopAnimateImg.startAnimation(animation);
        rotationAngle = degree;

        // Each call adds one pending hide; the layout hides only when the count drops back to 0,
        // which is 3 s after the most recent call.
        pendingAnimations++;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingAnimations--;

                if (pendingAnimations == 0) {
                    mCenterAnimateLayout.setVisibility(INVISIBLE);
                }

            }
        }, 3000);

    }

    public void animationCloudHide() {
        mCenterAnimateLayout.setVisibility(INVISIBLE);
    }

    public void animateMostRight() {

    }

    public void animateMostLeft() {

    }

    /**
     * Any touch collapses the big capsule first. In portrait, each move adds the raw x change
     * since the previous event to dragOffset, clamped to plus or minus maxDragOffset.
     */
    public void onTopTouch(MotionEvent event) {
        //1.显示小胶囊，隐藏大胶囊
        mSmallCapsuleView.setVisibility(VISIBLE);
        mBigCapsuleView.setVisibility(GONE);
        //2.拖拽topbar
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragStartX = (int) event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //横屏禁止横向拖动
            if(!landscape) {
                // With a limit of 50, an offset of 40 and a move of +20 the sum is 60 and is
                // clamped to 50. dragStartX is then reset, so each movement counts once.
                dragOffset += ((int) event.getRawX() - dragStartX);
                if(dragOffset> maxDragOffset){
                    dragOffset = maxDragOffset;
                } else if(dragOffset< -maxDragOffset){
                    dragOffset = -maxDragOffset;
                }
                videoView.setTranslationX(dragOffset);
                StatEvents.trackScreenOperate(getContext());
                dragStartX = (int) event.getRawX();
            }
        }
    }

    public void setLeftAndRightMargin(int margin) {
        maxDragOffset = margin;
    }

    /**
     * Closes the capsule dialog and hides the capsule, resets the drag translation and stretches
     * the container to fill this view before showing the bars.
     */
    public void changeToLandscape(int height) {
        landscape = true;
        if(capsuleDialog!=null&&capsuleDialog.isShowing()) {
            capsuleDialog.dismiss();
        }
        mCapsuleLayout.setVisibility(GONE);
        videoView.setTranslationX(0);
        controlsVisible = false;
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        temp.addRule(ALIGN_PARENT_BOTTOM);
        temp.addRule(ALIGN_PARENT_TOP);
        temp.addRule(ALIGN_PARENT_LEFT);
        temp.addRule(ALIGN_PARENT_RIGHT);
        videoContainer.setLayoutParams(temp);
        RelativeLayout.LayoutParams lastParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lastParams.setMargins(0, 0, 0, 0);
        showVideoController();
    }

    /**
     * The capsule comes back only for a temperature of at least 1 and a humidity of at least 0, so
     * a reading of 0 °C or below keeps it hidden.
     */
    public void changeToPortrait(int height) {
        if(temperature>=1&&humidity>=0) {
            mCapsuleLayout.setVisibility(VISIBLE);
        }

        landscape = false;
        hideMenu();

        // The container returns to full width with the given height, drags are blocked until the
        // host sets a margin again, and the cloud tip is placed for portrait.
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        temp.addRule(ALIGN_PARENT_TOP);
        temp.addRule(ALIGN_PARENT_LEFT);
        temp.addRule(ALIGN_PARENT_RIGHT);
        videoContainer.setLayoutParams(temp);
        setLeftAndRightMargin(0);
        setViewCloudTipShow(true,true,isButtonScreenCapSelected(),mScreenRecordingTimeLayout.getHeight());
        hideVideoController();
    }

    /**
     * Only reports the tap; the highlight changes when the host calls onItemClickAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onPositionClick(position);
        }
    }

    /**
     * Moves the highlight and rebinds the grid so the old and new cells redraw.
     */
    public void onItemClickAdapter(int position) {
        positionAdapter.setSelectedPosition(position);
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the readings, sets the capsule's visibility, shows the intro dialog once per
     * capsulePath, fills texts and colors, and starts the alternating timer on the first call
     * only.
     */
    public void setCapsule(String capsulePath, int t, int h, boolean isLoadingShow) {
        this.temperature = t;
        this.humidity = h;
        // Landscape always hides the capsule. In portrait it is shown only when isLoadingShow is
        // true; otherwise its visibility is left as it is.
        if(landscape) {
            mCapsuleLayout.setVisibility(View.GONE);
        } else if(!landscape&&isLoadingShow) {
            mCapsuleLayout.setVisibility(VISIBLE);
        }
        //展示胶囊弹层 save sp flag
        boolean isDialogShow = BusinessManager.getPreferenceBusiness().isCapsuleDialogShow(capsulePath);
        if (!isDialogShow) {
            showCapsuleDialog(capsulePath);
        }
        // LevelMapper returns a 1-based index, hence the -1 when reading the string arrays.
        int temperatureIndex = LevelMapper.classifyCode(temperature);
        int humidityIndex = LevelMapper.classifyPercent(humidity);
        mTemperatureTxt.setText(temperature + "°C");
        mTemTxt.setText(temperature + "°C");
        mHumTxt.setText(humidity + "%");
        Resources resources = context.getResources();
        String[] temperatures = resources.getStringArray(R.array.temperature_level);
        String[] humiditys = resources.getStringArray(R.array.humidity_level);
        mTemperatureLevel.setText(temperatures[temperatureIndex - 1]);
        mHumidityLevel.setText(humiditys[humidityIndex - 1]);
        //改变图片
        if (humidityIndex == 3) {
            // Humidity index 3 is green, 2 is yellow, and 1, 4 or any other value is red.
            mHumImg.setBackgroundResource(R.drawable.humidity_green);
        } else if (humidityIndex == 1 || humidityIndex == 4) {
            mHumImg.setBackgroundResource(R.drawable.humidity_red);
        } else if (humidityIndex == 2) {
            mHumImg.setBackgroundResource(R.drawable.humidity_yellow);
        } else {
            mHumImg.setBackgroundResource(R.drawable.humidity_red);
        }

        // Temperature index 5 is green; 3, 4, 6 and 7 are yellow; 1, 2, 8, 9, 10 and any other
        // value are red.
        if (temperatureIndex == 5) {
            mTemImg.setBackgroundResource(R.drawable.temperature_green);
            mTemperatureImg.setBackgroundResource(R.drawable.temperature_green);
        } else if (temperatureIndex == 1 || temperatureIndex == 2 || temperatureIndex == 8 || temperatureIndex == 9 || temperatureIndex == 10) {
            mTemImg.setBackgroundResource(R.drawable.temperature_red);
            mTemperatureImg.setBackgroundResource(R.drawable.temperature_red);
        } else if (temperatureIndex == 3 || temperatureIndex == 4 || temperatureIndex == 6 || temperatureIndex == 7) {
            mTemImg.setBackgroundResource(R.drawable.temperature_yellow);
            mTemperatureImg.setBackgroundResource(R.drawable.temperature_yellow);
        } else {
            mTemImg.setBackgroundResource(R.drawable.temperature_red);
            mTemperatureImg.setBackgroundResource(R.drawable.temperature_red);
        }
        //如果动画没有开启……就启动定时器
        if (autoTimer == null) {
            startCapsuleTimer(temperature, humidity);
        }
    }

    /**
     * The preference flag is written before the dialog shows, so the dialog appears at most once
     * per capsulePath.
     */
    private void showCapsuleDialog(String capsulePath) {
        BusinessManager.getPreferenceBusiness().setCapsuleDialogShow(capsulePath);
        View view = View.inflate(getContext(), R.layout.capsule_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        capsuleDialog = builder.create();
        capsuleDialog.show();

        // Window attributes are changed after show(), and the width is set to 270 dp.
        WindowManager.LayoutParams attributes = capsuleDialog.getWindow().getAttributes();
        attributes.width = DensityUtil.dip2px(context,270);
        capsuleDialog.getWindow().setAttributes(attributes);
        Button checkButton = (Button) view.findViewById(R.id.check_now);
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capsuleDialog.dismiss();
                mSmallCapsuleView.setVisibility(GONE);
                mBigCapsuleView.setVisibility(VISIBLE);
                // "Check now" shows the big capsule for 5 s and then switches back to the small
                // one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSmallCapsuleView.setVisibility(VISIBLE);
                        mBigCapsuleView.setVisibility(GONE);
                    }
                }, 5000);
            }
        });
    }

    /**
     * Timer callbacks run on the timer's own thread, so they only post message 0 to a handler
     * built on the calling thread, which does the view work. The first tick comes after 2 s, then
     * one every 3 s.
     */
    private void startCapsuleTimer(final int t, final int h) {
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (toggleFlag) {
                        showHumidityCapsule();
                        hideTemperatureCapsule();
                    } else {
                        showTemperatureCapsule();
                        hideHumidityCapsule();
                    }
                    toggleFlag = !toggleFlag;
                }
            }
        };
        autoTimer = new Timer();
        autoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                timerHandler.sendMessage(message);
            }
        }, 2000, 3000);//延时2s 3s后循环执行

    }

    /**
     * The index is taken when the animation is set up. Text and icon are set as the slide-in
     * starts, and an index outside 1 to 4 leaves the icon as it was.
     */
    private void showHumidityCapsule() {
        final int humidityIndex = LevelMapper.classifyPercent(humidity);
        YoYo.with(Techniques.SlideInUp).duration(1000L)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mHumidityTxt.setText(humidity + "%");
                        if (humidityIndex == 3) {
                            mHumidityImg.setBackgroundResource(R.drawable.humidity_green);
                        } else if (humidityIndex == 1 || humidityIndex == 4) {
                            mHumidityImg.setBackgroundResource(R.drawable.humidity_red);
                        } else if (humidityIndex == 2) {
                            mHumidityImg.setBackgroundResource(R.drawable.humidity_yellow);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(mAnimCapsuleHum);
    }

    private void hideTemperatureCapsule() {
        YoYo.with(Techniques.SlideOutUp).duration(1000L)
                .playOn(mAnimCapsuleTem);
    }

    /**
     * Same pattern as the humidity capsule. An index outside 1 to 10 keeps the previous icon,
     * whereas setCapsule falls back to red.
     */
    private void showTemperatureCapsule() {
        final int temperatureIndex = LevelMapper.classifyCode(temperature);
        YoYo.with(Techniques.SlideInUp).duration(1000L)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTemperatureTxt.setText(temperature + "°C");
                        if (temperatureIndex == 5) {
                            mTemperatureImg.setBackgroundResource(R.drawable.temperature_green);
                        } else if (temperatureIndex == 1 || temperatureIndex == 2 || temperatureIndex == 8 || temperatureIndex == 9 || temperatureIndex == 10) {
                            mTemperatureImg.setBackgroundResource(R.drawable.temperature_red);
                        } else if (temperatureIndex == 3 || temperatureIndex == 4 || temperatureIndex == 6 || temperatureIndex == 7) {
                            mTemperatureImg.setBackgroundResource(R.drawable.temperature_yellow);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(mAnimCapsuleTem);
    }

    private void hideHumidityCapsule() {
        YoYo.with(Techniques.SlideOutUp).duration(1000L)
                .playOn(mAnimCapsuleHum);
    }

    /**
     * Despite the parameter name, true shows the capsule, but only in portrait with valid
     * readings, and false hides it.
     */
    public void setCapsuleLayInvisible(boolean isInvisible) {
        if(isInvisible) {
            if(temperature>=1&&humidity>=0&&!landscape) {
                mCapsuleLayout.setVisibility(VISIBLE);
            }
        } else {
            mCapsuleLayout.setVisibility(GONE);
        }
    }

    /**
     * true hides the capsule; false leaves it unchanged.
     */
    public void setCapsuleLayIsShow(boolean isShow) {
        if(isShow) {
            mCapsuleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 退出播放的时候，停止timer
     */
    public void timerCancel() {
        // Stops the capsule ticks; the handler keeps only messages that were already posted.
        if(autoTimer!=null) {
            autoTimer.cancel();
        }
    }

    /**
     * 显示播放器控件
     */
    public void showVideoController() {
        // Shows the top and right bars and records the state for changeLandscapeControlHideState.
        mFullTopControlLayout.setVisibility(VISIBLE);
        mFullRightControlLayout.setVisibility(VISIBLE);
        controlsVisible = true;
    }

    /**
     * 隐藏播放器控件
     */
    public void hideVideoController() {
        // Hides both bars and records the state; showMenu calls this, so bars stay hidden while a
        // menu is open.
        mFullTopControlLayout.setVisibility(GONE);
        mFullRightControlLayout.setVisibility(GONE);
        controlsVisible = false;
    }

    public PublicCamStatusView getViewStatus() {
        return mViewStatus;
    }

    public void setViewTop(RelativeLayout viewTop) {
        this.videoContainer = viewTop;
    }

    public void setViewVideo(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setVideoHeight(int height) {
        this.videoHeight = height;
    }

    public void setSpeakTouchListener(OnTouchListener listener) {
        mFullTalkBackImg.setOnTouchListener(listener);
    }

    public void setIsSpeaking(boolean speaking) {
        mFullTalkBackImg.setSelected(speaking);
    }

    public void setButtonSpeakEnabled(boolean enabled) {
        mFullTalkBackImg.setEnabled(enabled);
    }

    public void setButtonCloudEnabled(boolean enabled) {
        mFullCloudTxt.setEnabled(enabled);
    }

    public void setButtonOutFullScreenEnable(boolean enabled) {
        mOutFullScreenBtn.setEnabled(enabled);
    }

    public void setButtonPrintScreenEnabled(boolean enabled) {
        mFullScreenCaptureImg.setEnabled(enabled);
    }

    public void setButtonScreenCapEnabled(boolean enabled) {
        mFullScreenRecordingImg.setEnabled(enabled);
    }

    /**
     * Switches the record button and the timer row together; the timer text resets each time.
     */
    public void setButtonScreenCapSelected(boolean selected) {
        setScreenRecordSelected(selected);
        setScreenRecordTimeVisible(selected ? VISIBLE : GONE);
    }

    /**
     * Enables or disables the fullscreen definition entry and every child of the portrait chooser.
     */
    public void setButtonBitLevelEnabled(boolean enabled) {
        mFullFluencyTxt.setEnabled(enabled);
        for (int i = 0; i < mLevelRg.getChildCount(); i++) {
            mLevelRg.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setVoiceEnable(boolean enabled) {
        mFullVoiceImg.setEnabled(enabled);
    }

    /**
     * Flips voiceOn, and with it the inverted checkbox, through setVoiceOn.
     */
    public void changeVoiceState() {
        setVoiceOn(!voiceOn);
    }

    /** Net speed shows only while the stream plays; the screen mirrors it on its own speed view. */
    public void setCheckDetailShow(boolean isShow) {
        // Visibility of the overlay speed text and the listener callback always receive the same
        // flag.
        mFullNetSpeedTxt.setVisibility(isShow ? VISIBLE : GONE);
        if (listener != null) {
            listener.onCheckDetailShow(isShow);
        }
    }

    /** The definition indicator is hidden for panorama cameras and while nothing plays. */
    public void setIsIndicatorShow(boolean isShow) {
        mFullFluencyTxt.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setCamIsSupportAi(boolean support) {
        mFullAITxt.setVisibility(support ? VISIBLE : GONE);
    }

    public void showCloudCtrlView(boolean hasPlat) {
        mFullCloudTxt.setVisibility(hasPlat ? VISIBLE : GONE);
    }

    public void showCloudTip() {
        setCloudTipVisible(true);
    }

    /** The screen counts panorama types from 1 (fish eye), this view from 0. */
    public void showPanoramaType(int type) {
        // A type of 0 becomes -1, which updateFullPanoramaType ignores.
        updateFullPanoramaType(type - 1);
    }

    /** Portrait definition chooser, opened from the screen's level button. */
    public void changeRadioGroupState() {
        // GONE and INVISIBLE both lead to VISIBLE; only VISIBLE closes the chooser.
        mLevelRg.setVisibility(mLevelRg.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void hideLevel() {
        mLevelRg.setVisibility(GONE);
    }

    /** Without the settings button (authorized cameras) the chooser moves to the right edge. */
    public void changeRadioGroupMargin(boolean noSetting) {
        // A right margin of 48 dp leaves room for the settings button.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLevelRg.getLayoutParams();
        params.rightMargin = noSetting ? 0 : DensityUtil.dip2px(context, 48);
        mLevelRg.setLayoutParams(params);
    }

    /** Shows the level (0 low, 1 high, 2 super) and reports it; onUser marks a choice by the user. */
    public void setbitlevel(int level, boolean onUser) {
        setFluency(level);
        // The portrait radio is checked only when the level has a matching child, but the listener
        // is told about every level, including ones out of range.
        if (level >= 0 && level < mLevelRg.getChildCount()) {
            mLevelRg.check(mLevelRg.getChildAt(level).getId());
        }
        if (listener != null) {
            listener.onLevelClick(this, level, onUser);
        }
    }

    /**
     * Restores the shown level and reports it with onUser = false, so the listener can tell a
     * restore from a user choice.
     */
    public void resetLevelOnError(int level) {
        setbitlevel(level, false);
    }

    public void setAudioStrengthImage(int resId) {
        mAudioStrengthImg.setImageResource(resId);
    }

    public void setAudioStrengthImageShow(boolean isShow) {
        mAudioStrengthImg.setVisibility(isShow ? VISIBLE : GONE);
    }

    /** Saves a picture of the playing video to the album and shows its preview. */
    public void snapshot(Activity activity, CamLive camLive) {
        String filePath = FilePaths.buildClipPhotoPath(camLive.getDeviceId(), camLive.getDescription());
        // The preview message is sent right after this call returns, whatever the snapshot call
        // did; arg1 = 0 marks a still image.
        VideoPlayerUtils.takeSnapshotWithSound(activity, videoView, filePath);
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = filePath;
        msg.arg1 = 0;
        screenCutHandler.sendMessage(msg);
    }

    /** Shows the preview of a finished recording. */
    public void recVideo(String filePath) {
        // arg1 = 1 makes the preview show the video icon and the video-saved texts.
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = filePath;
        msg.arg1 = 1;
        screenCutHandler.sendMessage(msg);
    }

    public void toast(int resId) {
        ErmuApplication.showToast(resId);
    }
}
