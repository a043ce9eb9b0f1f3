/*
 * Lets the user turn on advanced setup and a manual IP mode, and edit the IP, netmask and gateway
 * used for that mode. Both switches and the three fields are written straight to the preference
 * store whenever they change. The shown values come from getIpConfigMap, which uses the saved
 * values only while they still fit the phone's current Wi-Fi network and otherwise uses the live
 * network values. Leaving by the bar's back button or the hardware back key pops the fragment with
 * result 100 and an Intent holding the three trimmed fields.
 */
package com.fenvavel.ui.fragment.setupdev;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.opensdk.setup.scan.WifiNetworkManager;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.KeyboardUtils;
import com.fenvavel.ui.util.ScreenHelper;
import com.fenvavel.ui.view.SwitchButtonNew;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Map;

/**
 * One instance acts as the text watcher for all three fields and as the checked listener for both
 * switches, so each callback tells its source apart by view id or re-reads every field.
 */
public class AdvancedConfigFragment extends BaseFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.advance_config)
    SwitchButtonNew mAdvanceConfig;//高级配置

    @ViewInject(R.id.ip_mode)
    SwitchButtonNew ipMode;//ip模式

    @ViewInject(R.id.ip_lay)
    LinearLayout ipLay;//ip

    @ViewInject(R.id.netmask_lay)
    LinearLayout netmaskLay;//netmask

    @ViewInject(R.id.gateway_lay)
    LinearLayout gatewayLay;//gateway

    @ViewInject(R.id.ip_txt)
    EditText mIp;//ip

    @ViewInject(R.id.netmask)
    EditText mNetmask;//netmask

    @ViewInject(R.id.gateway)
    EditText mGateway;//gateway

    @Override
    protected void onCreateActionBar(BaseFragment baseFragment) {
        setCommonActionBar(R.string.advance_config);
    }

    @Override
    public void onActionBarCreated(View actionBar) {
        // Injects the action bar view too, so the actionbar_back button there reaches the @OnClick
        // handler below.
        ViewHelper.inject(this, actionBar);
    }


    public static AdvancedConfigFragment actionInstance() {
        return new AdvancedConfigFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance, container, false);
        ViewHelper.inject(this, view);

        ScreenHelper.keepScreenOn(getActivity());

        // Switch state and field text are set before any listener is attached, so filling the view
        // from stored values does not trigger onCheckedChanged or afterTextChanged and write them
        // back.
        initIpModeView();

        boolean advancedConfig = BusinessManager.getPreferenceBusiness().getAdvancedConfig();
        mAdvanceConfig.setSwitchOn(advancedConfig);
        //设置按钮
        ipMode.setOnCheckedChangeListener(this);
        mAdvanceConfig.setOnCheckedChangeListener(this);

        mIp.addTextChangedListener(this);
        mNetmask.addTextChangedListener(this);
        mGateway.addTextChangedListener(this);
        return view;
    }

    /**
     * 配置显示内容
     */
    public void initIpModeView() {
        // With IP mode off nothing is changed here, so the fields keep their layout defaults.
        boolean ipSwitchConfig = BusinessManager.getPreferenceBusiness().getIpSwitchConfig();
        if (ipSwitchConfig) {
            Map<String, String> ipMap = getIpConfigMap();
            ipMode.setSwitchOn(true);
            ipLay.setVisibility(View.VISIBLE);
            netmaskLay.setVisibility(View.VISIBLE);
            gatewayLay.setVisibility(View.VISIBLE);

            mIp.setText(ipMap.get("ip"));
            mNetmask.setText(ipMap.get("netmask"));
            mGateway.setText(ipMap.get("gateway"));
        }
    }

    @OnClick({R.id.actionbar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                // Hides the keyboard for each field in turn, because the bar's back button can be
                // tapped while any one of them has focus.
                KeyboardUtils.hideKeyboard(getActivity(), mIp);
                KeyboardUtils.hideKeyboard(getActivity(), mNetmask);
                KeyboardUtils.hideKeyboard(getActivity(), mGateway);
                // The hardware back path in onKeyDown returns the same code and data but skips
                // hiding the keyboard.
                popBackStack(100, getIntentData());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Returning true consumes the back key, so the fragment leaves only through popBackStack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            popBackStack(100, getIntentData());
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The advanced switch only saves its state; it changes nothing else on this screen.
        if (buttonView.getId() == R.id.advance_config) {
            BusinessManager.getPreferenceBusiness().setAdvanceConfig(isChecked);
        } else if (buttonView.getId() == R.id.ip_mode) {
            BusinessManager.getPreferenceBusiness().setIpSwitchConfig(isChecked);
            //设置IP
            Map<String, String> ipMap = getIpConfigMap();
            ipLay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            netmaskLay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            gatewayLay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Each setText fires afterTextChanged, so turning IP mode off saves empty strings for
            // all three fields, and turning it on saves whatever getIpConfigMap supplied.
            mIp.setText(isChecked ? ipMap.get("ip") : "");
            mNetmask.setText(isChecked ? ipMap.get("netmask") : "");
            mGateway.setText(isChecked ? ipMap.get("gateway") : "");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in any field saves all three, trimmed, so the store always holds one consistent
        // triple.
        String ip = mIp.getText().toString().trim();
        String netmask = mNetmask.getText().toString().trim();
        String gateway = mGateway.getText().toString().trim();
        BusinessManager.getPreferenceBusiness().setIpConfig(ip, netmask, gateway);
    }

    /**
     * 获取配置信息
     */
    private Map<String, String> getIpConfigMap() {
        WifiNetworkManager wifiNetworkManager = WifiNetworkManager.getInstance(getActivity());
        Map<String, String> ipMap = BusinessManager.getPreferenceBusiness().getIpConfig();

        String ip = ipMap.get("ip");
        String netmask = ipMap.get("netmask");
        String gateway = ipMap.get("gateway");

        String currentIp = wifiNetworkManager.getIpAddressString();
        String currentNetmask = wifiNetworkManager.getNetmask();
        String currentGateway = wifiNetworkManager.getGateway();

        if (!netmask.equals(currentNetmask) || !gateway.equals(currentGateway) || !ip.contains(currentIp.substring(0, currentIp.lastIndexOf(".")))) {
            ipMap.put("ip", currentIp);
            ipMap.put("netmask", currentNetmask);
            ipMap.put("gateway", currentGateway);
        }
        return ipMap;
    }


    /**
     * 返回传参
     *
     * @return Intent
     */
    private Intent getIntentData() {
        // Reads the fields at the moment of leaving, so the result reflects edits even if IP mode
        // is off and they are empty.
        String ip = mIp.getText().toString().trim();
        String netmask = mNetmask.getText().toString().trim();
        String gateway = mGateway.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("ip", ip);
        intent.putExtra("netmask", netmask);
        intent.putExtra("gateway", gateway);
        return intent;
    }

}
