// Stand-in for Google Play services' AppMeasurement, with its user property record g.
package com.google.android.gms.measurement;

public class AppMeasurement {

    /** A user property: b its origin, c its value, d when it was set. */
    public static class g {
        public String b;
        public Object c;
        public long d;
    }
}
