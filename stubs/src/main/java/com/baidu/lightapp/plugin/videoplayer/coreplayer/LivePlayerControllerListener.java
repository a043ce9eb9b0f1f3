// Stands in for the Baidu light-app live player's callback interface.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public interface LivePlayerControllerListener {
    void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status);
    void onCachingUpdate(int percent);
    void onDebugInfoUpdate(String info);
    void onDurationUpdate(int duration);
    void onError(int errCode);
    void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int arg1, int arg2);
    void onPositionUpdate(int position);
}
