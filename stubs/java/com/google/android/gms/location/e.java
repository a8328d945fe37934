// Stand-in for Play services' LocationListener: receives location updates.
package com.google.android.gms.location;

import android.location.Location;

public interface e {
    // onLocationChanged
    void a(Location location);
}
