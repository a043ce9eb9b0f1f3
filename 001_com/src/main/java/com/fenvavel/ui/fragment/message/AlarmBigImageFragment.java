/*
 * Shows one camera's alarm pictures full size in a pager, with a caption giving the alarm time of
 * the picture on screen. The factory stores the position, date and notice as arguments, and
 * onCreateView reads them and fills mDatas once. The pager adapter and onPageSelected both index
 * that same list. A date below zero takes a copy of the notice's latest pictures; any other date
 * asks the alarm strategy for that day's list.
 */
package com.fenvavel.ui.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.client.BusinessManager;
import com.fenvavel.client.model.AlarmData;
import com.fenvavel.client.model.AlarmNotice;
import com.fenvavel.ui.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警大图: the alarm pictures of one camera, paged, opened at the tapped one. Without a date
 * they are the notice's latest pictures; with a date, that day's stored alarm pictures.
 */
public class AlarmBigImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Argument keys written by actionInstance and read back by onCreateActionBar and onCreateView.
	 */
	private static final String KEY_POSITION = "position";
	private static final String KEY_DATE = "date";
	private static final String KEY_NOTICE = "notice";

	private List<AlarmData> mDatas;
	private TextView mTimeText;

	/**
	 * Passing -1 as the date makes onCreateView take the notice's latest pictures instead of a
	 * stored day.
	 */
	public static Fragment actionInstance(int position, AlarmNotice notice) {
		return actionInstance(position, -1, notice);
	}

	/**
	 * position indexes the list that date selects, so it must refer to the list the caller showed.
	 * notice must not be null, because onCreateActionBar and onCreateView dereference it.
	 */
	public static Fragment actionInstance(int position, long date, AlarmNotice notice) {
		Fragment fragment = new AlarmBigImageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_POSITION, position);
		bundle.putLong(KEY_DATE, date);
		bundle.putSerializable(KEY_NOTICE, notice);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment headbar) {
		// A null device name becomes an empty title.
		AlarmNotice notice = (AlarmNotice) getArguments().getSerializable(KEY_NOTICE);
		setCommonActionBar(notice.getDeviceName() == null ? "" : notice.getDeviceName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alarm_big_image, container, false);
		AlarmNotice notice = (AlarmNotice) getArguments().getSerializable(KEY_NOTICE);
		long date = getArguments().getLong(KEY_DATE);
		// A copy: the notice's own list grows when an alarm is pushed while the pictures show.
		mDatas = date < 0 ? new ArrayList<AlarmData>(notice.getLastedDatas())
				: BusinessManager.getCamAlarmStrategy().getAlarmDatas(notice.getDeviceId(), date);
		mTimeText = (TextView) view.findViewById(R.id.alarm_time_txt);
		ViewPager pager = (ViewPager) view.findViewById(R.id.alarm_big_image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A null list counts as zero pages, so the pager stays empty instead of failing.
				return mDatas == null ? 0 : mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new ImageView that shows the placeholder until Picasso has
				// loaded the URL; destroyItem removes it when the pager drops the page.
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Picasso.with(container.getContext()).load(mDatas.get(position).getUrl())
						.placeholder(R.drawable.alarm_big_image_default).into(image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(this);
		int position = getArguments().getInt(KEY_POSITION);
		pager.setCurrentItem(position);
		// Calling onPageSelected directly fills the caption even when setCurrentItem reports no
		// page change, as for position 0 on a new pager.
		onPageSelected(position);
		return view;
	}

	@Override
	public void onPageSelected(int position) {
		// Guards the direct call above: with 3 pictures and position 5, or with a null list, the
		// caption is left unchanged.
		if (mDatas != null && position < mDatas.size()) {
			mTimeText.setText(mDatas.get(position).getAlarmTimeYMDHMSStr());
		}
	}

	/**
	 * Only selection drives the caption; scroll progress is ignored.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
