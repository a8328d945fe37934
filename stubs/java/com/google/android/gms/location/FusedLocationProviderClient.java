// Stand-in for Play services' FusedLocationProviderClient: asks Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return new Task<>(lastLocation(context));
    }

    // The newest last known location of the providers, or null when none has one.
    static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> present = manager.getAllProviders();
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = present.contains(provider) ? manager.getLastKnownLocation(provider) : null;
            // The newest fix by its time wins, taken from just these two providers; Play services
            // also fuses other sources.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    // Registers the listener with each provider; a listener given again replaces its registration.
    static void requestUpdates(Context context, LocationRequest request, LocationListener listener, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> present = manager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (present.contains(provider)) {
                // Only the interval is passed on; the fastest interval and priority are ignored,
                // and both providers run whatever the priority.
                manager.requestLocationUpdates(provider, request.interval, 0f, listener,
                        looper != null ? looper : Looper.getMainLooper());
            }
        }
    }

    static void removeUpdates(Context context, LocationListener listener) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
    }

    // Hands each location to a callback.
    abstract static class Listener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
