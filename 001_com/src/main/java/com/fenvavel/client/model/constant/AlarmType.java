/*
 * Two alarm kinds, motion detection and audio, as a serializable enum.
 */
package com.fenvavel.client.model.constant;

import java.io.Serializable;

/**
 * 报警类型
 */
public enum AlarmType implements Serializable {

    ALARM_MOVE, //移动侦测
    ALARM_AUDIO //音频报警
}
