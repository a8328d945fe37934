/*
 * Runnable that calls G() on the ll's field a, then hands the stored od and jc to its b method.
 */
package com.google.android.gms.c;

final class ly implements Runnable {

    private ll c;
    private od a;
    private jc b;

    ly(ll service, od record, jc metadata) {
        this.c = service;
        this.a = record;
        this.b = metadata;
    }

    @Override
    public final void run() {
        c.a.G();
        c.a.b(a, b);
    }
}
