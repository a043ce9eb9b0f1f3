package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;
import com.fenvavel.client.model.CamLive;

import java.util.List;

/**
 * 返回订阅摄像头观察者接口回调
 */
public interface OnPubsSubscriveCamListener {

    /**
     * nextPage (-1 after the last page) is an int, passed alongside the list of CamLive items.
     */
    abstract void onPubsSubscriveCam(Business business, int nextPage, List<CamLive> camLives);

}
