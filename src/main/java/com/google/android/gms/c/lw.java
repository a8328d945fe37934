/*
 * Runnable that calls G() on the ll's field a, then hands the stored ju and string to its a
 * method.
 */
package com.google.android.gms.c;

final class lw implements Runnable {

    private ll c;
    private ju a;
    private String b;

    lw(ll service, ju app, String packageName) {
        this.c = service;
        this.a = app;
        this.b = packageName;
    }

    @Override
    public final void run() {
        c.a.G();
        c.a.a(a, b);
    }
}
