// Stand-in for Google Maps' BitmapDescriptorFactory under its short name.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class b_2 extends BitmapDescriptorFactory {
    // fromBitmap
    public static a_2 a(Bitmap bitmap) {
        return new a_2(bitmap);
    }
}
