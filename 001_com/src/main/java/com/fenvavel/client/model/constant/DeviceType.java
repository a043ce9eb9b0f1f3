/*
 * Device origin: 1 the user's own device, 2 a shop device.
 */
package com.fenvavel.client.model.constant;

/** 设备分类：1、自己的设备和2 商城设备 */
public class DeviceType {
  public static final int DEVICE_MINE = 1;
  public static final int DEVICE_SHOP = 2;
}
