/*
 * Carries one event's seven string fields between components through a Parcel, plus an optional
 * in-memory bitmap. writeToParcel and the Parcel constructor must handle the strings in the same
 * order, id through date, because Parcel values are read back by position.
 */
package com.lorrorio.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Park event. The loaded image is kept in memory only and is not parcelled.
 */
public class EventItem implements Parcelable {
    String id;
    String userId;
    String title;
    String imageUrl;
    String content;
    String schedule;
    String date;
    /**
     * Set only through setImage; after unparcelling it is null, since neither writeToParcel nor
     * the Parcel constructor touches it.
     */
    Bitmap image;

    public EventItem(String id, String userId, String title, String imageUrl, String content,
                     String schedule, String date) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.content = content;
        this.schedule = schedule;
        this.date = date;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a new field has to be added at the same
     * position in both.
     */
    protected EventItem(Parcel in) {
        id = in.readString();
        userId = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        content = in.readString();
        schedule = in.readString();
        date = in.readString();
    }

    /**
     * The platform uses createFromParcel to rebuild each item and newArray to size typed arrays of
     * them.
     */
    public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel in) {
            return new EventItem(in);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(content);
        dest.writeString(schedule);
        dest.writeString(date);
    }
}
