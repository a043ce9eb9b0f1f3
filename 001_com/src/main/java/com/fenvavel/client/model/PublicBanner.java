package com.fenvavel.client.model;

/**
 * A banner of the public camera square; a click opens its url.
 */
public class PublicBanner {

    public String bid;
    public String title;
    public String url;
    public String option;
    public String type;
    public String intro;
    public String imageUrl;

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
