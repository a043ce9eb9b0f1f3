/*
 * Plain holder for two strings, seccodehidden and seccodeurl, with a getter and a setter each and
 * no other logic.
 */
package com.fenvavel.client.model;

public class Seccode {

    private String seccodehidden;
    private String seccodeurl;

    public String getSeccodehidden() {
        return seccodehidden;
    }

    public void setSeccodehidden(String seccodehidden) {
        this.seccodehidden = seccodehidden;
    }

    public String getSeccodeurl() {
        return seccodeurl;
    }

    public void setSeccodeurl(String seccodeurl) {
        this.seccodeurl = seccodeurl;
    }
}
