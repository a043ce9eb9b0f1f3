/*
 * Holds one wss string, read and written through its getter and setter.
 */
package com.fenvavel.client.model;

public class AiServerList {
    private String wss;

    public String getWss() {
        return wss;
    }

    public void setWss(String wss) {
        this.wss = wss;
    }
}
