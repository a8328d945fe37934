// Stand-in for Play services' FusedLocationProviderClient under its short name; FusedLocationProviderClient does the work.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class b_2 extends FusedLocationProviderClient {
    private final Map<d, Listener> listeners = new HashMap<>();

    public b_2(Context context) {
        super(context);
    }

    // getLastLocation
    public Task<Location> f() {
        return getLastLocation();
    }

    // requestLocationUpdates: a null looper means the main looper.
    public void a(LocationRequest request, final d callback, Looper looper) {
        Listener listener = new Listener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.a(new LocationResult(location));
            }
        };
        a(callback);
        listeners.put(callback, listener);
        // In Play services a null looper delivers on the calling thread instead of the main one.
        requestUpdates(context, request, listener, looper);
    }

    // removeLocationUpdates
    public void a(d callback) {
        Listener listener = listeners.remove(callback);
        if (listener != null) {
            removeUpdates(context, listener);
        }
    }
}
