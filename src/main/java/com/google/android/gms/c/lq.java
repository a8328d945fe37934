/*
 * Runnable that calls G() on the ll's field a, then passes the stored jf to its a method.
 */
package com.google.android.gms.c;

final class lq implements Runnable {

    private ll b;
    private jf a;

    lq(ll service, jf event) {
        this.b = service;
        this.a = event;
    }

    @Override
    public final void run() {
        b.a.G();
        b.a.a(a);
    }
}
