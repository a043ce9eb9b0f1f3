/*
 * Recording modes: 0 fixed duration, 1 dynamic.
 */
package com.fenvavel.client.model.constant;

public class RecordingType {
  /** 录制时长 */
  public static final int RECORD_DURATION = 0;
  /** 动态 */
  public static final int RECORD_DYNAMIC = 1;
}
