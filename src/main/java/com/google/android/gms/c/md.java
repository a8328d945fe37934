/*
 * Base class that keeps one lg and forwards its accessors to it, so subclasses reach shared
 * objects through short calls instead of holding their own references.
 */
package com.google.android.gms.c;

import android.content.Context;

/**
 * Base component. Holds the shared lg instance and delegates its getters to it.
 */
class md {

    protected final lg p;

    md(lg context) {
        com.google.android.gms.common.internal.af.a(context);
        this.p = context;
    }

    /**
     * b() and c() call static methods on lg and jh and read no instance state, so they behave the
     * same for any md.
     */
    public void b() {
        lg.D();
    }

    public void c() {
        jh.X();
    }

    /**
     * d() and e() forward to the object returned by the lg's h(), the same object u() returns.
     */
    public void d() {
        p.h().d();
    }

    public void e() {
        p.h().e();
    }

    public ix f() {
        return p.A();
    }

    public je g() {
        return p.z();
    }

    /**
     * Getter names don't match the lg methods they call: h() returns p.l(), while u() returns
     * p.h(); check this mapping before renaming either side.
     */
    public mg h() {
        return p.l();
    }

    public kb i() {
        return p.y();
    }

    public jo j() {
        return p.x();
    }

    public my k() {
        return p.w();
    }

    public mu l() {
        return p.v();
    }

    public com.google.android.gms.common.util.d m() {
        return p.u();
    }

    public Context n() {
        return p.t();
    }

    public kc o() {
        return p.r();
    }

    /**
     * This method shares the name p with the field; inside it, p refers to the field, so it
     * returns the lg's q().
     */
    public ji p() {
        return p.q();
    }

    public ke q() {
        return p.p();
    }

    public og r() {
        return p.o();
    }

    public la s() {
        return p.j();
    }

    public nv t() {
        return p.i();
    }

    public lb u() {
        return p.h();
    }

    public kg v() {
        return p.f();
    }

    public kr w() {
        return p.e();
    }

    public jh x() {
        return p.d();
    }
}
