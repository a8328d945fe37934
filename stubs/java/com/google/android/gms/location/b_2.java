// Stand-in for Play services' FusedLocationProviderClient under its short name; FusedLocationProviderClient does the work.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class b_2 extends FusedLocationProviderClient {
    public b_2(Context context) {
        super(context);
    }

    // getLastLocation
    public Task<Location> f() {
        return getLastLocation();
    }

    // requestLocationUpdates: a null looper means the main looper.
    public void a(LocationRequest request, final d callback, Looper looper) {
        requestUpdates(context, request, new Listener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.a(new LocationResult(location));
            }
        }, looper);
    }
}
