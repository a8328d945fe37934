// Stand-in for a record that the analytics tasks hand to the engine; the code only passes it on.
package com.google.android.gms.c;

class od {
}
