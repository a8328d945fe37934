/*
 * Untyped Callable that calls G() on the ll's field a, then returns q().a called with only the
 * jc's field a.
 */
package com.google.android.gms.c;

import java.util.concurrent.Callable;

final class ma implements Callable {

    private ll b;
    private jc a;

    ma(ll service, jc metadata) {
        this.b = service;
        this.a = metadata;
    }

    @Override
    public final Object call() {
        b.a.G();
        return b.a.q().a(a.a);
    }
}
