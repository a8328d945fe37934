package com.lorrorio.model;

import java.util.ArrayList;

/**
 * Group of places parsed from the locations response, with the URL of the icon its markers share.
 */
public class MarkerGroup {
    String title;
    String icon;
    ArrayList<Place> places;

    public MarkerGroup(String title, String icon, ArrayList<Place> places) {
        this.title = title;
        this.icon = icon;
        this.places = places;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }
}
