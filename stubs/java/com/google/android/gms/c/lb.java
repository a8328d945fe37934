// Stand-in for the analytics engine's worker behind h(); its thread checks d() and e() pass here.
package com.google.android.gms.c;

class lb {

    void d() {
    }

    void e() {
    }
}
