package com.fenvavel.client.model.constant;

/**
 * Declaration order sets ordinal(), so add new kinds after ALARM_CRON.
 */
public enum CamSettingType {
  /** 获取全部 */
  ALL,
  /** 获取基本信息 */
  INFO,
  /** 获取状态数据 */
  STATUS,
  /** 获取email设置 */
  EMAIL,
  /** 获取智能开关机设置 */
  CAM_CRON,
  /** 获取录像计划设置 */
  CVR_CRON,
  /** 获取报警提醒设置 */
  ALARM,
  /** 获取报警安排设置 */
  ALARM_CRON;
}
