/*
 * Pairs one CamComment with a list of further CamComment entries, read and replaced through plain
 * getters and setters; toString prints both parts.
 */
package com.fenvavel.client.model;

import java.util.ArrayList;
import java.util.List;

public class CamCommentSecond {

    private CamComment camComment;
    /**
     * Starts as an empty ArrayList, so the no-argument constructor gives a usable list; the
     * two-argument constructor and setList put the caller's list in its place, and that list may
     * be null.
     */
    private List<CamComment> list = new ArrayList<>();

    public CamCommentSecond() {
    }

    public CamCommentSecond(CamComment camComment, List<CamComment> list) {
        this.camComment = camComment;
        this.list = list;
    }

    public CamComment getCamComment() {
        return camComment;
    }

    public void setCamComment(CamComment camComment) {
        this.camComment = camComment;
    }

    public List<CamComment> getList() {
        return list;
    }

    public void setList(List<CamComment> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CamCommentFirst{" +
                "camComment=" + camComment +
                ", list=" + list +
                '}';
    }
}
