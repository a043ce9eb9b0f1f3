/*
 * Shows a saved capsule picture with a temperature and a humidity value, all passed in through the
 * fragment arguments. actionInstance packs the file path and the two integers. onCreateView
 * injects the views, loads the image file into the ImageView and writes each number with its unit.
 */
package com.fenvavel.ui.fragment.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cms.fenvavel.R;
import com.fenvavel.ui.fragment.BaseFragment;
import com.fenvavel.ui.util.VideoPlayerUtils;
import com.viewinject.ViewHelper;
import com.viewinject.annotation.ViewInject;

/**
 * The temperature and humidity capsule of a live camera, full page: the capsule picture saved
 * by the live controller, with its two readings.
 */
public class CapsuleFragment extends BaseFragment {

	/**
	 * These argument keys are written by actionInstance and read by onCreateView, so the two must
	 * match.
	 */
	private static final String KEY_PATH = "capsule_path";
	private static final String KEY_TEMPERATURE = "capsule_temperature";
	private static final String KEY_HUMIDITY = "capsule_humidity";

	@ViewInject(R.id.capsule_img)
	ImageView capsuleImg;
	@ViewInject(R.id.capsule_temperature_txt)
	TextView temperatureTxt;
	@ViewInject(R.id.capsule_humidity_txt)
	TextView humidityTxt;

	/**
	 * Temperature and humidity are whole numbers; for example, 23 and 60 show as "23°C" and "60%".
	 */
	public static Fragment actionInstance(String capsulePath, int temperature, int humidity) {
		CapsuleFragment fragment = new CapsuleFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_PATH, capsulePath);
		bundle.putInt(KEY_TEMPERATURE, temperature);
		bundle.putInt(KEY_HUMIDITY, humidity);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateActionBar(BaseFragment fragment) {
		setCommonActionBar(R.string.capsule_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_capsule, container, false);
		ViewHelper.inject(this, view);
		Bundle bundle = getArguments();
		// The path is handed as it is to the image loader; this fragment makes no check of its own
		// for a missing file.
		VideoPlayerUtils.loadImageFile(getActivity(), capsuleImg, bundle.getString(KEY_PATH));
		temperatureTxt.setText(bundle.getInt(KEY_TEMPERATURE) + "°C");
		humidityTxt.setText(bundle.getInt(KEY_HUMIDITY) + "%");
		return view;
	}
}
