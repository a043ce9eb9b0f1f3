// Stands in for the Baidu RTC live sender that pushes the phone's microphone to a camera (talk
// back). Nothing is sent: the stand-in keeps the push url and the sending state and reports each
// change of state to the listener (1 started, 2 paused, 3 resumed, 4 stopped).
package com.baidu.channelrtc.medialivesender;

public class LiveSenderControl {
    private OnStatusEventListener mListener;
    private String mUrl;
    private int mState;

    public void setEventListener(OnStatusEventListener l) {
        mListener = l;
    }

    public void setPushUrl(String url) {
        mUrl = url;
    }

    public String getPushUrl() {
        return mUrl;
    }

    public int getState() {
        return mState;
    }

    private int report(int state) {
        mState = state;
        if (mListener != null) mListener.onStatusReport(state);
        return 0;
    }

    public int start() {
        if (mUrl == null) {
            if (mListener != null) mListener.onErrorReport(-1);
            return -1;
        }
        return report(1);
    }

    public int pause() {
        return mState == 0 ? -1 : report(2);
    }

    public int resume() {
        return mState == 0 ? -1 : report(3);
    }

    public int stop() {
        return mState == 0 ? 0 : report(4);
    }

    public void close() {
        mUrl = null;
    }

    public void shutdown() {
        mState = 0;
        mListener = null;
    }
}
