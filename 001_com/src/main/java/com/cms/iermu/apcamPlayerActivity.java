package com.cms.iermu;

import android.os.Bundle;

/**
 * Live view of a camera reached on its own access point ("dev_ip"): played straight from the
 * camera's RTMP address, without the cloud.
 */
public class apcamPlayerActivity extends PlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		m_bMycam = true;
		m_bLanPlay = true;
		m_devID = getIntent().getStringExtra("deviceid");
		mVideoSource = "rtmp://" + getIntent().getStringExtra("dev_ip") + "/live/" + m_devID + "?deviceid=" + m_devID;
		super.onCreate(savedInstanceState);
	}
}
