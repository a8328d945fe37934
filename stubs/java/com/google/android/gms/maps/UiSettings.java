// Stand-in for Google Maps' UiSettings: the map's control switches, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;

    // setZoomControlsEnabled
    public void a(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    // setCompassEnabled
    public void b(boolean enabled) {
        compassEnabled = enabled;
    }

    // setMyLocationButtonEnabled
    public void c(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
