/*
 * Callback that receives a uid with new access and refresh tokens.
 */
package com.fenvavel.client.business.impl.event;

public interface OnAccountTokenEvent {

	void onTokenChanged(String uid, String accessToken, String refreshToken);
}
