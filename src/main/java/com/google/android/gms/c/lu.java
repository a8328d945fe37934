/*
 * Untyped Callable that calls G() on the ll's field a, then returns q().b(...) with the three
 * stored strings in constructor order; unlike lt it takes no jc.
 */
package com.google.android.gms.c;

import java.util.concurrent.Callable;

final class lu implements Callable {

    private ll d;
    private String a;
    private String b;
    private String c;

    lu(ll service, String appId, String origin, String name) {
        this.d = service;
        this.a = appId;
        this.b = origin;
        this.c = name;
    }

    @Override
    public final Object call() {
        d.a.G();
        return d.a.q().b(a, b, c);
    }
}
