/*
 * Holds one audio track's metadata as a serializable bean: id, title, three cover sizes, download
 * url, duration and several counters. Only id, title, the covers, download url and duration have
 * getters. Source, source track id, tags, intro and the counters have setters but no getters, so
 * other code can store them but cannot read them back through this class's methods.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A track of an audio album.
 */
public class MediaTrack implements Serializable {

    private String trackId;
    private String title;
    /**
     * The three cover sizes are set independently, so any one may be null while the others are
     * filled.
     */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private String downloadUrl;
    private int duration;
    private String source;
    private String sourceTrackId;
    private String tags;
    private String intro;
    /**
     * Size and counters are ints, so each holds at most 2,147,483,647 and reads 0 until its setter
     * runs.
     */
    private int downloadSize;
    private int playCount;
    private int favoriteCount;
    private int commentCount;
    private int downloadCount;

    public String getTrackId() {
        return trackId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns 0 when setDuration was never called, since int fields default to zero.
     */
    public int getDuration() {
        return duration;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceTrackId(String sourceTrackId) {
        this.sourceTrackId = sourceTrackId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }
}
