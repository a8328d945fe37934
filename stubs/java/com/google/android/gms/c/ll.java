// Stand-in for the analytics service that runs the tasks of this package on its engine a.
package com.google.android.gms.c;

final class ll {
    final lg a;

    ll(lg engine) {
        this.a = engine;
    }
}
