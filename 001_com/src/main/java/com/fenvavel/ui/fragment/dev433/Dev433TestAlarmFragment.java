/*
 * Shows one alarm raised by a 433 sensor during a pairing test. onCreateView reads the launch
 * Bundle, fills in the camera description and the alarm time, and picks an image and label by
 * sensor type. It then loads the alarm snapshot with Picasso. Loading is retried every 10 seconds
 * through a Timer that posts to a main-thread Handler. A successful load cancels that Timer, and
 * so does onDestroyView.
 */
package com.fenvavel.ui.fragment.dev433;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.opensdk.lan.util.TimeZoneConverter;
import com.fenvavel.ui.fragment.BaseFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 433设备 - 触发
 */
public class Dev433TestAlarmFragment extends BaseFragment {

  /**
   * Keys shared by actionInstance and onCreateView; the two must use the same strings or the
   * values read back are null or zero.
   */
  private static final String KEY_DEVICEID       = "deviceId";
  private static final String KEY_ALARMTIME      = "alarmTime";
  private static final String KEY_TIMEZONE       = "timezone";
  private static final String KEY_ALARMURL       = "alarmurl";
  private static final String DEV433TYPE         = "dev433Type";
  /**
   * Kept in a field because every retry of initImageView reloads this same URL.
   */
  private              String alarmUrl;
  /**
   * Created in timer() and cancelled either by a successful image load or by onDestroyView.
   */
  private              Timer  mTimer;
  private              TimerTask mTimerTask;

  /**
   * Arguments go in a Bundle so the framework can rebuild the fragment with them, and onCreateView
   * reads them back by the same keys.
   */
  public static Fragment actionInstance(String deviceId, long alarmTime, String timeZone, String alarmUrl, int dev433Type) {
    Fragment fragment = new Dev433TestAlarmFragment();
    Bundle args = new Bundle();
    args.putString(KEY_DEVICEID, deviceId);
    args.putLong(KEY_ALARMTIME, alarmTime);
    args.putString(KEY_TIMEZONE, timeZone);
    args.putString(KEY_ALARMURL, alarmUrl);
    args.putInt(DEV433TYPE, dev433Type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void onCreateActionBar(BaseFragment fragment) {
    hideActionBar();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dev_433_test_alarm_image, container, false);
    ViewHelper.inject(this, rootView);
    int dev433Type = getArguments().getInt(DEV433TYPE);
    Log.i(DEV433TYPE, "dev433Type"+dev433Type);
    Bundle args = getArguments();
    String deviceId = args.getString(KEY_DEVICEID);
    long alarmTime = args.getLong(KEY_ALARMTIME);
    String timeZone = args.getString(KEY_TIMEZONE);
    alarmUrl = args.getString(KEY_ALARMURL);

    // The description is read from the result without a null check, so deviceId is expected to be
    // a camera the strategy already holds.
    CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
    dev_name.setText(camLive.getDescription());
    // Formats the epoch alarm time in the alarm's own time zone, not the phone's.
    String time = TimeZoneConverter.format(alarmTime, timeZone, "yyyy-MM-dd HH:mm:ss");
    dev_433_time.setText(time);
    //判断触发设备类型
    if(dev433Type== Dev433Type.DOOR){//窗磁 和门磁
      dev_433_test_img.setImageResource(R.drawable.dev_433_test_img_window_and_door);
      dev_433_type.setText(getString(R.string.message_alarm_door));
    }else if(dev433Type== Dev433Type.SOS){//紧急按钮
      dev_433_test_img.setImageResource(R.drawable.dev_433_test_img_doorbell);
      dev_433_type.setText(getString(R.string.message_alarm_sos));
    }else if(dev433Type== Dev433Type.PIR){//红外
      dev_433_test_img.setImageResource(R.drawable.dev_433_test_img_infrared);
      dev_433_type.setText(getString(R.string.message_alarm_pir));
    }else {//烟感警报
      dev_433_test_img.setImageResource(R.drawable.dev_433_test_img_smoke);
      dev_433_type.setText(getString(R.string.message_alarm_smoke));
    }
    // timer() must run first: the Picasso success callback cancels mTimer, and it can fire during
    // the first initImageView call.
    timer();
    initImageView();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops further ticks so initImageView is not called after the views are gone.
    mTimer.cancel();
  }

  @ViewInject(R.id.dev_433_test_img)
  ImageView dev_433_test_img;

  @ViewInject(R.id.dev_name)
  TextView dev_name;

  @ViewInject(R.id.dev_433_type)
  TextView dev_433_type;

  @ViewInject(R.id.dev_433_time)
  TextView dev_433_time;

  @ViewInject(R.id.photoView)
  ImageView photoView;

  @ViewInject(R.id.viewLoading)
  View imageViewLoading;

  @ViewInject(R.id.viewBg)
  View viewBg;

  /**
   * Sizes viewBg to the full screen width at 16:9, then loads the snapshot. This runs once from
   * onCreateView and again on each timer tick.
   */
  public void initImageView(){
    final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) viewBg.getLayoutParams();
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    relativeParams.width = dm.widthPixels;
    // Integer math: a width of 1080 px gives 1080 * 9 / 16 = 607 px (607.5 truncated).
    relativeParams.height = relativeParams.width * 9 / 16;
    viewBg.setLayoutParams(relativeParams);
    Picasso.with(getActivity()).load(alarmUrl).into(photoView,new Callback() {
      @Override
      public void onSuccess() {
        imageViewLoading.setVisibility(View.GONE);
        viewBg.setVisibility(View.GONE);
        // Success ends the retries; on error nothing happens, so the next 10-second tick tries
        // again.
        mTimer.cancel();
      }

      @Override
      public void onError() {

      }
    });
  }

  // Retries loading the alarm image every 10 seconds until it succeeds
  private  void timer(){
    // The Handler is bound to the thread that calls timer(), the main thread here. initImageView
    // therefore touches views on the UI thread and not on the Timer's background thread.
    final Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        initImageView();
      }
    };
    mTimer = new Timer();
    mTimerTask = new TimerTask() {
      @Override
      public void run() {
        Message message = new Message();
        handler.sendMessage(message);
      }
    };
    // First retry after 10 s, then one every 10 s until cancelled.
    mTimer.schedule(mTimerTask,1000 * 10,1000 * 10);
  }

  @OnClick({ R.id.test_433_trigger_sure })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.test_433_trigger_sure :
        // The confirm button simply returns to the previous screen.
        popBackStack();
        break;
    }
  }
}
