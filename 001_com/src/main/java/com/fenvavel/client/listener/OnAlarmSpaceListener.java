/*
 * Callback whose single method receives only one boolean, the isFull flag.
 */
package com.fenvavel.client.listener;

/**
 * 报警空间不足
 */
public interface OnAlarmSpaceListener {
    public void onAlarmSpace(boolean isFull);
}
