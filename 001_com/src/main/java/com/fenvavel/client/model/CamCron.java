/*
 * Holds a scheduled-recording setting: an on/off flag, start and end times, and a CronRepeat of
 * weekdays. setDefault fills it from TimeFormatter defaults with recording off and every day
 * selected. fromCopy clones another CamCron, and the static equals compares two settings field by
 * field.
 */
package com.fenvavel.client.model;

import com.fenvavel.client.util.TimeFormatter;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 功能描述:计划录制模型类
 */

public class CamCron implements Copyable, Serializable {

    // 是否开启定时录制
    private boolean isCron;
    // 开始时间
    private Date start;
    // 结束时间
    private Date end;
    // 重复
    private CronRepeat repeat;

    @Override
    public void fromCopy(Object source) {
        if (source == null) throw new NullPointerException("Source not be null.");
        // The raw Copyable type gives an Object parameter, so a source that is not a CamCron
        // throws ClassCastException here.
        CamCron camCron = (CamCron) source;
        isCron = camCron.isCron;
        // getStart and getEnd return new Date objects, so the copy never shares a Date with the
        // source; a source with a null start or end throws NullPointerException.
        start = camCron.getStart();
        end = camCron.getEnd();
        // A fresh repeat defaults to all seven days, so a source without a repeat yields an
        // every-day schedule rather than a null one.
        repeat = new CronRepeat();
        repeat.setDefault();
        if (camCron.getRepeat() != null) repeat.fromCopy(camCron.getRepeat());
    }

    public static boolean equals(CamCron camCron, CamCron newCamCron) {

        // Returns true as soon as either setting or either repeat is null; otherwise both need
        // equal start and end millis, the same flag and the same seven day choices.
        return camCron == null || camCron.getRepeat() == null || newCamCron == null || newCamCron.getRepeat
                () == null
                || (camCron.getEnd().getTime() == newCamCron.getEnd().getTime()
                && camCron.getStart().getTime() == newCamCron.getStart().getTime()
                && camCron.isCron == newCamCron.isCron
                && camCron.getRepeat().isMonday() == newCamCron.getRepeat().isMonday()
                && camCron.getRepeat().isWednesday() == newCamCron.getRepeat().isWednesday()
                && camCron.getRepeat().isFriday() == newCamCron.getRepeat().isFriday()
                && camCron.getRepeat().isSaturday() == newCamCron.getRepeat().isSaturday()
                && camCron.getRepeat().isSunday() == newCamCron.getRepeat().isSunday()
                && camCron.getRepeat().isThursday() == newCamCron.getRepeat().isThursday()
                && camCron.getRepeat().isTuesday() == newCamCron.getRepeat().isTuesday());
    }

    public void setDefault() {
        start = TimeFormatter.getDefaultStartTime();
        end = TimeFormatter.getDefaultEndTime();
        isCron = false;
        repeat = new CronRepeat();
        repeat.setDefault();
    }

    @Override
    public boolean equals(Object o) {
        // Identity comparison, as in Object; the value comparison is the static two-argument
        // equals.
        return super.equals(o);
    }

    /**
     * 重复
     */
    public CronRepeat getRepeat() {
        return repeat;
    }

    /**
     * setter
     */
    public void setRepeat(CronRepeat repeat) {
        this.repeat = repeat;
    }

    /**
     * 是否开启定时录制
     */
    public boolean isCron() {
        return isCron;
    }

    /**
     * setter
     */
    public void setCron(boolean isCron) {
        this.isCron = isCron;
    }

    /**
     * 开始时间
     */
    public Date getStart() {
        // Returns a copy, so callers cannot change the stored time; throws NullPointerException
        // while start is unset.
        return new Date(start.getTime());
    }

    /**
     * setter
     */
    public void setStart(Date start) {
        // Keeps the caller's Date object itself, so changing that object later changes this
        // schedule.
        this.start = start;
    }

    /**
     * 结束时间
     */
    public Date getEnd() {
        return new Date(end.getTime());
    }

    /**
     * setter
     */
    public void setEnd(Date end) {
        this.end = end;
    }
}
