/*
 * Holds a catalog's name, description and list of Category objects, and can be sent between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order: name, description, then the typed category list, which
 * Category.CREATOR rebuilds entry by entry.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Catalog implements Parcelable {

    private String name;

    private String description;

    private ArrayList<Category> categories;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public Catalog() {

    }


    protected Catalog(Parcel in) {
        name = in.readString();
        description = in.readString();
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategories(ArrayList<Category> categories) {
        // Stores the caller's list itself, so later changes to that list show up in this catalog.
        this.categories = categories;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the held list, not a copy, and may return null if no list was ever set.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        // A null list is written as a null marker and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(categories);
    }
}
