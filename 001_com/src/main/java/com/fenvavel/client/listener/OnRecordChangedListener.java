/*
 * One callback passes a Business result, unlike OnNasRecordChangedListener, whose onRecordChanged
 * takes an ErrorCode.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnRecordChangedListener {
    void onRecordChanged(Business business);
}
