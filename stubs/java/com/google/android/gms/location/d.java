// Stand-in for Play services' LocationCallback: receives location updates.
package com.google.android.gms.location;

public abstract class d {
    // onLocationResult
    public abstract void a(LocationResult result);
}
