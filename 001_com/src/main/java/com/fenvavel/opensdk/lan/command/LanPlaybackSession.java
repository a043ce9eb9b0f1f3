/*
 * Sends every card playback and record command as one request and reply through exec. exec
 * resolves the camera's ip, opens a new CmsSession, sends command 0x4c with the method's flag and
 * a UTF-8 body, and closes the session again. A reply counts as success only when it echoes the
 * request's flag. Resolve and I/O failures give NETEXCEPT. Each method passes a different argument
 * as the auth key, such as cuid, apiKey, passwd or ip, so that argument also decides how the host
 * is resolved.
 */
package com.fenvavel.opensdk.lan.command;

import android.content.Context;

import com.cms.fenvavel.net.CmsParams;
import com.cms.fenvavel.net.CmsSession;
import com.cms.fenvavel.net.NetUtils;
import com.cms.fenvavel.net.Packet;
import com.cms.fenvavel.net.StatusInfo;
import com.cms.fenvavel.ssdp.CmsHostResolver;
import com.fenvavel.opensdk.lan.LanDeviceService;
import com.fenvavel.opensdk.lan.LanPlaybackClient;
import com.fenvavel.opensdk.lan.model.ErrorCode;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.NasPlayListResult;
import com.fenvavel.opensdk.lan.model.RecordItem;
import com.fenvavel.opensdk.lan.request.CmsRequestFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Card playback and card records of a camera over the device protocol (cmd 0x4c). Requests carry
 * their arguments as UTF-8 text, one per line; replies are text too (a play url, a time, or one
 * "start,end" record per line). The key is the camera's ip as the client layer resolved it.
 */
public class LanPlaybackSession implements LanDeviceService, LanPlaybackClient {

    /**
     * The reply must carry the same flag back, which exec checks.
     */
    static final int CMD_PLAYBACK = 0x4c;
    static final byte FLAG_PLAY = 0x01;
    static final byte FLAG_STOP = 0x02;
    static final byte FLAG_RESET = 0x03;
    static final byte FLAG_FIRST_TIME = 0x04;
    static final byte FLAG_RECORDS = 0x05;
    static final byte FLAG_BIND = 0x06;
    static final byte FLAG_REBOOT = 0x07;
    static final byte FLAG_INFO = 0x08;

    /**
     * Given to the host resolver on every exec; fixed for the session's life.
     */
    private final String key;

    public LanPlaybackSession(String deviceKey) {
        this.key = deviceKey;
    }

    /**
     * startTime/endTime ("yyyy-MM-dd HH:mm:ss") of the range to play; the text is the play url.
     * This is LanDeviceService's updateConfig as well: the playback range is the setting it sets.
     */
    @Override
    public GenericResult updateConfig(Context context, String duid, String cuid, String startTime, String endTime) {
        // The two times are joined by a newline, so start S and end E send "S\nE".
        return exec(context, duid, cuid, FLAG_PLAY, startTime + "\n" + endTime);
    }

    public GenericResult closePlayback(Context context, String duid, String cuid) {
        // Stop and reset send an empty body; only the flag tells the camera what to do.
        return exec(context, duid, cuid, FLAG_STOP, "");
    }

    @Override
    public GenericResult resetDevice(Context context, String duid, String cuid) {
        return exec(context, duid, cuid, FLAG_RESET, "");
    }

    /**
     * The code is the time (camera seconds) where the card playback started, or 0.
     */
    public GenericResult queryFirstPlayTime(Context context, String duid, String cuid) {
        GenericResult result = exec(context, duid, cuid, FLAG_FIRST_TIME, "");
        // The text is parsed only after a reply that echoed the flag.
        if (result.getErrorCode() == ErrorCode.SUCCESS) {
            try {
                // A reply of " 3600\n" gives code 3600; "" or "abc" throws NumberFormatException
                // and gives EXECUTEFAILED with the code unset.
                result.setCode(Integer.parseInt(result.getText().trim()));
            } catch (NumberFormatException e) {
                result.setErrorCode(ErrorCode.EXECUTEFAILED);
            }
        }
        return result;
    }

    @Override
    public ArrayList<RecordItem> searchDevices(Context context, String duid, String apiKey, int type, int pageNo,
            int pageSize, StatusInfo status) {
        ArrayList<RecordItem> records = new ArrayList<RecordItem>();
        // apiKey is the auth key; type 1, page 0 and size 20 send "1\n0\n20".
        GenericResult result = exec(context, duid, apiKey, FLAG_RECORDS, type + "\n" + pageNo + "\n" + pageSize);
        // The status gets the error index and raw text even on failure, so a caller can show the
        // camera's reply.
        status.set(result.getErrorCode().getIndex(), result.getText());
        if (result.getErrorCode() == ErrorCode.SUCCESS) {
            // Records keep the order the camera sent them in; they are not sorted here.
            for (String line : NetUtils.split(result.getText(), "\n")) {
                String[] range = NetUtils.split(line, ",");
                // Lines that do not split into exactly two parts are skipped. "100,200" gives
                // start 100 and end 200, while "100" is dropped.
                if (range.length == 2) {
                    RecordItem item = new RecordItem();
                    item.setDeviceId(duid);
                    // A part that is not a number throws NumberFormatException out of
                    // searchDevices; records parsed so far are lost.
                    item.setStartSeconds(Integer.parseInt(range[0].trim()));
                    item.setEndSeconds(Integer.parseInt(range[1].trim()));
                    records.add(item);
                }
            }
        }
        return records;
    }

    @Override
    public GenericResult getDeviceInfo(Context context, String duid, String ip) {
        // The ip is the auth key for this call, as in rebootDevice.
        return exec(context, duid, ip, FLAG_INFO, "");
    }

    @Override
    public NasPlayListResult bindDevice(Context context, String duid, String passwd, String cuid, String authString,
            String ip, StatusInfo status) {
        // passwd is the auth key, and cuid and authString form the two lines of the body.
        GenericResult result = exec(context, duid, passwd, FLAG_BIND, cuid + "\n" + authString);
        status.set(result.getErrorCode().getIndex(), result.getText());
        // Only the error code is passed back; the reply text reaches the caller through status.
        return new NasPlayListResult(result.getErrorCode());
    }

    @Override
    public GenericResult rebootDevice(Context context, String duid, String ip) {
        return exec(context, duid, ip, FLAG_REBOOT, "");
    }

    private GenericResult exec(Context context, String duid, String authKey, byte flag, String text) {
        // Starts as SUCCESS, so only the failure paths below overwrite the code.
        GenericResult result = new GenericResult(ErrorCode.SUCCESS);
        String ip = CmsHostResolver.resolveHost(context, duid, key, authKey);
        // No ip means no request is sent at all.
        if (ip == null) {
            result.setErrorCode(ErrorCode.NETEXCEPT);
            return result;
        }
        CmsParams params = CmsRequestFactory.createParams(ip, authKey, duid);
        CmsSession session = new CmsSession();
        session.configure(true, params);
        try {
            // The request's own StatusInfo is local and never read, so failures reach the caller
            // only as an IOException or a flag mismatch.
            Packet reply = session.request(context, CmsRequestFactory.build(CMD_PLAYBACK, flag,
                    text.getBytes(Charset.forName("UTF-8"))), new StatusInfo(-1, ""));
            // The text is set before the flag check, so a failed reply still passes back its body.
            result.setText(new String(reply.body, Charset.forName("UTF-8")));
            result.setSuccess(reply.flag == flag);
            if (reply.flag != flag) {
                result.setErrorCode(ErrorCode.EXECUTEFAILED);
            }
        } catch (IOException e) {
            // The text stays unset here, because no reply was read.
            result.setErrorCode(ErrorCode.NETEXCEPT);
        } finally {
            // The session is closed whether the request succeeds or throws, and each call opens a
            // new one.
            session.close();
        }
        return result;
    }
}
