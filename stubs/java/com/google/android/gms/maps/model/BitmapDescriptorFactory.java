// Stand-in for Google Maps' BitmapDescriptorFactory: wraps a bitmap as a marker picture.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    // fromBitmap
    public static BitmapDescriptor a(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
