/*
 * One callback hands the implementer an IntResult, passed in as the recordType parameter.
 */
package com.fenvavel.client.listener;

import com.fenvavel.opensdk.lan.model.IntResult;

public interface OnGetRecordTypeListener {
    void onGetRecordType(IntResult recordType);

}
