/*
 * One callback passes a boolean status, with no Business result attached.
 */
package com.fenvavel.client.listener;

public interface OnSetDevEmailCronListener {

    void onSetDevEmailCron(boolean status);

}
