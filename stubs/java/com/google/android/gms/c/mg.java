// Stand-in for one of the analytics engine's components; the code only hands it around.
package com.google.android.gms.c;

class mg {
}
