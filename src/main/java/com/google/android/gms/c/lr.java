/*
 * Untyped Callable that calls G() on the ll's field a, then returns q().a(...) with the jc's field
 * a followed by the two stored strings in constructor order.
 */
package com.google.android.gms.c;

import java.util.concurrent.Callable;

final class lr implements Callable {

    private ll d;
    private jc a;
    private String b;
    private String c;

    lr(ll service, jc metadata, String name, String origin) {
        this.d = service;
        this.a = metadata;
        this.b = name;
        this.c = origin;
    }

    @Override
    public final Object call() {
        d.a.G();
        return d.a.q().a(a.a, b, c);
    }
}
