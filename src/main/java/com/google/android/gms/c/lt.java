/*
 * Untyped Callable that calls G() on the ll's field a, then returns q().b(...) with the jc's field
 * a followed by the two stored strings in constructor order.
 */
package com.google.android.gms.c;

import java.util.concurrent.Callable;

final class lt implements Callable {

    private ll d;
    private jc a;
    private String b;
    private String c;

    lt(ll service, jc metadata, String name, String origin) {
        this.d = service;
        this.a = metadata;
        this.b = name;
        this.c = origin;
    }

    @Override
    public final Object call() {
        d.a.G();
        return d.a.q().b(a.a, b, c);
    }
}
