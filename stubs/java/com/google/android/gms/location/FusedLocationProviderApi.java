// Stand-in for Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi): asks Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<e, FusedLocationProviderClient.Listener> listeners = new HashMap<>();

    // getLastLocation
    public Location a(com.google.android.gms.common.api.e client) {
        return FusedLocationProviderClient.lastLocation(client.getContext());
    }

    // requestLocationUpdates
    public void a(com.google.android.gms.common.api.e client, LocationRequest request, final e listener) {
        connected(client);
        FusedLocationProviderClient.Listener forward = listeners.get(listener);
        if (forward == null) {
            forward = new FusedLocationProviderClient.Listener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.a(location);
                }
            };
            listeners.put(listener, forward);
        }
        // Updates always arrive on the main looper here; this Play services call delivers them on
        // the calling thread's looper.
        FusedLocationProviderClient.requestUpdates(client.getContext(), request, forward, null);
    }

    // removeLocationUpdates
    public void a(com.google.android.gms.common.api.e client, e listener) {
        connected(client);
        FusedLocationProviderClient.Listener forward = listeners.remove(listener);
        if (forward != null) {
            FusedLocationProviderClient.removeUpdates(client.getContext(), forward);
        }
    }

    // As Play services does, refuses a client that isn't connected.
    private static void connected(com.google.android.gms.common.api.e client) {
        if (!client.i()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
