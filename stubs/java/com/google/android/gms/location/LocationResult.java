// Stand-in for Play services' LocationResult: the location an update delivers.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    public LocationResult(Location location) {
        this.location = location;
    }

    // getLastLocation
    public Location a() {
        return location;
    }
}
