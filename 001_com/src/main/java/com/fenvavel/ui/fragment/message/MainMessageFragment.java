/*
 * Hosts the messages page: two child fragments for alarm and AI-face notices sharing one
 * container, a system notice row, and unread flags kept in preferences. showTab adds or shows the
 * chosen child, hides the other and marks the chosen tab read. refreshDots then paints every tab
 * and the row from mCurrent and the three flags. While the page is resumed, a broadcast receiver
 * turns pushed messages into set flags and redraws the dots, so registration in onResume and
 * removal in onPause must stay paired.
 */
package com.fenvavel.ui.fragment.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.PreferenceApi;
import com.fenvavel.ui.fragment.BaseFragment;

/**
 * 消息页: the main screen's messages page. Alarm notices and AI-face notices are its two tabs,
 * switched by show/hide; the system notice row opens SystemNoticeFragment. A tab title is
 * selected (red dot) while its notice flag, set by the push intake, is unread.
 */
public class MainMessageFragment extends Fragment implements View.OnClickListener {

	/**
	 * Each tag is both a child fragment tag in the child FragmentManager and a value of mCurrent.
	 */
	private static final String TAG_ALARM = "alarm";
	private static final String TAG_FACE = "face";

	private TextView mAlarmTab;
	private TextView mFaceTab;
	private TextView mSystemRow;
	/**
	 * onCreateView shows whichever tab this holds, so a view rebuilt for the same instance reopens
	 * the last tab.
	 */
	private String mCurrent = TAG_ALARM;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// msgtype 10 is a system message and 11 an AI-face one; every other value, including a
			// missing extra read as 0, is handled as an alarm for the deviceId extra.
			int msgType = intent.getIntExtra("msgtype", 0);
			PreferenceApi pref = BusinessManager.getPreferenceBusiness();
			if (msgType == 10) {
				pref.setSystemNotice(true);
				// The pushed system message, stored by the push intake, joins the system notices.
				BusinessManager.getCamSystemNoticeStrategy().pushNewSystemNoticeReceiver();
			} else if (msgType == 11) {
				pref.setAiFaceNotice(true);
			} else {
				pref.setAlarmNotice(true);
				// The pushed alarm, stored by the push intake, joins the camera's notice in the list.
				BusinessManager.getCamAlarmStrategy().pushNewAlarmReceiver(intent.getStringExtra("deviceId"));
			}
			refreshDots();
		}
	};

	public static Fragment actionInstance() {
		return new MainMessageFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_message, container, false);
		mAlarmTab = (TextView) view.findViewById(R.id.main_message_alarm_tab);
		mFaceTab = (TextView) view.findViewById(R.id.main_message_face_tab);
		mSystemRow = (TextView) view.findViewById(R.id.main_message_system);
		mAlarmTab.setOnClickListener(this);
		mFaceTab.setOnClickListener(this);
		mSystemRow.setOnClickListener(this);
		showTab(mCurrent);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calling refreshDots right after registering repaints the dots from whatever the flags
		// hold now, including changes made while the page was paused.
		getActivity().registerReceiver(mReceiver, new IntentFilter("intent_new_alarm"));
		refreshDots();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v == mAlarmTab) {
			showTab(TAG_ALARM);
		} else if (v == mFaceTab) {
			showTab(TAG_FACE);
		} else if (v == mSystemRow) {
			// The system flag is cleared before leaving, and refreshDots below then drops the
			// row's dot.
			BusinessManager.getPreferenceBusiness().setSystemNotice(false);
			BaseFragment.addToBackStack(getActivity(), SystemNoticeFragment.actionInstance());
		}
		refreshDots();
	}

	/**
	 * A child is added on first use and afterwards only shown or hidden, so each child keeps its
	 * state across switches. findFragmentByTag locates children added earlier under the same tag.
	 */
	private void showTab(String tag) {
		mCurrent = tag;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String t : new String[] { TAG_ALARM, TAG_FACE }) {
			Fragment f = fm.findFragmentByTag(t);
			if (t.equals(tag)) {
				if (f == null) {
					f = TAG_ALARM.equals(t) ? AlarmNoticeFragment.actionInstance() : AiFaceNoticeFragment.actionInstance();
					ft.add(R.id.main_message_container, f, t);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
		}
		// The transaction runs asynchronously, and it is still allowed after the host's state has
		// been saved.
		ft.commitAllowingStateLoss();
		// The tab being looked at is read.
		if (TAG_ALARM.equals(tag)) {
			BusinessManager.getPreferenceBusiness().setAlarmNotice(false);
		} else {
			BusinessManager.getPreferenceBusiness().setAiFaceNotice(false);
		}
	}

	/**
	 * A tab is enabled only when it is not the current one, and it is selected while its flag is
	 * unread. For example, on the face tab with an unread alarm, the alarm tab is enabled and
	 * selected while the face tab is disabled.
	 */
	private void refreshDots() {
		PreferenceApi pref = BusinessManager.getPreferenceBusiness();
		mAlarmTab.setEnabled(!TAG_ALARM.equals(mCurrent));
		mFaceTab.setEnabled(!TAG_FACE.equals(mCurrent));
		mAlarmTab.setSelected(pref.isAlarmNotice());
		mFaceTab.setSelected(pref.isAiFaceNotice());
		mSystemRow.setSelected(pref.isSystemNotice());
	}
}
