package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.GenericResult;

public interface OnSetRecordTypeListener {
    /**
     * mode is an int, passed together with the GenericResult.
     */
    void onSetRecordType(GenericResult recordType,int mode);
}
