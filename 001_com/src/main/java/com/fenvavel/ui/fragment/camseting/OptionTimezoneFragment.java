/*
 * Shows a list of time zones for one camera, lets the user pick one and sends it to the camera
 * after a confirmation dialog. actionInstance packs the device id and an optional time id into
 * arguments; onCreateView reads them, falls back to the camera's stored zone, loads the zone list
 * from an asset through UiUtils and marks the current one. A row click stores the chosen
 * TimeZoneInfo and enables the finish button; confirming calls updateCamTimezone and shows a
 * loading dialog. The result comes back through onUpdateCamTimezone, which is received only
 * between listener registration in onCreateView and removal in onDestroyView.
 */
package com.fenvavel.ui.fragment.camseting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.ErmuApplication;
import com.fenvavel.client.util.LanguageUtil;
import com.fenvavel.client.util.Logger;
import com.fenvavel.client.listener.OnUpdateCamTimezoneListener;
import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;
import com.fenvavel.client.model.TimeZoneInfo;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.StatEvents;
import com.fenvavel.ui.util.UiUtils;
import com.fenvavel.ui.view.TimedLoadingDialog;
import com.fenvavel.ui.view.CommonDialog;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;
import com.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 摄像机 选择时区 Fragment
 */
public class OptionTimezoneFragment extends BaseFragment 
				implements AdapterView.OnItemClickListener, OnUpdateCamTimezoneListener {

	/**
	 * Argument keys shared by actionInstance, which writes them, and onCreateView, which reads
	 * them back.
	 */
	private static final String KEY_DEVICEID = "deviceid";
	private static final String KEY_TIME_ID = "timeId";

	@ViewInject(R.id.actionbar_finish)
	TextView mFinishBtn;
	
	@ViewInject(R.id.timezone_listview)
	ListView mListView;

	private String deviceId;
	private String timeId;
	private TimezoneAdapter adapter;
	private List<TimeZoneInfo> timeZoneInfoList;
	/**
	 * Stays null until a row is clicked; the confirm action sends whatever is here.
	 */
	private TimeZoneInfo timeZoneInfo;
	private TimedLoadingDialog cusDialog;

	@Override
	protected void onCreateActionBar(BaseFragment actionbar) {
		setCustomActionBar(R.layout.actionbar_common_commit);
		setCommonTitle(R.string.setting_timezone_option);
	}

	@Override
	public void onActionBarCreated(View actionbar) {
		super.onActionBarCreated(actionbar);
		ViewHelper.inject(this, actionbar);
	}

	/**
	 * Pass a null timeId to make the list preselect the camera's current zone instead.
	 */
	public static Fragment actionInstance(FragmentActivity activity, String deviceId, String timeId) {
		OptionTimezoneFragment fragment = new OptionTimezoneFragment();

		Bundle args = new Bundle();
		args.putString(KEY_DEVICEID, deviceId);
		args.putString(KEY_TIME_ID, timeId);
		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_option_timezone, container, false);
		ViewHelper.inject(this, view);

		Bundle args = getArguments();
		deviceId = args.getString(KEY_DEVICEID);
		timeId = args.getString(KEY_TIME_ID);
		if (timeId == null) {	//未传入时区时, 取摄像机当前的时区作为选中状态
			timeId = BusinessManager.getMineCamStrategy().getCamTimezone(deviceId);
		}
		adapter = new TimezoneAdapter(getActivity());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		Context context = getActivity();
		// The asset text is parsed into the full list once per view creation; the adapter holds
		// this same list object.
		String language = UiUtils.readTimeZoneAsset(context);
		timeZoneInfoList = UiUtils.parseTimeZones(language);
		adapter.setData(timeZoneInfoList, timeId);
		// When no entry matches, getSelectPosition returns 0, so the list simply stays at the top.
		if(!TextUtils.isEmpty(timeId)){
			int position = getSelectPosition(timeId);
			mListView.setSelection(position);
		}
		adapter.notifyDataSetChanged();
		// Must stay paired with the unRegisterListener call in onDestroyView so no result is
		// delivered to a destroyed view.
		BusinessManager.getCamSettingStrategy().registerListener(OnUpdateCamTimezoneListener.class, this);
		// The button is only enabled in onItemClick, so a submit can't happen before timeZoneInfo
		// has been set.
		mFinishBtn.setEnabled(false);

		return view;
	}

	/**
	 * Opened right after the update request; onUpdateCamTimezone closes it when the result
	 * arrives.
	 */
	private void showDialog(){
		String message = getActivity().getString(R.string.dev_433_add_loading);
		cusDialog = new TimedLoadingDialog(getActivity());
		cusDialog.show();
		cusDialog.setMessage(message);
	}

	/**
	 * The stored value is compared with both the id and the Chinese name of each entry, and the
	 * first match wins. With entries A, B, C and a value equal to B's Chinese name, the result is
	 * 1.
	 */
	private int getSelectPosition(String timeId){
		int position = 0;
		for (int i = 0; i < timeZoneInfoList.size(); i++) {
			TimeZoneInfo info = timeZoneInfoList.get(i);
			String timeid = info.getTimeId();
			String timchinesename = info.getTimChineseName();
			if (timeId.equals(timeid) || timeId.equals(timchinesename)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	@OnClick({R.id.actionbar_back, R.id.actionbar_finish})
	public void onClick(final View view){
		switch (view.getId()) {
			case R.id.actionbar_back:
				popBackStack();
				break;
			case R.id.actionbar_finish:
				final CommonDialog dialog = new CommonDialog(getActivity());
				dialog.setCanceledOnTouchOutside(false);
				dialog.setTitleText(getString(R.string.fenvavel_prompt));
				dialog.setContent(getString(R.string.setting_option_timezone_tip));
				dialog.setLeftText(getString(R.string.cancel_txt)).setRightText(getString(R.string.setting_option_goto_change))
						.setRightListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Sends the request, then shows the loading dialog; the outcome is
								// handled asynchronously in onUpdateCamTimezone.
								BusinessManager.getCamSettingStrategy().updateCamTimezone(deviceId, timeZoneInfo);
								showDialog();
								dialog.dismiss();
								StatEvents.trackEventByName(getActivity(), StatEvents.camTimezoneSet);
							}
						}).setLeftListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StatEvents.trackEventByName(getActivity(), StatEvents.camRestartCancel);
					}
				}).show();
				break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusinessManager.getCamSettingStrategy().unRegisterListener(OnUpdateCamTimezoneListener.class, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CamLive camLive = BusinessManager.getMineCamStrategy().getCamLive(deviceId);
		if(camLive != null && camLive.isOffline()){
			ErmuApplication.showToast(R.string.setting_timezone_offline);
			return;
		}
		timeZoneInfo = (TimeZoneInfo) adapter.getItem(position);
		// The selection is kept as the entry's id, so later matching in getView hits the id form.
		timeId = timeZoneInfo.getTimeId();
		adapter.setSelectedTimeId(timeId);
		mFinishBtn.setEnabled(true);
	}

	class TimezoneAdapter extends BaseAdapter{

		private Context context;
		private List<TimeZoneInfo> timeZoneInfos;
		private String selectedTimeId;
		
		/**
		 * Starts with an empty list so getCount returns 0 until setData supplies real entries.
		 */
		private TimezoneAdapter(Context context){
			this.context = context;
			timeZoneInfos = new ArrayList<>();
		}
		
		@Override
		public int getCount() {
			return timeZoneInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return timeZoneInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the ViewHolder tag; every call resets text, icon and colours
		 * because a reused view keeps the previous row's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_timezone_fragment, null);
				holder.timeChineseName = (TextView) convertView.findViewById(R.id.time_chinese_name);
				holder.abbreviation = (TextView) convertView.findViewById(R.id.abbreviation);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.option_time);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeZoneInfo timeZoneInfo = timeZoneInfos.get(position);
			// Non-Chinese locales show the zone id, Chinese ones the Chinese name.
			holder.timeChineseName.setText(LanguageUtil.isNotChinese() ? timeZoneInfo.getTimeId() : timeZoneInfo.getTimChineseName() );
			holder.abbreviation.setText(getAbbreviation(timeZoneInfo.getTimeId()));
			boolean isSelected = false;
			// Same two-form match as getSelectPosition, so a preselected Chinese name and a
			// clicked id both show as checked.
			if (timeZoneInfo.getTimeId().equals(selectedTimeId) || timeZoneInfo.getTimChineseName().equals(selectedTimeId)) {
				isSelected = true;
			}
			holder.checkIcon.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
			holder.timeChineseName.setTextColor(isSelected ? getResources().getColor(R.color.schdel_progess) : getResources().getColor(R.color.conn_txt));
			holder.abbreviation.setTextColor(isSelected ? getResources().getColor(R.color.schdel_progess) : getResources().getColor(R.color.conn_txt));
			return convertView;
		}

		/**
		 * Builds the short label shown beside each zone, with fixed strings for two ids and a Java
		 * TimeZone display name for the rest.
		 */
		private String getAbbreviation(String timeId) {
			String abbreviationTime = "";
			TimeZone tz = TimeZone.getTimeZone(timeId);
			// Logs the zone's DST offset and both short names for every row drawn.
			Logger.log("time_id=" + timeId + "-" + tz.getDSTSavings() + "夏令时" + tz.getDisplayName(true, TimeZone.SHORT) + "无夏令时" +
					tz.getDisplayName(false, TimeZone.SHORT) + "useLight:" + tz.useDaylightTime() + "currentLight:" + tz.inDaylightTime(new Date()));
			if (timeId.equals("Asia/Taipei")) {
				abbreviationTime = "GMT+8:00";
			}else if (timeId.equals("America/Caracas")) {
				abbreviationTime = "GMT-04:00";
			}else{
				// Picks the daylight or standard short name depending on whether daylight time is
				// in effect right now, formatted with the Chinese locale.
				String str = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT, Locale.CHINA);
				abbreviationTime = str;
			}
			return abbreviationTime;
		}

		/**
		 * A null or empty list is ignored entirely, leaving the previous data and selection in
		 * place.
		 */
		private void setData(List<TimeZoneInfo> timeZoneInfos, String selectedTimeId){
			if (null != timeZoneInfos && timeZoneInfos.size() > 0) {
				this.timeZoneInfos = timeZoneInfos;
				this.selectedTimeId = selectedTimeId;
				notifyDataSetChanged();
			}
		}

		/**
		 * Redraws every visible row so the old check mark disappears and the new one appears.
		 */
		private void setSelectedTimeId(String timeId) {
			this.selectedTimeId = timeId;
			notifyDataSetChanged();
		}

		class ViewHolder{
			TextView timeChineseName;
			TextView abbreviation;
			ImageView checkIcon;
		}
	}

	@Override
	public void onUpdateCamTimezone(Business business, TimeZoneInfo timeZoneInfo) {
		if (business.isSuccess()) {
			popBackStack();
		}else{
			ErmuApplication.showToast(R.string.setting_timezone_failed);
			StatEvents.trackEventByName(getActivity(), StatEvents.camTimezoneFail);
		}
		// Null when no update was started from this instance, so the check keeps an unrelated
		// callback from failing here.
		if (cusDialog != null)
			cusDialog.dismiss();
	}
}
