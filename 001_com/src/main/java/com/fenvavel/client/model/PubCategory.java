package com.fenvavel.client.model;

/**
 * A category of the public camera square.
 */
public class PubCategory {

    public String cid;
    public String category;
}
