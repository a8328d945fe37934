/*
 * Holds a category's name, description and list of Option items as a Parcelable. The Parcel
 * constructor reads name, description and then the typed list through Option.CREATOR, in the same
 * order that writeToParcel writes them, so a change to one side must be made on the other.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Category implements Parcelable {

    private String name;

    private String description;

    private ArrayList<Option> items;


    /**
     * Leaves every field null until the setters run.
     */
    public Category() {

    }

    protected Category(Parcel in) {
        name = in.readString();
        description = in.readString();
        items = in.createTypedArrayList(Option.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<Option> items) {
        // Keeps the caller's list itself, so later edits to that list are seen here.
        this.items = items;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Option> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        // A null items list round-trips as null, not as an empty list.
        dest.writeTypedList(items);
    }
}
