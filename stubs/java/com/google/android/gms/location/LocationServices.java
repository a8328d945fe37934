// Stand-in for Play services' LocationServices: gives the location client.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new b_2(activity);
    }
}
