/*
 * Parcelable pair of a name and a description under an id. The three strings go into the parcel in
 * the order id, name, description and are read back in that same order.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One park regulation: its id, name and description text.
 */
public class Rule implements Parcelable {
    String id;
    String name;
    String description;

    public Rule(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    protected Rule(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
    }

    public static final Creator<Rule> CREATOR = new Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel in) {
            return new Rule(in);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };

    /**
     * id has no getter here; it is only carried through the parcel.
     */
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
    }
}
