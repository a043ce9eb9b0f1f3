/*
 * Supplies a device session and a live channel for a CamDev; SetupHelper calls it instead of
 * DeviceApi whenever its factory field is non-null.
 */
package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.api.response.CamLiveResponse;
import com.fenvavel.opensdk.api.response.DevConnectStatus;
import com.fenvavel.opensdk.setup.model.CamDev;

public interface SessionFactory {

    DevConnectStatus createSession(CamDev s);

    CamLiveResponse createChannel(CamDev s);
}
