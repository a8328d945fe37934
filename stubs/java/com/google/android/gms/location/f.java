// Stand-in for Play services' LocationServices under its short name: its API, FusedLocationApi and client.
package com.google.android.gms.location;

import android.app.Activity;

public class f extends LocationServices {
    // API
    public static final com.google.android.gms.common.api.a_2 a = new com.google.android.gms.common.api.a_2("LocationServices.API");
    // FusedLocationApi
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    // getFusedLocationProviderClient
    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }
}
