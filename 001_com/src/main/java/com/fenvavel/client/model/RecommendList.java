/*
 * Pairs a category id and name with its list of cameras, all fixed by the constructor, since there
 * are no setters.
 */
package com.fenvavel.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * A public category with its recommended cameras.
 */
public class RecommendList implements Serializable {

    private int categoryId;
    private String categoryName;
    private List<CamLive> list;

    /**
     * Keeps the given list reference without copying, so later changes to that list show through
     * getList.
     */
    public RecommendList(int categoryId, String categoryName, List<CamLive> list) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.list = list;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns null if null was passed to the constructor.
     */
    public List<CamLive> getList() {
        return list;
    }
}
