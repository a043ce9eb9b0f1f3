/*
 * Public camera list codes: 0 recommended, 1 hot, 2 new.
 */
package com.fenvavel.client.model.constant;

public class PubCamType {
	public static final int RECOMED_CAM = 0;
	public static final int HOT_CAM = 1;
	public static final int NEW_CAM = 2;
}
