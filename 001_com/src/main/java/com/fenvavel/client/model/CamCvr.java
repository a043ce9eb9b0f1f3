/*
 * Plain holder of a cloud-recording flag and its schedule; the flag starts false and the schedule
 * null until set.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A camera's cloud recording switch and its schedule.
 */
public class CamCvr implements Serializable {

    private CamCron cron;
    private boolean cvr;

    public CamCron getCron() {
        return cron;
    }

    public void setCron(CamCron cron) {
        this.cron = cron;
    }

    public boolean isCvr() {
        return cvr;
    }

    public void setCvr(boolean cvr) {
        this.cvr = cvr;
    }
}
