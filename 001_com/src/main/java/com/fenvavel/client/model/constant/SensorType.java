package com.fenvavel.client.model.constant;

/**
 * safesensorinfo的类型
 */
public class SensorType{
  /** 门磁传感器 */
  public static final int SENSOR_TYPE_DOOR = 1;
  /** 不动传感器 */
  public static final int SENSOR_TYPE_PIR = 2;
  /** 求助传感器 */
  public static final int SENSOR_TYPE_SOS = 3;
  /** 烟雾传感器 */
  public static final int SENSOR_TYPE_SMOKE = 4;
}
