/*
 * Models an alarm detection zone as a type tag, hex row and column counts, and a string of
 * one-digit cells. The single-string constructor splits a combined string at fixed positions, and
 * toString joins the four parts back together. getAlarmZoneArr and getAlarmZoneStr convert the
 * cell string to an int array and back; isUpdatedAlarmZone uses that to detect edits.
 */
package com.fenvavel.client.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 报警相关的区域信息<br>
 * 1.包括侦测区域信息<br>
 * 2.智能识别区域的信息<br>
 *
 */
public class AlarmZone implements Serializable {

    private String type;
    private String row;// 行
    private String line;// 列
    private String zoneData;

    public AlarmZone() {
    }

    public AlarmZone(String type, String row, String line, String zoneData) {
        this.type = type;
        this.row = row;
        this.line = line;
        this.zoneData = zoneData;
    }

    /**
     * @param zoneStr 合并的监测区字符串
     */
    public AlarmZone(String zoneStr) {
        createZoneInfo(zoneStr);
    }

    /**
     * 生成报警监测区域信息
     *
     * @param zoneStr 监测区域的字符串
     */
    private void createZoneInfo(String zoneStr) 
    {
        // Strings of 10 characters or fewer leave every field null, so later getters throw. For
        // example, "01000400030110" gives type "01", row "0004", line "0003" and zoneData "0110".
        if (TextUtils.isEmpty(zoneStr) || zoneStr.length() <= 10) return;

        //区域类型标记
        this.type = zoneStr.substring(0, 2);
        //行数
        this.row = zoneStr.substring(2, 6);
        //列
        this.line = zoneStr.substring(6, 10);
        //区域数据
        this.zoneData = zoneStr.substring(10);
    }

    /**
     * 判断监测区域是否被修改
     *
     * @param zoneArray 区域数组
     */
    public boolean isUpdatedAlarmZone(int[] zoneArray) {
        // Throws NullPointerException while zoneData is null.
        return !zoneData.equals(getAlarmZoneStr(zoneArray));
    }

    /**
     * 获取监测区域的数字串
     *
     * @param zoneArray 区域数组
     */
    public String getAlarmZoneStr(int[] zoneArray) {
        String string = Arrays.toString(zoneArray);
        // Arrays.toString gives "[1, 0, 1]"; stripping the brackets and the ", " separators yields
        // "101". Multi-digit entries run together, so only single-digit values round-trip.
        return string.substring(1, string.length() - 1).replaceAll(", ", "");
    }

    /**
     * 获取监测区域数组
     */
    public int[] getAlarmZoneArr() {
        int[] zoneArray = new int[zoneData.length()];
        for (int i = 0; i < zoneData.length(); ++i) {
            // Each character must be a decimal digit, else parseInt throws NumberFormatException.
            zoneArray[i] = Integer.parseInt(String.valueOf(getZoneData().charAt(i)));
        }
        return zoneArray;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLine() {
        // Parsed as hex, so "0010" gives 16.
        return Integer.parseInt(line, 16);
    }

    public void setLine(String line) {
        this.line = line;
    }

    public int getRow() {
        return Integer.parseInt(row, 16);
    }

    public void setRow(String row) {
        this.row = row;
    }

    public String getZoneData() {
        return zoneData;
    }

    public void setZoneData(String zoneData) {
        this.zoneData = zoneData;
    }

    @Override
    public String toString() {
        return type + row + line + zoneData;
    }
}
