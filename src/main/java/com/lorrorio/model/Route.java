/*
 * Parcelable route made of four strings and an ordered list of Place checkpoints. The list is
 * written with writeTypedList and rebuilt with Place.CREATOR, so Place's own parcelling must
 * match; the bitmap is set separately through setThumbnail.
 */
package com.lorrorio.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Route with its checkpoints. The loaded thumbnail is kept in memory only and is not parcelled.
 */
public class Route implements Parcelable {
    String routeId;
    String title;
    String thumbnailUrl;
    String duration;
    ArrayList<Place> places;
    Bitmap thumbnail;

    public Route(String routeId, String title, String thumbnailUrl, String duration) {
        this.routeId = routeId;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        // Starts with an empty list rather than null, so getList can be iterated before setPlaces
        // is called.
        this.places = new ArrayList<>();
    }

    protected Route(Parcel in) {
        routeId = in.readString();
        title = in.readString();
        thumbnailUrl = in.readString();
        duration = in.readString();
        // Must come after the four strings to match writeToParcel's order; createTypedArrayList
        // uses Place.CREATOR to build each element.
        places = in.createTypedArrayList(Place.CREATOR);
    }

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    public String getRouteId() {
        return routeId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The route's checkpoints in order.
     */
    public ArrayList<Place> getList() {
        return places;
    }

    /**
     * Replaces the list reference outright; passing null makes getList return null.
     */
    public void setPlaces(ArrayList<Place> places) {
        this.places = places;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeString(duration);
        // Written last, after the four strings, so the Parcel constructor reads it last as well.
        dest.writeTypedList(places);
    }
}
