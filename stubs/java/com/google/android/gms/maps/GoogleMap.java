// Stand-in for Google Maps' GoogleMap: keeps what it is handed, and lets a run tap its markers and info windows.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<com.google.android.gms.maps.model.c> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private c.c_2 markerClickListener;
    private c.b_2 infoWindowClickListener;
    private c.a_2 infoWindowAdapter;
    private LatLngBounds cameraBounds;
    private LatLng cameraTarget;
    private float minZoom = 2.0f;
    private float maxZoom = 21.0f;
    private final int[] padding = new int[4];
    private boolean myLocationEnabled;
    private com.google.android.gms.maps.model.c shownInfoWindow;

    // getUiSettings
    public UiSettings a() {
        return uiSettings;
    }

    // addMarker
    public com.google.android.gms.maps.model.c a(MarkerOptions options) {
        com.google.android.gms.maps.model.c marker = new com.google.android.gms.maps.model.c(options);
        markers.add(marker);
        return marker;
    }

    // setLatLngBoundsForCameraTarget
    public void a(LatLngBounds bounds) {
        cameraBounds = bounds;
    }

    // moveCamera
    public void a(CameraUpdate update) {
        cameraTarget = update.target;
    }

    // setMinZoomPreference
    public void a(float zoom) {
        minZoom = zoom;
    }

    // setMaxZoomPreference
    public void b(float zoom) {
        maxZoom = zoom;
    }

    // setPadding
    public void a(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    // setMyLocationEnabled
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    // setOnMarkerClickListener
    public void a(c.c_2 listener) {
        markerClickListener = listener;
    }

    // setOnInfoWindowClickListener
    public void a(c.b_2 listener) {
        infoWindowClickListener = listener;
    }

    // setInfoWindowAdapter
    public void a(c.a_2 adapter) {
        infoWindowAdapter = adapter;
    }

    public List<com.google.android.gms.maps.model.c> getMarkers() {
        return markers;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /**
     * A tap on a shown marker: the click listener runs, and unless it handles the tap the camera
     * centres on the marker and its info window opens. Returns the info window's view, if any.
     */
    public View tapMarker(com.google.android.gms.maps.model.c marker) {
        if (!marker.c() || (markerClickListener != null && markerClickListener.a(marker))) {
            return null;
        }
        cameraTarget = marker.getPosition();
        shownInfoWindow = marker;
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.b(marker);
            if (view == null) {
                view = infoWindowAdapter.a(marker);
            }
        }
        return view;
    }

    // A tap on the open info window of the marker.
    public void tapInfoWindow(com.google.android.gms.maps.model.c marker) {
        if (marker == shownInfoWindow && infoWindowClickListener != null) {
            infoWindowClickListener.a(marker);
        }
    }
}
