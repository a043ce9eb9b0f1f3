/*
 * Callback that passes the Business; the final marker in the signature does not bind implementers.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnDropGrantUserListener {
	public void onDropGrantUser(final Business business);
}
