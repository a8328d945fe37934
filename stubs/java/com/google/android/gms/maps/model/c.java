// Stand-in for Google Maps' Marker: a marker the map holds (title, snippet, position, icon, visibility).
package com.google.android.gms.maps.model;

public class c {
    private final String title;
    private final String snippet;
    private final LatLng position;
    private final BitmapDescriptor icon;
    private boolean visible = true;

    public c(MarkerOptions options) {
        title = options.title;
        snippet = options.snippet;
        position = options.position;
        icon = options.icon;
    }

    // getTitle
    public String a() {
        return title;
    }

    // getSnippet
    public String b() {
        return snippet;
    }

    // setVisible
    public void a(boolean visible) {
        this.visible = visible;
    }

    // isVisible
    public boolean c() {
        return visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
