/*
 * One callback passes the Business result to whoever implements onGetVerifyFromEmail.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnGetVerifyFromEmailListener {
    void onGetVerifyFromEmail(Business business);
}
