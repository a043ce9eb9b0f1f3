package com.cms.iermu;

import android.os.Bundle;

/**
 * Live view of one of the user's cameras: "deviceid", "stream_id", "user_token", "description".
 */
public class mycamPlayerActivity extends PlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		m_bMycam = true;
		m_devID = getIntent().getStringExtra("deviceid");
		m_devStreamID = getIntent().getStringExtra("stream_id");
		m_strToken = getIntent().getStringExtra("user_token");
		super.onCreate(savedInstanceState);
	}
}
