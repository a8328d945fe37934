// Stand-in for the analytics engine's component behind md.x(), with its static check X().
package com.google.android.gms.c;

class jh {

    static void X() {
    }
}
