/*
 * Callbacks that record child pages such as TimeDatesFragment use to drive their parent's player:
 * switching panels, playback and pause, speed, date, sound, snapshot, download and the full-screen
 * controller.
 */
package com.fenvavel.ui.fragment.record;

import com.fenvavel.ui.view.videocontroller.RecordFullScreenController;

/**
 * 录像播放控制
 */

interface PlayControl {

    void vpCtrlSwitchFragment(Class fragmentClass);

    boolean vpCtrlRemotePlayRecordExist();

    void vpCtrlSnapshot();

    void vpCtrlTooglePlayState();

    void vpCtrlTipStatusView(int tipStatus);

    void vpCtrlToogleSoundState(boolean isSoundOn);

    long vpCtrlPlayingTime();

    int vpCtrlChangeSpeed(float playrate);

    void vpCtrlChangeCurrentDate(long currTimeInSeconds);

    boolean vpCtrlIsPlaying();

    void vpCtrlPausePlay();

    void vpCtrlContinuePlayRecord(boolean autoPlay, long itemTime);

    void vpCtrlDownloadRecord(String currentDeviceId, long startTime, long endTime);

    RecordFullScreenController vpCtrlFullScreenCtrl();

}
