/*
 * Alarm reminder intervals, where each value is the interval length in minutes: 1, 5, 10 or 30.
 */
package com.fenvavel.client.model.constant;

public class AlarmRemindFrequency{
  /** 1 分钟 */
  public static final int PER_ONE_MINUTE = 1;
  /** 5 分钟 */
  public static final int PER_FIVE_MINUTE = 5;
  /** 10 分钟 */
  public static final int PER_TEN_MINUTE = 10;
  /** 30 分钟 */
  public static final int PER_THIRTY_MINUTE = 30;
}
