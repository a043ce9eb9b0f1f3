package com.fenvavel.client.model.constant;

import java.io.Serializable;

/**
 * Serialized by constant name, so renaming a constant breaks reading older data.
 */
public enum CronType implements Serializable{
  /** 电源计划 */
  POWER,
  /** 录像计划 */
  CVR,
  /** 报警计划 */
  ALARM,
  /** 移动侦测计划 */
  MOVE;
}
