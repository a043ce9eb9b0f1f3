/*
 * Commands for a device on the local network, each addressed by duid and ip: query configuration,
 * query status with stream and quality settings, and read card information.
 */
package com.fenvavel.opensdk.lan;

import android.content.Context;

import com.fenvavel.opensdk.lan.model.CardInforResult;
import com.fenvavel.opensdk.lan.model.CommandStatus;
import com.fenvavel.opensdk.lan.model.GenericResult;

public interface LanDeviceApi {
    CommandStatus queryConfig(Context context, String duid, String ip);

    GenericResult queryStatus(Context context, String duid, String ip, boolean connectType, boolean pStreamVideo, boolean pStreamAudio, int pStreamImageQuality, int sStreamImageQuality);

    CardInforResult getCardInfo(Context context, String duid, String ip);
}
