/*
 * Reads a device's live-stream and storage encoding settings from a JSON reply and packs them into
 * one LiveAndRecordBitLevel, which callers fetch with getLiveAndRecordBitLevel. Two of the values
 * are also kept in public fields. On empty data parseJson never runs, so the model stays null and
 * both ints stay 0.
 */
package com.fenvavel.client.business.api.response;

import android.text.TextUtils;

import com.fenvavel.client.model.LiveAndRecordBitLevel;

import org.json.JSONException;
import org.json.JSONObject;

public class BitLevelResponse extends Response {
    /**
     * Holds the value of "storage_bitlevel", the same number passed to setStorageBitLevel.
     */
    public int live;
    /**
     * Filled from "framerate" and reused as the model's live frame rate.
     */
    public int frameRate;
    private LiveAndRecordBitLevel liveAndRecordBitLevel;


    @Override
    protected void parseJson(JSONObject jsonobj) throws JSONException {
        super.parseJson(jsonobj);

        // optInt yields 0 for a missing key or a value that cannot be read as a number, so an
        // absent field becomes 0 rather than an error.
        int liveBitRate = jsonobj.optInt(Field.LIVE_BITRATE);
        int liveBitLevel = jsonobj.optInt(Field.LIVE_BITLEVEL);
        frameRate = jsonobj.optInt(Field.LIVE_FRAMERATE);
        int storageBitRate = jsonobj.optInt(Field.STORAGE_BITRATE);
        live = jsonobj.optInt(Field.STORAGE_BITLEVEL);
        int storageFrameRate = jsonobj.optInt(Field.STORAGE_FRAMERATE);
        //音频开关
        int audio = jsonobj.optInt(Field.AUDIO);
        //终端传回来的信息做转换和节点改变
        LiveAndRecordBitLevel levelLiveAndRecordBitLevel = new LiveAndRecordBitLevel();
        levelLiveAndRecordBitLevel.setLiveBitRate(liveBitRate);
        levelLiveAndRecordBitLevel.setLiveBitLevel(liveBitLevel);
        levelLiveAndRecordBitLevel.setLiveFrameRate(frameRate);

        levelLiveAndRecordBitLevel.setStorageBitRate(storageBitRate);
        levelLiveAndRecordBitLevel.setStorageBitLevel(live);
        levelLiveAndRecordBitLevel.setStorageFrameRate(storageFrameRate);

        // Only the value 1 counts as audio on; 0, 2 or a missing key all give false.
        levelLiveAndRecordBitLevel.setAudioIsOpen(audio == 1);
        setLiveAndRecordBitLevel(levelLiveAndRecordBitLevel);
    }


    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }


    //解析模型
    public static BitLevelResponse parseResponse(String data) throws JSONException {
        BitLevelResponse response = new BitLevelResponse();
        if (!TextUtils.isEmpty(data))
            response.parseJson(new JSONObject(data));
        return response;
    }

    /**
     * Wraps a failed request's exception. No settings are parsed, so getLiveAndRecordBitLevel
     * returns null.
     */
    public static BitLevelResponse parseResponseError(Exception ex) {
        BitLevelResponse response = new BitLevelResponse();
        response.parseError(ex);
        return response;
    }

    /*
    * 直播帧率和码率
    * */

    class Field {
        /**
         * 直播码率
         */
        public static final String LIVE_BITLEVEL = "bitlevel"; //直播码率等级
        public static final String LIVE_BITRATE = "bitrate"; //直播码率值
        public static final String LIVE_FRAMERATE = "framerate";//直播帧率
        /**
         * 存储码率
         */
        public static final String STORAGE_BITLEVEL = "storage_bitlevel";//存储码率等级
        public static final String STORAGE_BITRATE = "storage_bitrate";//存储码率值
        public static final String STORAGE_FRAMERATE = "storage_framerate";//存储帧率

        /**
         * Audio
         **/
        public static final String AUDIO = "audio";
    }

    public LiveAndRecordBitLevel getLiveAndRecordBitLevel() {
        return liveAndRecordBitLevel;
    }

    public void setLiveAndRecordBitLevel(LiveAndRecordBitLevel liveAndRecordBitLevel) {
        this.liveAndRecordBitLevel = liveAndRecordBitLevel;
    }
}
