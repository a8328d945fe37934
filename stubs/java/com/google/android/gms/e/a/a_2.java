// Stand-in for Play services vision's Barcode: a decoded code's text (c, the raw value).
package com.google.android.gms.e.a;

public class a_2 {
    // rawValue
    public final String c;

    public a_2(String rawValue) {
        c = rawValue;
    }
}
