/*
 * Runnable that writes or clears one entry, keyed by the name string b, in the object returned by
 * v() on the ll's field a; unlike the other runnables here, it does not call G() first.
 */
package com.google.android.gms.c;

import com.google.android.gms.measurement.AppMeasurement;

final class mc implements Runnable {

    private ll e;
    private String a;
    private String b;
    private String c;
    private long d;

    mc(ll service, String value, String name, String origin, long timestamp) {
        this.e = service;
        this.a = value;
        this.b = name;
        this.c = origin;
        this.d = timestamp;
    }

    @Override
    public final void run() {
        // a null value clears the entry stored under b
        if (a == null) {
            e.a.v().a(b, null);
        } else {
            // A new AppMeasurement.g is built on each run, holding origin in b, value in c and the
            // timestamp in d, then stored under the name.
            AppMeasurement.g property = new AppMeasurement.g();
            property.b = c;
            property.c = a;
            property.d = d;
            e.a.v().a(b, property);
        }
    }
}
