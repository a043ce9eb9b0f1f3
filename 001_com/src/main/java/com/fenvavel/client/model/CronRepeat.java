/*
 * Holds the weekdays a recording schedule repeats on, with checks that classify the selection as
 * no day, a single day, every day, Monday to Friday, or Saturday and Sunday. fromCopy copies all
 * seven flags from another instance, and setDefault selects every day.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * <p>
 * 功能描述:计划录制 重复
 */

public class CronRepeat implements Copyable, Serializable {


    /**
     * Boolean fields start false, so a new instance selects no day and isInValid returns true
     * until setDefault or the setters run.
     */
    private boolean isMonday;
    private boolean isTuesday;
    private boolean isWednesday;
    private boolean isThursday;
    private boolean isFriday;
    private boolean isSaturday;
    private boolean isSunday;


    @Override
    public void fromCopy(Object source) {
        if (source == null) throw new NullPointerException("Source not be null.");
        // The raw Copyable type gives an Object parameter; a source that is not a CronRepeat
        // throws ClassCastException.
        CronRepeat cronRepeat = (CronRepeat) source;
        isMonday = cronRepeat.isMonday();
        isTuesday = cronRepeat.isTuesday();
        isWednesday = cronRepeat.isWednesday();
        isThursday = cronRepeat.isThursday();
        isFriday = cronRepeat.isFriday();
        isSaturday = cronRepeat.isSaturday();
        isSunday = cronRepeat.isSunday();
    }


    /**
     * 是否Invalid值 (一天都未选中)
     */
    public boolean isInValid() {
        return !isMonday && !isTuesday && !isWednesday && !isThursday &&
                !isFriday && !isSaturday && !isSunday;
    }

    /**
     * 是否每天都选中
     */
    public boolean isEveryday() {
        // The same test as isEveryDay and isFree: all seven flags set.
        return
                isMonday && isTuesday && isWednesday && isThursday
                        && isFriday && isSaturday && isSunday;
    }

    public void setDefault() {
        isMonday = true;
        isTuesday = true;
        isWednesday = true;
        isThursday = true;
        isFriday = true;
        isSaturday = true;
        isSunday = true;
    }

    // Getter/Setter

    public boolean isMonday() {
        return isMonday;
    }

    public void setMonday(boolean isMonday) {
        this.isMonday = isMonday;
    }

    public boolean isTuesday() {
        return isTuesday;
    }

    public void setTuesday(boolean isTuesday) {
        this.isTuesday = isTuesday;
    }

    public boolean isWednesday() {
        return isWednesday;
    }

    public void setWednesday(boolean isWednesday) {
        this.isWednesday = isWednesday;
    }

    public boolean isThursday() {
        return isThursday;
    }

    public void setThursday(boolean isThursday) {
        this.isThursday = isThursday;
    }

    public boolean isFriday() {
        return isFriday;
    }

    public void setFriday(boolean isFriday) {
        this.isFriday = isFriday;
    }

    public boolean isSaturday() {
        return isSaturday;
    }

    public void setSaturday(boolean isSaturday) {
        this.isSaturday = isSaturday;
    }

    public boolean isSunday() {
        return isSunday;
    }

    public void setSunday(boolean isSunday) {
        this.isSunday = isSunday;
    }


    /**
     * 判断重复选项是否为只剩下最后一个可选项，如只剩下周五；
     */
    public boolean isLastOne() {
        // Counts the selected days: Friday alone gives 1 and true, the all-day default gives 7 and
        // false, and no day gives 0 and false.
        return ((isMonday ? 1 : 0) + (isTuesday ? 1 : 0) + (isWednesday ? 1 : 0) + (isThursday ? 1 : 0) +
                (isFriday ? 1 : 0) + (isSaturday ? 1 : 0) + (isSunday ? 1 : 0)) == 1;
    }

    /**
     * 工作日
     */
    public boolean isWorkDay() {
        // Needs exactly Monday to Friday: adding Saturday or dropping any weekday makes it false.
        return isMonday() && isTuesday() && isWednesday() &&
                isThursday() && isFriday() && !isSaturday() && !isSunday();
    }

    /**
     * 每天
     */
    public boolean isEveryDay() {
        return isMonday() && isTuesday() && isWednesday() &&
                isThursday() && isFriday() && isSaturday() && isSunday();
    }

    /**
     * 周末
     */
    public boolean isWeekEnd() {
        // True only for exactly Saturday and Sunday; Saturday alone gives false.
        return !isMonday() && !isTuesday() && !isWednesday() &&
                !isThursday() && !isFriday() && isSaturday() && isSunday();
    }

    /**
     * 自由
     */
    public boolean isFree() {
        // Gives the same result as isEveryDay: true only when all seven days are set.
        return isMonday() && isTuesday() && isWednesday() &&
                isThursday() && isFriday() && isSaturday() && isSunday();
    }

}
