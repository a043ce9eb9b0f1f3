/*
 * Settings page for one saved 433 sensor: it shows a title built from the sensor type, the name
 * and an untested mark, and leads to rename, test or delete. The Sensor comes from the arguments.
 * onCreateView registers as delete listener on the 433 strategy and onDestroyView unregisters.
 * initView runs at creation and again whenever the page is unhidden, so the stored test flag is
 * read afresh. Delete shows a loading dialog and calls delete433Dev; onDelete433Dev closes it,
 * then either leaves the page or shows a toast.
 */
package com.fenvavel.ui.fragment.dev433;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.Device433Api;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.listener.OnDelete433DevListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.Sensor;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class Dev433SettingFragment extends BaseFragment implements OnDelete433DevListener {
    private static final String SENSOR="sensor";
    @ViewInject(R.id.dev_433_no_test)
    ImageView dev_433_no_test;//未测试标记
    @ViewInject(R.id.set_433_name)
    TextView  set433Name;//433名称
    private Sensor  sensor;//433设备信息
    private TimedLoadingDialog cusDialog;
    private Device433Api business;
    public static Fragment actionInstance(Sensor sensor) {
        Fragment fragment=new Dev433SettingFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(SENSOR,sensor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionBarFragment) {
        // Empty placeholder title; initView replaces it with the type-specific one.
        setCommonActionBar("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onBaseInflateView(inflater, R.layout.fragment_433_setting,container,false);
        ViewHelper.inject(this, view);
        sensor= (Sensor) getArguments().getSerializable(SENSOR);
        business=BusinessManager.getCam433Strategy();
        business.registerListener(OnDelete433DevListener.class,this);
        initView();
        return view;
    }

    /**
     * 初始化View
     */
    public void initView() {
        boolean testStatus;     //测试标记
        int  type=sensor.getType();
        String string="";

        // A format template that receives the type label, e.g. the doorbell label for DOORBELL.
        string =getString(R.string.dev_433_Setting_title);
        if(type==Dev433Type.DOORBELL){//门铃
            setCommonActionBar(String.format(string,getString(R.string.add_433_doorbell)));
        }else if(type==Dev433Type.WINDOW_AND_DOOR) {//门窗磁
            setCommonActionBar(String.format(string, getString(R.string.add_433_window_and_door)));

        }else if(type==Dev433Type.SMOKE) {//烟雾
            setCommonActionBar(String.format(string, getString(R.string.add_433_smoke)));
        }
        else{
            setCommonActionBar(String.format(string, getString(R.string.add_433_infrared)));
        }
        // false means untested and shows the mark; Dev433DetailFragment stores false right after a
        // successful add.
        testStatus= BusinessManager.getPreferenceBusiness().get433DevTestStatus(sensor.getSensorId());

          if(testStatus){
              dev_433_no_test.setVisibility(View.GONE);
          }else{
              dev_433_no_test.setVisibility(View.VISIBLE);
          }
        set433Name.setText(sensor.getName());
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        business.unRegisterListener(OnDelete433DevListener.class,this);
    }

    /**
     * 点击事件
     *
     * @param v 点击的view
     */
    @OnClick({R.id.set_test, R.id.set_name, R.id.set_delete_dev})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.set_name://设备名称
                Fragment fragment = Dev433EditNameFragment.actionInstance(sensor);
                // Rename is pushed on top, so this page stays below it.
                BaseFragment.addToBackStack(getActivity(),fragment);
                break;
            case R.id.set_test://测试
                // The test page gets the camera id, the type and the sensor id instead of the
                // whole Sensor.
                addJumpToBackStack(Dev433TestOpenFragment.actionInstance(sensor.getDeviceId(),sensor.getType(),sensor.getSensorId())
                                   ,AlarmItemSettingFragment.class);
                break;
            case R.id.set_delete_dev://删除设备
                cusDialog=new TimedLoadingDialog(getActivity());
                cusDialog.show();
                cusDialog.setMessage(getString(R.string.dev_433_deleting));
                // The result comes back through onDelete433Dev, which dismisses the dialog shown
                // above.
                business.delete433Dev(sensor.getDeviceId(),sensor.getSensorId());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reruns initView so the title, name and test mark are rebuilt each time the page becomes
        // visible again.
        if (!hidden){
            initView();
        }
    }

    @Override
    public void onDelete433Dev(Business business) {
        cusDialog.dismiss();
        if (business.isSuccess()){
           // On success the page is popped, since the sensor it shows no longer exists.
           popBackStack();
        } else {
            // Code 2 gets the network message with the code appended; every other failure gets the
            // generic delete error.
            if ( business.getErrorCode()==2){
                ErmuApplication.showToast(getString(R.string.network_low)+"("+business.getErrorCode()+")");
            } else {
                ErmuApplication.showToast(getString(R.string.delete_error));
            }
        }
    }
}
