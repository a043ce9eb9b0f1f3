/*
 * Holds one banner entry filled through setters; the share id and uk are not stored but parsed
 * from weburl's query string on each call.
 */
package com.fenvavel.client.model;

import android.net.Uri;

/**
 * A banner of the same-city page; its web url names the public camera (shareid, uk) it opens.
 */
public class Banner {

    private int bid;
    private String title;
    private String intro;
    private String weburl;
    private int type;
    private String imageUrl;

    public String getShareId() {
        // Null when weburl is null or lacks the parameter; e.g. a url ending in ?shareid=abc&uk=42
        // gives "abc" here and "42" from getUk.
        return weburl == null ? null : Uri.parse(weburl).getQueryParameter("shareid");
    }

    public String getUk() {
        return weburl == null ? null : Uri.parse(weburl).getQueryParameter("uk");
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
