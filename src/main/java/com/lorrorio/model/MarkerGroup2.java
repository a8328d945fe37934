/*
 * Groups a title, an optional Bitmap and a growing list of c objects. The list is created empty in
 * the constructor, so addMarker always has a list to append to.
 */
package com.lorrorio.model;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.c;

import java.util.ArrayList;

public class MarkerGroup2 {

    String title;
    Bitmap image;
    ArrayList<c> markers;

    public MarkerGroup2(String title) {
        this.title = title;
        this.markers = new ArrayList<>();
    }

    public ArrayList<c> getMarkers() {
        return markers;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void addMarker (c marker) {
        markers.add(marker);
    }

    public Bitmap getImage() {
        return image;
    }
}
