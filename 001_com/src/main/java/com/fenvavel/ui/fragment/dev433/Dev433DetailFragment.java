/*
 * Shows a 433 sensor that was scanned from a code and lets the user name it and add it to a
 * camera. actionInstance packs the camera id, the code string and the scanned Dev433Response into
 * the arguments. onCreateView unpacks them, fills the screen through onCheck433Name and registers
 * as add listener on the shared 433 strategy; onDestroyView unregisters. The confirm button sends
 * add433alarm behind a loading dialog, and onAdd433alarm later closes that dialog and shows a
 * success dialog or an error toast. When the sensor is bound to this camera or to another account,
 * the add button is swapped for a "know" button that rebuilds the alarm settings screen.
 */
package com.fenvavel.ui.fragment.dev433;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.business.api.response.Dev433Response;
import com.fenvavel.client.business.api.response.SensorResponse;
import com.fenvavel.client.listener.OnAdd433alarmListener;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.fragment.camseting.alarm.AlarmItemSettingFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.view.Add433SuccessDialog;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

public class Dev433DetailFragment extends BaseFragment implements OnAdd433alarmListener {
    @ViewInject(R.id.alarm_dev_tips)
    TextView alarmDevTips;    //设备描叙
    @ViewInject(R.id.dev_433_image)
    ImageView dev433Image;    //设备类型icon
    @ViewInject(R.id.add_433_dev_name)
    EditText dev433Name;      //设备名称
    @ViewInject(R.id.add_433_information_ly)
    RelativeLayout dev433InformationLy;       //信息说明布局
    @ViewInject(R.id.add_433_information)
    TextView dev433Information;                  //信息说明
    @ViewInject(R.id.dev_433_type)
    TextView dev433Type;          //设备类型
    @ViewInject(R.id.add_sure)
    Button add_sure;              //确定
    @ViewInject(R.id.add_know)
    Button add_know;              //知道了

    /**
     * Bundle keys shared by actionInstance and onCreateView; both sides must use the same constant
     * or the read returns null.
     */
    private static final String INTENT_DEVICEID = "deviceid";
    private static final String STRING_CODE = "stringCode";
    private static final String DEV_433_INFO_RESPONSE = "dev433InfoReponse";

    private int num;
    private int count = 0;
    /* 扫描到的433设备信息 */
    private Dev433Response dev433Inforesponse;
    private String deviceId;             //摄像机id
    private String strCode;              //433返回的二维码解析形成的数据
    private String devName = "";        //433设备名称
    private String devType = "";        //433设备类型
    /**
     * Numeric type from the response, compared against Dev433Type and later handed to the success
     * dialog.
     */
    private int type;//433设备类型
    private Add433SuccessDialog dialog;       //添加成功对话框
    /**
     * A new dialog is made on every confirm click; onAdd433alarm dismisses whichever one was made
     * last.
     */
    private TimedLoadingDialog cusDialog;     //网络加载


    /**
     * Stores everything in the arguments Bundle instead of fields, so the values are still there
     * when the framework recreates the fragment.
     */
    public static Fragment actionInstance(String deviceId, String strCode, Dev433Response dev433InfoReponse) {
        Fragment fragment = new Dev433DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICEID, deviceId);
        bundle.putString(STRING_CODE, strCode);
        bundle.putSerializable(DEV_433_INFO_RESPONSE, dev433InfoReponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateActionBar(BaseFragment actionBarFragment) {
        setCommonActionBar(R.string.add_433_title).setCommonLineHided()
                .setCommonBackClick(new OnBackClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes to the alarm settings page, skipping any add-flow pages
                        // stacked above it.
                        popBackStack(getActivity(), AlarmItemSettingFragment.class);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onBaseInflateView(inflater, R.layout.dev_433_detail, container, false);
        // Injection must happen before onCheck433Name, which writes into the injected views.
        ViewHelper.inject(this, view);
        deviceId = getArguments().getString(INTENT_DEVICEID);
        strCode = getArguments().getString(STRING_CODE);
        dev433Inforesponse = (Dev433Response) getArguments().getSerializable(DEV_433_INFO_RESPONSE);        //获取摄像机返回的设备信息
        // The response is dereferenced at once, so a missing DEV_433_INFO_RESPONSE argument ends
        // in a NullPointerException here.
        onCheck433Name(dev433Inforesponse);

        // Registered only after the views exist, so a callback always finds them; onDestroyView
        // removes the registration.
        BusinessManager.getCam433Strategy().registerListener(OnAdd433alarmListener.class, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hideKeyboard(getActivity(), dev433Name);
        BusinessManager.getCam433Strategy().unRegisterListener(OnAdd433alarmListener.class, this);
    }

    @OnClick({R.id.add_sure, R.id.add_know})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_sure:             //确定
                // Trimmed, so a name of only spaces, e.g. "   ", becomes "" and is rejected below.
                devName = dev433Name.getText().toString().trim();

                if ("".equals(devName)) {
                    ErmuApplication.showToast(getResources().getString(R.string.dev_433_name_cannot_be_null));
                    return;
                }

                cusDialog = new TimedLoadingDialog(getActivity());
                cusDialog.show();
                cusDialog.setMessage(getString(R.string.dev_433_add_loading));
                // Returns nothing; the outcome comes back through onAdd433alarm, which closes the
                // dialog shown above.
                BusinessManager.getCam433Strategy().add433alarm(deviceId,devName,strCode);
                break;

            case R.id.add_know:             //知道了
                KeyboardUtils.hideKeyboard(getActivity(), dev433Name);

                // Clears the whole back stack, then pushes a fresh settings page for the same
                // camera, so Back cannot return to this add screen.
                Fragment fragment = AlarmItemSettingFragment.actionInstance(deviceId);
                popBackAllStack();
                addToBackStack(getActivity(), fragment);
                break;

            case R.id.actionbar_back:         //返回
                Fragment fragment1 = AlarmItemSettingFragment.actionInstance(deviceId);
                popBackAllStack();
                addToBackStack(getActivity(), fragment1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground, not only when its view is
        // destroyed.
        KeyboardUtils.hideKeyboard(getActivity(), dev433Name);
    }


    /**
     * 根据信息检查设备
     *
     * @param dev433Response 信息类
     */
    public void onCheck433Name(Dev433Response dev433Response) {
        // Prefills the field with the scanned name; onClick reads the field again, so user edits
        // replace it.
        devName = dev433Response.getName();           //设备名称
        dev433Name.setText(devName);
        type = dev433Response.getType();    //设备类型

        // The chain has no final else, so an unknown type leaves the image and tip as they were
        // and devType at its prior value (initially "").
        if (type == Dev433Type.DOORBELL) {           //设备类型的判断：门铃
            dev433Image.setImageResource(R.drawable.add_433_doorbell);
            alarmDevTips.setText(R.string.add_433_doorbell_tip);
            devType = getString(R.string.add_433_doorbell);         //门铃
        } else if (type == Dev433Type.WINDOW_AND_DOOR) { //窗门磁
            dev433Image.setImageResource(R.drawable.add_433_open_window_and_door);
            alarmDevTips.setText(R.string.add_433_windowanddoor_tip);
            devType = getString(R.string.add_433_window_and_door);  //门窗磁

        } else if (type == Dev433Type.INFRARED) {           //人体红外
            dev433Image.setImageResource(R.drawable.add_433_infrared);
            alarmDevTips.setText(R.string.add_433_infrared_tip);
            devType = getString(R.string.add_433_infrared);  //红外

        } else if (type == Dev433Type.SMOKE) {              //烟感
            dev433Image.setImageResource(R.drawable.add_433_smoke);
            alarmDevTips.setText(R.string.add_433_smoke_tip);
            devType = getString(R.string.add_433_smoke);  //烟雾
        }
        dev433Type.setText(devType);

        /*判断当前设备是否已被绑定，Uid为空或为0时不做提示*/

        Log.i("response.getUid",dev433Response.getUid());
        if (!"".equals(dev433Response.getUid()) && !"0".equals(dev433Response.getUid())) {           //设备已被绑定
            // The sensor is bound; compares its owner uid with the logged-in account to choose
            // among the three messages below.
            if (dev433Response.getUid().equals(BusinessManager.getAccountAuthStrategy().getUid())) { //判断当前操作的帐号和本地帐号是否一致
                // The map is keyed by camera id; an entry for deviceId means it is already on this
                // camera, so adding is replaced by acknowledging.
                if (dev433Response.getDeviceIdMap().get(deviceId) != null){      //同一台摄像机已经绑定过了
                    add_sure.setVisibility( View.GONE);
                    add_know.setVisibility( View.VISIBLE);
                    // A null key listener keeps the text visible but no longer editable.
                    dev433Name.setKeyListener(null);
                    dev433InformationLy.setVisibility(View.VISIBLE);

                    String Information = String.format(getString(R.string.dev_433_in_mycam), dev433Response.getName());
                    SpannableString infoSpannableString = new SpannableString(Information);//高亮设备名称
                    // Colors the first occurrence of the name: start is indexOf(name), end is
                    // start plus its length, e.g. a 3-letter name at index 4 colors 4..7.
                    infoSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff00acef")), Information.indexOf(dev433Response.getName()), Information.indexOf(dev433Response.getName()) + dev433Response.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dev433Information.setText(infoSpannableString);
                    dev433Name.setKeyListener(null);
                } else {                                                                    //已绑定到本帐号下的其他摄像机
                    dev433InformationLy.setVisibility(View.VISIBLE);

                    // Fills the template with the sensor name, the camera names and the count, in
                    // that order.
                    String Information = String.format(getString(R.string.add_433_infor), dev433Response.getName(), dev433Response.getDevNames(),dev433Response.getCount());
                    SpannableString infoSpannableString = new SpannableString(Information);//高亮设备名称、摄像机名称和数量
                    infoSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff00acef")), Information.indexOf(dev433Response.getName()), Information.indexOf(dev433Response.getName()) + dev433Response.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff00acef")), Information.indexOf(dev433Response.getDevNames().toString()), Information.indexOf(dev433Response.getDevNames().toString()) + dev433Response.getDevNames().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The count is located from the end, assuming exactly six characters follow
                    // it: with count 12 and a 40-character string the span is 32..34.
                    infoSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff00acef")), Information.length() - 6 - ("" + dev433Response.getCount()).length(), Information.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Here add_sure stays visible, so the sensor can still be added to this
                    // camera, but the name is locked.
                    dev433Name.setKeyListener(null);
                    dev433Information.setText(infoSpannableString);
                }
            }
            else {                                                                         //被其他帐号下的摄像机绑定了
                // Bound under another account: only a fixed message is shown, with no names or
                // count.
                add_sure.setVisibility(View.GONE);
                add_know.setVisibility(View.VISIBLE);
                dev433Name.setKeyListener(null);
                dev433InformationLy.setVisibility(View.VISIBLE);

                String Information = getString(R.string.dev_433_in_other_cam);
                dev433Information.setText(Information);
            }
        }
    }


    /**
     * 添加433防区设备的结果回调
     *
     * @param business 添加433报警结果
     */
    @Override
    public void onAdd433alarm(SensorResponse business) {
        // Closes the loading dialog opened in onClick before the result is shown.
        cusDialog.dismiss();

                if (business.getBusiness().isSuccess()) {                    //成功,标记为未测试
                    // Stores the new sensor as untested (false); Dev433SettingFragment reads this
                    // flag to show its untested mark.
                    BusinessManager.getPreferenceBusiness().set433DevTestStatus(business.getSensor().getSensorId(), false);                    dialog = new Add433SuccessDialog(getActivity(), deviceId, type, business.getSensor().getSensorId());
                    dialog.show();
                } else {                                    //失败
                    // Any code other than the two handled below gets the generic failure text.
                    switch (business.getBusiness().getErrorCode()) {
                        case 400958:            //防区名称冲突
                            ErmuApplication.showToast(getResources().getString(R.string.dev_433_name_exist));
                            break;

                        case 400959:            //名称异常
                            // The code is appended in parentheses, e.g. "…(400959)".
                            ErmuApplication.showToast(getResources().getString(R.string.dev_433_name_exception)+"("+business.getErrorCode()+")");
                            break;

                        default:
                            ErmuApplication.showToast(getResources().getString(R.string.dev_433_add_failed)+"("+business.getErrorCode()+")");
                            break;
                    }
                }

    }
}
