/*
 * Serializable bean for a remembered Wi-Fi network: row id, SSID, account, password and LAN
 * host:port, with a null check per field and a Builder. build() copies all five builder fields
 * through the setters into a new instance.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A remembered Wi-Fi network with the account and LAN server host:port used on it.
 */
public class WifiInfo implements Serializable {

    /**
     * A boxed Long, so a missing id is null, which hasId reports: an entry built without setId has
     * hasId() false.
     */
    private Long id;
    private String ssid;
    private String account;
    private String pass;
    /**
     * Host and port in one string; nothing here parses or checks it.
     */
    private String hostIpPort;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Unlike primitive fields, this id can truly be absent because it is a Long.
     */
    public boolean hasId() {
        return id != null;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * A null check only; an empty SSID counts as present.
     */
    public boolean hasSsid() {
        return ssid != null;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean hasAccount() {
        return account != null;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public boolean hasPass() {
        return pass != null;
    }

    public String getHostIpPort() {
        return hostIpPort;
    }

    public void setHostIpPort(String hostIpPort) {
        this.hostIpPort = hostIpPort;
    }

    public boolean hasHostIpPort() {
        return hostIpPort != null;
    }

    /**
     * Each call returns a fresh Builder with all fields null.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects the stored columns; build() copies them into a new WifiInfo.
     */
    public static class Builder {

        private Long id;
        private String ssid;
        private String account;
        private String pass;
        private String hostIpPort;

        /**
         * Builder setters return void, so calls cannot be chained.
         */
        public void setId(Long id) {
            this.id = id;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

        public void setHostIpPort(String hostIpPort) {
            this.hostIpPort = hostIpPort;
        }

        /**
         * Copies all five fields. The values are immutable String and Long objects, so later
         * builder changes do not affect the returned instance.
         */
        public WifiInfo build() {
            WifiInfo result = new WifiInfo();
            result.setId(id);
            result.setSsid(ssid);
            result.setAccount(account);
            result.setPass(pass);
            result.setHostIpPort(hostIpPort);
            return result;
        }
    }
}
