/*
 * String keys for alarm reminder settings: reminder frequency, whether new messages are received,
 * and the sound and vibration flags.
 */
package com.fenvavel.client.model.constant;

public class AlarmRemindConfig{
  public static final String CONFIG_PATH = "configPath";
  /** 报警提醒频率 */
  public static final String ALARM_REMIND_FREQUENCY = "alarmRemindFrequency";
  /** 新消息是否接收 */
  public static final String NEW_MESSAGE_NOTIFY = "isReceiveMessage";
  /** 消息提示是否声音提醒 */
  public static final String SOUND_REMIND = "isSoundRemind";
  /** 是否震动提醒 */
  public static final String VIBRATE_REMIND = "isVibrateRemind";
}
