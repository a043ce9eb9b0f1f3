/*
 * Shows the details of one of three cloud-recording service tiers (free, event, continuous) for a
 * single device. The user switches tiers by tapping a tier button or by swiping horizontally
 * across the content area. onCreateView reads the device id from the fragment arguments, looks up
 * the device's current tier through BusinessManager and passes it to initView. initView rewrites
 * the shown texts and icons and stores the tier in selectCvrType, which the fling handler and the
 * buy button both read. Touches on the content layout go to a GestureDetector, and onFling is the
 * only callback that does anything.
 */
package com.fenvavel.ui.fragment.camseting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.ui.activity.WebActivity;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

/**
 * Acts as its own gesture listener and touch listener, so swipes on contentLayout reach onFling
 * without a separate helper object.
 */
public class CloudRecServiceFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener{

    /**
     * actionInstance writes under this key and onCreateView reads under it, so both must use the
     * same string.
     */
    private final static String KEY_DEVICEID = "deviceId";

    @ViewInject(R.id.cloud_service_content)
    LinearLayout contentLayout;

    @ViewInject(R.id.buy_cloud_btn)
    Button buyCloudServiceBtn;

    @ViewInject(R.id.cloud_service_detail_title)
    TextView textServiceDetailTitle;

    @ViewInject(R.id.cloud_service_day_icon)
    ImageView imageServiceDay;

    @ViewInject(R.id.cloud_service_day_tv)
    TextView textServiceDay;

    @ViewInject(R.id.cloud_service_day_details)
    TextView textServiceDayDetails;

    @ViewInject(R.id.cloud_service_mark_icon)
    ImageView imageServiceMark;

    @ViewInject(R.id.cloud_service_mark_tv)
    TextView textServiceMark;

    @ViewInject(R.id.cloud_service_mark_details)
    TextView textServiceMarkDetails;

    @ViewInject(R.id.cloud_service_limit_tv)
    TextView textServiceLimit;

    @ViewInject(R.id.cloud_service_limit_details)
    TextView textServiceLimitDetails;

    @ViewInject(R.id.cloud_service_free_index)
    ImageView imageServiceFreeIndex;

    @ViewInject(R.id.cloud_service_event_index)
    ImageView imageServiceEventIndex;

    @ViewInject(R.id.cloud_service_duration_index)
    ImageView imageServiceDurIndex;

    @ViewInject(R.id.freeLay)
    View viewFreeLay;

    @ViewInject(R.id.cloud_service_event_index)
    View cloudServiceEventIndex;

    @ViewInject(R.id.incidentLeftLine)
    View incidentLeftLine;

    @ViewInject(R.id.continueLay)
    View viewContinueLay;

    @ViewInject(R.id.incidentRightLine)
    View incidentRightLine;

    private String deviceId;
    private CamLive camLive;
    /**
     * Tier now on screen (0 free, 1 event, 2 continuous). Only initView assigns it; onFling and
     * the buy click read it.
     */
    private int selectCvrType;

    private GestureDetector detector;
    /**
     * Minimum horizontal travel, in MotionEvent pixel coordinates, between the start and end of a
     * fling for it to change tier. A 150 px swipe switches tier; a 100 px swipe does nothing.
     */
    private int FLING_MIN_DISTANCE = 110;

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.string.record_cloud_service);
        setCommonFinishHided();
    }

    /**
     * Use this instead of the constructor: onCreateView calls getArguments() without a null check,
     * so a fragment built without this bundle would fail there.
     */
    public static Fragment actionInstance(String deviceId) {
        CloudRecServiceFragment fragment = new CloudRecServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEVICEID, deviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onBaseInflateView(inflater, R.layout.fragment_cloud_service, container, false);
        // Injection has to happen right after inflation, because every @ViewInject field below is
        // null until then.
        ViewHelper.inject(this, view);
        deviceId = (String) getArguments().get(KEY_DEVICEID);
        // May yield null when no camera matches the id; the tier then falls back to 0 below.
        camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The buy button is shown only when the language is not foreign and the app is not in LAN
        // mode. INVISIBLE hides the button but keeps its layout space.
        if (!LanguageUtil.isForeignLanguage() && !ApiRoute.isLanMode()) {
            buyCloudServiceBtn.setVisibility(View.VISIBLE);
        } else {
            buyCloudServiceBtn.setVisibility(View.INVISIBLE);
        }

        int cvrType = 0;
        if (camLive != null) {
            cvrType = camLive.getCvrType();
        }
        initView(cvrType);

        //滑动手势切换服务类型
        detector = new GestureDetector(this);
        contentLayout.setOnTouchListener(this);
        return view;
    }

    /**
     * Any value other than 0, 1 or 2 is still stored in selectCvrType but leaves every view
     * unchanged. A swipe then matches no branch in onFling, and the buy button passes that value
     * on.
     */
    private void initView(int cvrType) {
        selectCvrType = cvrType;
        switch (cvrType) {
            case 0:
                // 免费服务
                textServiceDetailTitle.setText(R.string.record_free_detail);
                imageServiceDay.setBackgroundResource(R.drawable.cloud_service_7_day);
                textServiceDay.setText(R.string.record_service_7_day);
                textServiceDayDetails.setText(R.string.record_service_7_day_tips);
                imageServiceMark.setBackgroundResource(R.drawable.cloud_service_alarm_rec);
                textServiceMark.setText(R.string.record_cloud_alarm_rec);
                textServiceMarkDetails.setText(R.string.record_service_free_alarm_tips);
                textServiceLimit.setText(R.string.record_service_alarm_limit);
                textServiceLimitDetails.setText(R.string.record_service_alarm_limit_tips);
                buyCloudServiceBtn.setText(R.string.record_service_update);
                // Exactly one of the three index images is visible, marking which tier is shown.
                imageServiceFreeIndex.setVisibility(View.VISIBLE);
                imageServiceEventIndex.setVisibility(View.GONE);
                imageServiceDurIndex.setVisibility(View.GONE);
                break;
            case 1:
                // 事件录像
                textServiceDetailTitle.setText(R.string.record_event_detail);
                imageServiceDay.setBackgroundResource(R.drawable.cloud_service_7or30_day);
                textServiceDay.setText(R.string.record_service_7or30_day);
                textServiceDayDetails.setText(R.string.record_service_7or30_day_tips);
                imageServiceMark.setBackgroundResource(R.drawable.cloud_service_alarm_rec);
                textServiceMark.setText(R.string.record_service_alarm_rec);
                textServiceMarkDetails.setText(R.string.record_service_event_alarm_tips);
                textServiceLimit.setText(R.string.record_service_no_limit);
                textServiceLimitDetails.setText(R.string.record_service_no_limit_tips);
                buyCloudServiceBtn.setText(R.string.record_service_buy_at_once);
                imageServiceFreeIndex.setVisibility(View.GONE);
                imageServiceEventIndex.setVisibility(View.VISIBLE);
                imageServiceDurIndex.setVisibility(View.GONE);
                break;
            case 2:
                // 持续录像
                textServiceDetailTitle.setText(R.string.record_duration_detail);
                imageServiceDay.setBackgroundResource(R.drawable.cloud_service_7or30_day);
                textServiceDay.setText(R.string.record_service_7or30_day);
                textServiceDayDetails.setText(R.string.record_service_7or30_day_tips);
                imageServiceMark.setBackgroundResource(R.drawable.cloud_service_alarm_duration);
                textServiceMark.setText(R.string.record_service_rec_duration);
                textServiceMarkDetails.setText(R.string.record_service_rec_duration_tips);
                textServiceLimit.setText(R.string.record_service_no_limit);
                textServiceLimitDetails.setText(R.string.record_duration_no_limit_tips);
                buyCloudServiceBtn.setText(R.string.record_service_buy_at_once);
                imageServiceFreeIndex.setVisibility(View.GONE);
                imageServiceEventIndex.setVisibility(View.GONE);
                imageServiceDurIndex.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Taps only change what is displayed. The device's stored tier is read once, in onCreateView,
     * and is never written back.
     */
    @OnClick({R.id.record_cloud_free_btn, R.id.record_cloud_event_btn, R.id.record_cloud_duration_btn, R.id.buy_cloud_btn})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.record_cloud_free_btn:
                // 切换免费服务
                initView(0);
                break;
            case R.id.record_cloud_event_btn:
                // 切换事件录像
                initView(1);
                break;
            case R.id.record_cloud_duration_btn:
                // 切换持续录像
                initView(2);
                break;
            case R.id.buy_cloud_btn:
                // Passes the tier currently displayed, not the device's own tier. A user who
                // swipes to "continuous" buys that tier.
                WebActivity.actionStart(getActivity(), "cvrbuy", deviceId, selectCvrType);
                break;
        }
    }

    /**
     * 以下为手势事件
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Return values of these callbacks have no effect, because onTouch ignores what
        // detector.onTouchEvent returns.
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {

    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Left swipe moves one tier forward and stops at 2, with no wrap. Example: from tier 0, a
        // fling from x=400 to x=200 gives 200 > 110, so initView(1) runs. Vertical travel and
        // velocity are not checked.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) // 向左滑动
        {
            if (selectCvrType == 0) {
                initView(1);
            } else if (selectCvrType == 1) {
                initView(2);
            }
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) // 向右滑动
        {
            if (selectCvrType == 2) {
                initView(1);
            } else if (selectCvrType == 1) {
                initView(0);
            }
        }

        return false;
    }
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this listener. The detector needs the full down-move-up sequence to recognise a fling.
        return true;
    }
}
