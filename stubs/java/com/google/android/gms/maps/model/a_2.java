// Stand-in for Google Maps' BitmapDescriptor under its short name; BitmapDescriptor does the work.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class a_2 extends BitmapDescriptor {
    public a_2(Bitmap bitmap) {
        super(bitmap);
    }
}
