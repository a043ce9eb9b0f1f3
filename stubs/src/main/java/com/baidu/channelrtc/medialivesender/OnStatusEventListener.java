// Stands in for the Baidu RTC live sender's status callback.
package com.baidu.channelrtc.medialivesender;

public interface OnStatusEventListener {
    void onStatusReport(int status);
    void onErrorReport(int errorno);
}
