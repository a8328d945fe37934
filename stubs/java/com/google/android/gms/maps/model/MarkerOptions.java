// Stand-in for Google Maps' MarkerOptions: what a new marker shows and where.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    String title;
    String snippet;
    LatLng position;
    BitmapDescriptor icon;

    // title
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    // snippet
    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    // position
    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    // icon
    public MarkerOptions a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
