package com.cms.iermu;

import android.os.Bundle;

import com.cms.iermu.cms.cmsRecStruct;

import java.util.ArrayList;

/**
 * Plays the records of one of the user's cameras from the time in "stream_id" (seconds; now when
 * absent), using the list given to setPlaylist, or the list it fetches when that is null.
 */
public class vodPlayerActivity extends PlayerActivity {
	private static ArrayList<cmsRecStruct> s_playlist;

	public static void setPlaylist(ArrayList<cmsRecStruct> list) {
		s_playlist = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		m_bMycam = true;
		m_bLiveplay = false;
		m_devID = getIntent().getStringExtra("deviceid");
		m_strToken = getIntent().getStringExtra("user_token");
		m_playlist = s_playlist;
		m_iCurrTime = getIntent().getLongExtra("stream_id", System.currentTimeMillis() / 1000);
		super.onCreate(savedInstanceState);
	}
}
