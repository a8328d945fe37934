/*
 * Callable typed to byte[] that calls G() on the ll's field a, then returns whatever its b method
 * gives for the stored ju and string.
 */
package com.google.android.gms.c;

import java.util.concurrent.Callable;

final class lx implements Callable<byte[]> {

    private ll c;
    private ju a;
    private String b;

    lx(ll service, ju app, String packageName) {
        this.c = service;
        this.a = app;
        this.b = packageName;
    }

    @Override
    public final byte[] call() {
        c.a.G();
        return c.a.b(a, b);
    }
}
