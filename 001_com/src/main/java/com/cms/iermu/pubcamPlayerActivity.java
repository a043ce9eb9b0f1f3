package com.cms.iermu;

import android.os.Bundle;

/**
 * Live view of a shared camera, named by "shareid" and "uk" (or by a link in the intent's data,
 * which PlayerActivity reads).
 */
public class pubcamPlayerActivity extends PlayerActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		m_bMycam = false;
		m_devShareID = getIntent().getStringExtra("shareid");
		m_devShareUK = getIntent().getStringExtra("uk");
		super.onCreate(savedInstanceState);
	}
}
