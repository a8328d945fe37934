// Stand-in for Play services' LocationRequest: how often location updates are wanted.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    // Play services' default interval: one hour.
    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = 102;

    // setInterval
    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    // setFastestInterval
    public LocationRequest b(long millis) {
        fastestInterval = millis;
        return this;
    }

    // setPriority
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }
}
