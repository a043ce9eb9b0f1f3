/*
 * Serializable holder of one face library. The id, name, type and group type are set once in the
 * constructor and have no setters.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * A face library of an AI service (type 0 is the one in use).
 */
public class LibraryList implements Serializable {

    private String libraryId;
    private String libraryName;
    private int type;
    private int groupType;

    /**
     * No checks are made: a null id or name and any int type are stored as given.
     */
    public LibraryList(String libraryId, String libraryName, int type, int groupType) {
        this.libraryId = libraryId;
        this.libraryName = libraryName;
        this.type = type;
        this.groupType = groupType;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public int getType() {
        return type;
    }
}
