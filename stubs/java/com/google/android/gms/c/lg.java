// Stand-in for the analytics engine that the tasks and components of this package run on: keeps each call it is handed.
package com.google.android.gms.c;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class lg {
    /** Each call handed to the engine, in order: its name, then its arguments. */
    final List<List<Object>> calls = new ArrayList<>();
    /** The components that registered in their constructors. */
    final List<me> components = new ArrayList<>();
    /** How many component initialisations have finished. */
    int initialised;

    private final Context context;
    private final ix A = new ix();
    private final je z = new je();
    private final mg l = new mg();
    private final kb y = new kb();
    private final jo x = new jo();
    private final my w = new my();
    private final mu v = new mu();
    private final com.google.android.gms.common.util.d u = new com.google.android.gms.common.util.d();
    private final kc r = new kc();
    private final ji q = new ji(this);
    private final ke p = new ke();
    private final og o = new og();
    private final la j = new la();
    private final nv i = new nv();
    private final lb h = new lb();
    private final kg f = new kg();
    private final kr e = new kr();
    private final jh d = new jh();

    lg(Context context) {
        this.context = context;
    }

    static void D() {
    }

    void G() {
        hold("G");
    }

    void F() {
        initialised++;
    }

    void a(me component) {
        components.add(component);
    }

    void a(jf event, jc metadata) {
        hold("a", event, metadata);
    }

    void a(jf event) {
        hold("a", event);
    }

    void b(jf event) {
        hold("b", event);
    }

    void a(ju app, jc metadata) {
        hold("a", app, metadata);
    }

    void a(ju app, String packageName) {
        hold("a", app, packageName);
    }

    byte[] b(ju app, String packageName) {
        hold("b", app, packageName);
        return new byte[0];
    }

    void a(od record, jc metadata) {
        hold("a", record, metadata);
    }

    void b(od record, jc metadata) {
        hold("b", record, metadata);
    }

    void b(jc metadata) {
        hold("b", metadata);
    }

    void hold(Object... call) {
        calls.add(Arrays.asList(call));
    }

    ix A() {
        return A;
    }

    je z() {
        return z;
    }

    mg l() {
        return l;
    }

    kb y() {
        return y;
    }

    jo x() {
        return x;
    }

    my w() {
        return w;
    }

    mu v() {
        return v;
    }

    com.google.android.gms.common.util.d u() {
        return u;
    }

    Context t() {
        return context;
    }

    kc r() {
        return r;
    }

    ji q() {
        return q;
    }

    ke p() {
        return p;
    }

    og o() {
        return o;
    }

    la j() {
        return j;
    }

    nv i() {
        return i;
    }

    lb h() {
        return h;
    }

    kg f() {
        return f;
    }

    kr e() {
        return e;
    }

    jh d() {
        return d;
    }
}
