package com.fenvavel.ui.fragment.setupdev;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.CamSetupApi;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.ui.fragment.BaseFragment;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.Map;

/**
 * The Wi-Fi the camera is to join. A camera known from its QR code gets the settings directly;
 * otherwise the phone shows them as a QR code (ScanQRFragment). Page 1 of the guide is the cable,
 * which needs no Wi-Fi input.
 */
public class ConfigWifiFragment extends BaseFragment {

	private static final String KEY_PAGE = "page";
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_CamDev = "camDev";

	@ViewInject(R.id.wifi_lay)
	LinearLayout mWifiLay;
	@ViewInject(R.id.wifi_ssid)
	EditText mWifiSsid;
	@ViewInject(R.id.wifi_pwd)
	EditText mWifiPwd;

	private String product;
	private CamDev camDev;

	public static Fragment actionInstance(int page, String product) {
		return actionInstance(page, product, null);
	}

	public static Fragment actionInstance(int page, String product, CamDev camDev) {
		ConfigWifiFragment fragment = new ConfigWifiFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PAGE, page);
		bundle.putString(KEY_PRODUCT, product);
		bundle.putSerializable(KEY_CamDev, camDev);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.setup_wifi_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_config_wifi, container, false);
		ViewHelper.inject(this, view);

		Bundle bundle = getArguments();
		product = bundle.getString(KEY_PRODUCT);
		camDev = (CamDev) bundle.getSerializable(KEY_CamDev);
		mWifiLay.setVisibility(bundle.getInt(KEY_PAGE) == 1 ? View.GONE : View.VISIBLE);
		// 当前连接的wifi
		mWifiSsid.setText(BusinessManager.getSetupDevStrategy().scanConnectSSID());
		return view;
	}

	@OnClick({ R.id.advance_entry, R.id.config_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advance_entry:
			addToBackStack(AdvancedConfigFragment.actionInstance());
			break;
		case R.id.config_next:
			CamSetupApi setupApi = BusinessManager.getSetupDevStrategy();
			CamDevConf conf = buildConf(setupApi);
			setupApi.setDevConf(conf);
			if (camDev != null) {
				setupApi.scanSmartCam(conf, camDev);
				addToBackStack(ConnDevFragment.actionInstance(camDev));
			} else {
				addToBackStack(ScanQRFragment.actionInstance(getActivity(), conf, product));
			}
			break;
		}
	}

	/**
	 * The security comes from the scan entry of that network; a network not in the scan counts as
	 * secured when a password is given. The static IP of the advanced settings goes along when on.
	 */
	private CamDevConf buildConf(CamSetupApi setupApi) {
		String ssid = mWifiSsid.getText().toString().trim();
		String pwd = mWifiPwd.getText().toString();
		CamDevConf conf = CamDevConf.buildConf(ssid);
		conf.setWiFiPwd(pwd);
		String capabilities = TextUtils.isEmpty(pwd) ? "" : "[WPA2-PSK]";
		for (ScanResult result : setupApi.getScanWifi()) {
			if (ssid.equals(result.SSID)) {
				capabilities = result.capabilities;
				break;
			}
		}
		conf.setWiFiCapabilities(capabilities);
		if (BusinessManager.getPreferenceBusiness().getIpSwitchConfig()) {
			Map<String, String> ipMap = BusinessManager.getPreferenceBusiness().getIpConfig();
			conf.setDhcpIP(ipMap.get("ip"));
			conf.setDhcpNetmask(ipMap.get("netmask"));
			conf.setDhcpGateway(ipMap.get("gateway"));
		}
		return conf;
	}
}
