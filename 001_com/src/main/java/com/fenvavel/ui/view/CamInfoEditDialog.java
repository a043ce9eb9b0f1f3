/*
 * Shows a camera's name, location and time zone from a CamLive in a dialog and passes taps on to a
 * CamInfoActionListener. onCreate calls initView, which decides which rows are visible and then
 * calls bindCamInfo to fill in the texts. The time zone appears as a raw id when
 * LanguageUtil.isEnglish() is true and as a Chinese name otherwise. Both conversions read and
 * parse the time-zone asset on every call. Taps are ignored while no listener is set, so
 * setActionListener can be called before or after show.
 */
package com.fenvavel.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.apiservice.ApiRoute;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.CamLocation;
import com.fenvavel.client.model.TimeZoneInfo;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.ui.util.UiUtils;

import java.util.List;

/**
 * 编辑摄像头信息Dialog
 */
public class CamInfoEditDialog extends Dialog {
	private Context context;
	private TextView devNameView;
	private TextView locationView;
	private TextView timezoneView;
	private Button seeDevButton;
	/**
	 * Copied from camLive in bindCamInfo. It stays null when camLive is null, and the check button
	 * then passes that null on.
	 */
	private String deviceId;
	private CamInfoActionListener listener;
	private  View devNameRow,locationLine,locationRow,timezoneRow;
	/**
	 * May be null. The rows then keep their layout text, and the time-zone row is hidden because
	 * connectType stays at 1.
	 */
	private CamLive camLive;



	public CamInfoEditDialog(Context context,CamLive camLive) {
		super(context, R.style.load_dialog);
		this.context = context;
		this.camLive = camLive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.update_dev_name, null);

		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		seeDevButton = (Button) view.findViewById(R.id.btn_see_dev);
		devNameView = (TextView) view.findViewById(R.id.dev_name);
		locationView = (TextView) view.findViewById(R.id.cam_location);
		timezoneView = (TextView) view.findViewById(R.id.time_zone);
		devNameRow = view.findViewById(R.id.view_dev_name);
		locationLine = view.findViewById(R.id.location_line);
		locationRow = view.findViewById(R.id.view_location);
		timezoneRow = view.findViewById(R.id.view_timezone);

		//连接类型为1或局域网模式时 隐藏时区
		int connectType = 1;
		if (camLive != null) {
			connectType = camLive.getConnectType();
		}
		Logger.log("connectType:" + connectType + "--camlive:"+camLive);
		// Example: connectType 2 outside LAN mode shows the row; connectType 1, or LAN mode, hides
		// it.
		timezoneRow.setVisibility((connectType == 1 || ApiRoute.isLanMode()) ? View.GONE:View.VISIBLE);

		//英文环境或局域网模式下不显示定位
		locationLine.setVisibility((LanguageUtil.isEnglish() || ApiRoute.isLanMode()) ? View.GONE : View.VISIBLE);
		locationRow.setVisibility((LanguageUtil.isEnglish() || ApiRoute.isLanMode()) ? View.GONE : View.VISIBLE);

		bindCamInfo();
		seeDevButton.setOnClickListener(new ClickHandler());
		devNameRow.setOnClickListener(new ClickHandler());
		// Only the view_location id has a case in ClickHandler, so a tap consumed by locationView
		// itself reaches the default branch and does nothing.
		locationView.setOnClickListener(new ClickHandler());
		locationRow.setOnClickListener(new ClickHandler());
		timezoneRow.setOnClickListener(new ClickHandler());

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 宽度全屏，高度为屏幕的90%
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		lp.width = dm.widthPixels;
		// Example: on a display 1920 pixels high, the dialog is 1728 pixels high and as wide as
		// the screen.
		lp.height = (int) (0.9 * dm.heightPixels);
		window.setAttributes(lp);

	}

	private void bindCamInfo() {
		if (camLive != null) {
			CamLocation camLocation = camLive.getCamLocation();
			String desc = camLive.getDescription();
			String timezone = camLive.getTimezone();
			deviceId = camLive.getDeviceId();
			devNameView.setText(desc);
			
			// timeIdToChineseName returns an empty string for an id not found in the asset, which
			// leaves the row blank.
			timezoneView.setText(LanguageUtil.isEnglish() ? timezone : timeIdToChineseName(timezone));
			if (camLocation != null) {
				String location = camLocation.getName();
				// A location equal to the layout's default label counts as no location, as does an
				// empty name. Both show the select prompt instead.
				boolean isDefaultLocation = context.getResources().getString(R.string.lbs_cam_location).equals(location);
				
				locationView.setText(TextUtils.isEmpty(location) || isDefaultLocation?context.getResources().getString(R.string.setting_timezone_select):location);
			}else{
				locationView.setText(context.getResources().getString(R.string.setting_timezone_select));
			}
		}
	}

	/**
	 * Linear search over the parsed asset list that returns the first match. timeId must not be
	 * null, because equals is called on it.
	 */
	private String timeIdToChineseName(String timeId) {
		List<TimeZoneInfo> timeZoneInfos = UiUtils.parseTimeZones(UiUtils.readTimeZoneAsset(context));
		for (int i = 0; i < timeZoneInfos.size(); i++) {
			TimeZoneInfo timeZone = timeZoneInfos.get(i);
			if (timeId.equals(timeZone.getTimeId())) {
				return timeZone.getTimChineseName();
			}
		}
		return "";
	}

	/**
	 * Inverse of timeIdToChineseName, used when a tap must hand back an id. A name not found in
	 * the asset maps to an empty string.
	 */
	private String chineseNameToTimeId(String chineseName) {
		List<TimeZoneInfo> timeZoneInfos = UiUtils.parseTimeZones(UiUtils.readTimeZoneAsset(context));
		for (int i = 0; i < timeZoneInfos.size(); i++) {
			TimeZoneInfo timeZone = timeZoneInfos.get(i);
			if (chineseName.equals(timeZone.getTimChineseName())) {
				return timeZone.getTimeId();
			}
		}
		return "";
	}

	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_see_dev:
				if (listener != null) {
					listener.doCheck(deviceId);
				}
				break;
			case R.id.view_dev_name:
				if (listener != null) {
					listener.actionCamName();
				}
				break;
			case R.id.view_location:
				if (listener != null) {
					String location = devNameView.getText().toString();
					listener.actionCamLocation(location);
				}
				break;
			case R.id.view_timezone:
				String chineseName = timezoneView.getText().toString();
				// In English the row already holds the id, so it is sent as is. Otherwise the
				// Chinese name shown is mapped back, and an unknown name gives an empty id.
				String timezone = LanguageUtil.isEnglish() ? chineseName : chineseNameToTimeId(chineseName);
				if (listener != null) {
					listener.actionTimezone(timezone);
				}
				break;
			default:
				break;
			}
		}
	}

	public void setActionListener(CamInfoActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The dialog never changes camera data itself. It only reports which row or button was tapped.
	 */
	public interface CamInfoActionListener {
		public void doCheck(String deviceId);

		public void actionCamName();

		public void actionCamLocation(String camName);

		public void actionTimezone(String timeZone);
	}
}
