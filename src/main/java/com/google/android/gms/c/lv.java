/*
 * Runnable that calls G() on the ll's field a, then hands the stored ju and jc to its a method.
 */
package com.google.android.gms.c;

final class lv implements Runnable {

    private ll c;
    private ju a;
    private jc b;

    lv(ll service, ju app, jc metadata) {
        this.c = service;
        this.a = app;
        this.b = metadata;
    }

    @Override
    public final void run() {
        c.a.G();
        c.a.a(a, b);
    }
}
