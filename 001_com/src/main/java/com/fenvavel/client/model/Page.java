/*
 * Paging data of a list reply; with no setters here, next and total stay 0 unless filled by
 * deserialization or reflection.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * Paging of a list reply.
 */
public class Page implements Serializable {

    private int next;
    private int total;

    public int getNext() {
        return next;
    }

    public int getTotal() {
        return total;
    }
}
