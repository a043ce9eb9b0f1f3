package com.fenvavel.opensdk.lan;

import android.content.Context;

import com.fenvavel.opensdk.lan.model.GenericResult;

/**
 * Card playback on a camera in the LAN: asks it to play a time range and answers with the play
 * url in the result's text.
 */
public interface LanPlaybackClient {

    GenericResult updateConfig(Context context, String duid, String cuid, String startTime, String endTime);
}
