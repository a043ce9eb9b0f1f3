/*
 * Local-network device management: paged search that reports into a StatusInfo, fetching device
 * info, binding with a password and auth string, updating config, rebooting and resetting.
 */
package com.fenvavel.opensdk.lan;

import android.content.Context;

import com.cms.fenvavel.net.StatusInfo;
import com.fenvavel.opensdk.lan.model.GenericResult;
import com.fenvavel.opensdk.lan.model.NasPlayListResult;
import com.fenvavel.opensdk.lan.model.RecordItem;

import java.util.ArrayList;

public interface LanDeviceService {
    ArrayList<RecordItem> searchDevices(Context context, String duid, String apiKey, int type, int pageNo, int pageSize, StatusInfo status);

    GenericResult getDeviceInfo(Context context, String duid, String ip);

    NasPlayListResult bindDevice(Context context, String duid, String passwd, String cuid, String authString, String ip, StatusInfo status);

    /**
     * Takes no ip. It names the device by duid and cuid and sends the playback start and end time.
     */
    GenericResult updateConfig(Context context, String duid, String cuid, String startTime, String endTime);

    GenericResult rebootDevice(Context context, String duid, String ip);

    /**
     * Reset takes a cuid to identify the device, where getDeviceInfo and rebootDevice take an ip.
     */
    GenericResult resetDevice(Context context, String duid, String cuid);
}
