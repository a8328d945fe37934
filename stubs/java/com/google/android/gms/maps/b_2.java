// Stand-in for Google Maps' CameraUpdateFactory under its short name.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class b_2 extends CameraUpdateFactory {
    // newLatLng
    public static CameraUpdate a(LatLng target) {
        return newLatLng(target);
    }
}
