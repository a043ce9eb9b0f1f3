/*
 * Identifies a category by an int id and a name, and can be passed between Android components
 * either serialized or as a Parcel. Equality and hash use only the id, so two objects with the
 * same id and different names count as equal and share one set or map entry.
 */
package com.fenvavel.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Category implements Serializable, Parcelable {

    public static final int CATE_ALL = 0;

    private int CategoryId;
    private String CategoryName;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public Category(int CategoryId, String CategoryName) {
        this.CategoryId = CategoryId;
        this.CategoryName = CategoryName;
    }

    public Category() {

    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class check: a subclass instance never equals a Category, even with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        int catId = ((Category)obj).getCategoryId();
        if (this.CategoryId != catId) {

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which matches equals ignoring the name.
        return CategoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then name, must match the read order in CREATOR.createFromParcel.
        dest.writeInt(CategoryId);
        dest.writeString(CategoryName);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            // Java evaluates arguments from left to right, so readInt consumes the id before
            // readString reads the name.
            return new Category(source.readInt(), source.readString());
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public String toString() {
        return "Category{" +
                "CategoryId=" + CategoryId +
                ", CategoryName='" + CategoryName + '\'' +
                '}';
    }

}
