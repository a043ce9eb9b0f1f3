/*
 * One callback delivers a Business result to implementers of onPubBanner.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnPubBannerListener {
	
	void onPubBanner(Business business);
}
