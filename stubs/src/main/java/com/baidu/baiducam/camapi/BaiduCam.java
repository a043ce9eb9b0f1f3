// Stands in for the Baidu camera command channel (RTMP, native). No camera is reached: the
// stand-in answers like a camera that keeps its parameter blocks. A command is JSON
// {"main_cmd","sub_cmd","params" (hex)}; main 75 stores the block of sub_cmd, main 74 answers the
// stored block (an "error" reply when there is none), anything else is acknowledged.
package com.baidu.baiducam.camapi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BaiduCam {
    public interface OnCommandResultListener {
        void onCommandCallback(int resStatus, String userData, String errorInfo);
    }

    private final Map<Integer, String> mParams = new HashMap<Integer, String>();
    private boolean mConnected;

    /** 0 once connected. */
    public int initConnect() {
        mConnected = true;
        return 0;
    }

    /** 0 when connected, -1 otherwise. */
    public int checkState() {
        return mConnected ? 0 : -1;
    }

    public int sendCommand(String userData, OnCommandResultListener l) {
        if (!mConnected) return -1;
        String reply;
        try {
            JSONObject cmd = new JSONObject(userData);
            int main = cmd.getInt("main_cmd"), sub = cmd.getInt("sub_cmd");
            if (main == 75) {
                mParams.put(sub, cmd.optString("params", ""));
                reply = userData;
            } else if (main == 74) {
                String p = mParams.get(sub);
                reply = p == null ? "{\"error\":\"no such parameter\"}" : cmd.put("params", p).toString();
            } else {
                reply = userData;
            }
        } catch (JSONException e) {
            reply = "{\"error\":\"bad command\"}";
        }
        if (l != null) l.onCommandCallback(0, reply, null);
        return 0;
    }
}
