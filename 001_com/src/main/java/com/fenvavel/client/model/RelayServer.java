package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * The relay (push) servers and the token to use with them.
 */
public class RelayServer implements Serializable {

    private String[] server_list;
    private String token;

    public String[] getServer_list() {
        return server_list;
    }

    public String getToken() {
        return token;
    }

    public void setServer_list(String[] server_list) {
        this.server_list = server_list;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
