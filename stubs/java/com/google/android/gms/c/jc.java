// Stand-in for the analytics engine's app metadata record: a holds the app id.
package com.google.android.gms.c;

class jc {
    String a;
}
