/*
 * A panel built from an inflated layout that holds an auto mode toggle, a grid of preset positions
 * with thumbnails, and close and retry buttons. User actions go to a single
 * CloudControllerListener. The host pushes state back in through updatePositions,
 * cloudPresetLoadingShow, setIsStartAuto and onItemClickAdapter. setIsStartAuto and the toggle
 * click share autoStart; the click flips it and restyles the button only when the network is
 * available. The inner PositionAdapter holds the preset list and the highlighted index, and builds
 * each grid cell.
 */
package com.fenvavel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.model.CloudPosition;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.util.DensityUtil;
import com.fenvavel.ui.util.StatEvents;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class LiveCloudControllerView extends RelativeLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Each call is skipped when no listener is set; position arguments are grid indexes.
     */
    public interface CloudControllerListener {
        void onPreRefreshClick();

        void onStopAutoClick();

        void onStartAutoClick();

        void onPositionClick(int position);

        void onCloudViewClose();

        void onPositionEditClick(int position);
    }

    /**
     * Bound by ViewHelper.inject in initView, so these fields are set once the constructor
     * returns.
     */
    @ViewInject(R.id.cloud_auto_txt)
    TextView cloudAutoTxt;
    @ViewInject(R.id.CloudAutoView)
    LinearLayout cloudAutoView;
    @ViewInject(R.id.cloud_auto_left_img)
    ImageView cloudAutoLeftImg;
    @ViewInject(R.id.cloud_preset_loading)
    LinearLayout mCloudPresetLoading;
    @ViewInject(R.id.preset_loding)
    SettingButtonLoadView mPresetLoading;
    @ViewInject(R.id.gridViewPosition)
    MyGridView gridViewPosition;
    @ViewInject(R.id.viewNoPrePosition)
    View viewNoPrePosition;
    @ViewInject(R.id.viewNetException)
    View viewNetException;
    @ViewInject(R.id.PrepositionCloudView)
    View prepositionCloudView;

    private CloudControllerListener listener;
    private PositionAdapter positionAdapter;
    /**
     * Cast to Activity when thumbnails are sized, so this view must be created with an Activity
     * context.
     */
    private Context context;
    /**
     * The auto state as this view tracks it; the toggle click flips it and setIsStartAuto
     * overwrites it.
     */
    private boolean autoStart = false;

    public void setListener(CloudControllerListener listener) {
        this.listener = listener;
    }

    public LiveCloudControllerView(Context context) {
        this(context, null);
    }

    public LiveCloudControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Hides the loading indicator and replaces the adapter data, then picks one of three states.
     * No presets with network shows the empty hint. No presets without network shows only the
     * network error view and hides the preset panel. Any other case shows the preset panel alone.
     * The list must not be null, since its size is read directly.
     */
    public void updatePositions(List<CloudPosition> position) {
        //数据加载完成后,隐藏预置位加载框,关闭动画
        mCloudPresetLoading.setVisibility(GONE);
        mPresetLoading.stopAnimation();
        positionAdapter.setPositions(position);

        if (position.size() == 0 && ErmuApplication.isNetworkAvailable()) {
            viewNoPrePosition.setVisibility(VISIBLE);
            viewNetException.setVisibility(GONE);
            prepositionCloudView.setVisibility(VISIBLE);
        } else if (position.size() == 0 && !ErmuApplication.isNetworkAvailable()) {
            viewNoPrePosition.setVisibility(GONE);
            viewNetException.setVisibility(VISIBLE);
            prepositionCloudView.setVisibility(GONE);
        } else {
            viewNoPrePosition.setVisibility(GONE);
            viewNetException.setVisibility(GONE);
            prepositionCloudView.setVisibility(VISIBLE);
        }
    }

    /**
     * 预置位列表加载动画
     */
    public void cloudPresetLoadingShow() {
        mCloudPresetLoading.setVisibility(VISIBLE);
        mPresetLoading.startAnimation();
    }

    /**
     * 设置是否已开启自动轮巡
     *
     * @param isAutoStart
     */
    public void setIsStartAuto(boolean isAutoStart) {
        autoStart = isAutoStart;

        // Passes the negation because updateCloudIsAutoStart(true) shows the start style, so a
        // running auto mode shows the stop button.
        updateCloudIsAutoStart(!isAutoStart);
    }

    public boolean isAutoStart() {
        return autoStart;
    }


    /**
     * 更新轮巡按钮
     *
     * @param isAuto
     */
    public void updateCloudIsAutoStart(boolean isAuto) {
        // true selects the start background, an unselected icon and the start text; false selects
        // the stop variants. autoStart is left unchanged.
        Logger.log("isAutoAAAAAA：改变颜色" + isAuto);
        if (isAuto) {
            cloudAutoView.setBackgroundResource(R.drawable.cloud_auto_selector);
            cloudAutoLeftImg.setSelected(false);
            cloudAutoTxt.setText(R.string.cloud_button_auto);
        } else {
            cloudAutoView.setBackgroundResource(R.drawable.cloud_stop_auto_selector);
            cloudAutoLeftImg.setSelected(true);
            cloudAutoTxt.setText(R.string.cloud_button_stop_auto);
        }

    }

    /**
     * Inflates the layout into this view and binds the annotated fields. It then attaches an empty
     * adapter, so the grid exists before any data arrives.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conetntView = inflater.inflate(R.layout.view_cloud_controller, this);
        ViewHelper.inject(this, conetntView);

        positionAdapter = new PositionAdapter(null);
        gridViewPosition.setAdapter(positionAdapter);
        gridViewPosition.setOnItemClickListener(this);
    }

    @OnClick({R.id.cloudViewClose, R.id.CloudAutoView, R.id.preset_get_again})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloudViewClose:
                if (listener != null) {
                    listener.onCloudViewClose();
                }
                break;
            // Only forwards to the listener; the loading indicator is shown when the host calls
            // cloudPresetLoadingShow.
            case R.id.preset_get_again:
                if (listener != null) {
                    listener.onPreRefreshClick();
                }
                break;
            case R.id.CloudAutoView:
                // Without network the only effect is a toast. With network the button is restyled
                // to the opposite state before the listener is called. autoStart flips even when
                // no listener is set, but statistics are recorded only when one exists.
                if (ErmuApplication.isNetworkAvailable()) {
                    Logger.log("isAutoAAAAAA：预置位" + autoStart);
                    if (autoStart) {//停止自动轮巡
                        cloudAutoView.setBackgroundResource(R.drawable.cloud_auto_selector);
                        cloudAutoLeftImg.setSelected(false);
                        cloudAutoTxt.setText(R.string.cloud_button_auto);
                        if (listener != null) {
                            listener.onStopAutoClick();
                            StatEvents.trackStopRotating(context);
                        }
                    } else {//开启自动轮巡
                        cloudAutoView.setBackgroundResource(R.drawable.cloud_stop_auto_selector);
                        cloudAutoLeftImg.setSelected(true);
                        cloudAutoTxt.setText(R.string.cloud_button_stop_auto);
                        if (listener != null) {
                            listener.onStartAutoClick();
                            StatEvents.trackStartRotating(context);
                        }
                    }
                    autoStart = !autoStart;
                } else {
                    ErmuApplication.showToast(R.string.network_low);
                }
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only reports the tap; the highlight moves when the host calls onItemClickAdapter.
        if (listener != null) {
            listener.onPositionClick(position);
        }
    }

    /**
     * Moves the highlight and redraws the grid; -1 clears it, since no cell has that index.
     */
    public void onItemClickAdapter(int position) {
        positionAdapter.setSelectedPosition(position);
        positionAdapter.notifyDataSetChanged();
    }

    private class PositionAdapter extends BaseAdapter {

        /**
         * -1 means no cell is highlighted.
         */
        private int selectedPosition = -1;
        private List<CloudPosition> positions = new ArrayList<CloudPosition>();
        private class ViewHolder {
            public ImageView thumbnail;
            public TextView title;
            public ImageView editButton;
            public View mask;
        }


        PositionAdapter(List<CloudPosition> positions) {
            // A null list becomes empty, so getCount always has a list to read.
            this.positions = positions == null ? new ArrayList<CloudPosition>()
                    : positions;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return positions.size();
        }

        @Override
        public Object getItem(int position) {
            return getPosition(position);
        }

        public CloudPosition getPosition(int position) {
            return positions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // create or reuse the View for each item referenced by the Adapter
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell brings its holder in its tag, so the four child lookups happen once
            // for each inflated cell.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_cloud_position,
                        null);
                viewHolder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.imageViewPosition);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.textViewPositionTitle);
                viewHolder.editButton = (ImageView) convertView
                        .findViewById(R.id.imageButtonPositionEdit);
                viewHolder.mask = convertView
                        .findViewById(R.id.viewPositionMask);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the highlighted cell gets the blue stroke; every other cell resets to the
            // transparent background, which clears a highlight left on a recycled cell.
            viewHolder.mask.setSelected(position == selectedPosition);
            if (position == selectedPosition) {
                viewHolder.mask.setBackgroundResource(R.drawable.rectangle_stroke_blue);
            } else {
                viewHolder.mask.setBackgroundResource(R.drawable.black_transparent_00_back);
            }
            // Width is the screen width minus three dip2px(8) gaps, halved; height keeps 16:9.
            // Example: a 1080 px screen with dip2px returning 24 gives (1080 - 72) / 2 = 504 wide
            // and 9 * 504 / 16 = 283 high, using integer division.
            int v = ((DensityUtil
                    .getScreenWidth((Activity) context)) - DensityUtil
                    .dip2px(context, 8) * 3) / 2;
            int width = v;
            int height = 9 * width / 16;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.thumbnail
                    .getLayoutParams();
            params.width = width;
            params.height = height;
            viewHolder.thumbnail.setLayoutParams(params);

            CloudPosition p = getPosition(position);
            String url = p.getImagePath();
            viewHolder.title.setText(p.getTitle());

            Logger.log("MineLiveFragment-CloudControllerView:" + url);
            // A null or empty path loads the default image; a failed URL load falls back to the
            // same image.
            if (TextUtils.isEmpty(url)) {
                Picasso.with(context).load(R.drawable.alarm_big_image_default)
                        .into(viewHolder.thumbnail);
            } else {
                Picasso.with(context).load(url)
                        .error(R.drawable.alarm_big_image_default)
                        .into(viewHolder.thumbnail);
            }

            // A new listener is set on every bind, so a recycled cell reports the position of the
            // data it now shows.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositionEditClick(position);
                    }
                }
            });
            return convertView;
        }

        /**
         * 更新预置位列表
         *
         * @param positions
         */
        public void setPositions(List<CloudPosition> positions) {
            // Replaces the list reference, with null becoming empty, then tells the grid to
            // rebuild.
            this.positions = positions == null ? new ArrayList<CloudPosition>()
                    : positions;
            notifyDataSetChanged();
        }

    }

}
