package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

public interface OnSetRecordTypeListener {
    /**
     * mode is the record type set (-1 when recording is off), passed together with the GenericResult of the update.
     */
    void onSetRecordType(GenericResult result,int mode);
}
