/*
 * One callback passes a Business result to implementers of onRestartCam.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnRestartCamListener {

    void onRestartCam(Business business);
}
