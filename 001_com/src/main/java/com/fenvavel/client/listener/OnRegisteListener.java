/*
 * The callback receives a Business result, a boolean success flag and a message string.
 */
package com.fenvavel.client.listener;

import com.fenvavel.client.model.Business;

public interface OnRegisteListener {

	void onRegisteCompleteListener(Business business, boolean isSuccess,String msg);

}
