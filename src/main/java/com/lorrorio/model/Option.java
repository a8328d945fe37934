/*
 * Wraps one option text as a Parcelable holding a single string, written with writeString and read
 * back with readString.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer option of a survey question; it travels inside its Category's parcel.
 */
public class Option implements Parcelable {

    private String text;

    public Option(String text) {
        this.text = text;
    }

    /**
     * Rebuilds the object from a parcel that holds only the text; a null text comes back as null.
     */
    protected Option(Parcel in) {
        text = in.readString();
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored; only the text is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
}
