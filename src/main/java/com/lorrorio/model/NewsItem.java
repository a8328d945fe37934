/*
 * Parcelable news article with eight string fields and an optional in-memory bitmap. The Parcel
 * constructor reads the strings in the order writeToParcel writes them: id, userId, title,
 * category, imageUrl, intro, content, date.
 */
package com.lorrorio.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * News article. The loaded image is kept in memory only and is not parcelled.
 */
public class NewsItem implements Parcelable {
    String id;
    String userId;
    String title;
    String category;
    String imageUrl;
    String intro;
    String content;
    String date;
    /**
     * Filled only through setImage and never written to the parcel, so a copy rebuilt by CREATOR
     * has a null image while keeping imageUrl.
     */
    Bitmap image;

    public NewsItem(String id, String userId, String title, String category, String imageUrl,
                    String intro, String content, String date) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.category = category;
        this.imageUrl = imageUrl;
        this.intro = intro;
        this.content = content;
        this.date = date;
    }

    /**
     * Swapping two reads here would put one field's value into another without any error, since
     * all eight values are strings.
     */
    protected NewsItem(Parcel in) {
        id = in.readString();
        userId = in.readString();
        title = in.readString();
        category = in.readString();
        imageUrl = in.readString();
        intro = in.readString();
        content = in.readString();
        date = in.readString();
    }

    /**
     * Required by Parcelable: createFromParcel builds each item, and newArray sizes arrays of
     * them.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(title);
        dest.writeString(category);
        dest.writeString(imageUrl);
        dest.writeString(intro);
        dest.writeString(content);
        dest.writeString(date);
    }
}
