/*
 * Carries a photo's name, url and thumbnail Bitmap across Parcel boundaries. The public
 * constructor sets only name and url, so thumbnail stays null unless a Parcel supplies one.
 */
package com.lorrorio.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {
    String name;
    String url;
    Bitmap thumbnail;

    public PhotoItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Must read name, url and thumbnail in the same order that writeToParcel writes them.
     */
    protected PhotoItem (Parcel parcel) {
        name = parcel.readString();
        url = parcel.readString();
        thumbnail = parcel.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        // Bitmap is itself Parcelable, so the thumbnail's pixels travel inside the parcel along
        // with the two strings.
        dest.writeParcelable(thumbnail, flags);
    }
}
