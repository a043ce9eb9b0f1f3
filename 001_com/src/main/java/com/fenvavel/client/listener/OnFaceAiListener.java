/*
 * Single-method callback that hands the implementer the Business object for the result.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnFaceAiListener {
    public void onFaceAi(Business business);
}
