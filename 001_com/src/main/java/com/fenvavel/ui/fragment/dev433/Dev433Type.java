package com.fenvavel.ui.fragment.dev433;

import com.fenvavel.client.model.constant.SensorType;

/**
 * 433设备类型, the sensor types of SensorType under the names the 433 screens use:
 * a door or window magnet, the infrared body sensor, the call button (doorbell / SOS) and smoke.
 */
public class Dev433Type {
	public static final int DOOR = SensorType.SENSOR_TYPE_DOOR;
	public static final int WINDOW = DOOR;
	public static final int WINDOW_DOOR = DOOR;
	public static final int WINDOW_AND_DOOR = DOOR;
	public static final int PIR = SensorType.SENSOR_TYPE_PIR;
	public static final int INFRARED = PIR;
	public static final int SOS = SensorType.SENSOR_TYPE_SOS;
	public static final int DOORBELL = SOS;
	public static final int SMOKE = SensorType.SENSOR_TYPE_SMOKE;
}
