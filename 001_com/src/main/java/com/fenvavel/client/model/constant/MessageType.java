/*
 * Message type codes: 0 alarm, 1 and 3 messaging platform messages where 1 is the older form, 10
 * system, 11 AI.
 */
package com.fenvavel.client.model.constant;

public class MessageType {
    /** 报警消息*/
    public static final int alarm_message_type = 0;
    /** 来自雲信平臺消息 1过时的*/
    public static final int message_from_type_over = 1;
    /** 来自雲信平臺消息  3 最新的*/
    public static final int message_from_type = 3;
    /** 系统消息 */
    public static final int system_message_type = 10;
    /** AI消息 */
    public static final int AI_MESSAGE_TYPE = 11;
}
