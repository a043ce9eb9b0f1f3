// Stand-in for the Tencent ads SDK's data bound to a loaded ad.
package com.qq.e.comm.pi;

public interface AdData {

    int getAdPatternType();

    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
