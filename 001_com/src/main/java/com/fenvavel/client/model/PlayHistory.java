package com.fenvavel.client.model;

import com.fenvavel.client.util.TimeFormatter;

/**
 * A public camera the user has watched, with the time (seconds) of the last view.
 */
public class PlayHistory extends CamLive {

    private long lastUpdate;

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * The day of the last view (yyyy-MM-dd); the list is grouped by it.
     */
    public String getLastUpdateStr() {
        return TimeFormatter.format(lastUpdate * 1000, "yyyy-MM-dd");
    }
}
