/*
 * Runnable that calls G() on the ll's field a, then passes the stored jc to its b method.
 */
package com.google.android.gms.c;

final class mb implements Runnable {

    private ll b;
    private jc a;

    mb(ll service, jc metadata) {
        this.b = service;
        this.a = metadata;
    }

    @Override
    public final void run() {
        b.a.G();
        b.a.b(a);
    }
}
