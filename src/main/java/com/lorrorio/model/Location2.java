/*
 * Parcelable holder for a location's detail text and image URLs. The three strings and the gallery
 * list are written and read back in one fixed order, so both sides must change together.
 */
package com.lorrorio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Detail content of a map location: main image URL, title, text and the gallery image URLs.
 */
public class Location2 implements Parcelable {
    String image;
    String title;
    String content;
    /**
     * May be null: writeStringList then writes a null marker, and createStringArrayList returns
     * null when reading it back.
     */
    ArrayList<String> bannerImages;

    public Location2(String image, String title, String content, ArrayList<String> bannerImages) {
        this.image = image;
        this.title = title;
        this.content = content;
        this.bannerImages = bannerImages;
    }

    protected Location2(Parcel in) {
        image = in.readString();
        title = in.readString();
        content = in.readString();
        bannerImages = in.createStringArrayList();
    }

    public static final Creator<Location2> CREATOR = new Creator<Location2>() {
        @Override
        public Location2 createFromParcel(Parcel in) {
            return new Location2(in);
        }

        @Override
        public Location2[] newArray(int size) {
            return new Location2[size];
        }
    };

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getBannerImages() {
        return bannerImages;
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
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeStringList(bannerImages);
    }
}
