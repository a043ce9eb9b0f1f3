package com.fenvavel.client.model;

/**
 * A public camera entry: name, state, picture, viewer count and place.
 */
public class PubCamInfo {

    private String name;
    private String status;
    private String imageUrl;
    private int num;
    private String where;

    public PubCamInfo(String name, String status, String imageUrl, int num, String where) {
        this.name = name;
        this.status = status;
        this.imageUrl = imageUrl;
        this.num = num;
        this.where = where;
    }
}
