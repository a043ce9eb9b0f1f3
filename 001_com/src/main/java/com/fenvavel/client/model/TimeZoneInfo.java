/*
 * Serializable bean for a selectable time zone: id, localized name and abbreviation.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A time zone a camera can be set to.
 */
public class TimeZoneInfo implements Serializable {

    private String timeId;
    private String timChineseName;
    /**
     * Has a setter but no getter, so it can be stored but not read back through this class.
     */
    private String timeAbbreviation;

    public String getTimeId() {
        return timeId;
    }

    /**
     * The field and accessor names are used exactly as spelled.
     */
    public String getTimChineseName() {
        return timChineseName;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public void setTimChineseName(String timChineseName) {
        this.timChineseName = timChineseName;
    }

    public void setTimeAbbreviation(String timeAbbreviation) {
        this.timeAbbreviation = timeAbbreviation;
    }
}
