/*
 * Serializable holder for one audio album: an id, a title, cover urls in three sizes, a source
 * with its own album id, an intro, a track list and five counters. The setters store values as
 * given; getters exist for the id, the title, the small and large covers and the track list.
 */
package com.fenvavel.client.model;

import java.util.List;

import java.io.Serializable;

/**
 * An audio album the camera can play.
 */
public class MediaAlbumid implements Serializable {

    private String albumid;
    private String title;
    private String coverUrlSmall;
    /**
     * Spelled coverUrlLaarge; its getter and setter carry the same spelling, so a rename must
     * change all three together.
     */
    private String coverUrlLaarge;
    /**
     * Holds the list passed to the setter, so later changes to that list show through
     * getListTrack; it is null until set.
     */
    private List<MediaTrack> listTrack;
    private String source;
    private String sourceAlbumid;
    private String intro;
    private String coverUrlMiddle;
    /**
     * The five counters are ints that start at 0. trackCount is stored on its own and is not
     * derived from the size of listTrack.
     */
    private int playCount;
    private int favoriteCount;
    private int commentCount;
    private int downloadCount;
    private int trackCount;

    public String getAlbumid() {
        return albumid;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlLaarge() {
        return coverUrlLaarge;
    }

    public List<MediaTrack> getListTrack() {
        return listTrack;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setCoverUrlLaarge(String coverUrlLaarge) {
        this.coverUrlLaarge = coverUrlLaarge;
    }

    public void setListTrack(List<MediaTrack> listTrack) {
        this.listTrack = listTrack;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceAlbumid(String sourceAlbumid) {
        this.sourceAlbumid = sourceAlbumid;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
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

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }
}
