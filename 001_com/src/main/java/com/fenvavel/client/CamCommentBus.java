/*
 * Declares public-camera comment calls: store and unStore take shareId, uk and deviceId, while
 * comments and the cached CamLive are read by deviceId alone.
 */
package com.fenvavel.client;

import com.fenvavel.client.model.CamCommentParent;
import com.fenvavel.client.model.CamLive;

import java.util.List;

/**
 * Comments on and subscription (store) of public cameras (CamCommentImpl).
 */
public interface CamCommentBus extends EventBus {

    void store(String shareId, String uk, String deviceId);

    void unStore(String shareId, String uk, String deviceId);

    List<CamCommentParent> getCommentList(String deviceId);

    CamLive getCacheCamLive(String deviceId);
}
